/*
 * Plain static fields that screens set and read when they hand control to each other; they last as
 * long as the process and start as null or false until some screen assigns them.
 */
package unnamed;

/**
 * Process-wide flags and values of the signed-in user that screens hand to each other.
 */
public final class AppConfig {
	public static String userId;
	/** File name, relative to FileUtils.getDocumentDirectory(), of the document last opened from the list. */
	public static String openedFileName;
	/** Set when the candidate list must drop its search text, or fetch again, on its next resume. */
	public static boolean clearSearchQuery, reloadCandidates;
	public static boolean isLoggedOut, canFinish, uploadPending;
	public static String caption;
	public static boolean networkAvailable;

	private AppConfig() {
	}
}
