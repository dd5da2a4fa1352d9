/*
 * Wraps CropImageContract so that a plain Activity can start the crop screen with
 * startActivityForResult and read the answer in onActivityResult. The builder collects
 * CropImageOptions. start() turns the source and options into an intent sent with request code
 * 203. The static helpers then decode the crop result, find the picked image's Uri, and tell
 * whether reading it needs storage permission.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;

import java.io.File;
import java.io.InputStream;

/**
 * The crop screen of android-image-cropper (com.canhub.cropper) started the old CropImage way:
 * a builder that starts CropImageActivity for a result with request code 203, and the helpers
 * that read the picker's and the crop screen's results.
 */
public final class ImagePicker {
    /** Request code the crop screen answers with. */
    public static final int CROP_IMAGE_REQUEST_CODE = 203;

    private ImagePicker() {
    }

    /** Crop screen that first lets the user take or pick the image. */
    public static Builder builder() {
        // With a null source, the crop screen first asks the user for an image from the camera or
        // gallery.
        return new Builder(null);
    }

    /** Crop screen for the given image. */
    public static Builder builder(Uri source) {
        return new Builder(source);
    }

    public static final class Builder {
        private final Uri source;
        private final CropImageOptions options = new CropImageOptions();

        private Builder(Uri source) {
            this.source = source;
        }

        public Builder setGuidelines(CropImageView.Guidelines guidelines) {
            options.guidelines = guidelines;
            return this;
        }

        public Builder setMultiTouchEnabled(boolean multiTouchEnabled) {
            options.multiTouchEnabled = multiTouchEnabled;
            return this;
        }

        public void start(Activity activity) {
            // The contract only builds the intent here. No ActivityResultLauncher is involved, so
            // the answer arrives through the activity's onActivityResult with
            // CROP_IMAGE_REQUEST_CODE.
            Intent intent = new CropImageContract().createIntent(activity, new CropImageContractOptions(source, options));
            activity.startActivityForResult(intent, CROP_IMAGE_REQUEST_CODE);
        }
    }

    /** The crop screen's result carried by its answer (a cancelled result when it carries none). */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        // RESULT_OK is passed whatever the real result code was, so the outcome depends only on
        // what the intent carries.
        return new CropImageContract().parseResult(Activity.RESULT_OK, data);
    }

    /**
     * The picked image: the data of a gallery answer, or for a camera answer (no data, or the
     * capture action) the file the camera was told to write, pickImageResult.jpeg in the external cache.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        // Camera is the default: no data, or data without a Uri, counts as a camera answer.
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            // A Uri with the capture action is still a camera answer. A Uri with any other action,
            // or with none, is a gallery pick.
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        if (!isCamera) {
            return data.getData();
        }
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir is null when external storage is unavailable, and then no Uri can be
        // given.
        return dir != null ? Uri.fromFile(new File(dir, "pickImageResult.jpeg")) : null;
    }

    /**
     * True when the image can only be read after READ_EXTERNAL_STORAGE is granted: the permission is
     * not held and opening the uri fails.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        // Below API 23 permissions are granted at install, so a runtime grant is never needed. A
        // grant already held also answers false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // A test read decides it: if the stream opens, the Uri is readable without the permission.
        // Any exception means it is not.
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
