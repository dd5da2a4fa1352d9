/*
 * Immutable pair of a success flag and one string; the string's meaning depends on the flag, so
 * test isSuccess before using getResponse.
 */
package unnamed;

/**
 * Outcome of one service step. getResponse is the step's answer on success (for prepareUpload the
 * URL to send the file to) and the error text on failure.
 */
public class ApiResult {
	private final boolean success;
	private final String response;

	public ApiResult(boolean success, String response) {
		this.success = success;
		this.response = response;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getResponse() {
		return response;
	}
}
