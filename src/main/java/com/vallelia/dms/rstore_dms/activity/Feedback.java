/*
 * Collects a star rating and free-text feedback and submits them in the background through
 * FeedbackService. onCreate wires the views. The rating listener turns the bar value into the
 * shared rating string, and the text watcher shows a running character count. The send button
 * checks the network and the inputs before starting SubmitFeedbackTask. That task reads rating and
 * both inputs, blocks the screen with a progress dialog while it works, and closes the activity
 * only when the reply reports success.
 */
package com.vallelia.dms.rstore_dms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallelia.dms.R;
import com.vallelia.dms.helpers.MyApplication;

import unnamed.AppState;
import unnamed.FeedbackService;
import unnamed.ViewUtils;

public class Feedback extends Activity {
	public RatingBar ratingBar;
	public Button sendButton;
	public TextView ratingLabel;
	public EditText feedbackInput;
	public EditText userNameInput;
	public TextView textLengthLabel;
	/**
	 * rating holds the last whole-star value as a string and stays "0" until the bar changes; the
	 * send check parses it with Integer.valueOf.
	 */
	public String rating = "0", userId = "";

	public FeedbackService feedbackService;

	public Bundle intentExtras;

	public ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedbck);
		ViewUtils.setupView(this, findViewById(android.R.id.content));
		feedbackService = new FeedbackService();
		intentExtras = new Bundle();

		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ratingBar = findViewById(R.id.ratingBar);
		ratingLabel = findViewById(R.id.ratingtv);
		textLengthLabel = findViewById(R.id.text_length);

		sendButton = findViewById(R.id.sendFeed);
		feedbackInput = findViewById(R.id.etfeed);
		userNameInput = findViewById(R.id.user);

		// Replaces the empty Bundle created above with the launching intent's extras; userId stays
		// "" when there is no "userId" extra.
		intentExtras = getIntent().getExtras();
		if (intentExtras.getString("userId") != null) {
			userId = intentExtras.getString("userId");
		}

		// Landing opens this screen with userId "test", which leaves the name field editable; any
		// other value fills the field from AppState.userName and locks it.
		if (userId.equalsIgnoreCase("test")) {
			userNameInput.setFocusable(true);
			userNameInput.setEnabled(true);
		} else {
			userNameInput.setText(AppState.userName);
			userNameInput.setFocusable(false);
			userNameInput.setEnabled(false);
		}

		ratingLabel.setVisibility(View.GONE);

		LayerDrawable layerDrawable = (LayerDrawable) ratingBar
				.getProgressDrawable();
		// Layer 2 of a RatingBar progress drawable is the filled-star layer; SRC_IN recolours only
		// its drawn pixels, so empty stars keep their look.
		Drawable filledStars = layerDrawable.getDrawable(2);
		filledStars.setColorFilter(getResources().getColor(R.color.text_logout),
				PorterDuff.Mode.SRC_IN);

		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The float is truncated, not rounded: 3.5 gives 3, label "Good" and
						// rating "3". Zero gives "Poor" with rating "0", which the send check
						// treats as no rating.
						if ((int) rating == 1) {
							ratingLabel.setText("Poor");
							ratingLabel.setTextColor(Color.RED);
							Feedback.this.rating = "1";
						} else if ((int) rating == 2) {
							ratingLabel.setText("Average");
							ratingLabel.setTextColor(Color.YELLOW);
							Feedback.this.rating = "2";
						} else if ((int) rating == 3) {
							ratingLabel.setText("Good");
							ratingLabel.setTextColor(Color.MAGENTA);
							Feedback.this.rating = "3";
						} else if ((int) rating == 4) {
							ratingLabel.setText("Very Good");
							ratingLabel.setTextColor(Color.GREEN);
							Feedback.this.rating = "4";
						} else if ((int) rating == 5) {
							ratingLabel.setText("Excellent");
							ratingLabel.setTextColor(Color.GREEN);
							Feedback.this.rating = "5";
						} else if ((int) rating == 0){
							ratingLabel.setText("Poor");
							ratingLabel.setTextColor(Color.RED);
							Feedback.this.rating = "0";
						}

						else
							Feedback.this.rating = "0";

					}
				});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
					if (userNameInput.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(Feedback.this , "Please enter user name", Toast.LENGTH_LONG).show();
					} else if (feedbackInput.getText().toString().trim().length() == 0) {
						if (feedbackInput.getText().toString().replace(" ", "").length()==0 && Integer.valueOf(rating)<=0){
							Toast.makeText(Feedback.this , "Please enter either Feedback or Rating", Toast.LENGTH_LONG).show();
						}else{
							new SubmitFeedbackTask().execute();
						}
					}
					else if(!feedbackInput.getText().toString().equalsIgnoreCase("") || Integer.valueOf(rating)>0)
					{
						new SubmitFeedbackTask().execute();

					}
				}else{
					Toast.makeText(Feedback.this , "No Network Available", Toast.LENGTH_LONG).show();
				}

			}
		});

		feedbackInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// not used
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the number of characters typed against 250, e.g. 12 characters gives
				// "12/250"; this code only displays the count and sets no limit.
				textLengthLabel.setText(String.valueOf(s.length()) + "/250");
			}
		});
	}

	public class SubmitFeedbackTask extends AsyncTask<String, Void, String> {
		public String lastResult = "";

		@Override
		public String doInBackground(String... params) {
			// Runs off the UI thread; the two empty strings and "R_Board_A" are sent with every
			// submission, and the reply is stored in lastResult and also returned.
			lastResult = feedbackService.submit(
					Feedback.this,
					"",
					rating,
					feedbackInput.getText().toString(),
					"",
					"R_Board_A", userNameInput.getText().toString());

			return lastResult;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissing first unblocks the screen on every outcome. A reply containing the
			// success marker finishes the activity. Any other reply is shown with "|" turned into
			// "," ("a|b" becomes "a,b"), and a null reply shows "Error".
			progressDialog.dismiss();
			if (result != null) {
				if (result.contains("Succcess")) {
					Toast.makeText(Feedback.this, "App Feedback saved successfully", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					result = result.toString().replace("|", ",");
					Toast.makeText(Feedback.this, result, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(Feedback.this, "Error", Toast.LENGTH_SHORT)
						.show();
			}

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Back cannot dismiss the dialog, so the request runs with the screen blocked and
			// onPostExecute is the only place that closes it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Submitting your Valuable Feedback.");
			progressDialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Tracking Labels
		MyApplication.getInstance().trackScreen("FeedBack");
	}
}
