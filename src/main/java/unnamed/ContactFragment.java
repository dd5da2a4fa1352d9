/*
 * Inflates the contact page, stores its two fields in static references, and fills them from
 * AppState.userInfo when it is set.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.vallelia.dms.R;

/**
 * Second page of userinfo_activity: e-mail and contact number, prefilled from the Aadhaar data in
 * AppState.userInfo. The fields are static because userinfo_activity checks and reads them on
 * submit.
 */
public class ContactFragment extends Fragment {
	public static EditText emailEdit, contactEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, container, false);
		emailEdit = view.findViewById(R.id.et_email);
		contactEdit = view.findViewById(R.id.et_contact);

		// With no userInfo the fields stay empty. The static references are replaced each time the
		// view is recreated, so they point at the newest page.
		if (AppState.userInfo != null) {
			emailEdit.setText(AppState.userInfo.getEmail());
			contactEdit.setText(AppState.userInfo.getPhone());
		}
		return view;
	}
}
