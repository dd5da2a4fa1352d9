/*
 * Drives direct registration of a new number end to end through Robolectric. This covers the
 * two-page form, its attachment rules, the age range for the date of birth, its error paths and
 * what the server stores. Helpers open the form and wait for its country list, pick a date through
 * the real DatePickerDialog, answer the document picker with a file URI, and fill a valid form up
 * to the attachment. The form shares state with the app through statics: attachment paths, the
 * attached file, the terms and PAN flags and the country list. These survive across screens and
 * tests, so each test or open resets them first. Results are read from dialogs, toasts, the
 * attachment strip's child count and the server's stored registration.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallelia.dms.entitytypes.CandidateDetails;
import com.vallelia.dms.rstore_dms.activity.CandidateListActivity;
import com.vallelia.dms.rstore_dms.activity.Landing;
import com.vallelia.dms.rstore_dms.direct_reg.DirectRegActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import unnamed.AppState;
import unnamed.DirectRegAttachmentFragment;
import unnamed.DirectRegFragment;

/** Direct registration of a new Aadhaar number, its rules and its error paths. */
public class DirectRegistrationTest extends AppTest {
	/**
	 * The order matters. The permission test compares the requested list with this array and
	 * passes grant results in the same order.
	 */
	static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

	@Before
	public void freshForm() {
		// the form's statics outlive a screen (and a test)
		DirectRegAttachmentFragment.attachmentPaths.clear();
		DirectRegAttachmentFragment.attachedFile = null;
		// The terms box starts ticked, and the PAN field starts hidden. In the ordering test, one
		// click therefore unticks the box.
		DirectRegAttachmentFragment.termsAccepted = true;
		AppState.showPan = false;
	}

	/** The next dialog the app shows other than a progress dialog and the one given. */
	static AlertDialog answer(AlertDialog before) {
		// Also requires isShowing, so a dialog that has already been dismissed is not returned.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static DirectRegActivity open(Intent intent) {
		// The list is static and would already be full from an earlier screen, so clearing it
		// makes the wait below prove that this screen loaded it.
		DirectRegActivity.countryList.clear();
		DirectRegActivity form = Robolectric.buildActivity(DirectRegActivity.class, intent).setup().get();
		idleUntil(() -> !DirectRegActivity.countryList.isEmpty());
		return form;
	}

	static DirectRegActivity open(String adharNo) {
		return open(new Intent(RuntimeEnvironment.getApplication(), DirectRegActivity.class).putExtra("AdharNo", adharNo));
	}

