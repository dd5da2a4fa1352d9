/*
 * An immutable carrier for one call's outcome, filled once through the constructor.
 */
package unnamed;

import java.util.List;

/**
 * Outcome of a DocumentService call: whether it worked, the HTTP status (0 when no answer came),
 * the error text ("" on success) and the rows the answer carried.
 */
public class ServiceResult<T> {
	private final boolean success;
	private final int statusCode;
	private final String message;
	/**
	 * The rows exactly as passed in; no copy is made.
	 */
	private final List<T> data;

	public ServiceResult(boolean success, int statusCode, String message, List<T> data) {
		this.success = success;
		this.statusCode = statusCode;
		this.message = message;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public List<T> getData() {
		return data;
	}
}
