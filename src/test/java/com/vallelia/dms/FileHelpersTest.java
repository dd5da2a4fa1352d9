/*
 * Calls FileUtils' static helpers directly under Robolectric. It covers path and name rules, the
 * thumbnail size derived from the screen width, EXIF-aware bitmap decoding, image-file creation in
 * app storage, and saving a response body that is then opened through a viewer intent. jpeg()
 * writes real JPEG files with ImageIO and stamps their EXIF orientation, so decoding reads true
 * headers. FileUtils.thumbnailSize is a static cache, so the thumbnail test clears it before and
 * after measuring.
 */
package com.vallelia.dms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import unnamed.FileUtils;

/** FileUtils as the screens call them: names, images, storage, downloads and the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {

	@Test
	public void namesExtensionsAndDocumentRules() {
		// The extension is taken from the last dot and keeps the dot, so "offer.v2.pdf" gives
		// ".pdf", and a name with no dot gives null rather than an empty string. getFileName
		// returns what follows the last slash, or the whole name when there is no slash.
		assertEquals(".pdf", FileUtils.getFileExtension("/files/external/offer.v2.pdf"));
		assertNull(FileUtils.getFileExtension("no_extension"));
		assertEquals("c.jpg", FileUtils.getFileName("/a/b/c.jpg"));
		assertEquals("c.jpg", FileUtils.getFileName("c.jpg"));

		// Both type checks ignore case. The document rule accepts ".DOCX" but refuses the
		// macro-enabled Word type.
		assertTrue(FileUtils.isImageFile("PHOTO.JPG"));
		assertFalse(FileUtils.isImageFile("letter.pdf"));
		assertTrue(FileUtils.isAllowedDocumentFile("/sdcard/Resume.DOCX"));
		assertFalse(FileUtils.isAllowedDocumentFile("setup.exe"));
		assertFalse(FileUtils.isAllowedDocumentFile("/sdcard/Budget.docm")); // macro-enabled

		// As pinned here, a safe name is non-empty letters, digits and spaces, and a dot is
		// refused. matchesRegex ignores case and does not need the whole input to match, since
		// "ABCdef" has text after "abc".
		assertTrue(FileUtils.isSafeName("purchase12 abc"));
		assertFalse(FileUtils.isSafeName(""));
		assertFalse(FileUtils.isSafeName("name.pdf"));
		assertTrue(FileUtils.matchesRegex("^abc", "ABCdef"));

		assertEquals(" ab ", FileUtils.trimQuotes("  \"ab\" "));
		assertEquals("ab", FileUtils.trimQuotes(" ab "));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void thumbnailIsAThirdOfTheScreenWidthLessMargins() {
		// xxhdpi is 3 px per dp, so 360 dp is 1080 px. A third of that is 360 px, and the expected
		// 340 leaves 20 px for margins.
		FileUtils.thumbnailSize = 0;
		assertEquals(340, FileUtils.getThumbnailSize(null));
		FileUtils.thumbnailSize = 0; // cached in a static: later tests measure their own screen
	}

	/**
	 * ImageIO writes a plain black JPEG of the given size, then ExifInterface rewrites its
	 * orientation tag in place. The file is created in the app's cache directory.
	 */
	private static File jpeg(int width, int height, String orientation) throws Exception {
		File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		exif.saveAttributes();
		return file;
	}

	@Test
	public void exifRotationTurnsTheScaledBitmap() throws Exception {
		// These are standard EXIF orientation codes: 1 (upright) and 0 (undefined) both give 0
		// degrees, while 6, 3 and 8 are the 90, 180 and 270 degree turns.
		assertEquals(0, FileUtils.getExifRotation(jpeg(40, 30, "1")));
		assertEquals(0, FileUtils.getExifRotation(jpeg(40, 30, "0")));
		assertEquals(90, FileUtils.getExifRotation(jpeg(40, 30, "6")));
		assertEquals(180, FileUtils.getExifRotation(jpeg(40, 30, "3")));
		assertEquals(270, FileUtils.getExifRotation(jpeg(40, 30, "8")));

		// a small file is sampled by 2, then doubled: same size, turned by its EXIF rotation
		Bitmap upright = FileUtils.decodeScaledBitmap(jpeg(400, 300, "1"));
		assertEquals(400, upright.getWidth());
		assertEquals(300, upright.getHeight());
		// Orientation 6 is a 90 degree turn, so width and height swap: a 400 x 300 file comes back
		// 300 x 400.
		Bitmap turned = FileUtils.decodeScaledBitmap(jpeg(400, 300, "6"));
		assertEquals(300, turned.getWidth());
		assertEquals(400, turned.getHeight());
		// a file that is no picture decodes to nothing, as on a device; callers show that as such
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notes = File.createTempFile("notes", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
		Files.write(notes.toPath(), "not a picture".getBytes());
		assertNull(FileUtils.decodeScaledBitmap(notes));
	}

	@Test
	public void imageFileIsCreatedInAppStorage() {
		// The name is eight digits, an underscore, six digits and the requested extension, and the
		// file already exists on disk rather than being only a path.
		File image = FileUtils.createImageFile(".png");
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), image.getParentFile());
		assertTrue(image.getName(), image.getName().matches("\\d{8}_\\d{6}\\.png"));
		assertTrue(image.exists());
	}

	@Test
	public void downloadIsSavedAndOpenedThroughTheFileProvider() throws Exception {
		AppTest.clearFileProviderRoots(); // not an AppTest: an earlier test's roots would refuse the file
		Application app = RuntimeEnvironment.getApplication();
		byte[] pdf = "%PDF-1.4 offer letter".getBytes("UTF-8");
		// The same name is written twice and both calls return true. The saved bytes must equal
		// only the second body, so a repeat download replaces the earlier file completely.
		assertTrue(FileUtils.downloadFile(app, ResponseBody.create(MediaType.parse("application/pdf"), "old".getBytes()), "OnBoarding", "pdf"));
		assertTrue(FileUtils.downloadFile(app, ResponseBody.create(MediaType.parse("application/pdf"), pdf), "OnBoarding", "pdf"));
		// getDocumentDirectory ends with a separator, so the saved path is the directory, the name
		// and the extension joined directly.
		File saved = new File(FileUtils.getDocumentDirectory() + "OnBoarding.pdf");
		assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));

		// the viewer intent and its FileProvider uri are checked where the screens open letters
		// (CandidatesTest.assertLetter); from a plain context the viewer needs a new task
		FileUtils.openFile("OnBoarding", app, "pdf", "application/pdf");
		assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// A name with no downloaded file starts nothing and does not throw.
		FileUtils.openFile("NotDownloaded", app, "pdf", "application/pdf");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
