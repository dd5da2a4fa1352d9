/*
 * Builds the feedback JSON, posts it through ServiceRequest.postJson on the calling thread, and
 * reads "message" from the reply text.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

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
		try {
			JSONObject body = new JSONObject();
			body.put("UserName", userName);
			body.put("Rating", rating);
			body.put("Feedback", feedbackText);
			body.put("AppTag", appTag);
			// postJson also returns the body of a non-2xx answer, so an error envelope still
			// yields its message. A reply with no "message" key makes getString throw, and the
			// catch turns that into null.
			return new JSONObject(ServiceRequest.postJson("FeedbackSet", body.toString())).getString("message");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
