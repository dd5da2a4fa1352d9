/*
 * Maps page positions to new fragments: 0 is the name page, 1 the contact page, and any other
 * position the attachment page built with index 2 and the title "Other Details". With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state, and
 * getCount fixes the pager at three pages.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The three pages of userinfo_activity: name, contact, and the other details with attachments.
 */
public class EntryPagerAdapter extends FragmentPagerAdapter {
	private final Context context;

	public EntryPagerAdapter(FragmentManager fm, Context context) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new NameFragment();
		} else if (position == 1) {
			return new ContactFragment();
		}
		return AttachmentFragment.newInstance(2, "Other Details", context);
	}

	@Override
	public int getCount() {
		return 3;
	}
}
