/*
 * Drives an Aadhaar-based registration screen. On creation it downloads dropdown entries from the
 * CandidateRegSet service and sorts them into country, state and mother-tongue lists. Scan hands
 * the typed number to an eKYC app, and its result is parsed into the shared AppState.userInfo.
 * After the user confirms, SaveConsentTask posts a consent record and opens userinfo_activity on
 * success. Both tasks use the same AppState handshake: reset requestDone, call the service, spin
 * until requestDone is true, then parse AppState.responseBody, which is set to null on any parse
 * failure so onPostExecute shows an error dialog that finishes the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.AadharConsentSave;
import com.vallelia.dms.entitytypes.CandidateRegDdl;
import com.vallelia.dms.entitytypes.CandidateRegDtl;
import com.vallelia.dms.entitytypes.Return;
import com.vallelia.dms.entitytypes.userinfo;
import com.vallelia.dms.helpers.MyApplication;
import com.vallelia.dms.rstore_dms.adhar.userinfo_activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class AadharEntryActivity extends ActivityHelper {
	/** The eKYC app's action, started by Scan with the typed number under EXTRA_AADHAAR_NO. */
	public static final String EKYC_ACTION = "com.vallelia.dms.action.EKYC";
	public static final String EXTRA_AADHAAR_NO = "AADHAAR_NO";
	public EditText aadharInput;
	public TextView aadharDisplay;
	/**
	 * When true, onActivityResult drops every result from the eKYC app without any toast.
	 */
	public boolean locked = false;
	/**
	 * Holds the raw eKYC answer that parseKycResponse reads; it is replaced only by an answer
	 * containing "KycRes".
	 */
	public String kycJson = "";

	/**
	 * returns and detailList are only cleared by the download; ddlList receives every entry of the
	 * downloaded CandidateRegToDdl results before they are split by domain.
	 */
	public ArrayList<Return> returns = new ArrayList<Return>();
	public ArrayList<CandidateRegDtl> detailList = new ArrayList<CandidateRegDtl>();
	public ArrayList<CandidateRegDdl> ddlList = new ArrayList<CandidateRegDdl>();
	/**
	 * Replaced by the parsed consent answer; SaveConsentTask.onPostExecute reads its type to
	 * decide whether to move on.
	 */
	public AadharConsentSave consent = new AadharConsentSave();
	/**
	 * The "ts" value of the last parsed KycRes, which SaveConsentTask splits at "T" into a date
	 * part and a time part.
	 */
	public String kycTimestamp = "";
	/**
	 * These lists are static, so they outlive the activity; each download empties them before
	 * filling them again.
	 */
	public static ArrayList<CandidateRegDdl> countryList = new ArrayList<CandidateRegDdl>();
	public static ArrayList<CandidateRegDdl> stateList = new ArrayList<CandidateRegDdl>();
	public static ArrayList<CandidateRegDdl> motherTongueList = new ArrayList<CandidateRegDdl>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adhar_no);
		Button btnScan = findViewById(R.id.btn_scan);
		Button btnProceed = findViewById(R.id.proceed);
		aadharInput = findViewById(R.id.et_adharno);
		aadharDisplay = findViewById(R.id.user_aadhar);

		RelativeLayout activityRoot = findViewById(R.id.activityRoot);
		// The eKYC app answers in onActivityResult, which does not read the request code.
		btnScan.setOnClickListener(v -> startActivityForResult(new Intent(EKYC_ACTION)
				.putExtra(EXTRA_AADHAAR_NO, aadharInput.getText().toString()), 1));

		getActionBar().setTitle("Register");
		getActionBar().setDisplayShowHomeEnabled(false);

		// The dialog cannot be dismissed by the user, so the screen stays blocked until
		// DownloadDetailsTask.onPostExecute dismisses it.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// This runs on every onCreate, so a recreated activity downloads the lists again and
		// refills the shared AppState lists.
		new DownloadDetailsTask(progressDialog).execute();

		// Mirror the typed Aadhaar number into the display label
		aadharInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Copies the whole current text on every change, so the label always equals the
				// field, including when it is empty.
				aadharDisplay.setText(aadharInput.getText());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * A result code of 1000 marks a successful eKYC run, with its text under the "Result" extra;
	 * any other code only shows a retry toast. A null intent or missing extra throws and lands in
	 * the outer catch, which shows the exception text.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		try {
			if (!locked) {
				if (resultCode == 1000) {
					String aadhaarResponse = data.getExtras().getString("Result");
					try {
						// Only an answer that contains "KycRes" is kept and parsed; any other text
						// leaves kycJson unchanged.
						if (aadhaarResponse.contains("KycRes")) {
							kycJson = aadhaarResponse;
							parseKycResponse();
						}else{
							Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "catcg" + e.toString() ,Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * The dialog cannot be cancelled by tapping outside; "Yes" finishes the activity and "No" only
     * closes the dialog.
     */
    public final void confirmExit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(AadharEntryActivity.this);
        builder.setTitle("Alert");
        builder.setMessage("Are you sure you want to Exit and go to Homepage?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

	/**
	 * ts, UidData, Poi and Poa are required: if any is absent, getString or getJSONObject throws,
	 * the catch shows a toast, and the consent dialog never appears. Every other field is optional
	 * and becomes "" when missing.
	 */
	public void parseKycResponse() {
		Toast.makeText(this, "parse", Toast.LENGTH_SHORT).show();
		// A new object replaces the old one before parsing, so no value from an earlier scan
		// survives, even if this parse stops partway.
		AppState.userInfo = new userinfo();
		try {
			JSONObject jsonMain = new JSONObject(kycJson);
			JSONObject kycObj = jsonMain.getJSONObject("KycRes");
			kycTimestamp = kycObj.getString("ts");
			JSONObject uidData = kycObj.getJSONObject("UidData");
			JSONObject poiObj = uidData.getJSONObject("Poi");
			JSONObject poaObj = uidData.getJSONObject("Poa");
			// Each has/else pair writes either the JSON value or "", so a missing key never leaves
			// a field unset.
			if (uidData.has("uid")) {
				AppState.userInfo.setUid(uidData.getString("uid"));
			} else {
				AppState.userInfo.setUid("");
			}
			if (uidData.has("Pht")) {
				AppState.userInfo.setPht(uidData.getString("Pht"));
			} else {
				AppState.userInfo.setPht("");
			}
			if (poiObj.has("dob")) {
				AppState.userInfo.setDob(poiObj.getString("dob"));
			} else {
				AppState.userInfo.setDob("");
			}
			if (poiObj.has("email")) {
				AppState.userInfo.setEmail(poiObj.getString("email"));
			} else {
				AppState.userInfo.setEmail("");
			}
			if (poiObj.has("gender")) {
				AppState.userInfo.setGender(poiObj.getString("gender"));
			} else {
				AppState.userInfo.setGender("");
			}
			if (poiObj.has("name")) {
				AppState.userInfo.setName(poiObj.getString("name"));
			} else {
				AppState.userInfo.setName("");
			}
			if (poiObj.has("phone")) {
				AppState.userInfo.setPhone(poiObj.getString("phone"));
			} else {
				AppState.userInfo.setPhone("");
			}
			if (poaObj.has("co")) {
				AppState.userInfo.setCo(poaObj.getString("co"));
			} else {
				AppState.userInfo.setCo("");
			}
			if (poaObj.has("country")) {
				AppState.userInfo.setCountry(poaObj.getString("country"));
			} else {
				AppState.userInfo.setCountry("");
			}
			if (poaObj.has("dist")) {
				AppState.userInfo.setDist(poaObj.getString("dist"));
			} else {
				AppState.userInfo.setDist("");
			}
			if (poaObj.has("house")) {
				AppState.userInfo.setHouse(poaObj.getString("house"));
			} else {
				AppState.userInfo.setHouse("");
			}
			if (poaObj.has("lm")) {
				AppState.userInfo.setLm(poaObj.getString("lm"));
			} else {
				AppState.userInfo.setLm("");
			}
			if (poaObj.has("loc")) {
				AppState.userInfo.setLoc(poaObj.getString("loc"));
			} else {
				AppState.userInfo.setLoc("");
			}
			if (poaObj.has("pc")) {
				AppState.userInfo.setPc(poaObj.getString("pc"));
			} else {
				AppState.userInfo.setPc("");
			}
			if (poaObj.has("po")) {
				AppState.userInfo.setPo(poaObj.getString("po"));
			} else {
				AppState.userInfo.setPo("");
			}
			if (poaObj.has("state")) {
				AppState.userInfo.setState(poaObj.getString("state"));
			} else {
				AppState.userInfo.setState("");
			}
			if (poaObj.has("street")) {
				AppState.userInfo.setStreet(poaObj.getString("street"));
			} else {
				AppState.userInfo.setStreet("");
			}
			if (poaObj.has("subdist")) {
				AppState.userInfo.setSubdist(poaObj.getString("subdist"));
			} else {
				AppState.userInfo.setSubdist("");
			}
			if (poaObj.has("vtc")) {
				AppState.userInfo.setVtc(poaObj.getString("vtc"));
			} else {
				AppState.userInfo.setVtc("");
			}


			// The only button is OK, and the dialog cannot be cancelled, so the consent request
			// starts as soon as it is acknowledged.
			AlertDialog.Builder builder = new AlertDialog.Builder(AadharEntryActivity.this);
			builder.setMessage("Send Consent");
			builder.setCancelable(false);
			builder.setTitle("Success");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							final ProgressDialog progressDialog = new ProgressDialog(AadharEntryActivity.this);
							progressDialog.setCancelable(false);
							progressDialog.setCanceledOnTouchOutside(false);
							new SaveConsentTask(progressDialog).execute();
						}
					});
			builder.show();

		} catch (Exception e) {
			Toast.makeText(this, "catcg" + e.toString() ,Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}


	}

	/**
	 * Posts the Aadhaar number, name, AppState.authCode and the KYC date and time to
	 * AadharConsentSaveSet, then parses data.d of the answer into consent.
	 */
	public class SaveConsentTask extends AsyncTask<String, String, String> {
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog.show();
		}

		public SaveConsentTask(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public String doInBackground(String... params) {
			publishProgress("Saving Consent. Please wait...");
			// requestDone is cleared before the call so that the wait loop below blocks until this
			// request completes.
			AppState.requestDone = false;
			AppState.requestStarted = true;
			String consentRequest = "";
			String regDate = "";
			String regTime = "";

			// kycTimestamp is split at "T": the part before it becomes RegDate and the part after
			// it becomes the time to convert.
			regDate = kycTimestamp.split("T")[0];
			regTime = kycTimestamp.split("T")[1];

			// Convert the KYC time into the service's duration format
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSSZ");
			Date parsedTime = new Date();
			try {
				parsedTime = sdf.parse(regTime);
				sdf = new SimpleDateFormat("'PT'HH'H'mm'M'ss'S'");
				regTime = sdf.format(parsedTime);
			} catch (ParseException e) {
				e.printStackTrace();
				regTime = "";
			}

			// RegDate carries only the date, with midnight appended, while the time of day goes in
			// RegTime. CompCode is sent empty.
			consentRequest = "{\"AadhaarNo\": \"" + AppState.userInfo.getUid()
					+ "\",\"CandName\": \"" + AppState.userInfo.getName()
					+ "\",\"Authcode\": \"" + AppState.authCode
					+ "\",\"RegDate\": \"" + regDate
					+ "T00:00:00\",\"RegTime\": \""
					+ regTime + "\",\"CompCode\": \"" +
					"\"}";

			// requestDone was reset to false above; this loop can only end once callService
			// or its callback sets it true.
			try {
				new ServiceRequest().callService(getApplicationContext(),
						"AadharConsentSaveSet",
						consentRequest, true);

				// Wait until the service call reports completion
				while (!AppState.requestDone) {

				}
				// Expects the answer as {"data":{"d":{...}}}; any other shape throws into the
				// catch below.
				consent = new Gson().fromJson(new JSONObject(AppState.responseBody).getJSONObject("data")
						.getJSONObject("d").toString(), AadharConsentSave.class);
			} catch (Exception e) {
				String s = "" + e;
				// An answer that gives no consent counts as none, so the error dialog shows.
				AppState.responseBody = null;
			}

			return null;
		}

		@Override
		public void onProgressUpdate(String... progress) {
			progressDialog.setMessage(progress[0]);
		}

		@Override
		public void onPostExecute(String result) {

			progressDialog.dismiss();
			if(AppState.responseBody != null) {
				if (AppState.responseBody != null) {
					// Only a type of "S", in any case, opens userinfo_activity. Any other type
					// leaves the user on this screen with no message.
					if(consent.getType().equalsIgnoreCase("S")) {
						startActivity(new Intent(AadharEntryActivity.this,
								userinfo_activity.class));
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(AadharEntryActivity.this);
					builder.setMessage("Some Error Occurred. Please Try Again.");
					builder.setCancelable(false);
					builder.setTitle("Error");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									finish();
								}
							});
					builder.show();
				}
			}else{
				// OK finishes the activity, so a failed consent save sends the user off this
				// screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(AadharEntryActivity.this);
				builder.setMessage("Some Error Occurred. Please Try Again.");
				builder.setCancelable(false);
				builder.setTitle("Error");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
							}
						});
				builder.show();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Asks CandidateRegSet for dropdown data by sending a request with Mode "DDL" and every other
	 * field blank or zeroed. It reads data.d.CandidateRegToDdl.results into ddlList, and
	 * onPostExecute splits that list by domain.
	 */
	public class DownloadDetailsTask extends AsyncTask<String, String, String> {
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog.show();
		}

		public DownloadDetailsTask(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public String doInBackground(String... params) {
			publishProgress("Downloading Details. Please wait...");
			AppState.requestDone = false;
			AppState.requestStarted = true;
			String saveDetailRequest = "";
			saveDetailRequest = "{\"Dummy\": \"\"," +
					"\"CandidateRegToDtl\": {\"Mode\": \"DDL\"," +
					"\"Fname\": " +
					"\"\",\"Mname\": \"\",\"Lname\": \"\",\"Gendr\": \"\",\"Dob\": null,\"Bcntry\": \"\",\"Bstate\": \"\",\"Bcity\": \"\",\"Mothtg\": \"\",\"Panno\": \"\",\"Contno\": \"\",\"Email\": \"\",\"Uidno\": \"\",\"Uanno\": \"\"," +
					"\"Regno\": \"00000000\",\"Ptimer\": \"\",\"Hsno\": \"\",\"Street\": \"\",\"Lmark\": \"\",\"Localt\": \"\",\"Villg\": \"\",\"Dist\": \"\",\"Sdist\": \"\",\"Pin\": \"\",\"Postn\": \"\",\"State\": \"\",\"Aadharnm\": \"\"}," +
					"\"CandidateRegToRet\": {\"Type\": \"\",\"Id\": \"\",\"Number\": \"000\",\"Message\": \"\",\"LogNo\": \"\",\"LogMsgNo\": \"000000\",\"MessageV1\": \"\",\"MessageV2\": \"\",\"MessageV3\": \"\",\"MessageV4\": \"\",\"Parameter\": \"\",\"Row\": 0,\"Field\": \"\",\"System\": \"\"}," +
					"\"CandidateRegToDdl\": []}";

			try {
				// Everything is cleared before the call, so a failed download leaves these lists
				// and the AppState copies empty rather than stale.
				returns.clear();
				detailList.clear();
				ddlList.clear();
				AppState.savedCountries.clear();
				AppState.savedStates.clear();
				AppState.savedTongues.clear();
				new ServiceRequest().callService(getApplicationContext(),
						"CandidateRegSet",
						saveDetailRequest, true);

				// Wait until the service call reports completion
				while (!AppState.requestDone) {

				}
				// The TypeToken gives Gson the generic ArrayList<CandidateRegDdl> type, which it
				// could not infer from the class alone.
				ddlList.addAll(new Gson().<ArrayList<CandidateRegDdl>>fromJson(new JSONObject(AppState.responseBody)
						.getJSONObject("data").getJSONObject("d").getJSONObject("CandidateRegToDdl")
						.getJSONArray("results").toString(), new TypeToken<ArrayList<CandidateRegDdl>>() {}.getType()));
			} catch (Exception e) {
				String s = "" + e;
				// An answer without the lists counts as none, so the error dialog shows.
				AppState.responseBody = null;
			}

			return null;
		}

		@Override
		public void onProgressUpdate(String... progress) {
			progressDialog.setMessage(progress[0]);
		}

		@Override
		public void onPostExecute(String result) {

			progressDialog.dismiss();

			if(AppState.responseBody != null) {
				if (AppState.responseBody != null) {
					// An empty result fills nothing and shows no error, leaving all three lists
					// empty.
					if (ddlList.size() != 0) {
						countryList.clear();
						stateList.clear();
						motherTongueList.clear();
						// Only the mother-tongue list gets a leading "-- Select --" entry, with
						// every other field set to ""; the country and state lists have no
						// placeholder.
						CandidateRegDdl defaultLang = new CandidateRegDdl();
						defaultLang.setAs4local("");
						defaultLang.setDomname("");
						defaultLang.setDdlanguage("");
						defaultLang.setValpos("");
						defaultLang.setAs4vers("");
						defaultLang.setDdtext("-- Select --");
						defaultLang.setDomvalLd("");
						defaultLang.setDomvalHd("");
						defaultLang.setDomvalueL("");
						motherTongueList.add(defaultLang);
						// Domain names match regardless of case, and entries of any other domain
						// are dropped. For example, entries with domains "COUNTRY", "State" and
						// "other" give one country, one state and only the placeholder as mother
						// tongue.
						for (int i = 0; i < ddlList.size(); i++) {
							if (ddlList.get(i).getDomname().equalsIgnoreCase("country")) {
								countryList.add(ddlList.get(i));
							} else if (ddlList.get(i).getDomname().equalsIgnoreCase("state")) {
								stateList.add(ddlList.get(i));
							} else if (ddlList.get(i).getDomname().equalsIgnoreCase("mothert")) {
								motherTongueList.add(ddlList.get(i));
							}
						}

						// The AppState copies were cleared in doInBackground, so after this they
						// hold exactly this download's lists.
						AppState.savedCountries.addAll(countryList);
						AppState.savedStates.addAll(stateList);
						AppState.savedTongues.addAll(motherTongueList);
					}
				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(AadharEntryActivity.this);
					builder.setMessage("Some Error Occurred. Please Try Again.");
					builder.setCancelable(false);
					builder.setTitle("Error");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									finish();
								}
							});
					builder.show();
				}
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(AadharEntryActivity.this);
				builder.setMessage("Some Error Occurred. Please Try Again.");
				builder.setCancelable(false);
				builder.setTitle("Error");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
							}
						});
				builder.show();
			}

			super.onPostExecute(result);
		}

	}

	@Override
	public void onResume() {

		super.onResume();
		// Reports the screen as "AadharNumber" each time the activity comes to the foreground.
		MyApplication.getInstance().trackScreen("AadharNumber");

	}
}
