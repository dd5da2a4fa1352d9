/*
 * Binds one candidate row of a list: it fills in the name and numbers, shows a
 * completed-over-total document ratio worked out from the static category and document lists of
 * CandidateListActivity, shows pending remarks, downloads the offer letter and hosts the hire
 * request. createView must run first to find the views, then setCandidateData to reset the
 * counters, then bindCandidateDetails, which also creates the store, calendar and time format that
 * HireClickListener reads. The hire button carries the candidate number as its tag.
 * HireClickListener turns a confirmed date into doj and Regno and starts HireTask. On a success
 * result, HireTask's dialog restarts the list screen.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.CandidateDetails;
import com.vallelia.dms.entitytypes.Return;
import com.vallelia.dms.helpers.MyApplication;
import com.vallelia.dms.rstore_dms.activity.CandidateListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * This class binds the candidate list page data
 * Calculates checks for its complete status  
 * 
 */
@SuppressLint("InflateParams")
public class CandidateHireHolder extends BaseCandidateView {
	
	/**
	 * The candidate shown by this row. It is replaced on each setCandidateData call and read by
	 * the hire flow at click time.
	 */
	public CandidateDetails candidate;
	public TextView candDesig;
	public TextView candName;
	public TextView tvempcode;
	public TextView candCompltstatus;
	public ImageView candCompltcheck;
	public LinearLayout candOfferLayout;
	public TextView candOfferLetter;
	public LinearLayout linpending;
	public ImageView btnpending;
	/**
	 * Category codes already counted as having a remarked document for this candidate. It is
	 * cleared together with count in setCandidateData.
	 */
	public HashMap<String, String> catCodeMap = new HashMap<String, String>();
	/**
	 * Running total of remarked categories plus categories with no document.
	 * countIncompleteDocuments stores it on the candidate, and it is set back to 0 once the ratio
	 * is shown.
	 */
	public int count = 0;
	public Button btn_hire;
	/**
	 * Candidate number taken from the hire button's tag on click, and sent with doj in the hire
	 * request.
	 */
	public String Regno = "";
	/**
	 * Joining date in yyyy-MM-ddT00:00:00 form, built from the dialog's dd-MM-yyyy text before
	 * HireTask runs.
	 */
	public String doj = "";
	public CandidateStore candidateStore;
	public SimpleDateFormat timeFormat;
	public Calendar calendar;
	/**
	 * Set to 1 while the hire dialog is open, so a second tap opens no second dialog; it is
	 * cleared on dismiss and on confirm.
	 */
	public int hireFlag = 0;
	/**
	 * Set to 1 when a stored entry matches this candidate during a hire confirm. While it is 1 and
	 * the store has entries, the confirm adds no new entry after its loop.
	 */
	public int pendingFlag = 0;
	/**
	 * Shared by every holder, and cleared after each hire request has completed.
	 */
	public static ArrayList<Return> returnList = new ArrayList<Return>();
	

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            that activity in which this holder is being used.
	 */
	public CandidateHireHolder(Activity activity) {
		super(activity);
		// createView inflates its rows with this inflater taken from the activity.
		super.layoutInflater = super.activity.getLayoutInflater();
	}

	/**
	 * Sets the candidate to bind and resets the document counters.
	 * 
	 * @param candidateData
	 *            - candidate details
	 */
	public void setCandidateData(Object candidateData) {
		// catCodeMap is only ever filled by bindCandidateDetails. Without this reset, a reused
		// holder would skip categories already counted for the previous candidate.
		catCodeMap.clear();
		count = 0;
		this.candidate = (CandidateDetails) candidateData;
	}

