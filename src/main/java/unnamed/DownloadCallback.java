/*
 * Generic over the Retrofit body type; onSuccess passes the status code, status message and
 * headers alongside the full Response.
 */
package unnamed;

import okhttp3.Headers;
import retrofit2.Response;

/**
 * Answer of an ApiClient call, on the main thread: onSuccess for every HTTP answer (callers test
 * response.isSuccessful()), onError when no answer came.
 */
public interface DownloadCallback<T> {
	void onSuccess(int code, String message, Response<T> response, Headers headers);

	void onError(ApiError error);
}
