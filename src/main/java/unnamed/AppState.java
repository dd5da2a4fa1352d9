/*
 * Static fields that live as long as the process, grouped by use: session values, document
 * download values, upload progress, the blocking-request handshake, and dropdown lists kept
 * between screens. The volatile request fields are written by one thread and polled by another, so
 * each write is seen by the waiting thread without locking.
 */
package unnamed;

import com.vallelia.dms.entitytypes.CandidateRegDdl;
import com.vallelia.dms.entitytypes.userinfo;

import java.util.ArrayList;

/**
 * Process-wide state shared by the screens: the signed-in session, the reply of the last blocking
 * ServiceRequest and the values one screen hands to the next.
 */
public final class AppState {
	// session, set at sign-in (LoginActivity) and cleared at sign-out (Logout)
	public static String accessToken, sessionId, userName, vaultName, vaultPassword, loginData;
	public static String authCode;
	/** Most days back a joining date may lie; read as a number by the hire dialog. */
	public static String maxPastDays = "30";

	/** Base file name of a downloaded document. */
	public static String documentName = "OnBoarding";
	public static Object documentData;
	public static String currentScreen, uploadStatusText;
	public static boolean uploadInProgress;
	/** Message.what that ErrorMessageHandler answers with its error dialog. */
	public static final int errorMessageCode = 1;
	/** Photo resolution from PhotoResolutionSet; non-zero until the server answers. */
	public static int imageHeight = 600, imageWidth = 600;

	// ServiceRequest: the flag the callers spin on and the reply text (null on failure)
	public static volatile boolean requestDone;
	public static volatile String responseBody;
	public static volatile boolean postSucceeded;
	public static boolean requestStarted, submitting, resultSaved;

	public static boolean showPan;
	public static userinfo userInfo;
	/**
	 * These start as empty lists rather than null, so readers can test isEmpty before anything has
	 * been saved.
	 */
	public static ArrayList<CandidateRegDdl> savedCountries = new ArrayList<>(), savedStates = new ArrayList<>(),
			savedTongues = new ArrayList<>();

	private AppState() {
	}
}