	/**
	 * this method bind candidate name and completion status data
	 * 
	 */
	public void bindCandidateDetails() {
		// These are created on every bind and read later by HireClickListener, so a hire click
		// depends on the row having been bound. The calendar holds the moment of binding, and that
		// is the time the hire flow records.
		candidateStore = new CandidateStore(CandidateHireHolder.this.activity);
		calendar = Calendar.getInstance();
		timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");
		candName.setText(candidate.getName());
		tvempcode.setText(candidate.getEmpno());
		candDesig.setText(candidate.getCandno());
		// The tag becomes Regno when the hire button is clicked.
		btn_hire.setTag(candidate.getCandno());
				
		String kycValue = MyApplication.TAG + "Kycvalue-->"+ candidate.getStatus();
		// Only a candidate whose status is KYC Verified, in any letter case, gets a visible hire
		// button. INVISIBLE keeps the button's space in the layout.
		if (candidate.getStatus().equalsIgnoreCase("KYC Verified")) {
			btn_hire.setVisibility(View.VISIBLE);
		} else {
			btn_hire.setVisibility(View.INVISIBLE);
		}
		if (candidate.getStatus().equalsIgnoreCase("Hired")) {
			tvempcode.setVisibility(View.VISIBLE);
		}else{
			tvempcode.setVisibility(View.INVISIBLE);
		}
		// Any non-empty remark shows the pending marker, whose button opens the remark.
		if (!(candidate.getRemarks().equalsIgnoreCase(""))) {
			linpending.setVisibility(View.VISIBLE);
		} else {
			linpending.setVisibility(View.INVISIBLE);
		}
		// Counts each category once if it has a document for this candidate with a non-empty
		// remark. Example: two remarked documents in category A and one in B give count 2, with
		// keys A and B.
		for (int i = 0; i < CandidateListActivity.documentList.size(); i++) {

			if (candDesig.getText().toString().equals(CandidateListActivity.documentList.get(i).getCandidateNo())) {
				if (!catCodeMap.containsKey(CandidateListActivity.documentList.get(i).getCategoryCode())) {
					if (CandidateListActivity.documentList.get(i).getRemarks() != null
							&& !CandidateListActivity.documentList.get(i).getRemarks().equals("")) {
						count++;
						catCodeMap.put(CandidateListActivity.documentList.get(i).getCategoryCode(), "1");
					}
				}
			}
		}
		
		// Adds the categories with no document to count and saves the total on the candidate,
		// which the ratio below reads.
		countIncompleteDocuments();
		
		// KYC Verified and Hired candidates show total over total with the OK icon, whatever count
		// holds.
		if(candidate.getStatus().equalsIgnoreCase("KYC Verified")
				||candidate.getStatus().equalsIgnoreCase("Hired"))
		{
			candCompltstatus.setText(CandidateListActivity.categoryList.size() + "/" + CandidateListActivity.categoryList.size());
			candCompltstatus.setTextColor(Color.parseColor("#FF0000"));
			candCompltcheck.setBackground(activity.getResources().getDrawable(R.drawable.btn_ok));
			// Resetting count here keeps it from carrying into the next bind.
			count=0;
		}
		else if ((count == 0) || (count == CandidateListActivity.categoryList.size())) {

			
			// Reached when count is 0 or equals the category total. Example: 5 categories with no
			// gaps show 5/5. A candidate lacking all 5 categories gets count 5 and shows 0/5 here,
			// still with the OK icon.
			candCompltstatus.setText((CandidateListActivity.categoryList.size()-candidate.getCountIncompleteDocument())+"/" + CandidateListActivity.categoryList.size());
			candCompltstatus.setTextColor(Color.parseColor("#FF0000"));
			candCompltcheck.setBackground(activity.getResources().getDrawable(R.drawable.btn_ok));
			count=0;

		} else if (count > 0) {

			// Any other count shows the completed number in the second colour with the close icon.
			// Example: 5 categories, one remarked and one missing, give count 2 and show 3/5.
			candCompltstatus.setText((CandidateListActivity.categoryList.size()-candidate.getCountIncompleteDocument())+"/" + CandidateListActivity.categoryList.size());
			candCompltstatus.setTextColor(Color.parseColor("#FF7d00"));
			candCompltcheck.setBackground(activity.getResources().getDrawable(R.drawable.icon_close1));
			count=0;

		}
		
		if(candidate.getStatus().equalsIgnoreCase("Hired")){
			// For a Hired candidate, this icon replaces the OK icon set above.
			candCompltcheck.setBackground(activity.getResources().getDrawable(R.drawable.icon_h));
		}
		SpannableString content = new SpannableString("Offer Letter");
		// Underlines the whole label, from index 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		candOfferLetter.setText(content);
		// A tap anywhere on the offer layout, not just on the label, starts the download.
		candOfferLayout.setOnClickListener(v -> {
		
			onOfferLetterClick(v);
		});
	}
	
	private void onPendingClick(View v)  {
		// Shows the remark text in an error alert and keeps the marker visible; an empty remark
		// does nothing.
		if (!(candidate.getRemarks().equalsIgnoreCase(""))) {
			linpending.setVisibility(View.VISIBLE);
			activity.showAlert(candidate.getRemarks(),false, "Error");
		}
	
	}
	private void onOfferLetterClick(View v){
		
		// An empty candidate number gives a toast instead of a request, since the request path is
		// built from that number.
		if (!(candDesig.getText().toString().equals(""))
				&& (candDesig.getText().toString() != null)) {
			downloadOfferLetter();
		} else {
			Toast.makeText(CandidateHireHolder.this.activity,
					"candidate id not found !", Toast.LENGTH_LONG).show();
		}
		
	}
	
	
	public void countIncompleteDocuments(){

		 // For each category, scans every document of this candidate for a matching category code,
		 // and a category with no match adds 1 to count. Example: categories A, B and C with
		 // documents only in A and C add 1.
		 for (int i=0;i<CandidateListActivity.categoryList.size();i++) { 
			 boolean hasDocument = false;
			 for(int j =0;j<CandidateListActivity.documentList.size();j++){ 
				 if (candidate.getCandno().equals(CandidateListActivity.documentList.get(j).getCandidateNo())) {
					 if (!catCodeMap.containsKey(CandidateListActivity.categoryList.get(i))) {
						 if((CandidateListActivity.categoryList.get(i).getCategoryCode()).equals(CandidateListActivity.documentList.get(j).getCategoryCode())){
							   hasDocument = true; 
							} 
						} 
					 }
					}
				   
					if(!hasDocument){ 
						count = count + 1; 
						} 
					 }
				   
			// The stored total also includes the remarked categories counted in
			// bindCandidateDetails, so the ratio subtracts both kinds.
			candidate.setCountIncompleteDocument(count);
			 	
	}
	
	
	
	
	

