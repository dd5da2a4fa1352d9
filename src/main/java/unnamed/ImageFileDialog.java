/*
 * Builds an AlertDialog titled with the file's name. It shows a scaled preview of the file when
 * the file decodes, and a plain question when it does not. Pressing Add hands a new,
 * not-yet-uploaded UploadFile to the host activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.vallelia.dms.rstore_dms.activity.UploadDocumentActivity;

import java.io.File;

/**
 * Shows a picked or captured image before it joins UploadDocumentActivity's upload queue; "Add"
 * queues it, "Cancel" drops it. The path is kept in the arguments so a recreated dialog still has
 * it.
 */
@SuppressWarnings("deprecation")
public class ImageFileDialog extends DialogFragment {
	private static final String IMAGE_PATH = "imagePath";

	private UploadDocumentActivity host;

	/**
	 * The framework recreates fragments through this constructor. host is then null until
	 * onCreateDialog fills it in.
	 */
	public ImageFileDialog() {
	}

	public ImageFileDialog(UploadDocumentActivity host, String imagePath) {
		this.host = host;
		Bundle args = new Bundle();
		args.putString(IMAGE_PATH, imagePath);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// After recreation the host is taken from the attached activity. Any other activity type
		// would make this cast throw.
		if (host == null) {
			host = (UploadDocumentActivity) getActivity();
		}
		// The path comes from the arguments, not a field, because arguments outlive recreation
		// while the constructor's parameters do not.
		final String path = getArguments().getString(IMAGE_PATH);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(FileUtils.getFileName(path))
				.setPositiveButton("Add", (dialog, which) ->
						host.addDocument(new UploadFile(FileUtils.getFileName(path), path, false)))
				.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
		Bitmap bitmap = null;
		try {
			// decodeScaledBitmap may return null or throw on a file it cannot read. Both cases
			// lead to the message branch below.
			bitmap = FileUtils.decodeScaledBitmap(new File(path));
		} catch (RuntimeException e) {
			// not a picture BitmapFactory can read: the dialog shows the name only
			e.printStackTrace();
		}
		if (bitmap != null) {
			ImageView imageView = new ImageView(getActivity());
			// Keeping view bounds lets the ImageView size itself to the bitmap's aspect ratio
			// inside the dialog.
			imageView.setAdjustViewBounds(true);
			imageView.setImageBitmap(bitmap);
			builder.setView(imageView);
		} else {
			builder.setMessage("Add this picture?");
		}
		return builder.create();
	}
}
