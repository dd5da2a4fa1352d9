/*
 * Drives the Aadhaar check screen under Robolectric. check builds the screen from an intent, types
 * a number into its field and taps Proceed, and each test then reads the toast or dialog that
 * results. The first test reaches the screen as a user does, through Landing's registration
 * button, and expects the server's already-registered message under a Success title. The second
 * shows that blank and eleven-digit input is refused on the device with no request sent, and that
 * a stopped server gives the generic error dialog. In both tests OK finishes the screen without
 * starting another activity.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.vallelia.dms.rstore_dms.activity.AdharVerificationBeforeRegistration;
import com.vallelia.dms.rstore_dms.activity.Landing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The Aadhaar number is checked on the server before a direct registration. */
public class AadhaarCheckTest extends AppTest {

	/**
	 * setup() creates, starts and resumes the activity before its views are touched. The screen is
	 * returned so the caller can later check whether it is finishing.
	 */
	static AdharVerificationBeforeRegistration check(Intent intent, String number) {
		AdharVerificationBeforeRegistration screen = Robolectric.buildActivity(AdharVerificationBeforeRegistration.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.et_adharno)).setText(number);
		screen.findViewById(R.id.proceed).performClick();
		return screen;
	}

	@Test
	public void aRegisteredNumberShowsTheServersMessageAndCloses() {
		Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
		landing.findViewById(R.id.regestration).performClick();
		// getNextStartedActivity hands over the intent Landing fired, so the screen gets the same
		// extras it would get on a device.
		AdharVerificationBeforeRegistration screen = check(shadowOf(landing).getNextStartedActivity(), "234567890121");

		AlertDialog shown = DirectRegistrationTest.answer(null);
		assertEquals("Aadhaar number 234567890121 is already registered to candidate 10000001 (Asha Rao)",
				shadowOf(shown).getMessage().toString());
		assertEquals("Success", shadowOf(shown).getTitle().toString());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With an always-true condition idleUntil just drains the main looper, which lets the OK
		// handler finish the activity.
		idleUntil(() -> true);
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void shortNumbersStayHereAndNoAnswerShowsTheError() {
		Intent intent = new Intent().setClassName("com.vallelia.dms", AdharVerificationBeforeRegistration.class.getName());
		AdharVerificationBeforeRegistration screen = check(intent, " ");
		assertEquals("Please enter adhar no.", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_adharno)).setText("23456789012");
		screen.findViewById(R.id.proceed).performClick();
		assertEquals("Please enter 12 digit adhar no.", ShadowToast.getTextOfLatestToast());
		// A request count of zero shows that both refusals happen before any network call.
		assertEquals(0, server.requestCount());
		assertFalse(screen.isFinishing());

		// The same intent is reused with the server stopped, so the connection failure must
		// surface as the generic error, and OK still closes the screen.
		server.stop();
		AdharVerificationBeforeRegistration offline = check(intent, "345678901234");
		AlertDialog error = DirectRegistrationTest.answer(null);
		assertEquals("Some Error Occurred. Please Try Again.", shadowOf(error).getMessage().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
		assertTrue(offline.isFinishing());
		assertNull(shadowOf(offline).getNextStartedActivity());
	}
}
