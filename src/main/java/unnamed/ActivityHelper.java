/*
 * Gives each subclass one progress dialog, created on first use and reused for every later
 * message, and an alert whose OK can also finish the screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: one progress dialog and one alert helper per screen.
 */
public class ActivityHelper extends FragmentActivity {
	/** This screen, for the inner classes and row holders that show its dialogs. */
	public ActivityHelper activity = this;

	/**
	 * Created on the first showProgressDialog with that call's context and kept afterwards, so a
	 * ctx passed in later calls is ignored.
	 */
	private ProgressDialog progressDialog;

	/** Shows the progress dialog, or changes its message when it is already showing. */
	public void showProgressDialog(Context ctx, String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ctx);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Shows an alert with an OK button; with finishOnOk, OK also closes this screen. */
	public void showAlert(String message, final boolean finishOnOk, String title) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", (dialog, which) -> {
					dialog.dismiss();
					if (finishOnOk) {
						finish();
					}
				}).show();
	}
}
