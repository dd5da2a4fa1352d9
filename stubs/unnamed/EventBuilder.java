package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain stand-in for Google Analytics v4's HitBuilders.EventBuilder, which can't be had: builds
 * the parameter map of one event hit.
 */
public class EventBuilder {
	/** Hit key of the hit type, as in Google Analytics. */
	public static final String HIT_TYPE = "&t";

	private final Map<String, String> params = new HashMap<>();

	public EventBuilder() {
		params.put(HIT_TYPE, "event");
	}

	public Map<String, String> build() {
		return new HashMap<>(params);
	}
}
