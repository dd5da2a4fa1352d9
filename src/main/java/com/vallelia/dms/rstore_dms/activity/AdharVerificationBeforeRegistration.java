/*
 * A screen that asks for a 12-digit Aadhaar number and checks it before registration. Proceed
 * starts an AsyncTask that sends a lookup through ServiceRequest, spins until the static
 * AppState.requestDone flag turns true, then parses AppState.responseBody as JSON on the UI
 * thread. A returned Type of "S" shows a success dialog that closes the screen; any other type
 * opens DirectRegActivity with the number, and an empty reply shows an error dialog. A
 * connectivity receiver, active only between onResume and onPause, shows a non-cancelable dialog
 * while offline whose OK button closes the screen.
 */
package com.vallelia.dms.rstore_dms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.RoleCheck;
import com.vallelia.dms.rstore_dms.direct_reg.DirectRegActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.ServiceRequest;

public class AdharVerificationBeforeRegistration extends Activity {

    public EditText aadharInput;
    public Button proceedButton;
    /**
     * Trimmed input saved on each Proceed tap; the background task reads it from here.
     */
    public String aadharNo;

    /**
     * Shared with the task, which shows and dismisses it; the network receiver also dismisses it
     * when connectivity drops.
     */
    public ProgressDialog progressDialog;
    public Dialog noNetworkDialog;
    private RoleCheck roleCheck = new RoleCheck();

    // handles network connectivity changes
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            // Only an active network in the CONNECTED state counts as online; any other state, or
            // no active network, shows the dialog.
            if (activeInfo != null && activeInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                // connected
                noNetworkDialog.hide();
            } else {
                // not connected to the internet
                progressDialog.dismiss();
                noNetworkDialog.show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhar_verification_before_registration);

        progressDialog = new ProgressDialog(this);

        // creates no network dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("No Network");
        // OK on the offline dialog closes the screen.
        alertDialogBuilder.setPositiveButton("OK", (dialog, which) -> onNoNetworkOk(dialog, which));
        noNetworkDialog = alertDialogBuilder.create();

        aadharInput = findViewById(R.id.et_adharno);
        proceedButton = findViewById(R.id.proceed);
        // sets click listener for proceed button
        proceedButton.setOnClickListener(v -> onProceedClicked(v));

    }

    private void onNoNetworkOk(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }

    /**
     * Doubles each single quote so the value cannot end the quoted key literal early, then
     * Uri.encode percent-escapes characters such as spaces.
     */
    private static String encodeKeyLiteral(String value) {
        return Uri.encode(value.replace("'", "''"));
    }

    private void onProceedClicked(View view) {
        // Empty input and input shorter than 12 characters are rejected with a toast; any other
        // input starts the check.
        aadharNo = aadharInput.getText().toString().trim();

        if (aadharNo.equals("")) {
            Toast.makeText(AdharVerificationBeforeRegistration.this,
                    "Please enter adhar no.", Toast.LENGTH_LONG).show();

        } else if (aadharNo.length() < 12) {
            Toast.makeText(AdharVerificationBeforeRegistration.this,
                    "Please enter 12 digit adhar no.", Toast.LENGTH_LONG).show();

        } else {
            // The dialog is made non-cancelable before the task shows it, so it can only be closed
            // by the task or by the network receiver.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            new AadharCheckTask(progressDialog).execute();
        }
    }

    /**
     * Inner class, so it reads aadharNo, noNetworkDialog and finish from the activity.
     */
    public class AadharCheckTask extends AsyncTask<String, String, String> {

        public ProgressDialog dialog;

        public AadharCheckTask(ProgressDialog progressDialog) {
            this.dialog = progressDialog;
        }

        @Override
        public void onPreExecute() {

            dialog.show();
        }

        @Override
        public void onProgressUpdate(String... values) {

            // Runs on the UI thread with the text passed to publishProgress.
            dialog.setMessage(values[0]);
        }

        @Override
        public String doInBackground(String... params) {

            publishProgress("Please wait your AADHAR is being validated...");

            // The flag is reset before sending, and the loop below spins until other code sets it
            // true; the reply is then read from AppState.responseBody, not returned.
            AppState.requestDone = false;
            // For input 123456789012 this becomes
            // CheckRegisteredCandidatesSet(AadharNo='123456789012').
            String requestUrl = "CheckRegisteredCandidatesSet(AadharNo='" + encodeKeyLiteral(aadharNo) + "')";

            try {

                new ServiceRequest().send(getApplicationContext(), requestUrl);

                while (!AppState.requestDone) {

                }

            } catch (Exception e) {
                e.printStackTrace();
                String message = "" + e;

            }

            // Always returns null; onPostExecute reads the reply from AppState instead.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                dialog.dismiss();
                String responeBody = AppState.responseBody;
                if (responeBody != null && !responeBody.isEmpty()) {
                    JSONObject responeJson = new JSONObject(AppState.responseBody);
                    // A reply with success false only dismisses the progress dialog and leaves the
                    // screen open.
                    boolean success = responeJson.getBoolean("success");
                    String message = responeJson.getString("message");
                    if (success) {
                        // Each getString throws when its key is missing, so a reply lacking any of
                        // these six keys lands in the catch below with no dialog shown.
                        JSONObject dataObject = responeJson.getJSONObject("data").getJSONObject("d");
                        String AadharNo = dataObject.getString("AadharNo");
                        String ExFlag = dataObject.getString("ExFlag");
                        String Type = dataObject.getString("Type");
                        String Id = dataObject.getString("Id");
                        String RNumber = dataObject.getString("RNumber");
                        String Message = dataObject.getString("Message");
                        if (Type != null) {
                            // Type is matched case-insensitively; "S" shows the server's message,
                            // and any other value continues to registration.
                            if (Type.equalsIgnoreCase("S")) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdharVerificationBeforeRegistration.this);
                                alertDialogBuilder.setMessage(Message);
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setTitle("Success");
                                alertDialogBuilder.setPositiveButton("OK", (dialog, which) -> onSuccessOk(dialog, which));
                                alertDialogBuilder.show();
                            } else {
                                Intent intent = new Intent(AdharVerificationBeforeRegistration.this, DirectRegActivity.class);
                                // The number is passed under the key "AdharNo", and finish keeps
                                // Back from returning here.
                                intent.putExtra("AdharNo", aadharNo);
                                AdharVerificationBeforeRegistration.this.startActivity(intent);
                                finish();
                            }

                        } else {
                            Intent intent = new Intent(AdharVerificationBeforeRegistration.this, DirectRegActivity.class);
                            intent.putExtra("AdharNo", aadharNo);
                            AdharVerificationBeforeRegistration.this.startActivity(intent);
                            finish();
                        }

                    }
                } else {
                    // No error dialog is stacked on top of the offline dialog, which already
                    // covers the failure.
                    if (!noNetworkDialog.isShowing()) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdharVerificationBeforeRegistration.this);
                        alertDialogBuilder.setMessage("Some Error Occurred. Please Try Again.");
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setTitle("Error");
                        alertDialogBuilder.setPositiveButton("OK", (dialog, which) -> onErrorOk(dialog, which));
                        alertDialogBuilder.show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);

        }

        /**
         * Closes the dialog and then the whole screen.
         */
        private void onSuccessOk(DialogInterface dialog, int which) {
            dialog.cancel();
            finish();
        }

        /**
         * Also closes the screen, so the user must reopen it to try again.
         */
        private void onErrorOk(DialogInterface dialog, int which) {
            dialog.cancel();
            finish();
        }

    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so the receiver is active only while the
        // screen is in the foreground.
        unregisterReceiver(networkReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

}
