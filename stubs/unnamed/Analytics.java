package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A plain stand-in for Google Analytics v4's GoogleAnalytics dispatcher, which can't be had: hits
 * sent by sessions wait in memory until dispatch() moves them to the dispatched list; nothing
 * leaves the device.
 */
public class Analytics {
	private static Analytics instance;

	private final List<Map<String, String>> pending = new ArrayList<>();
	private final List<Map<String, String>> dispatched = new ArrayList<>();

	private Analytics() {
	}

	/**
	 * The context goes unused here, while GoogleAnalytics.getInstance builds its singleton from
	 * it.
	 */
	public static synchronized Analytics getInstance(Context context) {
		if (instance == null) {
			instance = new Analytics();
		}
		return instance;
	}

	synchronized void queue(Map<String, String> hit) {
		pending.add(hit);
	}

	/** Sends the queued hits now. */
	public synchronized void dispatch() {
		dispatched.addAll(pending);
		pending.clear();
	}

	/** The hits dispatched so far, oldest first. */
	public synchronized List<Map<String, String>> getDispatchedHits() {
		return new ArrayList<>(dispatched);
	}
}
