/*
 * Checks what Landing starts from each entry point: the registration tile, the offer-letter tile's
 * storage-access request, the candidate search dialog behind the ekyc tile, and the three
 * satellite menu items. Each test builds Landing fresh and reads the intents it started from
 * Robolectric's shadow queue. tapMenuItem is package-visible because FeedbackTest opens its screen
 * through menu index 2.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.vallelia.dms.ext.SatelliteMenu;
import com.vallelia.dms.rstore_dms.activity.AdharVerificationBeforeRegistration;
import com.vallelia.dms.rstore_dms.activity.AppInfo;
import com.vallelia.dms.rstore_dms.activity.CandidateListActivity;
import com.vallelia.dms.rstore_dms.activity.Landing;
import com.vallelia.dms.rstore_dms.activity.Logout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.Session;

/** Landing's tiles, its candidate search dialog and its satellite menu; the AppInfo screen. */
public class LandingTest extends AppTest {

	/** Landing as LoginActivity opens it. */
	private Landing landing() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Landing.class).putExtra("CANDIDATE_ID", "");
		return Robolectric.buildActivity(Landing.class, intent).setup().get();
	}

	private static String started(Landing landing) {
		// getNextStartedActivity removes the intent it returns, so a null here means nothing was
		// started since the previous read.
		Intent next = shadowOf(landing).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void registrationTileOpensTheAadhaarCheck() {
		Landing landing = landing();
		landing.findViewById(R.id.regestration).performClick();
		assertEquals(AdharVerificationBeforeRegistration.class.getName(), started(landing));
	}

	@Test
	public void offerLetterTileOpensTheViewerOnlyWithStorageAccess() {
		Landing landing = landing();
		landing.findViewById(R.id.offer_letter).performClick();
		// Without all-files access the tile opens no viewer. Instead it asks, for a result, for
		// the system page that grants that access to this package, and the test pins its request
		// code.
		IntentForResult asked = shadowOf(landing).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
		assertEquals("package:com.vallelia.dms", asked.intent.getDataString());
		assertEquals(1308, asked.requestCode);
		// with access granted the tile opens OfferLetterView: OfferLetterTest starts there
	}

	@Test
	public void searchDialogOpensTheCandidateList() {
		Landing landing = landing();
		landing.findViewById(R.id.ekyc).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The offer-id row stays hidden until the by-id choice is made. Search-all then sends both
		// ids empty and closes the dialog.
		assertEquals(View.GONE, dialog.findViewById(R.id.lin_offer).getVisibility());
		dialog.findViewById(R.id.rdb_search_all).performClick();
		dialog.findViewById(R.id.btn_ok).performClick();

		Intent list = shadowOf(landing).getNextStartedActivity();
		assertEquals(CandidateListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("", list.getStringExtra("OFFER_ID"));
		assertEquals("", list.getStringExtra("CANDIDATE_ID"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void searchDialogNeedsAChoiceAndAnId() {
		Landing landing = landing();
		landing.findViewById(R.id.ekyc).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Pressing OK with no radio choice only shows a toast. The by-id choice reveals the id
		// row, and an empty id shows a toast, leaves the dialog open and starts nothing.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("Please Select any Category", ShadowToast.getTextOfLatestToast());

		dialog.findViewById(R.id.rdb_search_by_offer_id).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.lin_offer).getVisibility());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("Please enter candidate id.", ShadowToast.getTextOfLatestToast());
		assertNull(started(landing));
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.et_offer_id)).setText("10000001");
		dialog.findViewById(R.id.btn_ok).performClick();
		Intent list = shadowOf(landing).getNextStartedActivity();
		assertEquals(CandidateListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("10000001", list.getStringExtra("OFFER_ID"));
		assertFalse(dialog.isShowing());

		// Cancel on a freshly opened dialog closes it without starting anything.
		landing.findViewById(R.id.ekyc).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		again.findViewById(R.id.btn_cancel).performClick();
		assertFalse(again.isShowing());
		assertNull(started(landing));
	}

	/** Opens the menu, waits for the items to land and taps the item at index. */
	static void tapMenuItem(Landing landing, int index) {
		SatelliteMenu menu = landing.findViewById(R.id.menusat);
		menu.findViewById(R.id.sat_main).performClick();
		// Two seconds of virtual time lets the expand animation finish; the visibility check below
		// confirms the item can be tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View item = menu.items.get(index).getSecondaryView();
		assertEquals(View.VISIBLE, item.getVisibility());
		item.performClick();
		// The second wait lets the menu's close and any work posted by the click run before the
		// caller reads the started intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void menuInfoItemOpensAppInfoWhichTracksItsScreen() {
		Landing landing = landing();
		// Index 0 is the info item, 1 is Logout and 2 is Feedback.
		tapMenuItem(landing, 0);
		Intent info = shadowOf(landing).getNextStartedActivity();
		assertEquals(AppInfo.class.getName(), info.getComponent().getClassName());

		// setup takes AppInfo through creation and resume, and the newest analytics hit must carry
		// its screen name, so the screen reports itself as it opens.
		Robolectric.buildActivity(AppInfo.class, info).setup();
		List<Map<String, String>> hits = Analytics.getInstance(null).getDispatchedHits();
		assertEquals("AppInfo", hits.get(hits.size() - 1).get(Session.SCREEN_NAME));
	}

	@Test
	public void menuLogoutItemOpensLogout() {
		Landing landing = landing();
		tapMenuItem(landing, 1);
		assertEquals(Logout.class.getName(), started(landing));
	}
}
