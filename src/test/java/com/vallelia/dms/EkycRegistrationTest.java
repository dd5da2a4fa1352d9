/*
 * Runs the eKYC registration flow end to end under Robolectric: a test opens the entry screen,
 * plays the external eKYC app by answering the Scan intent, accepts the consent alert, walks the
 * three-page form and submits it, then reads the candidate list back to see what the server
 * stored. The activities and fragments keep static state, so it is reset before each test. The
 * time zone is also pinned so that times and dates of birth come out the same on every run, and it
 * is restored afterwards. The nested provider answers picker and gallery requests so picked files
 * come back as content Uris. The helpers must run in the app's order: lists loaded, Scan, consent,
 * form pages, submit.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelia.dms.entitytypes.DocumentDetails;
import com.vallelia.dms.rstore_dms.activity.CandidateListActivity;
import com.vallelia.dms.rstore_dms.activity.Landing;
import com.vallelia.dms.rstore_dms.adhar.userinfo_activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import unnamed.AadharEntryActivity;
import unnamed.AppState;
import unnamed.AttachmentFragment;
import unnamed.ContactFragment;
import unnamed.NameFragment;

/** eKYC registration: the eKYC app's result, the consent, the three-page form and its documents. */
public class EkycRegistrationTest extends AppTest {
	/** A 1x1 PNG: the photo the eKYC app hands in (base64). */
	static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
	/**
	 * The JVM's default zone as it was before the test, put back in restoreDevice because
	 * clearState changes the default for the whole process.
	 */
	private TimeZone zone;

	/** The document picker's and gallery's provider, played by the test: content://picker/document/N is the Nth file picked. */
	public static class PickerApp extends ContentProvider {
		/**
		 * Shared by every pick in a test; a Uri's last path segment is an index into this list, so
		 * clearing it in clearState restarts numbering at 0.
		 */
		static final List<File> files = new ArrayList<>();

		/**
		 * Returning true marks the provider as loaded; only query and openFile do real work, the
		 * writing calls answer null or 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }

		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
			c.addRow(new Object[] {files.get(Integer.parseInt(uri.getLastPathSegment())).getPath()});
			return c;
		}

		/**
		 * The requested mode is ignored and the descriptor is always opened read-only on the
		 * picked file.
		 */
		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		/**
		 * The index is taken after adding, so the first pick after clearState yields
		 * .../document/0 and the next .../document/1.
		 */
		static Uri pick(File file) {
			files.add(file);
			return Uri.parse("content://picker/document/" + (files.size() - 1));
		}
	}

	/**
	 * The uid argument is pasted in verbatim just before "Pht", so it must be empty or one
	 * complete JSON member ending in a comma; an empty string gives a KycRes without the number.
	 * The date of birth literal appears exactly once, which lets a test swap it with
	 * String.replace.
	 */
	static String kycRes(String uid, String name) {
		return "{\"KycRes\":{\"ts\":\"2024-05-01T13:05:30.000+0530\",\"UidData\":{" + uid + "\"Pht\":\"" + PHOTO
				+ "\",\"Poi\":{\"dob\":\"05-03-1990\",\"email\":\"someone@example.com\",\"gender\":\"F\",\"name\":\"" + name
				+ "\",\"phone\":\"9876543210\"},\"Poa\":{\"country\":\"India\",\"dist\":\"Bengaluru\",\"house\":\"12\","
				+ "\"pc\":\"560011\",\"state\":\"Karnataka\",\"street\":\"4th Main\",\"vtc\":\"Bengaluru\"}}}}";
	}

