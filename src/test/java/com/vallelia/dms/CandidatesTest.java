/*
 * Exercises the candidate list reached from Landing's search dialog. openList chooses all
 * candidates or one id, load builds the list activity and waits until its progress dialog closes,
 * and the tests read tab counts, row names and row widgets through small view helpers. Further
 * tests open offer letters and hire candidates through the hire dialog, whose calendar and date
 * picker are driven by tapDay and updateDate. Every answer comes from the SEED data of the server
 * AppTest starts, so counts and names are fixed. Date limits are measured from today because the
 * device clock is first set to real time.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.vallelia.dms.entitytypes.CandidateDetails;
import com.vallelia.dms.rstore_dms.activity.CandidateListActivity;
import com.vallelia.dms.rstore_dms.activity.CategoryListActivity;
import com.vallelia.dms.rstore_dms.activity.Landing;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import stubs.server.StandInServer;
import unnamed.ApiConfig;
import unnamed.CandidateHireHolder;
import unnamed.HireClickListener;

/** Jobs 9 and 10: the candidate list from Landing's search dialog, its rows, offer letters and hiring. */
public class CandidatesTest extends AppTest {

	/** The device's clock: framework classes such as the date picker read Robolectric's, which starts in 1970. */
	@Before
	public void device() {
		// Without this, today on the calendar and the past-day limits would be reckoned from the
		// epoch, while the test builds its dates from Calendar.getInstance.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	/** Landing's search dialog: all candidates (id null) or one id; then the list screen it starts, loaded. */
	static CandidateListActivity openList(String id) {
		Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
		landing.findViewById(R.id.ekyc).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		// A null id picks the search-all radio button; otherwise the offer-id button is picked and
		// the id typed before OK.
		search.findViewById(id == null ? R.id.rdb_search_all : R.id.rdb_search_by_offer_id).performClick();
		if (id != null) ((EditText) search.findViewById(R.id.et_offer_id)).setText(id);
		search.findViewById(R.id.btn_ok).performClick();
		// The list is built from the intent Landing started, so it sees the same extras.
		return load(shadowOf(landing).getNextStartedActivity());
	}

	static CandidateListActivity load(Intent intent) {
		CandidateListActivity list = Robolectric.buildActivity(CandidateListActivity.class, intent).setup().get();
		// Waiting on the progress dialog rather than on rows also covers fetches that return
		// nothing or fail.
		idleUntil(() -> !list.progressDialog.isShowing());
		return list;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String counts(CandidateListActivity list) {
		// Joins the three tab labels in upload, rejected, hire order; for all seed candidates this
		// reads (3)(2)(3).
		return text(list.getWindow().getDecorView(), R.id.txt_upload_doc) + text(list.getWindow().getDecorView(), R.id.txt_rejected_candidate)
				+ text(list.getWindow().getDecorView(), R.id.txt_hire_candidate);
	}

	/** The names the list shows, in order. */
	static String names(CandidateListActivity list) {
		ListView lv = list.findViewById(R.id.lv_candidate);
		StringBuilder s = new StringBuilder();
		// The null-adapter check yields an empty string for a list that was never filled, as after
		// a no-data answer.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			s.append(i == 0 ? "" : ", ").append(text(row(list, i), R.id.tv_candidate_name));
		}
		return s.toString();
	}

	static View row(CandidateListActivity list, int position) {
		ListView lv = list.findViewById(R.id.lv_candidate);
		// getView with a null convertView inflates a fresh row bound to the adapter's current
		// data, with no layout pass needed.
		return lv.getAdapter().getView(position, null, lv);
	}

	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void answer(AlertDialog alert, int button) {
		alert.getButton(button).performClick();
		// Idling after the click lets the button's handler finish any work it posted.
		idleUntil(() -> true);
	}

	@Test
	public void theListShowsEachTabWithItsCountSearchesSyncsAndOpensACandidate() {
		CandidateListActivity list = openList(null);
		// The upload tab is shown first, so its three candidates are the names listed.
		assertEquals("(3)(2)(3)", counts(list));
		assertEquals("Asha Rao, Vikram Singh, Meena Iyer", names(list));
		// extras without an offer id list every candidate too
		assertEquals("(3)(2)(3)", counts(load(new Intent(list, CandidateListActivity.class).putExtra("CANDIDATE_ID", "10000001"))));
		list.rejectedRadioButton.performClick();
		assertEquals("Kavya Reddy, Sanjay Kumar", names(list));
		list.hireRadioButton.performClick();
		assertEquals("Rahul Verma, Priya Nair, Arjun Mehta", names(list));

		list.searchView.setQuery("NAIR", false);
		ListView lv = list.findViewById(R.id.lv_candidate);
		// Filtering runs asynchronously, so the test waits on the adapter count instead of
		// asserting at once.
		idleUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("Priya Nair", names(list));
		lv.performItemClick(row(list, 0), 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(CategoryListActivity.class.getName(), open.getComponent().getClassName());
		// The tapped row passes its candidate id as CandList and the name as CandListName to
		// CategoryListActivity.
		assertEquals("10000005", open.getStringExtra("CandList"));
		assertEquals("Priya Nair", open.getStringExtra("CandListName"));
		list.searchView.setQuery("", false);
		// Clearing the query brings back all three hire-tab rows before the sync.
		idleUntil(() -> lv.getAdapter().getCount() == 3);

		// The count taken before syncing shows that confirming the dialog calls the server again.
		// Afterwards the counts and the upload-tab rows are unchanged.
		int sent = server.requestCount();
		shadowOf(list).clickMenuItem(R.id.action_sync);
		assertEquals("Are you sure you want to sync the records?", shadowOf(latestAlert()).getMessage());
		answer(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		idleUntil(() -> server.requestCount() > sent && !list.progressDialog.isShowing());
		assertEquals("(3)(2)(3)", counts(list));
		assertEquals("Asha Rao, Vikram Singh, Meena Iyer", names(list));

		// The first back press is declined and leaves the list open; the second is confirmed and
		// finishes it.
		list.onBackPressed();
		answer(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(list.isFinishing());
		list.onBackPressed();
		assertEquals("Are you sure you want to Exit and go to Homepage?", shadowOf(latestAlert()).getMessage());
		answer(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(list.isFinishing());
	}

	@Test
	public void oneCandidateIdSelectsItsFirstNonEmptyTabOrAlertsNoData() {
		// The ids used here fall in different tabs, and with a single id the list checks the tab
		// that holds its row.
		CandidateListActivity list = openList("10000007");
		assertTrue(list.rejectedRadioButton.isChecked());
		assertEquals("(0)(1)(0)", counts(list));
		assertEquals("Kavya Reddy", names(list));
		list = openList("10000004");
		assertTrue(list.hireRadioButton.isChecked());
		assertEquals("Rahul Verma", names(list));
		list = openList("10000002");
		assertTrue(list.uploadRadioButton.isChecked());
		assertEquals("Vikram Singh", names(list));

		// An unknown id gives zero in every tab and a No data found alert, yet the list stays
		// open.
		list = openList("99999999");
		assertEquals("No data found", shadowOf(latestAlert()).getMessage());
		assertEquals("(0)(0)(0)", counts(list));
		assertFalse(list.isFinishing());
		list.searchView.setQuery("Asha", false); // typed with no rows to filter
		assertEquals("", names(list));
	}

	@Test
	public void aRefusedFetchShowsTheErrorDialogAndOkClosesTheList() {
		// The quote in the id gets the fetch refused. The Error alert is searched among all shown
		// dialogs by title because it need not be the latest dialog.
		CandidateListActivity list = openList("ab'c");
		AlertDialog error = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "Error".equals(shadowOf((AlertDialog) d).getTitle().toString())) error = (AlertDialog) d;
		}
		assertEquals("Some Error Occurred. Please Try Again.", shadowOf(error).getMessage());
		answer(error, DialogInterface.BUTTON_POSITIVE);
		// Unlike the no-data alert, confirming this error finishes the list.
		assertTrue(list.isFinishing());
	}

	@Test
	public void rowsShowDocumentCountsRemarksAndTheOfferLetter() throws Exception {
		CandidateListActivity list = openList(null);
		View asha = row(list, 0);
		assertEquals("10000001", text(asha, R.id.tv_candidate_desig));
		assertEquals("2/12", text(asha, R.id.txt_cmplt_status));
		assertEquals("4/12", text(row(list, 2), R.id.txt_cmplt_status));
		// Rows on the upload tab hide both the Hire button and the pending-remark block.
		assertEquals(View.INVISIBLE, asha.findViewById(R.id.btn_hire).getVisibility());
		assertEquals(View.INVISIBLE, asha.findViewById(R.id.lin_pending).getVisibility());
		// This candidate has no offer letter on the server, so the tap only toasts and starts no
		// viewer.
		asha.findViewById(R.id.parent_offer_lay).performClick();
		idleUntil(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(list).getNextStartedActivity());

		list.rejectedRadioButton.performClick();
		View kavya = row(list, 0);
		assertEquals(View.VISIBLE, kavya.findViewById(R.id.lin_pending).getVisibility());
		// The pending button of a rejected row shows the server's remark in an alert titled Error.
		kavya.findViewById(R.id.btn_pending).performClick();
		assertEquals("PAN card copy is not readable", shadowOf(latestAlert()).getMessage());
		assertEquals("Error", shadowOf(latestAlert()).getTitle().toString());

		list.hireRadioButton.performClick();
		View rahul = row(list, 0), arjun = row(list, 2);
		assertEquals("12/12", text(rahul, R.id.txt_cmplt_status));
		// On the hire tab a row without an employee code shows Hire. A row with a code hides Hire,
		// shows the code and has the icon_h check background.
		assertEquals(View.VISIBLE, rahul.findViewById(R.id.btn_hire).getVisibility());
		assertEquals(View.INVISIBLE, rahul.findViewById(R.id.tv_empcode).getVisibility());
		assertEquals(View.INVISIBLE, arjun.findViewById(R.id.btn_hire).getVisibility());
		assertEquals("70000106", text(arjun, R.id.tv_empcode));
		assertEquals(View.VISIBLE, arjun.findViewById(R.id.tv_empcode).getVisibility());
		assertEquals(R.drawable.icon_h, shadowOf(arjun.findViewById(R.id.cand_cmplt_check).getBackground()).getCreatedFromResId());

		rahul.findViewById(R.id.parent_offer_lay).performClick();
		// The letter is fetched and saved before the viewer is started, so the test waits until
		// some activity has been started.
		idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertLetter(shadowOf(list).getNextStartedActivity(), "Offer letter for Rahul Verma, candidate 10000004");
	}

	/** The viewer intent: a FileProvider uri of the saved PDF, readable, holding the text. */
	static void assertLetter(Intent view, String text) throws Exception {
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals("com.vallelia.dms.provider", view.getData().getAuthority());
		assertTrue(view.getData().getPath().endsWith("/OnBoarding.pdf"));
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The file is read back through the content resolver as a viewer app would, which only
		// works if the provider authority resolves.
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
			// ISO-8859-1 maps each byte to one char, so the PDF header and the plain letter text
			// can be searched in the raw bytes.
			String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			assertTrue(pdf.startsWith("%PDF") && pdf.contains(text));
		}
	}

	/** Taps Hire on the row and returns the hire dialog. */
	static Dialog hireDialog(View row) {
		row.findViewById(R.id.btn_hire).performClick();
		// Robolectric records the hire dialog as the latest shown dialog.
		return ShadowDialog.getLatestDialog();
	}

	static String ddMMyyyy(Calendar c) {
		// Locale.ROOT keeps digits and separators the same on any device locale, matching the
		// dd-MM-yyyy text the hire dialog shows.
		return new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(c.getTime());
	}

	static Calendar daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		// add rolls month and year as needed, so thirty days back early in a month lands in the
		// previous month.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/** Taps the day on the calendar, paging to its month first as the user would. */
	static void tapDay(MaterialCalendarView calendar, Calendar day) throws Exception {
		// setCurrentDate pages the calendar to the day's month, and idling lays out that month's
		// day views before they are searched.
		calendar.setCurrentDate(day);
		idleUntil(() -> true);
		View found = dayView(calendar, CalendarDay.from(day));
		// dayView returns null when no visible day matches, so a missed day fails here with a
		// NullPointerException.
		found.performClick();
	}

	static View dayView(View v, CalendarDay day) throws Exception {
		// DayView is matched by simple class name and its getDate is called by reflection.
		// Invisible day views are skipped, so only a visible view for the date is returned.
		if (v.getClass().getSimpleName().equals("DayView") && v.getVisibility() == View.VISIBLE) {
			Method date = v.getClass().getMethod("getDate");
			date.setAccessible(true);
			return day.equals(date.invoke(v)) ? v : null;
		}
		// Depth-first search through the children; the first match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = dayView(((ViewGroup) v).getChildAt(i), day);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void hiringAVerifiedCandidateOnAChosenDateMarksHimHiredAndReopensTheList() throws Exception {
		CandidateListActivity list = openList(null);
		list.hireRadioButton.performClick();
		Dialog hire = hireDialog(row(list, 0));
		TextView date = hire.findViewById(R.id.date);
		// The dialog opens on today's date.
		assertEquals(ddMMyyyy(daysFromToday(0)), date.getText().toString());
		Calendar joining = daysFromToday(-3);
		// Three days back lies inside the allowed range, so the date field follows the tap.
		tapDay(hire.findViewById(R.id.calendarView), joining);
		assertEquals(ddMMyyyy(joining), date.getText().toString());
		hire.findViewById(R.id.hire).performClick();
		idleUntil(() -> latestAlert() != null && "Success".equals(shadowOf(latestAlert()).getTitle().toString()));
		// The success message writes the joining date as yyyy-MM-dd, while the dialog field uses
		// dd-MM-yyyy.
		String doj = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(joining.getTime());
		assertEquals("Candidate Rahul Verma (10000004) hired, date of joining " + doj, shadowOf(latestAlert()).getMessage());
		answer(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		// Confirming the success alert finishes this list and starts a fresh one. There the hired
		// candidate shows an employee code instead of Hire.
		assertTrue(list.isFinishing());

		CandidateListActivity again = load(shadowOf(list).getNextStartedActivity());
		again.hireRadioButton.performClick();
		View rahul = row(again, 0);
		assertEquals(View.INVISIBLE, rahul.findViewById(R.id.btn_hire).getVisibility());
		assertEquals(View.VISIBLE, rahul.findViewById(R.id.tv_empcode).getVisibility());
	}

	@Test
	public void theJoiningDateMayNotLieAheadNorMoreThanMaxPastDaysBack() throws Exception {
		CandidateListActivity list = openList(null);
		list.hireRadioButton.performClick();
		Dialog hire = hireDialog(row(list, 1));
		TextView date = hire.findViewById(R.id.date);
		DatePicker picker = hire.findViewById(R.id.datepicker);
		MaterialCalendarView calendar = hire.findViewById(R.id.calendarView);
		String today = ddMMyyyy(daysFromToday(0));
		// Tomorrow and 32 days back fall outside the allowed window; 30 days back is the earliest
		// day the test expects to be accepted.
		Calendar tomorrow = daysFromToday(1), tooEarly = daysFromToday(-32), earliest = daysFromToday(-30);

		// Each refused date is tried on both controls. The calendar keeps today selected, the
		// picker is set back to today, the field is unchanged and a toast names the limit.
		for (Calendar c : new Calendar[] {tomorrow, tooEarly}) {
			tapDay(calendar, c);
			assertEquals(c == tomorrow ? "Cannot select Future Date" : "Cannot select Past Date for More Than 30 Days",
					ShadowToast.getTextOfLatestToast());
			assertEquals(CalendarDay.today(), calendar.getSelectedDate());
			assertEquals(today, date.getText().toString());

			picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			assertEquals(c == tomorrow ? "Cannot select Future Date" : "Cannot select Past Date for More Than 30 Days",
					ShadowToast.getTextOfLatestToast());
			assertEquals(today, ddMMyyyy(new Calendar.Builder().setDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()).build()));
			assertEquals(today, date.getText().toString());
		}
		// Thirty days back is accepted on the calendar and twenty-nine on the picker, so both
		// controls write the same date field.
		tapDay(calendar, earliest);
		assertEquals(ddMMyyyy(earliest), date.getText().toString());
		Calendar chosen = daysFromToday(-29);
		picker.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
		assertEquals(ddMMyyyy(chosen), date.getText().toString());
	}

	@Test
	public void aRepeatedHireOfTheSameCandidateIsHeldBackAndAFailedOneSaysSo() throws Exception {
		CandidateListActivity list = openList(null);
		list.hireRadioButton.performClick();
		View rahul = row(list, 0), priya = row(list, 1);
		// With the server stopped, the first hire fails and shows the generic Error alert.
		server.stop();
		hireDialog(rahul).findViewById(R.id.hire).performClick();
		idleUntil(() -> latestAlert() != null && "Error".equals(shadowOf(latestAlert()).getTitle().toString()));
		assertEquals("Some Error Occurred. Please Try Again.", shadowOf(latestAlert()).getMessage());
		answer(latestAlert(), DialogInterface.BUTTON_POSITIVE);

		// A new server has a new URL, so ApiConfig.baseUrl is reset just as AppTest does after
		// starting one.
		server = StandInServer.start(StandInServer.SEED);
		ApiConfig.baseUrl = server.baseUrl();
		// The failed hire still left an entry for this candidate, so retrying at once only toasts
		// and sends nothing, as the zero count shows.
		hireDialog(rahul).findViewById(R.id.hire).performClick();
		idleUntil(() -> true);
		assertEquals("Your request is in process,please try again after 10 minutes ", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requestCount());

		// A different candidate is not held back and goes through with one request.
		hireDialog(priya).findViewById(R.id.hire).performClick();
		idleUntil(() -> "Success".equals(shadowOf(latestAlert()).getTitle().toString()));
		assertEquals(1, server.requestCount());

		// an entry from yesterday at a later clock time holds nothing back
		CandidateHireHolder holder = ((HireClickListener) shadowOf(rahul.<View>findViewById(R.id.btn_hire)).getOnClickListener()).holder;
		for (CandidateDetails e : holder.candidateStore.getCandidates()) {
			if (e.getUserId() == 10000004) holder.candidateStore.updateCandidate(new CandidateDetails(e.getID(), e.getUserId(),
					e.getName(), holder.timeFormat.format(new Date(holder.calendar.getTimeInMillis() - 23 * 3600000L))));
		}
		// The rewritten entry no longer holds the hire back, which reaches the server as its
		// second request.
		hireDialog(rahul).findViewById(R.id.hire).performClick();
		idleUntil(() -> shadowOf(latestAlert()).getMessage().toString().startsWith("Candidate Rahul Verma (10000004) hired"));
		assertEquals(2, server.requestCount());
	}
}
