/*
 * Synchronous OkHttp client for three calls over one shared OkHttpClient. getDocuments lists
 * documents, prepareUpload gets an upload target URL, and uploadFile posts the bytes to that URL,
 * so prepareUpload's response feeds uploadFile. Every reply body is parsed by envelope; payload
 * then extracts data.d, and failure picks the error text. Network and JSON errors are turned into
 * failed results rather than thrown.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A user's documents per category on the service (ApiConfig.baseUrl): list them, ask where a file
 * goes, send it there. Every call blocks; run it off the main thread (the callers use AsyncTasks).
 * Answers are the service envelope {"success":..,"message":..,"data":{"d":..}}.
 */
public class DocumentService {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType BYTES = MediaType.parse("application/octet-stream");
	private static final OkHttpClient client = new OkHttpClient();

	/** GET DocumentSet?UserId=..&Category=.. : the rows of d.results. */
	public ServiceResult<Document> getDocuments(String userId, String category) {
		List<Document> documents = new ArrayList<>();
		// The builder percent-encodes UserId and Category, so values with spaces or "&" arrive
		// intact.
		HttpUrl url = HttpUrl.get(ApiConfig.baseUrl + "DocumentSet").newBuilder()
				.addQueryParameter("UserId", userId)
				.addQueryParameter("Category", category)
				.build();
		try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
			// The body is read before the status check, so the envelope's message can explain a
			// failed code as well.
			JSONObject envelope = envelope(response.body().string());
			if (!response.isSuccessful() || !envelope.optBoolean("success")) {
				// Both HTTP success and the envelope's success flag are required; the list
				// returned with a failure is empty, not null.
				return new ServiceResult<>(false, response.code(), failure(envelope, response.code()), documents);
			}
			JSONArray results = payload(envelope).getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject row = results.getJSONObject(i);
				documents.add(new Document(row.optString("DocId"), row.optString("FileName")));
			}
			return new ServiceResult<>(true, response.code(), "", documents);
		} catch (IOException | JSONException e) {
			// Code 0 marks that no HTTP answer was used, for example on a network error or when
			// results is not an array.
			return new ServiceResult<>(false, 0, errorText(e), documents);
		}
	}

	/**
	 * POST UploadTargetSet {"UserId","Category","DocId"} to baseUrl: on success the response is
	 * d.Target, the URL to send the file to; on failure it is the error text.
	 */
	public ApiResult prepareUpload(String baseUrl, String userId, String category, String docId) {
		try {
			JSONObject body = new JSONObject();
			// Nulls are sent as empty strings, because JSONObject.put with a null value would
			// remove the key.
			body.put("UserId", text(userId));
			body.put("Category", text(category));
			body.put("DocId", text(docId));
			Request request = new Request.Builder().url(baseUrl + "UploadTargetSet")
					.post(RequestBody.create(JSON, body.toString())).build();
			try (Response response = client.newCall(request).execute()) {
				JSONObject envelope = envelope(response.body().string());
				if (response.isSuccessful() && envelope.optBoolean("success")) {
					// getString throws when Target is missing, which lands in the JSONException
					// branch as a failed result.
					return new ApiResult(true, payload(envelope).getString("Target"));
				}
				return new ApiResult(false, failure(envelope, response.code()));
			}
		} catch (IOException | JSONException e) {
			return new ApiResult(false, errorText(e));
		}
	}

	/**
	 * POSTs the file's bytes to uploadTarget with header slug = file name. The status code is the
	 * HTTP code: 201 means the file was stored, and the data row then holds its DocId.
	 */
	public ServiceResult<ApiResult> uploadFile(String uploadTarget, UploadFile file) {
		List<ApiResult> data = new ArrayList<>();
		Request request = new Request.Builder().url(uploadTarget)
				.header("slug", file.getFileName())
				.post(RequestBody.create(BYTES, new File(file.getFilePath()))).build();
		try (Response response = client.newCall(request).execute()) {
			JSONObject envelope = envelope(response.body().string());
			// Only 201 counts as success. For example, a 200 reply with success true still fails,
			// with the envelope's message or "Request failed (HTTP 200).".
			if (response.code() == 201 && envelope.optBoolean("success")) {
				// After any HTTP answer, data holds exactly one ApiResult; after an IOException it
				// is empty.
				data.add(new ApiResult(true, payload(envelope).optString("DocId")));
				return new ServiceResult<>(true, response.code(), "", data);
			}
			String message = failure(envelope, response.code());
			data.add(new ApiResult(false, message));
			return new ServiceResult<>(false, response.code(), message, data);
		} catch (IOException e) {
			return new ServiceResult<>(false, 0, errorText(e), data);
		}
	}

	/** The reply as an envelope; a reply that is not JSON gives an empty one. */
	private static JSONObject envelope(String reply) {
		try {
			return new JSONObject(reply);
		} catch (JSONException e) {
			// An empty envelope makes optBoolean("success") false, so a reply that is not JSON
			// always counts as a failure.
			return new JSONObject();
		}
	}

	/** data.d of the envelope, or an empty object. */
	private static JSONObject payload(JSONObject envelope) {
		JSONObject data = envelope.optJSONObject("data");
		JSONObject d = data == null ? null : data.optJSONObject("d");
		return d == null ? new JSONObject() : d;
	}

	/** The envelope's message, or the HTTP code when it has none. */
	private static String failure(JSONObject envelope, int code) {
		String message = envelope.optString("message");
		// For example, no message and code 500 give "Request failed (HTTP 500).".
		return message.isEmpty() ? "Request failed (HTTP " + code + ")." : message;
	}

	private static String errorText(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
