/*
 * Drives the category document list and the upload screen through Robolectric. Each test signs in,
 * then reads rows, dialogs, toasts and started intents to check what the app did. Helpers build
 * each screen from an intent that carries the category, and lay the list out so its rows exist as
 * child views. They also play the file picker by answering the started chooser with a file URI,
 * and wait for the next real alert. The app keeps the upload queue, the loaded documents and the
 * opened file name in statics, so setup clears them. The tests also depend on what the shared test
 * server already holds for each category.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vallelia.dms.rstore_dms.activity.LoginActivity;
import com.vallelia.dms.rstore_dms.activity.PreviewDocumentListActivity;
import com.vallelia.dms.rstore_dms.activity.UploadDocumentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.FileUtils;

/** Jobs 13 and 14: a category's document list, and the upload screen it opens. */
public class CategoryDocumentsTest extends AppTest {

	/**
	 * Runs before every test so each one starts signed in, with no leftover queue, list or opened
	 * file.
	 */
	@Before
	public void signIn() throws Exception {
		// These are static fields, so they live as long as the class does in the test JVM. A queue
		// or document list left by one test would otherwise show up in the next.
		UploadDocumentActivity.uploadedDocuments.clear();
		PreviewDocumentListActivity.documents = null;
		AppConfig.openedFileName = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText("recruiter");
		login.findViewById(R.id.btn_login).performClick();
		// The start of the next screen is the only sign here that the sign-in request has come
		// back.
		idleUntil(() -> shadowOf(login).getNextStartedActivity() != null);
	}

