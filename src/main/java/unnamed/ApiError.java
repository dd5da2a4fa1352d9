package unnamed;

/**
 * Why an ApiClient call got no answer.
 */
public class ApiError {
	private final int code;
	private final String message;
	private final Throwable cause;

	public ApiError(int code, String message, Throwable cause) {
		this.code = code;
		this.message = message;
		this.cause = cause;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getCause() {
		return cause;
	}
}
