/*
 * Maps a Uri to an absolute file path. Depending on its scheme and provider, the Uri is read
 * directly, rebuilt for a storage table, or queried through ContentResolver.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a Uri handed back by a picker, the camera or the crop screen into an absolute file path.
 */
public final class UriPathResolver {

	private UriPathResolver() {
	}

	/**
	 * file:// gives its path; a DocumentsProvider Uri (external storage, downloads, media) is
	 * mapped to its file; any other content:// Uri is looked up in the MediaStore DATA column.
	 * Returns null when no path is known.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already carries the path.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// The limit of 2 keeps any further colons in the path: "primary:DCIM/x.jpg" gives
				// the external storage root + "/DCIM/x.jpg".
				String[] split = docId.split(":", 2);
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				// Volumes other than primary have no path here.
				return null;
			}
			if ("com.android.providers.downloads.documents".equals(authority)) {
				// A "raw:" id carries the file path itself after its first four characters.
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					// A numeric id is looked up in the public downloads table. A non-numeric one
					// throws NumberFormatException and yields null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			if ("com.android.providers.media.documents".equals(authority)) {
				// An id such as "image:42" selects the Images table, and 42 becomes the _id to
				// query.
				String[] split = docId.split(":", 2);
				Uri contentUri;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else {
					contentUri = MediaStore.Files.getContentUri("external");
				}
				// The last piece is used as the id, so an id without a colon is passed whole.
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[split.length - 1] });
			}
			// Other document providers are asked for the DATA column directly.
			return getDataColumn(context, uri, null, null);
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	/** The MediaStore DATA column of the first row the query gives, or null. */
	@SuppressWarnings("deprecation")
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		// try-with-resources closes the cursor. A null cursor is allowed and skips to null.
		try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				// getColumnIndex gives -1 when the provider has no DATA column.
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
