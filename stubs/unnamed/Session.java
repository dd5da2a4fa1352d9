package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain stand-in for a Google Analytics v4 Tracker, which can't be had: each hit it is sent is
 * stamped with the current screen name and queued in memory at Analytics until dispatch.
 */
public class Session {
	/** Hit key of the screen name, as in Google Analytics. */
	public static final String SCREEN_NAME = "&cd";

	private final Context context;
	private String screenName;

	Session(Context context) {
		this.context = context;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Queues a copy of the hit, with the screen name set now. */
	public void send(Map<String, String> hit) {
		// Only the screen name is added here, while a Tracker also stamps its tracking and client
		// ids.
		Map<String, String> copy = new HashMap<>(hit);
		if (screenName != null) {
			copy.put(SCREEN_NAME, screenName);
		}
		Analytics.getInstance(context).queue(copy);
	}
}