	/** Picks a date of birth that many years and days before today. */
	static String pickDob(Activity form, int years, int days) {
		// Uses the app's own date dialog. A positive `days` moves the date later, which makes the
		// person that many days younger.
		form.findViewById(R.id.tv_dob).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, -years);
		day.add(Calendar.DAY_OF_MONTH, days);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
		// The field is left unchanged when the app refuses the date. A refusal on the first pick
		// therefore returns an empty string.
		return ((TextView) form.findViewById(R.id.tv_dob)).getText().toString();
	}

	static void type(Activity form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	/** Hands the document picker's answer in; returns the intent the app started. */
	static Intent pick(Activity form, File file) {
		// Takes and removes the next intent started for a result. When the app started a chooser,
		// the intent returned is that chooser.
		IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return started.intent;
	}

	static File file(String name, int size) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		byte[] bytes = new byte[size];
		// Always copies a nine-byte PDF header, so `size` must be at least 9. Smaller sizes make
		// arraycopy throw.
		System.arraycopy("%PDF-1.4\n".getBytes(), 0, bytes, 0, 9);
		Files.write(f.toPath(), bytes);
		return f;
	}

	/** A valid first page and the second page up to the attachment. */
	static String fill(DirectRegActivity form) {
		type(form, R.id.tv_adharname, "Nisha Patil");
		type(form, R.id.tv_fname, "Nisha");
		type(form, R.id.tv_lname, "Patil");
		form.findViewById(R.id.radio_f).performClick();
		// Twenty-eight years back is well inside the accepted age range.
		String dob = pickDob(form, 28, 0);
		form.findViewById(R.id.next).performClick();
		idleUntil(() -> true);
		// The mother tongue is entered through its search field, and the form resolves it to a
		// code (KN in the server check below).
		type(form, R.id.txt_searchMT, "Kannada");
		type(form, R.id.tv_cityob, "Hubli");
		// Answers the PAN question with No, so no PAN number is needed.
		form.findViewById(R.id.radio_no).performClick();
		return dob;
	}

	static int attachments(Activity form) {
		// Each attachment is one child of the showimg strip.
		return ((LinearLayout) form.findViewById(R.id.showimg)).getChildCount();
	}

	@Test
	public void aNewNumberRegisteredDirectlyIsAPendingCandidate() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
		landing.findViewById(R.id.regestration).performClick();
		// A number the server does not know must send the check screen on to direct registration,
		// with the number as AdharNo, and close the check screen.
		Activity check = AadhaarCheckTest.check(shadowOf(landing).getNextStartedActivity(), "345678901234");
		idleUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
		Intent next = shadowOf(check).getNextStartedActivity();
		assertEquals(DirectRegActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("345678901234", next.getStringExtra("AdharNo"));
		assertTrue(check.isFinishing());

		DirectRegActivity form = open(next);
		assertEquals("345678901234", ((EditText) form.findViewById(R.id.tv_adharno)).getText().toString());
		String dob = fill(form);
		// a photo from the camera (another app): it writes the picture where it was told
		form.findViewById(R.id.camera).performClick();
		// Item 0 of the source list is the camera, and item 1 is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = form.getContentResolver().openOutputStream(output)) {
			Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(1, attachments(form));
		String photo = DirectRegAttachmentFragment.attachmentPaths.get(0);
		assertTrue(((CheckBox) form.findViewById(R.id.tc_checkBox)).isChecked()); // drawn as accepted, as it counts
		form.findViewById(R.id.next).performClick();

		AlertDialog registered = answer(null);
		// Submitting registers the candidate first. The number in the message is the one the
		// server assigned.
		assertEquals("Candidate Nisha Patil registered with number 10000009", shadowOf(registered).getMessage().toString());
		registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog posted = answer(registered);
		assertEquals("Document Posted", shadowOf(posted).getMessage().toString());
		// Pressing OK posts the documents. Once they are posted, the local copy of the photo is
		// deleted.
		assertFalse(new File(photo).exists());
		posted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
		assertTrue(form.isFinishing());
		Map<String, String> kept = server.registration("10000009");
		// All stored fields are joined in one string, so a failure shows every mismatch at once.
		// Middle name and PAN are empty, as none were given.
		assertEquals("REGISTER_A|345678901234|Nisha Patil|Nisha||Patil|1|IN|KA|Hubli|KN||1;CV.pdf;%PDF",
				String.join("|", kept.get("Mode"), kept.get("Uidno"), kept.get("Aadharnm"), kept.get("Fname"), kept.get("Mname"),
						kept.get("Lname"), kept.get("Gendr"), kept.get("Bcntry"), kept.get("Bstate"), kept.get("Bcity"),
						kept.get("Mothtg"), kept.get("Panno"), kept.get("Attachments")));
		Calendar born = Calendar.getInstance();
		// Keeps only the digits of the stored date and reads them as milliseconds. The stored
		// instant must fall on the picked day at 17:30 local time.
		born.setTimeInMillis(Long.parseLong(kept.get("Dob").replaceAll("\\D", "")));
		assertEquals(DirectRegFragment.formatDate(born.getTime()) + " 17:30", dob + " "
				+ String.format("%02d:%02d", born.get(Calendar.HOUR_OF_DAY), born.get(Calendar.MINUTE)));

		// An empty OFFER_ID opens the candidate list without an offer, where the new number must
		// appear with its pending status.
		CandidateListActivity list = Robolectric.buildActivity(CandidateListActivity.class,
				new Intent().putExtra("OFFER_ID", "")).setup().get();
		ListView rows = list.findViewById(R.id.lv_candidate);
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		List<String> pending = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			CandidateDetails c = (CandidateDetails) rows.getAdapter().getItem(i);
			pending.add(c.getCandno() + " " + c.getName() + " " + c.getStatus());
		}
		assertTrue(pending.toString(), pending.contains("10000009 Nisha Patil KYC Pending"));
	}

	@Test
	public void theFormIsCheckedInOrderBeforeAnythingIsSent() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		DirectRegActivity form = open("345678901235");
		int requests = server.requestCount();
		TextView next = form.findViewById(R.id.next), previous = form.findViewById(R.id.previous);
		// On page one the buttons read Cancel and Next. On page two they read Previous and Submit.
		assertEquals("Cancel|Next", previous.getText() + "|" + next.getText());
		next.performClick();
		idleUntil(() -> true);
		assertEquals("Previous|Submit", previous.getText() + "|" + next.getText());
		// Leaving page one checks nothing, so the missing date of birth only shows up on Submit.
		next.performClick();
		assertEquals("Please Select Date of Birth", ShadowToast.getTextOfLatestToast());
		previous.performClick();
		pickDob(form, 30, 0);
		next.performClick();
		idleUntil(() -> true);
		next.performClick();
		assertEquals("Please Select Mother Tounge", ShadowToast.getTextOfLatestToast());
		// the mother-tongue spinner's first row is the "-- Select --" placeholder
		((Spinner) form.findViewById(R.id.tv_mt)).setSelection(2);
		idleUntil(() -> true);
		assertEquals("KN", DirectRegActivity.selectedMotherTongue);
		next.performClick();
		assertEquals("Please Enter City of Birth", ShadowToast.getTextOfLatestToast());
		type(form, R.id.tv_cityob, "Hubli");
		next.performClick();
		assertEquals("Please Upload CV", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.attach).performClick();
		pick(form, file("cv.pdf", 4000));
		int toasts = ShadowToast.shownToastCount();
		next.performClick();
		// If neither PAN answer is ticked, Submit does nothing at all and shows no toast.
		assertEquals("neither PAN answer ticked: nothing happens", toasts, ShadowToast.shownToastCount());
		form.findViewById(R.id.tc_checkBox).performClick();
		next.performClick();
		assertEquals("Please Accept Terms & Conditions", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.tc_checkBox).performClick();
		form.findViewById(R.id.radio_yes).performClick();
		next.performClick();
		assertEquals("Please Enter Pan Number", ShadowToast.getTextOfLatestToast());
		// No request was made during any of these checks, so validation fully precedes sending.
		assertEquals(requests, server.requestCount());
		previous.performClick();
		idleUntil(() -> true);
		// From page one, Previous acts as Cancel and closes the form.
		previous.performClick();
		assertTrue(form.isFinishing());
		assertNull(server.registration("10000009"));
	}

	@Test
	public void refusalsAndLostAnswersAreShown() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		DirectRegActivity known = open("234567890121");
		fill(known);
		known.findViewById(R.id.attach).performClick();
		pick(known, file("cv.pdf", 4000));
		known.findViewById(R.id.next).performClick();
		// A number already on file is refused by the server with an Error dialog. OK keeps the
		// form open for changes.
		AlertDialog refused = answer(null);
		assertEquals("Error", shadowOf(refused).getTitle().toString());
		assertEquals("Aadhaar number 234567890121 is already registered to candidate 10000001", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
		assertFalse(known.isFinishing());
		assertNull(server.registration("10000009"));

		// registered, but the documents cannot be posted: the screen still closes
		DirectRegActivity form = open("345678901236");
		fill(form);
		// The CV attached on the refused screen is still attached here because it is held in
		// statics.
		assertEquals("the attachment outlives the refused screen", 1, attachments(form));
		form.findViewById(R.id.next).performClick();
		AlertDialog registered = answer(refused);
		// The server is stopped only after registration succeeded, so only the posting of
		// documents fails.
		server.stop();
		registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog failed = answer(registered);
		assertEquals("Some Error Occurred . Please Try Again.", shadowOf(failed).getMessage().toString());
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
		assertTrue(form.isFinishing());

		// no lists without an answer: the error closes the screen
		DirectRegActivity offline = Robolectric.buildActivity(DirectRegActivity.class, form.getIntent()).setup().get();
		AlertDialog lost = answer(failed);
		assertEquals("Some Error Occurred. Please Try Again.", shadowOf(lost).getMessage().toString());
		lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
		assertTrue(offline.isFinishing());
	}

	@Test
	public void theDateOfBirthMustGiveAnAgeFrom18To58() {
		DirectRegActivity form = open("345678901237");
		// Eighteen years less one day is too young. The date is refused with an alert and the
		// field stays empty.
		assertEquals("", pickDob(form, 18, 1));
		AlertDialog young = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Age Should Be Greater Than 18 Years or Less Than 58 Years.", shadowOf(young).getMessage().toString());
		young.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String eighteen = pickDob(form, 18, 0);
		assertFalse(eighteen.isEmpty());
		// Fifty-nine years back is too old, and the field keeps the eighteen-year date from
		// before.
		assertEquals(eighteen, pickDob(form, 59, 0));
		AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(old != young && shadowOf(old).getMessage().toString().startsWith("Age Should Be"));
		old.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, -59);
		day.add(Calendar.DAY_OF_MONTH, 1);
		// Fifty-nine years back plus one day is accepted. Someone not yet 59 is inside the range.
		assertEquals(DirectRegFragment.formatDate(day.getTime()), pickDob(form, 59, 1));
	}

	@Test
	public void attachmentsFollowTheirRules() throws Exception {
		Robolectric.buildActivity(Landing.class).setup(); // on the way here; it makes the photo folder
		DirectRegActivity form = open("345678901238");
		form.findViewById(R.id.next).performClick();
		idleUntil(() -> true);
		form.findViewById(R.id.radio_yes).performClick();
		// Answering Yes shows the PAN field, and answering No hides it again.
		assertEquals(View.VISIBLE, form.findViewById(R.id.tv_pan).getVisibility());
		form.findViewById(R.id.radio_no).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.tv_pan).getVisibility());

		// storage permission is asked through the screen, which hands the answer on to its page
		form.findViewById(R.id.camera).performClick();
		PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
		assertEquals(List.of(STORAGE), List.of(asked.requestedPermissions));
		// A denial gives a toast. The grant is made in the shadow before the granted answer, so
		// the page finds the permission really held.
		form.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals("Allow permission for storage access!", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		form.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Add Photo!", shadowOf(source).getTitle().toString());
		shadowOf(source).clickOnItem(1);
		File image = new File(form.getCacheDir(), "portrait.png");
		try (OutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the picture is 300 wide and 400 high (MediaStore's bitmap is Robolectric's: it is told the size)
		ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(image), 300, 400);
		Intent chooser = pick(form, image);
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		assertEquals(1, attachments(form));
		BitmapFactory.Options kept = new BitmapFactory.Options();
		kept.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(DirectRegAttachmentFragment.attachmentPaths.get(0), kept);
		// Only the bounds are decoded, to check that the stored copy was not turned sideways.
		assertEquals("an upright picture stays upright", "300x400", kept.outWidth + "x" + kept.outHeight);

		form.findViewById(R.id.attach).performClick();
		// While one attachment is held, a second one cannot be added, whatever the source.
		assertEquals("Cannot attach File", ShadowToast.getTextOfLatestToast());
		String photo = DirectRegAttachmentFragment.attachmentPaths.get(0);
		((LinearLayout) ((LinearLayout) form.findViewById(R.id.showimg)).getChildAt(0)).getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
		assertEquals(0, attachments(form));
		// Removing an attachment also deletes its stored file.
		assertFalse(new File(photo).exists());

		form.findViewById(R.id.attach).performClick();
		Intent picker = pick(form, file("notes.txt", 100));
		assertEquals(List.of("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf"),
				List.of(((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
		assertEquals("Please Select a Doc or PDF", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.attach).performClick();
		pick(form, file("big.pdf", 2048 * 1024));
		// 2048 × 1024 = 2,097,152 bytes is refused, and one byte less is accepted. The limit is
		// strictly under 2 MiB.
		assertEquals("Please Select a File Less Than 2MB", ShadowToast.getTextOfLatestToast());
		assertEquals(0, attachments(form));
		form.findViewById(R.id.attach).performClick();
		pick(form, file("cv.docx", 2048 * 1024 - 1));
		assertEquals(1, attachments(form));
		form.findViewById(R.id.camera).performClick();
		// Once a document is attached, the camera is refused too.
		assertEquals("Cannot attach more files", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPhotoTakenWhileTheSystemEndsTheAppIsKept() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		Robolectric.buildActivity(Landing.class).setup(); // on the way here; it makes the photo folder
		DirectRegActivity.countryList.clear();
		ActivityController<DirectRegActivity> ended = Robolectric.buildActivity(DirectRegActivity.class,
				new Intent().putExtra("AdharNo", "345678901239")).setup();
		idleUntil(() -> !DirectRegActivity.countryList.isEmpty());
		ended.get().findViewById(R.id.next).performClick();
		ended.get().findViewById(R.id.camera).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(ended.get()).getNextStartedActivityForResult();
		Bundle saved = new Bundle();
		// Saves the instance state and destroys the screen while the camera is still out, as when
		// the system ends the app.
		ended.pause().stop().saveInstanceState(saved).destroy();
		// Clearing this static copies what a new process would start with.
		DirectRegAttachmentFragment.appContext = null; // the statics went with the process

		// The form is rebuilt from the saved state. The camera's output URI must still be
		// honoured.
		DirectRegActivity form = Robolectric.buildActivity(DirectRegActivity.class, ended.getIntent()).setup(saved).get();
		try (OutputStream out = form.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the result under the original request code, as the system would after
		// recreating the activity.
		shadowOf(form).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		assertEquals(1, attachments(form));
	}
}
