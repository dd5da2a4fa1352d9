/*
 * Drives the Feedback screen end to end under Robolectric. open() reaches the screen through
 * Landing's satellite menu, fill() types the three inputs, and send() taps the send button and
 * waits for the resulting toast. Each test then reads the toast text, whether the screen is
 * finishing, and what the fake server stored or how many requests it received.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vallelia.dms.rstore_dms.activity.Feedback;
import com.vallelia.dms.rstore_dms.activity.Landing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import unnamed.AppState;

/** The Feedback screen, opened from the Feedback item of Landing's menu. */
public class FeedbackTest extends AppTest {

	/**
	 * Index 2 of the menu is Feedback. The activity is built from the exact intent Landing
	 * started, so any extras the menu puts on it reach the screen as they would in the app.
	 */
	private Feedback open() {
		Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
		LandingTest.tapMenuItem(landing, 2);
		Intent intent = shadowOf(landing).getNextStartedActivity();
		assertEquals(Feedback.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Feedback.class, intent).setup().get();
	}

	private static void fill(Feedback screen, String name, float stars, String text) {
		((EditText) screen.findViewById(R.id.user)).setText(name);
		((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(stars);
		((EditText) screen.findViewById(R.id.etfeed)).setText(text);
	}

	/**
	 * The reply arrives off the main thread, so the toast count before the click is the baseline.
	 * Idling until that count grows makes the latest toast the one this click produced, not a
	 * leftover from an earlier check.
	 */
	private static String send(Feedback screen) {
		int before = ShadowToast.shownToastCount();
		screen.findViewById(R.id.sendFeed).performClick();
		idleUntil(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() {
		Feedback screen = open();
		assertTrue(screen.findViewById(R.id.user).isEnabled());
		fill(screen, "recruiter", 4, "Quick uploads");
		// "Quick uploads" is 5 + 1 + 7 = 13 characters, so the counter shows 13 of its 250 limit.
		assertEquals("13/250", ((TextView) screen.findViewById(R.id.text_length)).getText().toString());

		assertEquals("App Feedback saved successfully", send(screen));
		assertTrue(screen.isFinishing());
		// Exactly one stored entry shows the tap sent one request. The rating arrives as the
		// whole-number text "4", and the screen adds the fixed app tag itself.
		List<Map<String, String>> saved = server.savedFeedback();
		assertEquals(1, saved.size());
		assertEquals("recruiter", saved.get(0).get("UserName"));
		assertEquals("4", saved.get(0).get("Rating"));
		assertEquals("Quick uploads", saved.get(0).get("Feedback"));
		assertEquals("R_Board_A", saved.get(0).get("AppTag"));
	}

	@Test
	public void ratingLabels() {
		Feedback screen = open();
		RatingBar bar = screen.findViewById(R.id.ratingBar);
		String[] labels = {"Poor", "Poor", "Average", "Good", "Very Good", "Excellent"};
		// Counting down makes every setRating a change from the value before it, so the label is
		// refreshed at each step, ending on 0. Both 0 and 1 read Poor, and screen.rating holds the
		// stars as text, for example "3" for 3.
		for (int stars = 5; stars >= 0; stars--) {
			bar.setRating(stars);
			assertEquals(labels[stars], screen.ratingLabel.getText().toString());
			assertEquals(String.valueOf(stars), screen.rating);
		}
	}

	@Test
	public void checksStopEmptyFeedbackBeforeItIsSent() {
		Feedback screen = open();
		fill(screen, "", 3, "Fine");
		// These checks answer synchronously inside the click, which is why the toast is read
		// without idling. The name is checked first, then feedback-or-rating, where spaces alone
		// count as no feedback.
		screen.findViewById(R.id.sendFeed).performClick();
		assertEquals("Please enter user name", ShadowToast.getTextOfLatestToast());

		fill(screen, "recruiter", 0, "   ");
		screen.findViewById(R.id.sendFeed).performClick();
		assertEquals("Please enter either Feedback or Rating", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the tap stops at the screen: the server sees no request and the
		// screen stays open.
		shadowOf(cm).setActiveNetworkInfo(null);
		fill(screen, "recruiter", 3, "Fine");
		screen.findViewById(R.id.sendFeed).performClick();
		assertEquals("No Network Available", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requestCount());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aRefusalShowsTheServersProblemsAndKeepsTheScreen() {
		Feedback screen = open();
		// These inputs get past the screen's own checks, so the refusal comes from the server, and
		// its problems are toasted joined by a comma. Nothing is stored and the screen stays open.
		fill(screen, "  ", 0, "\n");
		assertEquals("Please give a rating or write your feedback,User name is required", send(screen));
		assertFalse(screen.isFinishing());
		assertTrue(server.savedFeedback().isEmpty());

		// With the server stopped the request fails, and the screen shows only "Error" while
		// staying open.
		server.stop();
		fill(screen, "recruiter", 5, "");
		assertEquals("Error", send(screen));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aSignedInUsersNameIsLocked() {
		// The static name is what fills the field. Because this caller's user id differs, the
		// field is also disabled, while the menu-opened screen in feedbackIsSentAndTheScreenCloses
		// keeps it editable.
		AppState.userName = "recruiter";
		// a caller with another user id (the menu always sends "test")
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Feedback.class).putExtra("userId", "1001");
		EditText name = Robolectric.buildActivity(Feedback.class, intent).setup().get().findViewById(R.id.user);
		assertEquals("recruiter", name.getText().toString());
		assertFalse(name.isEnabled());
	}
}
