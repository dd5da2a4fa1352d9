/*
 * Loads an asset font and writes it into one of Typeface's static fields by reflection. Any
 * failure is printed and swallowed, so the caller never sees it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the platform's default typefaces (Typeface.DEFAULT, MONOSPACE, SERIF,
 * SANS_SERIF) with a font from the app's assets, so views that use the default font show it.
 */
public final class FontOverrider {

	private FontOverrider() {
	}

	/**
	 * Sets the static Typeface field named staticTypefaceFieldName to the font at assetPath. A
	 * missing asset or field leaves the platform font in place.
	 */
	public static void overrideFont(Context context, String staticTypefaceFieldName, String assetPath) {
		try {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			// The field may not be public, so its access check is switched off first.
			field.setAccessible(true);
			// The receiver is null because the target is a static field. A field name that is not
			// a static Typeface field throws here, and the catch ignores it.
			field.set(null, typeface);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
