/*
 * Smoke-tests every activity declared in the manifest. Each one is started with an intent carrying
 * the union of extras the screens read, with a signed-in user placed in AppState, and must build a
 * window. Screens with a vpPager are paged through so that every fragment's view gets created.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.vallelia.dms.entitytypes.userinfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;

/** Opens every screen of the manifest, and every page of the paged screens, with the extras each reads. */
public class ScreensTest extends AppTest {

	@Test
	public void everyActivityAndPageOpens() throws Exception {
		// AppState holds a filled userinfo before any screen opens, so screens that show the
		// signed-in user find one.
		AppState.userInfo = new userinfo();
		AppState.userInfo.setName("Asha Rao");
		AppState.userInfo.setGender("F");
		AppState.userInfo.setDob("01-01-1995");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo[] activities = pm.getPackageInfo("com.vallelia.dms", PackageManager.GET_ACTIVITIES).activities;
		List<String> opened = new ArrayList<>();
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName("com.vallelia.dms", info.name);
			// One intent serves every screen; a screen ignores the extras it does not read, so the
			// same set works for all of them.
			intent.putExtra("CANDIDATE_ID", "").putExtra("userId", "1001").putExtra("OFFER_ID", "")
					.putExtra("CandList", "10000001").putExtra("CandListName", "Asha Rao")
					.putExtra("CATEGORY", "Medical Certificate").putExtra("IS_REPLACE_CLICK", false)
					.putExtra("DOC_ID", "").putExtra("PREVIEW_DOC_ID", 0).putExtra("CATEGORY_ID", 0)
					.putExtra("AdharNo", "345678901234");
			// The manifest's activity list holds only activities, so casting each loaded class to
			// Activity holds.
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			assertNotNull(info.name, activity.getWindow().getDecorView());
			ViewPager pager = activity.findViewById(R.id.vpPager);
			if (pager != null) {
				// Selecting each page in turn makes the pager create that page's fragment.
				// Afterwards every fragment the manager holds must have a view, which means its
				// view was created.
				for (int page = 0; page < pager.getAdapter().getCount(); page++) {
					pager.setCurrentItem(page);
					AppTest.idleUntil(() -> true);
				}
				for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
					View view = fragment.getView();
					assertNotNull(fragment.toString(), view);
				}
			}
			opened.add(info.name);
		}
		// The count is a floor rather than an exact number, so adding screens to the manifest
		// keeps the test passing.
		assertTrue(opened.toString(), opened.size() >= 14);
	}
}
