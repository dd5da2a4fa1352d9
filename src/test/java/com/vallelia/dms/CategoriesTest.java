/*
 * Walks CategoryListActivity through a candidate's documents. open starts the candidate list for
 * one offer id, and tapCandidate follows its row into the category screen and waits for the
 * screen's fetch dialog to close. The helpers play the other apps: MediaStoreApp serves photo
 * rows, camera and gallery answer the intents the screen starts, and cropped answers the cropper.
 * upload taps Upload and waits for the alert that follows. The screen keeps its queued documents
 * in static maps and lists that outlive an activity, so each test first clears them and presets
 * the AppState image size. FdImageDecoder is installed through @Config for every test in the
 * class.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.vallelia.dms.rstore_dms.activity.CandidateListActivity;
import com.vallelia.dms.rstore_dms.activity.CategoryListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppState;
import unnamed.DocumentEntry;

/** A candidate's documents per category: choose, combine, crop, upload and preview (CategoryListActivity). */
@Config(shadows = CategoriesTest.FdImageDecoder.class)
public class CategoriesTest extends AppTest {
	/**
	 * Each constant serves both as a row index of the category list view and as an index into
	 * CandidateListActivity.categoryList.
	 */
	private static final int RESUME = 0, PASSPORT = 1, ADDRESS = 2, PAN = 3, EDUCATION = 4, SIGNATURE = 11;

	/** The device's media store, played by the test: rows are image files under Pictures/. */
	public static class MediaStoreApp extends ContentProvider {
		/**
		 * Row id to the image file that backs it.
		 */
		private final Map<Long, File> rows = new HashMap<>();

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
		/**
		 * Reports one deleted row when the id was present, zero otherwise.
		 */
		@Override public int delete(Uri uri, String s, String[] a) { return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1; }

		@Override public Uri insert(Uri uri, ContentValues values) {
			File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
			dir.mkdirs();
			// Ids follow insert order, 1, 2, 3. Each row names IMG_<id>.jpg under external
			// storage's Pictures folder, and the folder is created here.
			long id = rows.size() + 1;
			rows.put(id, new File(dir, "IMG_" + id + ".jpg"));
			return ContentUris.withAppendedId(uri, id);
		}

		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Only _ID and DATA are offered, so a caller turning a content uri into a path reads
			// DATA. An unknown id gives an empty cursor.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
			File f = rows.get(ContentUris.parseId(uri));
			if (f != null) c.addRow(new Object[] {ContentUris.parseId(uri), f.getPath()});
			return c;
		}

		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// parseMode turns the mode string into open flags, so a write mode such as the
			// camera's creates the row's file.
			return ParcelFileDescriptor.open(rows.get(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
		}
	}

