/*
 * Inflates fragment_name, publishes its three fields through static references, and fills them
 * from the stored user's name when one exists.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.vallelia.dms.R;

import java.util.Arrays;

/**
 * First page of userinfo_activity: first, middle and last name, prefilled from the Aadhaar name in
 * AppState.userInfo (first word, the words between, last word). The fields are static because
 * userinfo_activity reads them on submit; a rebuilt view gets the user's edits back from the saved
 * view state.
 */
public class NameFragment extends Fragment {
	/**
	 * These fields are overwritten on every onCreateView, so they always point at the most
	 * recently built view.
	 */
	public static EditText firstNameEdit, middleNameEdit, lastNameEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_name, container, false);
		firstNameEdit = view.findViewById(R.id.et_first_name);
		middleNameEdit = view.findViewById(R.id.et_middle_name);
		lastNameEdit = view.findViewById(R.id.et_last_name);

		if (AppState.userInfo != null && AppState.userInfo.getName() != null) {
			// The name is split on runs of whitespace: "A B C D" gives first "A", middle "B C" and
			// last "D".
			String[] words = AppState.userInfo.getName().trim().split("\\s+");
			firstNameEdit.setText(words[0]);
			if (words.length > 1) {
				// With two words the range 1..1 is empty, so the middle field is set to "". With
				// one word only the first field is set, and the other two keep what the layout
				// gave them.
				middleNameEdit.setText(TextUtils.join(" ", Arrays.copyOfRange(words, 1, words.length - 1)));
				lastNameEdit.setText(words[words.length - 1]);
			}
		}
		return view;
	}
}
