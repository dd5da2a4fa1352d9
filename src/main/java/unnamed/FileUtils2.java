package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.regex.Pattern;

/*Other utility functions for file utils*/
@SuppressLint("DefaultLocale")
public class FileUtils2 {

    /*file name e.g.,purchase.jpg*/
    public static boolean isImageFile(String filename) {
        // Lowercasing first makes names like "PHOTO.JPG" match. A null name throws.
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
        Pattern toCheckRegex = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher matcher = toCheckRegex.matcher(src);
        // find() accepts a match anywhere in src, so only anchored patterns check the whole
        // string. Case is ignored.
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    public static boolean isSafeName(String name) {
        // The nested class means letters, digits or space, anchored at both ends. At least one
        // character is required, so "" fails and "purchase12 abc" passes.
        return matchesRegex(SAFE_NAME_REGEX, name);
    }



    public static String trimQuotes(String str) {
        // Strips one pair of surrounding quotes and pads the content with a space on each side.
        // For example, "  \"ab\" " becomes " ab ". (?s) lets the content span newlines.
        return str.trim().replaceFirst("(?s)^\"(.*)\"$", " $1 ");
    }

    public static boolean isAllowedDocumentFile(String filePath) {
        String ext = FileUtils.getFileExtension(filePath).toLowerCase();

        if (!TextUtils.isEmpty(ext)) {
            // The whole extension, dot included, must be one of these, so ".docm" is refused. An
            // empty extension returns false.
            return (ext.equals(".doc") || ext.equals(".docx") || ext.equals(".pdf") || ext.equals(".jpeg") || ext.equals(".jpg") || ext.equals(".xlsx") || ext.equals(".bmp") || ext.equals(".gif")||ext.equals(".png") || ext.equals(".txt"));
        } else
            return false;

    }


}