	/**
	 * Robolectric's legacy graphics leave ImageDecoder.nCreate(FileDescriptor, long, boolean, Source) of API 34+
	 * unshadowed (it answers null, so ImageView.setImageURI throws): decode from the descriptor's stream instead.
	 */
	@Implements(ImageDecoder.class)
	public static class FdImageDecoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
			return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], source);
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Kept as a controller so a test can restart and resume this same list after the category
	 * screen closes.
	 */
	private ActivityController<CandidateListActivity> list;
	/**
	 * The category screen opened last; the row, dialog and upload helpers all read from it.
	 */
	private CategoryListActivity screen;

	@Before
	public void mediaStoreAndNoChoices() throws Exception {
		// Registered under the MediaStore authority, so insertImage and the camera's output uri
		// resolve to MediaStoreApp.
		Robolectric.setupContentProvider(MediaStoreApp.class, MediaStore.AUTHORITY);
		// The preset 600 differs from the 531 and 413 asserted after opening, so those values can
		// only come from the screen.
		AppState.imageHeight = AppState.imageWidth = 600;
		// Without this, a document queued in one test would be merged or uploaded in the next.
		CategoryListActivity.documentFiles.clear();
		CategoryListActivity.documentUris.clear();
		CategoryListActivity.timestampedUris.clear();
		CategoryListActivity.selectedPaths.clear();
	}

	/** CandidateListActivity opened for one candidate, as the offer search does; its row tapped. */
	private CategoryListActivity open(String candNo) {
		list = Robolectric.buildActivity(CandidateListActivity.class,
				new Intent(app, CandidateListActivity.class).putExtra("OFFER_ID", candNo)).setup();
		return tapCandidate();
	}

	private CategoryListActivity tapCandidate() {
		ListView rows = list.get().findViewById(R.id.lv_candidate);
		// The row is tapped only after both the categories and the candidate rows have arrived.
		idleUntil(() -> CandidateListActivity.categoryList.size() > 0 && rows.getAdapter().getCount() > 0);
		shadowOf(rows).performItemClick(0);
		// Pausing and stopping the list mirrors it going to the background, so restart().resume()
		// can later bring it back.
		list.pause().stop();
		screen = Robolectric.buildActivity(CategoryListActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
		// Right after setup the latest dialog is the screen's fetching dialog; its closing marks
		// the documents as loaded.
		Dialog fetching = ShadowDialog.getLatestDialog();
		idleUntil(() -> !fetching.isShowing());
		return screen;
	}

	private View row(int index) {
		ListView rows = screen.findViewById(R.id.lv_category);
		// populateItems lays out the children so getChildAt returns a bound row. Rows are re-read
		// on each call so they reflect the adapter's latest state.
		shadowOf(rows).populateItems();
		return rows.getChildAt(index);
	}

	private boolean shows(View view, int drawable) {
		// Drawables loaded from the same resource share one ConstantState, which tells which icon
		// a button shows.
		return view.getBackground().getConstantState() == screen.getDrawable(drawable).getConstantState();
	}

	/** The next alert (not a progress dialog) shown after the one given. */
	private AlertDialog alertAfter(Dialog before) {
		// ProgressDialog extends AlertDialog and the upload shows one first, so progress dialogs
		// are excluded along with the dialog that was showing before.
		idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The photo menu of a category's first slot. */
	private java.util.List<CharSequence> firstSlotMenu(int category) {
		imageDialog(category).findViewById(R.id.first_frame_add_icon).performClick();
		return Arrays.asList(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems());
	}

	private AlertDialog imageDialog(int category) {
		// Tapping a row's upload area opens its image dialog with five photo slots.
		row(category).findViewById(R.id.ll_upload).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps a slot's add icon, picks the menu item, and returns the other app's intent the app started. */
	private Intent pick(AlertDialog images, int addIcon, String item) {
		images.findViewById(addIcon).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The item is clicked by the position of its label, so a menu lacking an entry, such as
		// Select Pdf, cannot shift the choice.
		shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(item));
		// peek leaves the started intent queued, so getNextStartedActivityForResult can still read
		// its request code later.
		return shadowOf(screen).peekNextStartedActivityForResult().intent;
	}

	private static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank bitmap compressed at quality 90 gives a small valid JPEG of the requested size.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The camera writes its photo where it was told and answers OK. */
	private void camera(Intent capture) throws Exception {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The photo is written through the EXTRA_OUTPUT uri the app supplied, which resolves to a
		// MediaStoreApp row.
		try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write(jpeg(64, 48));
		}
		// RESULT_OK comes with no data intent, leaving the app to read the photo from the output
		// uri it supplied.
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** The gallery answers with one of its photos. */
	private void gallery(Intent pick) {
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// insertImage goes through MediaStoreApp, so the returned content uri names a file the app
		// can read.
		String photo = MediaStore.Images.Media.insertImage(app.getContentResolver(),
				Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888), "gallery", null);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo)));
	}

	private void queuePhoto(int category) throws Exception {
		AlertDialog images = imageDialog(category);
		camera(pick(images, R.id.first_frame_add_icon, "Take Photo"));
		// Done turns the filled slot into the category's queued document.
		images.findViewById(R.id.done).performClick();
	}

	/** The crop screen answers with its cropped image. */
	private void cropped(Intent crop) throws Exception {
		File cropped = new File(app.getCacheDir(), "cropped.jpg");
		// The crop answer is a 300 by 200 JPEG, so any other size on the queued file comes from
		// the screen's rescaling.
		Files.write(cropped.toPath(), jpeg(300, 200));
		CropImage.ActivityResult result = new CropImage.ActivityResult(null, Uri.fromFile(cropped), null,
				new float[8], new Rect(0, 0, 300, 200), 0, new Rect(0, 0, 300, 200), 1);
		// The result travels under the extra key the cropper library uses for it.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", result));
	}

	private AlertDialog upload() {
		// The dialog showing before the tap is remembered so the alert that answers the upload can
		// be told apart from it.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.uploadButton.performClick();
		return alertAfter(before);
	}

	@Test
	public void categoriesShowWhatIsOnTheServerAndWhatWasRefused() {
		open("10000001");
		assertEquals("10000001", ((TextView) screen.findViewById(R.id.tv_can_code)).getText().toString());
		assertEquals("Asha Rao", ((TextView) screen.findViewById(R.id.tv_can_name)).getText().toString());
		// Opening the screen replaces the preset 600 with these values.
		assertEquals(531, AppState.imageHeight);
		assertEquals(413, AppState.imageWidth);
		assertEquals(12, ((ListView) screen.findViewById(R.id.lv_category)).getCount());

		// An uploaded category shows tick and an active preview; one not uploaded shows up and
		// hides its info block.
		assertTrue(shows(row(RESUME).findViewById(R.id.btn_upload), R.drawable.tick));
		assertTrue(shows(row(RESUME).findViewById(R.id.btn_preview), R.drawable.preview));
		assertTrue(shows(row(ADDRESS).findViewById(R.id.btn_upload), R.drawable.up));
		assertEquals(View.GONE, row(ADDRESS).findViewById(R.id.ll_info).getVisibility());
		View pan = row(PAN);
		// A refused category shows its info block and a disabled preview; tapping the block shows
		// the server's remark under an Error title.
		assertEquals(View.VISIBLE, pan.findViewById(R.id.ll_info).getVisibility());
		assertTrue(shows(pan.findViewById(R.id.btn_preview), R.drawable.preview_disable));
		pan.findViewById(R.id.ll_info).performClick();
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Error", shadowOf(refused).getTitle().toString());
		assertEquals("Name on PAN card does not match", shadowOf(refused).getMessage().toString());
		// Choosing to upload a refused category first repeats the remark, and OK then opens the
		// image dialog titled with the category's name.
		pan.findViewById(R.id.ll_upload).performClick();
		AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Name on PAN card does not match", shadowOf(remark).getMessage().toString());
		remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != remark);
		assertEquals("PAN Card", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

		// Tapping the row itself shows the category's description.
		row(RESUME).findViewById(R.id.ll_lin_row).performClick();
		assertEquals("Latest resume or CV", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		row(ADDRESS).findViewById(R.id.ll_preview).performClick();
		assertEquals("Document is not Uploaded", ShadowToast.getTextOfLatestToast());

		// nothing chosen: Done queues nothing, Upload asks for a document
		AlertDialog images = imageDialog(ADDRESS);
		// Done with no slot filled leaves the category unselected, so Upload has nothing to send
		// and asks for a document.
		images.findViewById(R.id.done).performClick();
		assertFalse(CandidateListActivity.categoryList.get(ADDRESS).isImageSelected());
		assertEquals("Please select the Document", shadowOf(upload()).getMessage().toString());
	}

	@Test
	public void aDocumentWithNoNumberOrACategoryWithNoNameLeavesTheOtherRowsAsTheServerHasThem() {
		open("10000001");
		// the server lists Address Proof and Experience Letter with no document number
		String[][] rows = {{"0003", null}, {"0001", "5000000001"}, {"0004", "5000000003"}, {"0006", null}};
		// A new selectedDocuments list replaces the fetched one, and Education loses its
		// description, before the screen is rebuilt.
		CandidateListActivity.selectedDocuments = new ArrayList<>();
		for (String[] row : rows) {
			DocumentEntry doc = new DocumentEntry();
			doc.setCategoryCode(row[0]);
			doc.setDocNo(row[1]);
			CandidateListActivity.selectedDocuments.add(doc);
		}
		CandidateListActivity.categoryList.get(EDUCATION).setDescription(null);
		// Rebuilding from the same intent makes the screen read the replaced static lists.
		screen = Robolectric.buildActivity(CategoryListActivity.class, screen.getIntent()).setup().get();
		// Address Proof, listed without a number, counts as not uploaded, while PAN keeps its
		// uploaded state, so one bad entry leaves the other rows alone.
		assertFalse(CandidateListActivity.categoryList.get(ADDRESS).isServerUploaded());
		assertTrue(CandidateListActivity.categoryList.get(PAN).isServerUploaded());
		// A null description shows as Blank Desc.
		assertEquals("Blank Desc", ((TextView) row(EDUCATION).findViewById(R.id.tv_category_name)).getText().toString());
	}

	@Test
	public void aPhotoLeftInTheDialogAndDiscardedIsNotMergedIntoTheNextDocument() throws Exception {
		open("10000001");
		AlertDialog images = imageDialog(ADDRESS);
		camera(pick(images, R.id.first_frame_add_icon, "Take Photo"));
		// The cross closes the dialog with a photo taken but never confirmed by Done.
		images.findViewById(R.id.cross_dialog).performClick();
		screen.onBackPressed();
		idleUntil(screen::isFinishing);
		// Reopening the candidate and queuing one photo must give a one-page PDF, so the discarded
		// photo was not carried over.
		open("10000001");
		queuePhoto(ADDRESS);
		assertEquals(1, new PdfReader(CategoryListActivity.documentFiles.get("Address Proof").getPath()).getNumberOfPages());
	}

	@Test
	public void aChosenPdfFirstAmongThePathsIsCopiedIntoTheDocumentAndLeftAsItWas() throws Exception {
		// A two-page PDF is built with OpenPDF and placed first among the chosen paths.
		File chosen = new File(app.getCacheDir(), "chosen.pdf");
		Document pdf = new Document();
		PdfWriter.getInstance(pdf, new FileOutputStream(chosen));
		pdf.open();
		pdf.add(new Paragraph("one"));
		pdf.newPage();
		pdf.add(new Paragraph("two"));
		pdf.close();
		byte[] before = Files.readAllBytes(chosen.toPath());
		CategoryListActivity.selectedPaths.add(chosen.getPath());
		File merged = new File(app.getCacheDir(), "Address Proof");
		// writeImagesToPdf is static and reads the static selectedPaths, so no screen is needed to
		// call it.
		CategoryListActivity.writeImagesToPdf(new FileOutputStream(merged));
		// The source bytes are compared before and after the merge to prove the chosen file is
		// only read.
		assertArrayEquals(before, Files.readAllBytes(chosen.toPath()));
		assertEquals(2, new PdfReader(merged.getPath()).getNumberOfPages());
	}

	@Test
	public void fiveCameraAndGalleryImagesBecomeOnePdfThatReachesTheServerAndPreviewsBack() throws Exception {
		open("10000001");
		AlertDialog images = imageDialog(ADDRESS);
		int[] addIcons = {R.id.first_frame_add_icon, R.id.second_frame_add_icon, R.id.third_frame_add_icon,
				R.id.fourth_frame_add_icon, R.id.fifth_frame_add_icon};
		// Even slots use the camera and odd ones the gallery. After each fill the next slot's add
		// icon must appear, and after the fifth none is left.
		for (int slot = 0; slot < 5; slot++) {
			if (slot % 2 == 0) {
				camera(pick(images, addIcons[slot], "Take Photo"));
			} else {
				gallery(pick(images, addIcons[slot], "Choose from Gallery"));
			}
			if (slot < 4) {
				assertEquals(View.VISIBLE, images.findViewById(addIcons[slot + 1]).getVisibility());
			}
		}
		assertEquals(View.GONE, images.findViewById(R.id.fifth_frame_add_icon).getVisibility());
		images.findViewById(R.id.done).performClick();
		// documentFiles is keyed by category description, and the five images are merged into one
		// five-page PDF.
		File pdf = CategoryListActivity.documentFiles.get("Address Proof");
		assertEquals(5, new PdfReader(pdf.getPath()).getNumberOfPages());
		// Kept to compare with the preview after the round trip to the server.
		byte[] sent = Files.readAllBytes(pdf.toPath());
		// correct_grey marks a category queued on the device but not yet sent.
		assertTrue(shows(row(ADDRESS).findViewById(R.id.btn_upload), R.drawable.correct_grey));
		queuePhoto(EDUCATION);
		assertEquals(2, CategoryListActivity.documentFiles.size());

		// Both queued documents go in one upload, and success empties documentFiles.
		AlertDialog posted = upload();
		assertEquals("Document Posted Successfully", shadowOf(posted).getMessage().toString());
		assertTrue(CategoryListActivity.documentFiles.isEmpty());
		posted.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(screen::isFinishing);

		// back on the candidate list, which refreshes; the document is on the server and previews back
		list.restart().resume();
		tapCandidate();
		assertTrue(CandidateListActivity.categoryList.get(ADDRESS).isServerUploaded());
		assertTrue(CandidateListActivity.categoryList.get(EDUCATION).isServerUploaded());
		assertTrue(shows(row(ADDRESS).findViewById(R.id.btn_upload), R.drawable.tick));
		while (shadowOf(screen).getNextStartedActivity() != null) {
			// the camera and gallery intents of the choosing above
		}
		row(ADDRESS).findViewById(R.id.ll_preview).performClick();
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The preview opens what the server stored, which must equal the bytes sent.
		try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
			assertArrayEquals(sent, in.readAllBytes());
		}
	}

	@Test
	public void aPassportPhotoGoesThroughTheCropperScaledToThePhotoResolution() throws Exception {
		open("10000001");
		AlertDialog images = imageDialog(PASSPORT);
		Intent crop = pick(images, R.id.first_frame_add_icon, "Take Photo");
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// getNextStartedActivityForResult reads the request code that pick only peeked at.
		assertEquals(203, shadowOf(screen).getNextStartedActivityForResult().requestCode);
		CropImageOptions options = crop.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE").getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
		assertEquals(CropImageView.Guidelines.ON, options.guidelines);
		// Building the cropper from the intent shows its bundle is enough to start it; it stays
		// open and shows an AppCompat alert.
		assertFalse(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get().isFinishing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

		cropped(crop);
		File photo = CategoryListActivity.documentFiles.get("Passport Size Photograph");
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getPath(), size);
		// The 300 by 200 crop is written at 413 by 531, the width and height AppState took when
		// the screen opened.
		assertEquals(413, size.outWidth);
		assertEquals(531, size.outHeight);
		assertEquals("Cropping successful, Sample: 1", ShadowToast.getTextOfLatestToast());
		images.findViewById(R.id.done).performClick();
		// Done marks the category as selected, so Upload sends the cropped photo.
		assertTrue(CandidateListActivity.categoryList.get(PASSPORT).isImageSelected());
		assertEquals("Document Posted Successfully", shadowOf(upload()).getMessage().toString());

		// neither photograph category takes a PDF; the others do
		assertFalse(firstSlotMenu(PASSPORT).contains("Select Pdf"));
		assertFalse(firstSlotMenu(SIGNATURE).contains("Select Pdf"));
		assertTrue(firstSlotMenu(ADDRESS).contains("Select Pdf"));
	}

	@Test
	public void aChosenPdfGoesAsItIsAndAnErrorAnswerShowsItsMessageAndClearsTheChoices() throws Exception {
		open("10000001");
		AlertDialog images = imageDialog(ADDRESS);
		// Select Pdf starts a chooser that wraps an ACTION_OPEN_DOCUMENT intent for PDFs. The
		// result is delivered for the chooser intent the screen started.
		Intent chooser = pick(images, R.id.first_frame_add_icon, "Select Pdf");
		Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		assertEquals("application/pdf", picker.getType());
		// An empty file on external storage; the test expects the chosen file itself, not a copy,
		// to be queued.
		File empty = new File(Environment.getExternalStorageDirectory(), "empty.pdf");
		empty.createNewFile();
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
		images.findViewById(R.id.done).performClick();
		assertEquals(empty, CategoryListActivity.documentFiles.get("Address Proof"));

		AlertDialog refused = upload();
		assertEquals("Error", shadowOf(refused).getTitle().toString());
		// The server's error text is shown under an Error title, and the queued choices are
		// cleared.
		assertEquals("No file content in part \"file\"", shadowOf(refused).getMessage().toString());
		assertTrue(CategoryListActivity.documentFiles.isEmpty());
	}

	@Test
	public void aPhotoGoneBeforeItsUploadIsNotSentWithTheLastDocumentsBytes() throws Exception {
		open("10000001");
		queuePhoto(ADDRESS);
		assertEquals("Document Posted Successfully", shadowOf(upload()).getMessage().toString());
		AlertDialog images = imageDialog(PASSPORT);
		cropped(pick(images, R.id.first_frame_add_icon, "Take Photo"));
		images.findViewById(R.id.done).performClick();
		// The photo is deleted after Done queued it. The upload must end in the generic error with
		// its progress dialog closed, not send the earlier document's bytes.
		assertTrue(CategoryListActivity.documentFiles.get("Passport Size Photograph").delete());
		assertEquals("Some Error Occurred. Please Try Again.", shadowOf(upload()).getMessage().toString());
		assertFalse(screen.progressDialog.isShowing());
	}

	@Test
	public void withoutNetworkNothingIsSentAndAFailedConnectionKeepsTheChoices() throws Exception {
		open("10000001");
		queuePhoto(ADDRESS);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The mobile network info is removed, so the app has no network to send on.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		int requests = server.requestCount();

		// Upload, preview and a freshly built screen each show the No Internet alert without
		// reaching the server, and the queued document stays.
		assertEquals("No Internet Connection, Please try again later!", shadowOf(upload()).getMessage().toString());
		row(RESUME).findViewById(R.id.ll_preview).performClick();
		assertEquals("No Internet Connection, Please try again later!",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		Robolectric.buildActivity(CategoryListActivity.class, screen.getIntent()).setup();
		assertEquals("No Internet Connection, Please try again later!",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(requests, server.requestCount());
		assertEquals(1, CategoryListActivity.documentFiles.size());

		// the network is back but the service cannot be reached: the choices stay for another try
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// The network is back but the server is stopped, so the upload fails once its progress
		// dialog closes, and the choice is kept.
		server.stop();
		screen.uploadButton.performClick();
		idleUntil(() -> !screen.progressDialog.isShowing());
		assertEquals(1, CategoryListActivity.documentFiles.size());

		// the connection drops while the screen is shown: its No Network alert closes the screen
		shadowOf(cm).setActiveNetworkInfo(null);
		// The broadcast tells the screen's connectivity receiver that the network dropped.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idleUntil(() -> screen.noNetworkDialog.isShowing());
		((AlertDialog) screen.noNetworkDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(screen::isFinishing);
	}

	@Test
	public void backWithQueuedDocumentsAsksWhetherToSaveThem() throws Exception {
		open("10000001");
		queuePhoto(ADDRESS);
		screen.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("Do you want to save"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Yes on the back-press question uploads the queued document.
		assertEquals("Document Posted Successfully", shadowOf(alertAfter(ask)).getMessage().toString());

		queuePhoto(ADDRESS);
		screen.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleUntil(screen::isFinishing);
		assertTrue(CategoryListActivity.documentFiles.isEmpty());
	}
}
