/*
 * Gathers static helpers for network checks, permission checks, file reading and writing, document
 * opening, thumbnail decoding and name checks. appContext must be set through setContext before
 * getStorageDir, getDocumentDirectory, createImageFile or downloadFile is called, because each of
 * them dereferences it. downloadFile writes to the same place openFile looks in: the files
 * directory's "external" subfolder on Android 11 and up, otherwise getStorageDir().
 * createImageFile produces the timestamped names that deleteCapturedImage later recognises. The
 * thumbnail size and the network flag are kept in shared static state.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

@SuppressLint("DefaultLocale")
public class FileUtils {

    /**
     * cancelTimer dereferences this directly, so it must be non-null whenever cancelTimer is
     * called.
     */
    public static Timer refreshTimer;
    /**
     * Read by getStorageDir, getDocumentDirectory and createImageFile; set only through
     * setContext.
     */
    public static Context appContext;
    /**
     * Cache for getThumbnailSize; zero or less means not yet computed.
     */
    public static int thumbnailSize;

    public static void cancelTimer(){
        refreshTimer.cancel();
    }

    /**
     * Resets the shared AppConfig.networkAvailable flag, then sets it when mobile, or failing that
     * Wi-Fi, reports CONNECTED. The flag is returned and also stays visible to other readers; if
     * an exception is thrown, the flag keeps whatever value it had reached.
     */
    public static boolean isNetworkConnected(Activity activity) {
        try
        {
            AppConfig.networkAvailable = false;
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED)
            {
                AppConfig.networkAvailable = true;
            }
            else
            {
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED)
                    AppConfig.networkAvailable = true;
            }
        }
        catch (Exception e)
        {e.printStackTrace();}

        return AppConfig.networkAvailable;
    }

    /**
     * Returns true only if all six runtime permissions are granted; any single denial gives false.
     */
    public static boolean hasAllPermissions(Context context) {
        int permissionState1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionState2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionState3 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        int permissionState4 = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int permissionState5 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionState6 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (permissionState1 == PackageManager.PERMISSION_GRANTED &&
                permissionState2 == PackageManager.PERMISSION_GRANTED &&
                permissionState3 == PackageManager.PERMISSION_GRANTED &&
                permissionState4 == PackageManager.PERMISSION_GRANTED &&
                permissionState5 == PackageManager.PERMISSION_GRANTED &&
                permissionState6 == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasStoragePermissions(Context context) {
        // On Android 11 and later, all-files access granted in Settings also counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return true;
        }
        // Without all-files access, both the read and the write storage permission must be
        // granted.
        int permissionState1 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionState2 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (permissionState1 == PackageManager.PERMISSION_GRANTED && permissionState2 == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Copies the file in 1 KB chunks and never returns null; on an IOException, such as a missing
     * file, it returns whatever was read so far, which is an empty array if opening failed.
     */
    public static byte[] readFileBytes(String filename) {
        InputStream ins = null;
        ByteArrayOutputStream ous = new ByteArrayOutputStream();
        try {
            ins = new FileInputStream(filename);
            byte[] buf = new byte[1024];
            int len;
            ous = new ByteArrayOutputStream();
            while ((len = ins.read(buf)) != -1) {
                ous.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ous.toByteArray();
    }

    public static void deleteCapturedImage(String imageFilePath){
        String fileName = getFileName(imageFilePath);
        // Deletes only when the name after the last '/' contains "capture_image", as in the names
        // createImageFile builds; a path like ".../report.pdf" is left alone.
        if(fileName.contains("capture_image")) {
            File file = new File(imageFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Looks for caseId.fileExt in the same API-dependent folder that downloadFile writes to; if
     * the file is absent, the method returns without any message.
     */
    public static void openFile(String caseId, Context context, String fileExt, String mimeType) {
        try {
            File file = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                File externalDir = new File(context.getFilesDir(), "external");
                externalDir.mkdir();
                file = new File(externalDir.getPath(), caseId + "." + fileExt);

            }else{
                file = new File(getStorageDir(), caseId+"."+fileExt);
            }

            if(file.exists())
            {
                Uri path;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = FileProvider.getUriForFile(context,
                            "com.vallelia.dms.provider", file);
                }
                else {
                    path = Uri.fromFile(file);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, mimeType);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed because the context may not be an Activity, and the read
                // grant lets the viewing app open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    context.startActivity(intent);
                }
                catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context,
                            "No suitable application found to view document.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches return an absolute path to the app's internal files directory, so the
     * external-storage state does not change where files go.
     */
    public static String getStorageDir() {
        String state = Environment.getExternalStorageState();
        File filesDir = null;

        if(Environment.MEDIA_MOUNTED.equals(state)){
            filesDir=appContext.getFilesDir();
            return filesDir.getAbsolutePath();
        } else {
            filesDir=appContext.getApplicationContext().getFilesDir();
            return filesDir.getAbsolutePath();
        }
    }
    /**
     * The directory downloadFile and openFile use for the running API level, ending with "/".
     */
    public static String getDocumentDirectory() {
        // mkdirs creates any missing parents, and the trailing "/" lets callers append a file name
        // directly.
        File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new File(appContext.getFilesDir(), "external") : new File(getStorageDir());
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static void setContext(Context context){
        appContext=context;
    }

    public static String getFileExtension(String path){
        try{
            // Keeps the dot, so "a/b.PDF" gives ".PDF". A path with no dot makes lastIndexOf
            // return -1 and substring throw, so null is returned; a null path also ends in null.
            return path.substring(path.lastIndexOf('.'), path.length());
        } catch(Exception e){
            return null;
        }
    }

    public static String getFileName(String path) {
        // Returns the text after the last '/', or the whole string when there is no slash.
        return path.substring(path.lastIndexOf('/') + 1, path.length());
    }

    public static int getThumbnailSize(Activity activity){
        if(thumbnailSize > 0){
            return thumbnailSize;
        }

        // Splits the screen width, less 60 pixels, into three columns; a width of 1080 gives 340,
        // which is cached for later calls.
        thumbnailSize = (int) ((ScreenMetrics.width - 60) / 3.0);
        return thumbnailSize;
    }

    public static int getExifRotation(File imgFile){

        try {
            ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
            // We can then use the Exif.TAG_ORIENTATION value to determine how to rotate the thumbnail
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Orientations other than the three rotations, including flips and normal, fall to the
            // final return 0, as does an unreadable file.
            switch (exifRotation){

                case ExifInterface.ORIENTATION_UNDEFINED:
                    if(imgFile.length() < 5400000) { //Without orientation data, an image of 5.4 MB or more is rotated by 90 by default
                        return 0;
                    }

                // Also reached by falling through from ORIENTATION_UNDEFINED when the file is at
                // least 5,400,000 bytes, since that case has no return or break then.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0 ;

    }

    public static File createImageFile(String imageFileName) {
        // The timestamp is put before the given name, so "capture_image.jpg" becomes a unique name
        // that deleteCapturedImage still matches.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFile = timeStamp+imageFileName;

        File image = null;
        String state = Environment.getExternalStorageState();

        if(Environment.MEDIA_MOUNTED.equals(state)){
            image = new File(appContext.getFilesDir().getAbsolutePath(), imageFile);
        } else {
            image = new File(appContext.getApplicationContext().getFilesDir(), imageFile);
        }


        try {
            // If the file already exists, createNewFile leaves it as it is; on an IOException the
            // File is still returned even though it may not exist on disk.
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    public static Bitmap decodeScaledBitmap(File imgFile) {
        BitmapFactory.Options options= new BitmapFactory.Options();

        // Larger files get a bigger sample size, which shrinks each dimension by that factor while
        // decoding to limit memory; a 1,500,000-byte file decodes at a quarter of its width and
        // height.
        if(imgFile.length() <= 690000){//length less than 700 kb then sample size should be 2
            options.inSampleSize=2;
        }
        else if(imgFile.length() <= 2200000){//length less than 2200 kb then sample size should be 4
            options.inSampleSize=4;
        }
        else if(imgFile.length() <= 5400000){//length less than 5400 kb then sample size should be 4
            options.inSampleSize=4;
        }
        else if(imgFile.length() <= 11000000){//length less than 11000 kb then sample size should be 8
            options.inSampleSize=8;
        }
        else {
            options.inSampleSize = 16;
        }

        Bitmap bitmap=BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);
        if(bitmap == null){//missing, corrupt or not an image
            return null;
        }
        int originalWidth =bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        Matrix transformationMatrix = new Matrix();
        transformationMatrix.postRotate(getExifRotation(imgFile));

        // The rotation is applied first, then the bitmap is doubled, so a sample size of 4 ends at
        // half the original dimensions and a sample size of 2 at full size.
        transformationMatrix.postScale(2, 2);

        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth,originalHeight, transformationMatrix, true);
    }


    /**
     * Streams the response body into caseId.fileExt, replacing any existing file. It returns false
     * on an IOException while reading, writing or closing, and true otherwise. contentLength is -1
     * when the server sends no length.
     */
    public static boolean downloadFile(Context context, ResponseBody response, String caseId, String fileExt) {

        try {
            InputStream is = null;
            OutputStream os = null;

            try {
                // This default path is used below Android 11; on newer versions it is replaced by
                // the "external" subfolder that openFile and getDocumentDirectory use.
                File file = new File(getStorageDir() + File.separator + caseId + "." + fileExt);

                byte[] buff = new byte[4096];
                long total = response.contentLength();
                long downloaded = 0;
                is = response.byteStream();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    File externalDir = new File(context.getFilesDir(), "external");
                    externalDir.mkdir();
                    file = new File(externalDir.getPath(), caseId + "." + fileExt);
                }

                os = new FileOutputStream(file);
                int len;
                while((len = is.read(buff)) != -1){
                    os.write(buff, 0, len);
                    downloaded += len;
                    String msg = "file download: " + downloaded + " of " + total;
                }

                os.flush();

            } catch (IOException e) {
                // A partly written file can stay on disk when the copy fails here.
                return false;
            }finally{
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /*Other utility functions for file utils*/

    /*file name e.g.,purchase.jpg*/
    public static boolean isImageFile(String filename) {
        // Lower-casing lets ".JPG" and ".Png" match; a null name throws.
        filename=filename.toLowerCase();
        // Only the ending counts, so "png_notes.txt" is not an image; an extension such as ".jpg" is.
        return filename.endsWith(".png")  ||
               filename.endsWith(".jpeg") || filename.endsWith(".jpg")  || filename.endsWith(".gif");
    }

    /*regex to check name contains only alpha numeric and space
      ^[[A-Za-z0-9] ]+$ e.,purchase12 abc*/
    public static String SAFE_NAME_REGEX = "^[[A-Za-z0-9] ]+$";

    /*regex is the regular expression e.g.,^[[A-Za-z0-9] ]+$
    * src is string */
    public static boolean matchesRegex(String regex, String src) {
        // find() matches anywhere in src unless the regex is anchored; SAFE_NAME_REGEX is anchored
        // with ^ and $, so the whole string has to match.
        Pattern toCheckRegex = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher matcher = toCheckRegex.matcher(src);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    public static boolean isSafeName(String name) {
        // The class allows letters, digits and spaces, with at least one character: "purchase12
        // abc" passes, while "abc.jpg", "a_b" and "" fail.
        return matchesRegex(SAFE_NAME_REGEX, name);
    }



    public static String trimQuotes(String str) {
        // Trims the string, and if what is left is wrapped in double quotes, swaps them for single
        // spaces: "\"abc\"" becomes " abc ". (?s) lets the inner text span line breaks; unquoted
        // input is only trimmed.
        return str.trim().replaceFirst("(?s)^\"(.*)\"$", " $1 ");
    }

    public static boolean isAllowedDocumentFile(String filePath) {
        // A path with no '.' makes getFileExtension return null, so the toLowerCase call here
        // throws a NullPointerException.
        String ext = FileUtils.getFileExtension(filePath).toLowerCase();

        if (!TextUtils.isEmpty(ext)) {
            // The whole extension, dot included, must be one of these, so ".docm" is refused. An
            // empty extension returns false.
            return (ext.equals(".doc") || ext.equals(".docx") || ext.equals(".pdf") || ext.equals(".jpeg") || ext.equals(".jpg") || ext.equals(".xlsx") || ext.equals(".bmp") || ext.equals(".gif")||ext.equals(".png") || ext.equals(".txt"));
        } else
            return false;

    }

}
