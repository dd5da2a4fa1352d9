package com.vallelia.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sybase.persistence.PrivateDataVault;
import com.vallelia.dms.rstore_dms.activity.LoginActivity;
import com.vallelia.dms.rstore_dms.activity.Logout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;

/** Signing in and out through the stand-in server. */
public class SessionTest extends AppTest {

	/**
	 * Leaves AppState filled and the vault created, as a successful sign-in does, without keeping
	 * the login screen.
	 */
	private void signIn(String name) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText(name);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Robolectric keeps one queue of started intents for the app, so the Landing intent is
		// taken off here. Otherwise a later check on the logout screen, such as the assertNull
		// after a refused sign-out, would find it.
		shadowOf(login).getNextStartedActivity();
	}

	private Logout confirmLogout() {
		Logout logout = Robolectric.buildActivity(Logout.class).setup().get();
		assertEquals(AppState.userName, ((TextView) logout.findViewById(R.id.user)).getText().toString());
		logout.findViewById(R.id.logout).performClick();
		// android.R.id.button1 is the positive button of an AlertDialog, so this accepts the
		// sign-out confirmation.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOn(android.R.id.button1);
		return logout;
	}

	@Test
	public void signingOutEndsTheSessionAndClearsTheVault() {
		signIn("recruiter");
		assertTrue(PrivateDataVault.vaultExists(AppState.vaultName));
		Logout logout = confirmLogout();
		idleUntil(() -> shadowOf(logout).peekNextStartedActivity() != null);

		Intent next = shadowOf(logout).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// A nonzero result of the mask means the login screen replaces the whole task rather than
		// stacking on Logout.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse(PrivateDataVault.vaultExists(AppState.vaultName));
		assertTrue(logout.isFinishing());
	}

	@Test
	public void aRefusedSessionShowsTheErrorAndKeepsTheUserSignedIn() {
		signIn("recruiter");
		// Swaps in a session id that sign-in never handed out, so the sign-out names a session the
		// server does not know.
		AppState.sessionId = "ended-session";
		// Holds whichever dialog was latest before sign-out, possibly null, so the wait can
		// require a newer, non-null dialog.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		Logout logout = confirmLogout();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
				&& ShadowAlertDialog.getLatestAlertDialog() != null && logout.exceptionDialog != null);

		assertEquals("Error occured. Please try again.", logout.exceptionText.getText().toString());
		assertTrue(logout.exceptionDialog.isShowing());
		// No intent was started, so the user stays on Logout instead of going back to login.
		assertNull(shadowOf(logout).getNextStartedActivity());
		assertTrue(PrivateDataVault.vaultExists(AppState.vaultName));
		assertEquals("recruiter", AppState.userName);

		AlertDialog first = logout.exceptionDialog;
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		logout.findViewById(R.id.logout).performClick(); // a second refusal shows the error again
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOn(android.R.id.button1);
		// Waiting for a different dialog object shows that each refusal builds a fresh error
		// dialog rather than reusing the dismissed one.
		idleUntil(() -> logout.exceptionDialog != first);
		assertTrue(logout.exceptionDialog.isShowing());
		assertEquals("Error occured. Please try again.", logout.exceptionText.getText().toString());
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline before any request is
		// made.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText("recruiter");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("No Network Available", ShadowToast.getTextOfLatestToast());

		Logout logout = Robolectric.buildActivity(Logout.class).setup().get();
		logout.findViewById(R.id.logout).performClick();
		assertEquals("No Network Available", ShadowToast.getTextOfLatestToast());
		// requestCount counts every request that reaches the server, so 0 proves neither screen
		// sent anything.
		assertEquals(0, server.requestCount());
	}
}
