/*
 * Keeps the display size in a static field that is read without any guard.
 */
package unnamed;

/**
 * Display size in pixels, set once at start-up by MyApplication.onCreate.
 */
public final class ScreenMetrics {
	/** Display width in pixels; FileUtils.getThumbnailSize divides it into three columns. */
	public static int width;

	/**
	 * Until set, width stays 0.
	 */
	private ScreenMetrics() {
	}
}