	/**
	 * CATEGORY becomes the screen's title. CATEGORY_ID 5 is only passed through, and the replace
	 * test reads it back from the intent that the list starts.
	 */
	private static ActivityController<PreviewDocumentListActivity> openList(String category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewDocumentListActivity.class)
				.putExtra("CATEGORY", category).putExtra("CATEGORY_ID", 5);
		return Robolectric.buildActivity(PreviewDocumentListActivity.class, intent).setup();
	}

	/** The file names the list shows, row by row. */
	private static List<String> rows(ListView list) {
		// Robolectric does not lay views out by itself, so the ListView has no child rows until it
		// is measured and given a 720 by 1280 frame. Only rows that fit in that frame are read.
		list.measure(0, 0);
		list.layout(0, 0, 720, 1280);
		List<String> names = new ArrayList<>();
		// Children are the rows laid out on screen, not adapter items. The result therefore
		// follows the current filter.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
		}
		return names;
	}

	/**
	 * Opens the upload screen as a plain upload for the category, not as a replace of an existing
	 * row.
	 */
	private static UploadDocumentActivity newUpload(String category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadDocumentActivity.class)
				.putExtra("CATEGORY", category).putExtra("IS_REPLACE_CLICK", false);
		return Robolectric.buildActivity(UploadDocumentActivity.class, intent).setup().get();
	}

	/**
	 * Writes a file of exactly `size` bytes into the app's cache directory, where later picks can
	 * find it.
	 */
	private static File file(String name, int size) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		byte[] bytes = new byte[size];
		// Files of four bytes or more begin with the PDF header and are zero after it. A size of 0
		// gives an empty file, which the refused-upload tests rely on.
		if (size >= 4) System.arraycopy("%PDF".getBytes(), 0, bytes, 0, 4);
		Files.write(f.toPath(), bytes);
		return f;
	}

	/**
	 * try-with-resources closes the stream it is handed. A content-resolver stream for the
	 * camera's output is therefore complete before the result is delivered.
	 */
	private static void writePng(OutputStream out) throws Exception {
		try (OutputStream o = out) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/** Plays the file picker: the "From Storage" button, then the picked file handed back. */
	private static void pick(UploadDocumentActivity upload, File f) {
		upload.findViewById(R.id.btn_upload_sd).performClick();
		// Reading the next started intent also removes it, so calling this twice in a row checks
		// two separate picker launches.
		Intent chooser = shadowOf(upload).getNextStartedActivity();
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("*/*", get.getType());
		// receiveResult hands the activity its onActivityResult at once, with the file's URI as
		// the returned data.
		shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/** Waits for an alert other than `before` and the progress dialogs. */
	private static AlertDialog alertAfter(AlertDialog before) {
		// A ProgressDialog is itself an AlertDialog, so it must be skipped. `before` skips an
		// alert already on screen, and passing null accepts any alert.
		idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != before && !(d instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// The always-true wait only gives the looper a turn to deliver the click before the caller
		// checks what it did.
		idleUntil(() -> true);
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static String status(UploadDocumentActivity upload, int row) {
		ListView list = upload.findViewById(R.id.gv_doc_details);
		// Asks the adapter for a fresh row view instead of reading laid-out children. This works
		// even when the queue list has never been laid out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_status)).getText().toString();
	}

	@Test
	public void theListShowsFiltersOpensAndOffersReplace() throws Exception {
		ActivityController<PreviewDocumentListActivity> controller = openList("Education Certificates");
		PreviewDocumentListActivity screen = controller.get();
		assertEquals("Education Certificates", screen.getActionBar().getTitle());
		// The adapter only exists once the list has come back from the server, so its presence
		// means loading finished.
		idleUntil(() -> screen.documentAdapter != null);
		assertEquals(List.of("degree.pdf", "mark_sheet.pdf"), rows(screen.documentListView));

		((SearchView) screen.findViewById(R.id.et_search)).setQuery("MARK", false);
		idleUntil(() -> screen.documentAdapter.getCount() == 1);
		assertEquals(List.of("mark_sheet.pdf"), rows(screen.documentListView));

		screen.documentListView.getChildAt(0).findViewById(R.id.tv_file_name).performClick();
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent view = shadowOf(screen).getNextStartedActivity();
		// Opening a row copies the document into the app's document directory under its own file
		// name before the viewer starts.
		File opened = new File(FileUtils.getDocumentDirectory() + "mark_sheet.pdf");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals("mark_sheet.pdf", AppConfig.openedFileName);
		assertTrue(new String(Files.readAllBytes(opened.toPath())).startsWith("%PDF"));
		// Coming back to the screen removes the copy made for the viewer, so nothing opened is
		// left on disk.
		controller.pause().resume();
		assertFalse(opened.exists());

		// the list is rebuilt on return; replace on the filtered row names the row's place in the full list
		((SearchView) screen.findViewById(R.id.et_search)).setQuery("mark", false);
		idleUntil(() -> screen.documentAdapter.getCount() == 1);
		// Called only for its layout, so that getChildAt(0) below finds the filtered row.
		rows(screen.documentListView);
		screen.documentListView.getChildAt(0).findViewById(R.id.btn_replace).performClick();
		Intent replace = shadowOf(screen).getNextStartedActivity();
		assertEquals(UploadDocumentActivity.class.getName(), replace.getComponent().getClassName());
		assertEquals("Education Certificates", replace.getStringExtra("CATEGORY"));
		assertTrue(replace.getBooleanExtra("IS_REPLACE_CLICK", false));
		assertEquals("D3", replace.getStringExtra("DOC_ID"));
		// The filtered row sits at position 0 on screen, yet PREVIEW_DOC_ID carries 1.
		assertEquals(1, replace.getIntExtra("PREVIEW_DOC_ID", -1));
		assertEquals(5, replace.getIntExtra("CATEGORY_ID", -1));
	}

	/**
	 * Checks that the server's refusal text and a failed connection both reach the user as an
	 * alert.
	 */
	@Test
	public void aRefusedOrFailedListShowsItsMessage() {
		// Without a user id the server refuses the list, and its text is shown. Pressing OK closes
		// the screen.
		AppConfig.userId = null;
		PreviewDocumentListActivity screen = openList("Medical Certificate").get();
		AlertDialog alert = alertAfter(null);
		assertEquals("UserId is required", message(alert));
		press(alert, AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());

		AppConfig.userId = "1001";
		server.stop();
		openList("Medical Certificate");
		// `alert` is passed so the earlier refusal is not taken for the new connection failure.
		assertTrue(message(alertAfter(alert)).contains("Failed to connect"));
	}

	@Test
	public void replacingAFileRenamesItInTheListAndOnTheServer() throws Exception {
		ActivityController<PreviewDocumentListActivity> list = openList("Education Certificates");
		PreviewDocumentListActivity screen = list.get();
		idleUntil(() -> screen.documentAdapter != null);
		rows(screen.documentListView);
		// Row 1 of the unfiltered list is mark_sheet.pdf, the file being replaced.
		screen.documentListView.getChildAt(1).findViewById(R.id.btn_replace).performClick();
		Intent replace = shadowOf(screen).getNextStartedActivity();
		UploadDocumentActivity upload = Robolectric.buildActivity(UploadDocumentActivity.class, replace).setup().get();
		// For a replace, the title carries a "Category: " prefix before the category name.
		assertEquals("Category: Education Certificates", upload.getActionBar().getTitle());

		pick(upload, file("marks_2024.pdf", 1000));
		assertEquals("Added: 1", ((TextView) upload.findViewById(R.id.tv_counter)).getText().toString());
		// After one file is picked, both ways of adding more are disabled, so a replace takes a
		// single file.
		assertFalse(upload.findViewById(R.id.btn_upload_sd).isEnabled());
		assertFalse(upload.findViewById(R.id.btn_take_picture).isEnabled());

		upload.findViewById(R.id.btn_upload).performClick();
		AlertDialog done = alertAfter(null);
		assertEquals("Your file has been uploaded!", message(done));
		// A finished upload empties the static queue before the success alert is dismissed.
		assertTrue(UploadDocumentActivity.uploadedDocuments.isEmpty());
		press(done, AlertDialog.BUTTON_POSITIVE);
		assertTrue(upload.isFinishing());

		// Pause and resume rebuild the list in place. The second, fresh screen then shows that the
		// server also keeps the new name in the old file's place.
		list.pause().resume();
		assertEquals(List.of("degree.pdf", "marks_2024.pdf"), rows(screen.documentListView));
		PreviewDocumentListActivity again = openList("Education Certificates").get();
		idleUntil(() -> again.documentAdapter != null);
		assertEquals(List.of("degree.pdf", "marks_2024.pdf"), rows(again.documentListView));
	}

	@Test
	public void picturesFromGalleryAndCameraAreConfirmedThenUploaded() throws Exception {
		UploadDocumentActivity upload = newUpload("PAN Card");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pan_front.png");
		writePng(new FileOutputStream(picture));

		upload.findViewById(R.id.btn_take_picture).performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// In the source dialog the positive button means Gallery and the negative button means
		// Camera.
		press(options, AlertDialog.BUTTON_POSITIVE); // Gallery
		Intent chooser = shadowOf(upload).getNextStartedActivity();
		Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		AlertDialog confirm = alertAfter(options);
		// A picture from the gallery is only queued once the confirmation dialog's Add is pressed.
		assertTrue(UploadDocumentActivity.uploadedDocuments.isEmpty());
		press(confirm, AlertDialog.BUTTON_POSITIVE); // Add

		upload.findViewById(R.id.btn_take_picture).performClick();
		AlertDialog options2 = ShadowAlertDialog.getLatestAlertDialog();
		press(options2, AlertDialog.BUTTON_NEGATIVE); // Camera
		Intent camera = shadowOf(upload).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera returns no data. The picture is whatever the app finds at the URI it gave in
		// EXTRA_OUTPUT, so it is written there first.
		writePng(upload.getContentResolver().openOutputStream(output));
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
		press(alertAfter(options2), AlertDialog.BUTTON_POSITIVE);

		assertEquals("Added: 2", ((TextView) upload.findViewById(R.id.tv_counter)).getText().toString());
		// Index 1 is the camera picture. The app chooses its file name, so the name is read back
		// for the list check.
		File captured = new File(UploadDocumentActivity.uploadedDocuments.get(1).getFilePath());
		assertTrue(captured.isAbsolute() && captured.length() > 0);
		String capturedName = captured.getName();

		// The Add confirmation is still the latest alert, so it is passed as `before` to wait for
		// the upload result.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		upload.findViewById(R.id.btn_upload).performClick();
		assertEquals("Your file has been uploaded!", message(alertAfter(before)));

		PreviewDocumentListActivity list = openList("PAN Card").get();
		idleUntil(() -> list.documentAdapter != null);
		assertEquals(List.of("pan_front.png", capturedName), rows(list.documentListView));
	}

	@Test
	public void filesOverTheLimitOrOfOtherTypesAreNotQueued() throws Exception {
		UploadDocumentActivity upload = newUpload("Medical Certificate");
		// 2,200,001 bytes is refused with a toast, and 2,200,000 bytes is accepted further down.
		// Files are queued only up to 2,200,000 bytes.
		File big = file("capture_image_scan.pdf", 2200001);
		pick(upload, big);
		assertEquals("File Size should not be greater than 2MB.", ShadowToast.getTextOfLatestToast());
		assertTrue(UploadDocumentActivity.uploadedDocuments.isEmpty());
		// A refused pick leaves the picked file itself on disk.
		assertTrue(big.exists());

		pick(upload, file("setup.exe", 10));
		// A type outside the allowed list gets an alert instead of a toast, and nothing is queued.
		assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Please select pdf, doc, docx"));
		assertTrue(UploadDocumentActivity.uploadedDocuments.isEmpty());

		pick(upload, file("report.pdf", 2200000));
		pick(upload, file("notes.txt", 10));
		upload.findViewById(R.id.btn_upload_sd).performClick();
		// A cancelled pick adds nothing, so the counter still counts only report.pdf and
		// notes.txt.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("Added: 2", ((TextView) upload.findViewById(R.id.tv_counter)).getText().toString());

		ListView queue = upload.findViewById(R.id.gv_doc_details);
		// Removing row 0 drops report.pdf, and notes.txt moves up to index 0.
		queue.getAdapter().getView(0, null, queue).findViewById(R.id.btn_remove).performClick();
		assertEquals("Added: 1", ((TextView) upload.findViewById(R.id.tv_counter)).getText().toString());
		assertEquals("notes.txt", UploadDocumentActivity.uploadedDocuments.get(0).getFileName());
	}

	@Test
	public void uploadNeedsFilesAndANetwork() throws Exception {
		UploadDocumentActivity upload = newUpload("Medical Certificate");
		upload.findViewById(R.id.btn_upload).performClick();
		assertEquals("No Document Added.", message(ShadowAlertDialog.getLatestAlertDialog()));

		pick(upload, file("fitness.pdf", 100));
		ConnectivityManager cm = (ConnectivityManager) upload.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both Wi-Fi and mobile network info cleared, the app sees no connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		int before = server.requestCount();
		upload.findViewById(R.id.btn_upload).performClick();
		assertEquals("No Internet Connection, Please try again later!", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertTrue(upload.findViewById(R.id.btn_upload).isEnabled());
		// The request count is unchanged, so the upload is stopped before any request goes out and
		// the button stays usable.
		assertEquals(before, server.requestCount());
	}

	@Test
	public void aRefusedFileStopsTheUploadAndTryingAgainResumesFromIt() throws Exception {
		UploadDocumentActivity upload = newUpload("Medical Certificate");
		pick(upload, file("fitness.pdf", 100));
		File empty = file("blood_test.pdf", 0);
		// The empty file sits between two good ones, so the stop happens in the middle of the
		// queue.
		pick(upload, empty);
		pick(upload, file("xray.pdf", 100));

		upload.findViewById(R.id.btn_upload).performClick();
		AlertDialog refused = alertAfter(null);
		assertEquals("No file content", message(refused));
		// Files go up in queue order. The first is marked Uploaded, and the refused one and
		// everything after it stay Not uploaded.
		assertEquals("Uploaded", status(upload, 0));
		assertEquals("Not uploaded", status(upload, 1));
		assertTrue(upload.findViewById(R.id.btn_upload).isEnabled());
		assertTrue(upload.findViewById(R.id.btn_upload_sd).isEnabled());

		// The same path now has content, so the retry can send the file that was refused.
		Files.write(empty.toPath(), "%PDF-1.4 blood test".getBytes());
		upload.findViewById(R.id.btn_upload).performClick();
		assertEquals("Your file has been uploaded!", message(alertAfter(refused)));

		PreviewDocumentListActivity list = openList("Medical Certificate").get();
		idleUntil(() -> list.documentAdapter != null);
		// fitness.pdf appears only once, so the retry starts from the refused file and does not
		// send the first again. medical_report.pdf was on the server already.
		assertEquals(List.of("medical_report.pdf", "fitness.pdf", "blood_test.pdf", "xray.pdf"), rows(list.documentListView));
	}

	@Test
	public void aFailedUploadTargetStopsTheUploadAndKeepsItsFile() throws Exception {
		UploadDocumentActivity upload = newUpload("PAN Card");
		File front = file("capture_image_pan.pdf", 100);
		pick(upload, front);
		pick(upload, file("pan_back.pdf", 100));
		// the service is busy for the first document's upload target, then answers again
		HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		busy.createContext("/", x -> {
			// The first request reaching this server points the app back at the real server and is
			// answered 503 with no body. Only that one request fails.
			ApiConfig.baseUrl = server.baseUrl();
			x.sendResponseHeaders(503, -1);
			x.close();
		});
		busy.start();
		// Port 0 above let the system choose a free loopback port. That port is then read back to
		// build the base URL.
		ApiConfig.baseUrl = "http://127.0.0.1:" + busy.getAddress().getPort() + "/odata/";
		upload.findViewById(R.id.btn_upload).performClick();
		AlertDialog failed = alertAfter(null);
		busy.stop(0);
		assertEquals("Request failed (HTTP 503).", message(failed));
		// A failed upload leaves the picked file in place for the retry.
		assertTrue(front.exists());

		upload.findViewById(R.id.btn_upload).performClick();
		assertEquals("Your file has been uploaded!", message(alertAfter(failed)));
		PreviewDocumentListActivity list = openList("PAN Card").get();
		idleUntil(() -> list.documentAdapter != null);
		assertEquals(List.of("capture_image_pan.pdf", "pan_back.pdf"), rows(list.documentListView));
	}

	@Test
	public void leavingWithQueuedFilesAsksFirst() throws Exception {
		UploadDocumentActivity upload = newUpload("Medical Certificate");
		File queued = file("capture_image_fitness.pdf", 100);
		pick(upload, queued);
		// Backing out with files still queued shows a confirmation instead of closing.
		upload.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unsaved files will be lost. Do you want to continue?", message(ask));
		// The negative answer keeps the screen and its queue.
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(upload.isFinishing());
		assertEquals(1, UploadDocumentActivity.uploadedDocuments.size());

		upload.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(upload.isFinishing());
		assertTrue(UploadDocumentActivity.uploadedDocuments.isEmpty());
		// Leaving clears the queue but leaves the picked file on disk.
		assertTrue(queued.exists());

		// after a refused file is taken out of the queue
		UploadDocumentActivity partly = newUpload("Medical Certificate");
		pick(partly, file("fitness.pdf", 100));
		pick(partly, file("blood_test.pdf", 0));
		partly.findViewById(R.id.btn_upload).performClick();
		// Waits for the upload result, which is the "No file content" refusal of the empty file.
		alertAfter(ShadowAlertDialog.getLatestAlertDialog());
		ListView queue = partly.findViewById(R.id.gv_doc_details);
		// Takes the refused file out of the queue before backing out.
		queue.getAdapter().getView(1, null, queue).findViewById(R.id.btn_remove).performClick();
		partly.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(partly.isFinishing());

		UploadDocumentActivity empty = newUpload("Medical Certificate");
		empty.onBackPressed();
		assertTrue(empty.isFinishing());
		// With an empty queue, back closes at once and starts nothing.
		assertNull(shadowOf(empty).getNextStartedActivity());
	}
}
