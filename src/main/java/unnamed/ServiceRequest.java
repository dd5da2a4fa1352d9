/*
 * Runs blocking calls through ApiClient and reports back only through shared static AppState
 * fields, not return values. Every method clears responseBody first and sets requestDone in
 * finally, so a waiting caller always wakes up. submitRegistration stores regNo, and
 * postAttachment reads it into each file's slug, so a registration has to succeed before its
 * attachments are posted.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Blocking calls to the OData service, made from AsyncTask threads through ApiClient's client.
 * Each call puts the whole reply text in AppState.responseBody (null when no answer came) and
 * then, always, sets AppState.requestDone, which the callers spin on.
 */
public class ServiceRequest {

	/** Type of the file being prepared for upload (set by the category screen). */
	public static String fileType;

	/** Candidate number from the last registration reply; it names the attachments' owner. */
	private static volatile String regNo = "";

	/**
	 * Media type for JSON bodies sent by postJson.
	 */
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType OCTET = MediaType.parse("application/octet-stream");

	public ServiceRequest() {
	}

	/** GET base+odataPath. */
	public void send(Context ctx, String odataPath) {
		// Clearing first means a failed call leaves null, not the previous reply.
		AppState.responseBody = null;
		try {
			AppState.responseBody = text(ApiClient.getInstance().calls().get(ApiClient.url(odataPath)).execute());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally, so the flag is raised after an exception too.
			AppState.requestDone = true;
		}
	}

	/** POST the JSON body to base+entitySet. */
	public void callService(Context ctx, String entitySet, String json, boolean flag) {
		AppState.responseBody = null;
		try {
			AppState.responseBody = postJson(entitySet, json);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppState.requestDone = true;
		}
	}

	/**
	 * POST the registration JSON to base+entitySet and remember the new candidate number, the
	 * MessageV1 of the reply's first Return row (d.CandidateRegToRet.results[0]).
	 */
	public void submitRegistration(Context ctx, String entitySet, String json, boolean flag) {
		AppState.responseBody = null;
		// regNo is reset before the call, so a failed registration leaves it empty rather than
		// naming an earlier candidate.
		regNo = "";
		try {
			String reply = postJson(entitySet, json);
			AppState.responseBody = reply;
			// Any missing level, an empty results array, or a non-JSON reply throws here and is
			// caught. responseBody then still holds the reply text, while regNo stays "".
			regNo = new JSONObject(reply).getJSONObject("data").getJSONObject("d")
					.getJSONObject("CandidateRegToRet").getJSONArray("results").getJSONObject(0)
					.optString("MessageV1", "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppState.requestDone = true;
		}
	}

	/**
	 * POST the file's bytes (application/octet-stream) to base+entitySet with header
	 * {@code slug: <RegNo>;<docType>;<fileName>}. postSucceeded is true when the answer is 2xx
	 * and its envelope says success. A null file posts nothing and fails.
	 */
	public void postAttachment(Context ctx, Activity host, String entitySet, File file, String docType) {
		AppState.responseBody = null;
		// The flag starts false, so every early exit, a null file included, reports failure.
		AppState.postSucceeded = false;
		try {
			if (file != null) {
				RequestBody body = RequestBody.create(OCTET, file);
				// With candidate number "N", type "T" and file "a.jpg", the slug is "N;T;a.jpg".
				// If no registration succeeded first, it is ";T;a.jpg".
				String slug = regNo + ";" + docType + ";" + file.getName();
				Response<String> response = ApiClient.getInstance().calls()
						.post(ApiClient.url(entitySet), body, slug).execute();
				AppState.responseBody = text(response);
				// A non-JSON body makes the JSONObject constructor throw. The catch then leaves
				// postSucceeded false, even after a 2xx answer.
				AppState.postSucceeded = response.isSuccessful()
						&& new JSONObject(AppState.responseBody).optBoolean("success");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppState.requestDone = true;
		}
	}

	/**
	 * Shared with FeedbackService. The null slug means no slug header value is given for JSON
	 * posts.
	 */
	static String postJson(String entitySet, String json) throws Exception {
		return text(ApiClient.getInstance().calls()
				.post(ApiClient.url(entitySet), RequestBody.create(JSON, json), null).execute());
	}

	/** The reply text of any HTTP answer (error bodies included). */
	private static String text(Response<String> response) throws Exception {
		// A successful answer with no body gives "". A failed one gives its error body's text, so
		// callers see the server's error envelope.
		if (response.isSuccessful()) {
			return response.body() != null ? response.body() : "";
		}
		return response.errorBody() != null ? response.errorBody().string() : "";
	}
}
