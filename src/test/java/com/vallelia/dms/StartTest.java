/*
 * Starts the app from the manifest's launcher, signs in as "recruiter" and checks the result of a
 * successful sign-in: the next screen is Landing, AppState holds the user name and a session id,
 * and the vault holds the user name. Last, it builds Landing from the sign-in intent, so the test
 * fails if that screen throws while starting.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.sybase.persistence.PrivateDataVault;
import com.vallelia.dms.rstore_dms.activity.Landing;
import com.vallelia.dms.rstore_dms.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppState;

public class StartTest extends AppTest {

	@Test
	public void launcherSignsInAndOpensLanding() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

		((EditText) login.findViewById(R.id.et_user_name)).setText("recruiter");
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Landing.class.getName(), next.getComponent().getClassName());
		assertEquals("recruiter", AppState.userName);
		assertNotNull(AppState.sessionId);
		PrivateDataVault vault = PrivateDataVault.getVault(AppState.vaultName);
		// getVault returns the vault locked, and getString throws until it is unlocked. The
		// password and salt must match the pair used when sign-in created the vault,
		// AppState.vaultPassword and that password plus "salt", or unlock throws
		// SecurityException.
		vault.unlock(AppState.vaultPassword, AppState.vaultPassword + "salt");
		assertEquals("recruiter", vault.getString("userName"));
		Robolectric.buildActivity(Landing.class, next).setup();
	}
}
