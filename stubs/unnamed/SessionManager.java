package unnamed;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * A plain stand-in for the Google Analytics v4 entry point (GoogleAnalytics with its trackers),
 * which can't be had: it hands out one Session per SessionType and keeps everything in memory.
 */
public class SessionManager {
	public enum SessionType {
		APP
	}

	private static SessionManager instance;

	private final Context context;
	private final Map<SessionType, Session> sessions = new EnumMap<>(SessionType.class);

	private SessionManager(Context context) {
		this.context = context;
	}

	/** Sets up the shared manager for this application. */
	public static synchronized void init(Context context) {
		instance = new SessionManager(context.getApplicationContext());
	}

	/** The manager set up by init; one without a context if init has not run. */
	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager(null);
		}
		return instance;
	}

	/** The session of this type, created on first use. */
	public synchronized Session getSession(SessionType type) {
		Session session = sessions.get(type);
		if (session == null) {
			session = new Session(context);
			sessions.put(type, session);
		}
		return session;
	}
}