	/**
	 * Inflates the row layout and wires its views and click listeners.
	 */
	public View createView() {
		// Passing null as the parent inflates the row without attaching it; the caller places the
		// returned view.
		View view = layoutInflater.inflate(R.layout.item_all_document_list, null);
		candDesig = view.findViewById(R.id.tv_candidate_desig);
		candName = view.findViewById(R.id.tv_candidate_name);
		tvempcode = view.findViewById(R.id.tv_empcode);
		candCompltstatus = view.findViewById(R.id.txt_cmplt_status);
		candCompltcheck = view.findViewById(R.id.cand_cmplt_check);
		candOfferLayout = view.findViewById(R.id.parent_offer_lay);
		candOfferLetter = view.findViewById(R.id.offer_letter);
		linpending = view.findViewById(R.id.lin_pending);
		btnpending = view.findViewById(R.id.btn_pending);
		btn_hire = view.findViewById(R.id.btn_hire);
		initViews();

		btnpending.setOnClickListener(v -> {
		
			onPendingClick(v);
		});

		// One listener per holder. When clicked, it reads this holder's candidate, store and
		// flags.
		btn_hire.setOnClickListener(new HireClickListener(this));

		return view;
	}

	public final void initViews(){
		
	}
	/**
	 * This method downloads the offer letter and opens it
	 */
	public final void downloadOfferLetter() {
		// The progress dialog is hidden in both onSuccess and onError, so every outcome of the
		// call clears it.
		activity.showProgressDialog(activity,
				"Loading Document, Please wait...");
		// The trimmed candidate number is quoted inside the request path.
		String request = "OfferLetterSet(" + "ObjId='" + candDesig.getText().toString().trim() + "')/$value";

		ApiClient.getInstance().download(request, new DownloadCallback<ResponseBody>() {

			@Override
			public void onSuccess(int statusCode, String message, Response<ResponseBody> response, Headers headers) {

				String contentType;

				activity.hideProgressDialog();
				if (response.isSuccessful()) {

					ResponseBody documentResponse = response.body();

					// OkHttp reports -1 for an unknown length, so both an empty body and an
					// unknown length end in the No Data toast.
					if (documentResponse.contentLength() > 0) {

						boolean downloaded = false;

						// contentTypeParts[1] is the part after the first slash of the content type. For
						// example, application/pdf gives pdf, which is passed on as the file type.
						String[] contentTypeParts = headers.get("Content-Type").split("/");
						contentType = headers.get("Content-Type");
						// The file name comes from AppState.documentName with spaces turned into
						// underscores, not from the response.
						String filename = AppState.documentName.replaceAll(" ", "_");

						downloaded = FileUtils.downloadFile(activity, documentResponse, filename, contentTypeParts[1]);

						// Cleared whether or not the file was written.
						AppState.documentData = null;

						if (downloaded)
							FileUtils.openFile(filename, activity, contentTypeParts[1], contentType);
						else
							Toast.makeText(activity, "No Data Available.", Toast.LENGTH_LONG).show();

					} else
						Toast.makeText(activity, "No Data Available.", Toast.LENGTH_LONG).show();

				} else
					Toast.makeText(activity, "No Data Found", Toast.LENGTH_LONG).show();

			}

			@Override
			public void onError(ApiError error) {

				// An error only hides the dialog; no message is shown.
				activity.hideProgressDialog();
			}

		});

	}
	
	
	/**
	 * Runs one hire request off the main thread and reports its result in dialogs.
	 * HireClickListener calls execute after doj and Regno are set; the progress dialog passed in
	 * is shown before the work and dismissed after it.
	 */
	public class HireTask extends AsyncTask<String, String, String> {
		public ProgressDialog progressDialog;

