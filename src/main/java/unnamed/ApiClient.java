/*
 * Keeps a lazily created singleton that builds its Retrofit interfaces for the current
 * ApiConfig.baseUrl. It builds them again whenever that value changes, checked on every
 * getInstance and calls. Session calls go through Service with paths relative to the base URL.
 * Other calls go through Calls with a full URL made by url(), and relay turns Retrofit's callbacks
 * into DownloadCallback ones.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's one Retrofit client for the OData service at ApiConfig.baseUrl (rebuilt when that
 * setting changes). Paths are OData resource paths such as
 * {@code InputSet(Mode='GET',CANDID='')?$expand=InputCandidate} or
 * {@code OfferLetterSet(ObjId='1')/$value}; they are appended to the base URL as they are and
 * handed to Retrofit through {@code @Url}, so quotes, parentheses and {@code $} reach the server
 * unchanged. Callbacks run on the main looper: onSuccess for every HTTP answer, onError when no
 * answer came.
 */
public final class ApiClient {

	/** Session calls of the service. */
	public interface Service {
		/**
		 * Both values travel as headers; the request has no body.
		 */
		@POST("Logout")
		Call<String> logout(@Header("Authorization") String authorization, @Header("SessionId") String sessionId);

		/**
		 * The body is a prebuilt JSON string that the scalars converter sends as it is, under the
		 * fixed JSON content type.
		 */
		@POST("Login")
		@Headers("Content-Type: application/json")
		Call<String> login(@Body String jsonBody);
	}

	/** Calls on full URLs, used by get/download/postMultipart and by ServiceRequest. */
	interface Calls {
		@GET
		Call<String> get(@Url String url);

		@Streaming
		@GET
		Call<ResponseBody> download(@Url String url);

		@Multipart
		@POST
		Call<String> postMultipart(@Url String url, @Part MultipartBody.Part file, @Header("slug") String metadata);

		@POST
		Call<String> post(@Url String url, @Body RequestBody body, @Header("slug") String slug);
	}

	private static ApiClient instance;

	/**
	 * One OkHttpClient serves every rebuild, so its connection pool survives a change of base URL.
	 */
	private final OkHttpClient httpClient = new OkHttpClient();
	/**
	 * Null until the first build, so the first equals test fails and the client is built.
	 */
	private String builtFor;
	private Service service;
	private Calls calls;

	private ApiClient() {
	}

	/**
	 * build runs on every call, so a changed base URL takes effect with the next request, while
	 * calls already queued keep the old client.
	 */
	public static synchronized ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		instance.build();
		return instance;
	}

	public static Service getService() {
		return getInstance().service;
	}

	/** (Re)builds the Retrofit client when ApiConfig.baseUrl is not the one it was built for. */
	private synchronized void build() {
		String baseUrl = ApiConfig.baseUrl;
		if (baseUrl.equals(builtFor)) {
			return;
		}
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(httpClient)
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.callbackExecutor(mainHandler::post)
				.build();
		service = retrofit.create(Service.class);
		calls = retrofit.create(Calls.class);
		// builtFor is recorded only after both interfaces exist.
		builtFor = baseUrl;
	}

	/** The service root followed by the OData path, untouched. */
	static String url(String path) {
		// Retrofit requires the base URL to end in a slash, so a path without a leading slash,
		// such as Login, gives the base followed directly by Login.
		return ApiConfig.baseUrl + path;
	}

	synchronized Calls calls() {
		build();
		return calls;
	}

	/** GET base+path; the body as text. */
	public void get(String path, DownloadCallback<String> cb) {
		calls().get(url(path)).enqueue(relay(cb));
	}

	/** GET base+path, streamed (e.g. a document's $value). */
	public void download(String path, DownloadCallback<ResponseBody> cb) {
		calls().download(url(path)).enqueue(relay(cb));
	}

	/** POST base+path as multipart/form-data with the one part; metadata goes in header "slug". */
	public void postMultipart(String path, MultipartBody.Part file, String metadata, DownloadCallback<String> cb) {
		calls().postMultipart(url(path), file, metadata).enqueue(relay(cb));
	}

	private static <T> Callback<T> relay(final DownloadCallback<T> cb) {
		return new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				// Every HTTP answer, 4xx and 5xx included, arrives as onSuccess, so callers must
				// check the code themselves.
				cb.onSuccess(response.code(), response.message(), response, response.headers());
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				// String.valueOf turns a missing message into the text null instead of passing
				// null on.
				cb.onError(new ApiError(String.valueOf(t.getMessage())));
			}
		};
	}
}
