/*
 * Sizes and configures the activity window, then walks the given view tree and attaches a touch
 * listener that hides the soft keyboard.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Window and content set-up shared by the screens that slide up over Landing (AppInfo, Feedback,
 * Logout).
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Lets the window fill the screen width and resize above the soft keyboard (hidden at start),
	 * and makes a touch anywhere outside a text field close the keyboard.
	 */
	public static void setupView(final Activity activity, View contentRoot) {
		Window window = activity.getWindow();
		// MATCH_PARENT on both axes stretches the window over the whole screen.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// ADJUST_RESIZE shrinks the window above the keyboard. STATE_HIDDEN keeps the keyboard
		// closed when the screen opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		hideKeyboardOnTouch(activity, contentRoot);
	}

	private static void hideKeyboardOnTouch(final Activity activity, View view) {
		// Text fields get no listener, so tapping a field does not close the keyboard that the tap
		// opens.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					View focused = activity.getCurrentFocus();
					// With nothing focused there is no window token to hide the keyboard from, so
					// nothing is done.
					if (focused != null) {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
					}
					// Returning false leaves the touch unconsumed, so clicks and scrolling still
					// work on the touched view.
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// The walk covers only the children present at this call. Views added later get no
			// listener.
			for (int i = 0; i < group.getChildCount(); i++) {
				hideKeyboardOnTouch(activity, group.getChildAt(i));
			}
		}
	}
}
