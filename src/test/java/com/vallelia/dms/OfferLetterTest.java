/*
 * Follows the offer-letter path from Landing's tile into OfferLetterView and through its lookup by
 * candidate id against the fake server. It reuses CandidatesTest's device setup. With all-files
 * access granted the tile opens the lookup screen directly. An empty id is refused before any
 * request, an id without a letter shows a toast and starts nothing, and a known id is downloaded
 * and handed to a viewer.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.widget.EditText;

import com.vallelia.dms.rstore_dms.activity.Landing;
import com.vallelia.dms.rstore_dms.activity.OfferLetterView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Landing's offer-letter tile and the offer letter by candidate id. */
public class OfferLetterTest extends AppTest {

	@Before
	public void device() throws Exception {
		// A separate CandidatesTest instance runs its setup, so this class gets the same device
		// state without repeating it.
		new CandidatesTest().device();
	}

	@Test
	public void theTileDownloadsAndOpensAKnownIdsLetterAndRefusesAnEmptyOrUnknownId() throws Exception {
		allFilesAccess(AppOpsManager.MODE_ALLOWED); // granted on the settings page, no READ/WRITE grant
		Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
		landing.findViewById(R.id.offer_letter).performClick();
		Intent next = shadowOf(landing).getNextStartedActivity();
		assertEquals(OfferLetterView.class.getName(), next.getComponent().getClassName());
		OfferLetterView view = Robolectric.buildActivity(OfferLetterView.class, next).setup().get();
		EditText id = view.findViewById(R.id.et_candidate_id);

		view.findViewById(R.id.proceed).performClick();
		assertEquals("Please enter candidate id", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requestCount());

		id.setText("10000001");
		view.findViewById(R.id.proceed).performClick();
		idleUntil(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(view).getNextStartedActivity());

		// This padded id still finds its letter, so the spaces are dropped before the lookup. The
		// download runs off the main thread, which is why the test waits for a started activity.
		id.setText(" 10000005 ");
		view.findViewById(R.id.proceed).performClick();
		idleUntil(() -> shadowOf(view).peekNextStartedActivity() != null);
		CandidatesTest.assertLetter(shadowOf(view).getNextStartedActivity(), "Offer letter for Priya Nair, candidate 10000005");
	}
}
