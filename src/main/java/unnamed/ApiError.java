/*
 * Wraps a single immutable message string that is reported through DownloadCallback.onError.
 */
package unnamed;

/**
 * Why an ApiClient call got no answer.
 */
public class ApiError {
	private final String message;

	public ApiError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
