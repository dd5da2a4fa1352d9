/*
 * Puts a blocking error dialog on screen for messages whose what is AppState.errorMessageCode, and
 * passes any other message to Handler's default handling, which does nothing with it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows a generic error dialog on its activity for a message whose what is
 * AppState.errorMessageCode (e.g. a non-2xx answer to an upload).
 */
public class ErrorMessageHandler extends Handler {

	private final Activity activity;

	public ErrorMessageHandler(Activity activity) {
		// The main looper makes handleMessage run on the UI thread, so a background thread can
		// post here and still get a dialog shown.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == AppState.errorMessageCode) {
			new AlertDialog.Builder(activity)
					.setTitle("Error")
					.setMessage("Some Error Occurred. Please Try Again.")
					.setCancelable(false)
					.setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
					.show();
		} else {
			super.handleMessage(msg);
		}
	}
}
