package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the user's app feedback to the service (POST FeedbackSet). Blocking: call it off the main
 * thread.
 */
public class FeedbackService {

	/**
	 * Posts {"UserName","Rating","Feedback","AppTag"} and returns the message of the reply
	 * envelope, whatever its success flag; null when the service cannot be reached or the reply is
	 * not an envelope. The second and fifth arguments are not sent.
	 */
	public String submit(Context context, String unused1, String rating, String feedbackText, String unused2,
			String appTag, String userName) {
		HttpURLConnection connection = null;
		try {
			JSONObject body = new JSONObject();
			body.put("UserName", userName);
			body.put("Rating", rating);
			body.put("Feedback", feedbackText);
			body.put("AppTag", appTag);
			byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

			connection = (HttpURLConnection) new URL(ApiConfig.baseUrl + "FeedbackSet").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("Accept", "application/json");
			connection.setFixedLengthStreamingMode(bytes.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(bytes);
			}

			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream stream = in) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = stream.read(buffer)) != -1) {
					reply.write(buffer, 0, n);
				}
			}
			return new JSONObject(reply.toString("UTF-8")).getString("message");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