	/**
	 * The entry screen's lists, the attachment page's paths and the shared flags are static and
	 * outlive each activity, so without this reset a second test would see doubled lists and stale
	 * attachments.
	 */
	@Before
	public void clearState() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		AadharEntryActivity.countryList.clear();
		AadharEntryActivity.stateList.clear();
		AadharEntryActivity.motherTongueList.clear();
		AttachmentFragment.attachedPaths.clear();
		AttachmentFragment.attachedFile = null;
		AppState.showPan = false;
		AppState.requestDone = false;
		// The chained assignment sets all three selections to the empty string.
		userinfo_activity.country = userinfo_activity.birthState = userinfo_activity.motherTongue = "";
		PickerApp.files.clear();
		// as on a device, Pictures/ lies on the external storage that the app's FileProvider serves
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
		// The authority "picker" matches the Uris built in PickerApp.pick, so the app's resolver
		// reaches this provider.
		Robolectric.setupContentProvider(PickerApp.class, "picker");
		// Must follow the storage change so that the directory is created under the new external
		// root.
		Robolectric.buildActivity(Landing.class).setup(); // the home screen makes Pictures/candidate_details
	}

	@After
	public void restoreDevice() {
		TimeZone.setDefault(zone);
		// The first test switches file-Uri exposure to a fatal error through reflection; turning
		// it off here keeps that from carrying into later tests.
		ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
	}

	/** Waits for the next alert after the one given, progress dialogs aside. */
	private static AlertDialog awaitAlert(AlertDialog previous) {
		// A ProgressDialog is itself an AlertDialog, so without the instanceof check a spinner
		// could be taken for the answer; passing null accepts the first alert shown. Identity is
		// compared, so the same dialog shown again is not noticed.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the click lets whatever the button's listener posted to the main looper run
		// before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the eKYC entry screen and waits for its drop-down lists. */
	private static AadharEntryActivity openEntry() {
		AadharEntryActivity entry = Robolectric.buildActivity(AadharEntryActivity.class, new Intent()).setup().get();
		// Taken right after setup, the latest dialog is the progress shown while the drop-down
		// lists load; waiting for it to close means the lists are filled.
		Dialog progress = ShadowDialog.getLatestDialog();
		idleUntil(() -> !progress.isShowing());
		return entry;
	}

	/** Presses Scan and plays the eKYC app: the intent Scan started carries the typed number, and is answered. */
	private static void scan(AadharEntryActivity entry, int resultCode, Intent answer) {
		entry.findViewById(R.id.btn_scan).performClick();
		// Taking the next started activity consumes it, so each call must follow exactly one Scan
		// press.
		Intent asked = shadowOf(entry).getNextStartedActivity();
		assertEquals(AadharEntryActivity.EKYC_ACTION, asked.getAction());
		// The extra must equal the field's text as typed, spaces included.
		assertEquals(((EditText) entry.findViewById(R.id.et_adharno)).getText().toString(),
				asked.getStringExtra(AadharEntryActivity.EXTRA_AADHAAR_NO));
		// The result goes back with the same intent that was asked for, so the screen's result
		// handler matches it.
		shadowOf(entry).receiveResult(asked, resultCode, answer);
	}

	/** Scan answered with result code 1000 and the KycRes JSON, OK on "Send Consent"; the screen it opens. */
	private static Intent consent(AadharEntryActivity entry, String uid, String name) {
		// Wraps the uid and name into a full KycRes reply.
		return consent(entry, kycRes(uid, name));
	}

	private static Intent consent(AadharEntryActivity entry, String kyc) {
		// 1000 is the code this screen reads as a result; the other test shows RESULT_CANCELED and
		// a JSON with only an Error member are both refused.
		scan(entry, 1000, new Intent().putExtra("Result", kyc));
		// The "parse" toast shows the JSON was read, so a reply that was not read fails here
		// rather than later.
		assertEquals("parse", ShadowToast.getTextOfLatestToast());
		AlertDialog send = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Send Consent", message(send));
		ok(send);
		Dialog progress = ShadowDialog.getLatestDialog();
		idleUntil(() -> !progress.isShowing());
		// Null when the server refuses the consent, since no form is then started.
		return shadowOf(entry).getNextStartedActivity();
	}

	/** The form opened as the entry screen opens it, on its third page. */
	private static userinfo_activity otherDetails(Intent intent) {
		// Two Next presses move from page 0 to page 2, the page with the attachments and Submit.
		userinfo_activity form = Robolectric.buildActivity(userinfo_activity.class, intent).setup().get();
		click(form, R.id.next);
		click(form, R.id.next);
		return form;
	}

	/** Clicks a pager button and lets the page scroll run its frames (the pager's draw pass). */
	private static void click(userinfo_activity form, int button) {
		form.findViewById(button).performClick();
		// The pager scrolls on the paused main looper; idling one second lets its animation frames
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		form.viewPager.computeScroll();
	}

	private static String submitToast(userinfo_activity form) {
		click(form, R.id.next);
		// On the last page Next is Submit, and a failed check shows a toast; toasts are kept, so
		// if none is shown the previous text comes back.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Plays the document picker: Attach asks for a Word file or a PDF, and the file is handed back as a content Uri. */
	private static void attach(userinfo_activity form, File file) {
		form.findViewById(R.id.attach).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		// The type is the wildcard, and the allowed kinds travel in EXTRA_MIME_TYPES, checked
		// next.
		assertEquals(Intent.ACTION_GET_CONTENT + " */*", pick.getAction() + " " + pick.getType());
		assertEquals(List.of("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
				"application/pdf"), List.of(pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
		// The file goes back as a picker Uri, so the form must resolve it through the content
		// resolver.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PickerApp.pick(file)));
	}

	/** A finger held on the view past the long-press time, then lifted. */
	private static void longPress(View v) {
		long down = SystemClock.uptimeMillis();
		// Coordinates 1,1 fall inside the view, so it takes the gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Idling past the long-press timeout lets the posted long-press check fire while the
		// finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The up event keeps the original down time and carries the current time, as a real lift
		// would.
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File file(String name, byte[] bytes) throws Exception {
		// Files land in the app's cache directory; the same name overwrites the earlier bytes.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	/** The candidate's documents as the list screen parsed them: "CategoryCode Filename". */
	private static List<String> documentsOf(String candno) {
		// Reads the static list the candidate screen fills, keeping its order, so the test
		// compares document numbers and names in sequence.
		List<String> files = new ArrayList<>();
		for (DocumentDetails d : CandidateListActivity.documentList) {
			if (d.getCandidateNo().equals(candno)) files.add(d.getCategoryCode() + " " + d.getFilename());
		}
		return files;
	}

	private URLConnection stored(String candno, String filename) throws Exception {
		for (DocumentDetails d : CandidateListActivity.documentList) {
			if (d.getCandidateNo().equals(candno) && d.getFilename().equals(filename)) {
				// The DocNo comes from the parsed list, so the request reads back what the server
				// stored for that exact document.
				return new URL(server.baseUrl() + "PreviewDocSet(CandidateNo='" + candno + "',DocNo='" + d.getDocNo() + "')/$value").openConnection();
			}
		}
		// Thrown with the filename when the candidate has no such document.
		throw new AssertionError(filename);
	}

	private static View listRow(ListView rows, String candno) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, so rows are not
			// recycled between checks.
			View v = rows.getAdapter().getView(i, null, rows);
			// The row is matched on the candidate number shown in tv_candidate_desig.
			if (((TextView) v.findViewById(R.id.tv_candidate_desig)).getText().toString().equals(candno)) return v;
		}
		throw new AssertionError(candno);
	}

	@Test
	public void ekycResultToDocumentsPosted() throws Exception {
		openEntry().finish();
		AadharEntryActivity entry = openEntry(); // opened a second time: the lists are not doubled
		// With doubling the counts would read 4, 8 and 10; the same 2, 4 and 5 show the second
		// opening refilled emptied lists.
		assertEquals(2, AadharEntryActivity.countryList.size());
		assertEquals(4, AadharEntryActivity.stateList.size());
		assertEquals(5, AadharEntryActivity.motherTongueList.size());
		assertEquals("-- Select --", AadharEntryActivity.motherTongueList.get(0).getDdtext());
		((EditText) entry.findViewById(R.id.et_adharno)).setText("3456 7890 1299");
		// Typing the number is mirrored into the user_aadhar label.
		assertEquals("3456 7890 1299", ((TextView) entry.findViewById(R.id.user_aadhar)).getText().toString());

		Intent next = consent(entry, "\"uid\":\"345678901299\",", "Lakshmi Devi Menon");
		assertEquals(userinfo_activity.class.getName(), next.getComponent().getClassName());
		// The registration time is the time of day from the reply's ts, written as an ISO-8601
		// duration: 13:05:30 becomes PT13H05M30S.
		assertEquals("PT13H05M30S", entry.consent.getRegTime());

		userinfo_activity form = Robolectric.buildActivity(userinfo_activity.class, next).setup().get();
		// The single name from the reply is split on spaces into the three name fields.
		assertEquals("Lakshmi|Devi|Menon", NameFragment.firstNameEdit.getText() + "|" + NameFragment.middleNameEdit.getText()
				+ "|" + NameFragment.lastNameEdit.getText());
		click(form, R.id.next);
		assertEquals("Contact Details", form.getActionBar().getTitle());
		assertEquals("someone@example.com", ContactFragment.emailEdit.getText().toString());
		click(form, R.id.next);
		assertEquals(2, form.viewPager.getCurrentItem());
		assertEquals("Submit", ((TextView) form.findViewById(R.id.next)).getText().toString());
		assertEquals("Other Details", form.getActionBar().getTitle());
		// Reaching the third page selects the country code from the drop-down list.
		assertEquals("IN", userinfo_activity.country);

		AttachmentFragment.yesRadio.performClick();
		// Choosing Yes shows the PAN field.
		assertEquals(View.VISIBLE, AttachmentFragment.panEdit.getVisibility());
		AttachmentFragment.panEdit.setText("ABCDE1234F");
		AttachmentFragment.cityOfBirthEdit.setText("Mysuru");
		((TextView) form.findViewById(R.id.txt_searchState)).setText("Karnataka");
		((TextView) form.findViewById(R.id.txt_searchMT)).setText("Kannada");
		// Typed names are resolved to the codes of the loaded lists.
		assertEquals("KA KN", userinfo_activity.birthState + " " + userinfo_activity.motherTongue);

		// the CV: one image from the gallery (camera button, "Choose from Library")
		form.findViewById(R.id.camera).performClick();
		AlertDialog photoMenu = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the photo menu is the gallery, which starts a chooser.
		shadowOf(photoMenu).clickOnItem(1);
		Intent chooser = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cv_page.png");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", page); // upright, wider than high
		Uri picked = PickerApp.pick(page);
		// The hint makes Robolectric's bitmap decoding report the real 40x20 size for this Uri.
		ShadowBitmapFactory.provideWidthAndHeightHints(picked, 40, 20);
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(1, AttachmentFragment.attachedPaths.size());
		BufferedImage kept = ImageIO.read(new File(AttachmentFragment.attachedPaths.get(0)));
		// A kept size of 40x20 shows the wide image was stored without turning.
		assertEquals("40x20", kept.getWidth() + "x" + kept.getHeight());

		// a long press on the thumbnail asks to delete it, and opens no viewer
		View thumbnail = ((ViewGroup) ((ViewGroup) form.findViewById(R.id.showimg)).getChildAt(0)).getChildAt(0);
		longPress(thumbnail);
		// The long press raises a delete confirmation; the negative button below keeps the image.
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure?", message(delete));
		assertNull(shadowOf(form).getNextStartedActivity());
		delete.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// from Android 7 no file Uri may leave the app: a photo from the camera, and a tap that opens the viewer
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		form.findViewById(R.id.camera).performClick();
		// Item 0 of the photo menu starts the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(form).getNextStartedActivity();
		// The test writes the photo into the EXTRA_OUTPUT Uri, as a camera app would.
		try (OutputStream out = form.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", out);
		}
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(2, AttachmentFragment.attachedPaths.size());
		// A plain tap on the same thumbnail now opens a viewer.
		thumbnail.performClick();
		Intent viewer = shadowOf(form).getNextStartedActivity();
		assertEquals("content image/jpeg", viewer.getData().getScheme() + " " + viewer.getType());

		click(form, R.id.next);
		// Waiting past the delete dialog skips the alerts already shown.
		AlertDialog done = awaitAlert(delete);
		assertEquals("Candidate Lakshmi Devi Menon registered with number 10000009", message(done));
		ok(done);
		AlertDialog posted = awaitAlert(done);
		assertEquals("Document Posted", message(posted));
		ok(posted);
		assertTrue(form.isFinishing());
		// A finished registration empties the attachment list.
		assertEquals(0, AttachmentFragment.attachedPaths.size());
		// After posting, the mother-tongue list equals the one the app keeps in AppState.
		assertEquals(AppState.savedTongues, AadharEntryActivity.motherTongueList);

		// the new candidate is pending, with the CV (a PDF) and the Aadhaar photo as its documents
		CandidateListActivity list = Robolectric.buildActivity(CandidateListActivity.class,
				new Intent().putExtra("OFFER_ID", "")).setup().get();
		ListView rows = list.findViewById(R.id.lv_candidate);
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		View row = listRow(rows, "10000009");
		assertEquals("Lakshmi Devi Menon", ((TextView) row.findViewById(R.id.tv_candidate_name)).getText().toString());
		// Two documents were posted, so the row shows 2 of 12.
		assertEquals("2/12", ((TextView) row.findViewById(R.id.txt_cmplt_status)).getText().toString());
		// The gallery image was posted as a PDF named CV.pdf, and the Aadhaar photo was posted
		// too.
		assertEquals(List.of("0001 CV.pdf", "0002 aadharphoto.jpg"), documentsOf("10000009"));
		assertEquals("application/pdf", stored("10000009", "CV.pdf").getContentType());
		// The stored Aadhaar photo is a PNG although its name ends in .jpg.
		assertEquals("image/png", stored("10000009", "aadharphoto.jpg").getContentType());
	}

	@Test
	public void entryScreenRefusesWhatIsNoKycResult() {
		AadharEntryActivity entry = openEntry();
		// A cancelled scan is refused with a toast.
		scan(entry, Activity.RESULT_CANCELED, new Intent());
		assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
		// A reply holding only an Error member is refused the same way.
		scan(entry, 1000, new Intent().putExtra("Result", "{\"Error\":\"K-100\"}"));
		assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount()); // no "parse": neither was read
		// a KycRes without the number: the server refuses the consent and the form does not open
		assertNull(consent(entry, "", "No Number"));
		// The server's refusal comes back as type "E" on the consent.
		assertEquals("E", entry.consent.getType());

		// no answer to the drop-down list call: the error closes the screen
		server.stop();
		AadharEntryActivity offline = Robolectric.buildActivity(AadharEntryActivity.class, new Intent()).setup().get();
		// Null accepts the first alert shown on the new screen.
		AlertDialog error = awaitAlert(null);
		assertEquals("Some Error Occurred. Please Try Again.", message(error));
		ok(error);
		// OK on the error alert closes the screen.
		assertTrue(offline.isFinishing());
	}

	@Test
	public void formChecksEachFieldThenPostsAPickedFile() throws Exception {
		// an Aadhaar date of birth that gives the year alone
		Intent next = consent(openEntry(), kycRes("\"uid\":\"345678901288\",", "Ravi Kumar").replace("05-03-1990", "1990"));
		// a drop-down answer without countries
		AadharEntryActivity.countryList.clear();
		userinfo_activity form = Robolectric.buildActivity(userinfo_activity.class, next).setup().get();
		// On the first page the back button reads Cancel.
		assertEquals("Cancel", ((TextView) form.findViewById(R.id.previous)).getText().toString());
		click(form, R.id.next);
		click(form, R.id.previous);
		assertEquals(0, form.viewPager.getCurrentItem());
		assertEquals("Cancel", ((TextView) form.findViewById(R.id.previous)).getText().toString());
		click(form, R.id.previous);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to Exit?", message(exit));
		// The negative button keeps the form open.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		click(form, R.id.next);
		click(form, R.id.next);
		ContactFragment.emailEdit.setText("ravi@");
		// An address without a domain fails the email check.
		assertEquals("Please Enter Valid Email ID.", submitToast(form));
		ContactFragment.emailEdit.setText("ravi@example.com");
		assertEquals("Please Select Country", submitToast(form));

		AadharEntryActivity.countryList.addAll(AppState.savedCountries);
		// A new form opened with the countries back, taken to the third page before recreation.
		ActivityController<userinfo_activity> shown = Robolectric.buildActivity(userinfo_activity.class, next).setup();
		click(shown.get(), R.id.next);
		click(shown.get(), R.id.next);
		AttachmentFragment.context = null; // the process was killed: its pages come back without newInstance
		form = shown.recreate().get();
		((TextView) form.findViewById(R.id.txt_searchState)).setText("Kar");
		assertEquals("Please Select State of birth", submitToast(form));
		((TextView) form.findViewById(R.id.txt_searchState)).setText("Tamil Nadu");
		assertEquals("Please Select Mother Tounge", submitToast(form));
		// Choosing position 3 in the spinner sets the mother tongue code.
		AttachmentFragment.motherTongueSpinner.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("TA", userinfo_activity.motherTongue);
		assertEquals("Please Enter City of Birth", submitToast(form));
		AttachmentFragment.cityOfBirthEdit.setText("Chennai");
		assertEquals("Please Upload CV", submitToast(form));

		// 2048*1024 bytes is exactly 2 MiB and is refused, so files must be smaller than that.
		attach(form, file("big.pdf", new byte[2048 * 1024]));
		assertEquals("Please Select a File Less Than 2MB", ShadowToast.getTextOfLatestToast());
		// A .txt file is refused as neither Word nor PDF.
		attach(form, file("notes.txt", new byte[10]));
		assertEquals("Please Select a Doc or PDF", ShadowToast.getTextOfLatestToast());
		byte[] resume = "%PDF-1.4 resume of Ravi Kumar".getBytes();
		attach(form, file("resume.pdf", resume));
		// With one file attached, the camera button refuses another.
		form.findViewById(R.id.camera).performClick();
		assertEquals("Cannot attach more files", ShadowToast.getTextOfLatestToast());
		AttachmentFragment.yesRadio.performClick();
		// Choosing Yes makes the PAN field required.
		assertEquals("Please Enter Pan Number", submitToast(form));
		AttachmentFragment.noRadio.performClick();
		// Choosing No hides the PAN field, so the empty field no longer blocks Submit.
		assertEquals(View.GONE, AttachmentFragment.panEdit.getVisibility());

		click(form, R.id.next);
		// Waiting past the exit dialog skips the alerts already seen.
		AlertDialog done = awaitAlert(exit);
		assertEquals("Candidate Ravi Kumar registered with number 10000009", message(done));
		assertEquals("/Date(631195200000)/", server.registration("10000009").get("Dob")); // 1 January 1990, 17:30 IST
		ok(done);
		// The documents are posted after the registration alert is answered.
		assertEquals("Document Posted", message(awaitAlert(done)));

		Robolectric.buildActivity(CandidateListActivity.class, new Intent().putExtra("OFFER_ID", "")).setup();
		// The list loads on its own, so the test waits until this candidate's documents appear.
		idleUntil(() -> !documentsOf("10000009").isEmpty());
		assertEquals(List.of("0001 resume.pdf", "0002 aadharphoto.jpg"), documentsOf("10000009"));
		try (InputStream in = stored("10000009", "resume.pdf").getInputStream()) {
			// The stored bytes match the picked PDF exactly.
			assertArrayEquals(resume, in.readAllBytes());
		}
	}

	@Test
	public void aNumberAlreadyRegisteredIsRefused() throws Exception {
		// The number in this reply is already held by another candidate.
		userinfo_activity form = otherDetails(consent(openEntry(), "\"uid\":\"234567890121\",", "Asha Rao"));
		AttachmentFragment.noRadio.performClick();
		AttachmentFragment.cityOfBirthEdit.setText("Udupi");
		((TextView) form.findViewById(R.id.txt_searchMT)).setText("Kannada");
		attach(form, file("resume.pdf", "%PDF-1.4".getBytes()));
		// The request count is taken before Submit to see how many calls follow.
		int requests = server.requestCount();

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(form, R.id.next);
		AlertDialog refused = awaitAlert(before);
		assertEquals("Aadhaar number 234567890121 is already registered to candidate 10000001", message(refused));
		ok(refused);
		// The form stays open after the refusal.
		assertFalse(form.isFinishing());
		// Only one request follows Submit, the one that was refused.
		assertEquals(requests + 1, server.requestCount()); // nothing was posted after the refusal
	}
}