		public HireTask(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void onPreExecute() {
			progressDialog.show();
		}

		@Override
		public void onProgressUpdate(String... values) {
			progressDialog.setMessage(values[0]);
		}

		@Override
		public String doInBackground(String... params) {
			// onProgressUpdate applies this message on the main thread.
			publishProgress("Hiring Candidate...");
			// Cleared before sending, so the wait below ends only once AppState.requestDone is
			// true again.
			AppState.requestDone = false;
			try {
				// Mode HIRE, the joining date and the candidate number are placed in the request
				// path, and the returned record is expanded in the same call.
				new ServiceRequest().send(CandidateHireHolder.this.activity,"CandAutoHiringSet(Mode='HIRE'"
						+ ",Doj=datetime'" + doj + "'" + ",Regno='" + Regno
						+ "')?$expand=CandAutoHiringToRet");
				// waits until the service request has completed
				while (!(AppState.requestDone)) {
				}

				returnList.clear();

			} catch (Exception e) {
				String resp = "" + e;
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				// AppState.responseBody holds the reply to the request sent in doInBackground;
				// null gives the generic error alert.
				if (AppState.responseBody != null) {
					String log = MyApplication.TAG + "Response-->"+AppState.responseBody;

					
					JSONObject response = new JSONObject(AppState.responseBody);

					// getBoolean, getJSONObject and getString throw JSONException when a key is
					// missing. The catch below turns that into the generic error alert, so every
					// key read here must be present.
					boolean status = response.getBoolean("success");

					String message = response.getString("message");

					if (status) {
						JSONObject jobj = response.getJSONObject("data");
						JSONObject jobd = jobj.getJSONObject("d");

						String mode = jobd.getString("Mode");
						String regno = jobd.getString("Regno");
						String joiningDate = jobd.getString("Doj");
						JSONObject CandAutoHiringToRet = jobd.getJSONObject("CandAutoHiringToRet");

						String type = CandAutoHiringToRet.getString("Type");
						String id = CandAutoHiringToRet.getString("Id");
						String number = CandAutoHiringToRet.getString("Number");
						String returnMessage = CandAutoHiringToRet.getString("Message");
						String lognumber = CandAutoHiringToRet.getString("LogNo");
						String logMsgNumber = CandAutoHiringToRet.getString("LogMsgNo");
						String messagev1 = CandAutoHiringToRet.getString("MessageV1");
						String messagev2 = CandAutoHiringToRet.getString("MessageV2");
						String messagev3 = CandAutoHiringToRet.getString("MessageV3");
						String messagev4 = CandAutoHiringToRet.getString("MessageV4");
						String parameter = CandAutoHiringToRet.getString("Parameter");
						String field = CandAutoHiringToRet.getString("Field");
						String system = CandAutoHiringToRet.getString("System");

						if (type != null) {
							// Type S, in any case, is shown as Success. Any other type shows the
							// returned message as an error and leaves the screen as it is.
							if (type.equalsIgnoreCase("S")) {
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										CandidateHireHolder.this.activity);

								alertDialogBuilder.setMessage(returnMessage);
								alertDialogBuilder.setCancelable(false);
								alertDialogBuilder.setTitle("Success");
								alertDialogBuilder.setPositiveButton("OK",
										(dialog, which) -> {
                                                dialog.cancel();
                                                // Starting CandidateListActivity again and finishing
                                                // this activity shows the list from a fresh screen
                                                // after the hire.
                                                Intent intent = new Intent(activity, CandidateListActivity.class);
                                                activity.startActivity(intent);
                                                activity.finish();
										});
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
							} else {

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										CandidateHireHolder.this.activity);

								alertDialogBuilder.setMessage(returnMessage);
								alertDialogBuilder.setCancelable(false);
								alertDialogBuilder.setTitle("Error");
								alertDialogBuilder.setPositiveButton("OK",
										(dialog, which) -> dialog.cancel());
								AlertDialog alertDialog = alertDialogBuilder
										.create();
								alertDialog.show();

							}
						} else {

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									CandidateHireHolder.this.activity);

							alertDialogBuilder
									.setMessage("Some Error Occurred. Please Try Again.");
							alertDialogBuilder.setCancelable(false);
							alertDialogBuilder.setTitle("Error");
							alertDialogBuilder.setPositiveButton("OK",
									(dialog, which) -> dialog.cancel());

							AlertDialog alertDialog = alertDialogBuilder
									.create();
							alertDialog.show();

						}

					}
				} else {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							CandidateHireHolder.this.activity);

					alertDialogBuilder
							.setMessage("Some Error Occurred. Please Try Again.");
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setTitle("Error");
					alertDialogBuilder.setPositiveButton("OK",
							(dialog, which) -> dialog.cancel());

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showAlert("Some Error Occurred. Please Try Again.", false, "Error");
			}
			super.onPostExecute(result);
		}
	}
}
