/*
 * Holds the one mutable service root that every request path is appended to.
 */
package unnamed;

/**
 * The back-end service root (ends with "/"); every network class resolves its paths against it.
 */
public final class ApiConfig {
	public static String baseUrl = "http://127.0.0.1:8080/odata/";

	private ApiConfig() {
	}
}
