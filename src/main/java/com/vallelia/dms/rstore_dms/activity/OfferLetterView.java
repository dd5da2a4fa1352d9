/*
 * Downloads the offer letter for a typed candidate id and opens it. The proceed button checks that
 * the field isn't empty, then downloadOfferLetter shows a progress dialog and requests the
 * OfferLetterSet entry's raw value for that id. A non-empty successful body is saved under a name
 * taken from AppState.documentName, with its file type from the Content-Type subtype, and opened
 * through FileUtils. Empty bodies, failed saves and non-success statuses end in a toast, while
 * onError only hides the progress dialog.
 */
package com.vallelia.dms.rstore_dms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallelia.dms.R;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Response;
import unnamed.ActivityHelper;
import unnamed.ApiClient;
import unnamed.ApiError;
import unnamed.AppState;
import unnamed.DownloadCallback;
import unnamed.FileUtils;

public class OfferLetterView extends ActivityHelper {

    public EditText candidateIdField;
    public Button proceedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_letter_view);

        candidateIdField = findViewById(R.id.et_candidate_id);
        proceedButton = findViewById(R.id.proceed);

        proceedButton.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // The text is not trimmed here, so an id of only spaces passes and is sent as an
                // empty key after the trim below.
                if (candidateIdField.getText().toString().equals("")
                        || candidateIdField.getText().toString() == null) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter candidate id", Toast.LENGTH_LONG).show();
                } else {
                    downloadOfferLetter();
                }

            }

        });
    }

    public void downloadOfferLetter() {
        activity.showProgressDialog(activity, "Loading Document, Please wait...");
        // Set before the request because onSuccess builds the file name from it; "OnBoarding" has
        // no spaces, so the replaceAll leaves it unchanged.
        AppState.documentName = "OnBoarding";
        // quotes are doubled so the id stays inside the OData key literal
        String offerLetterPath = "OfferLetterSet(ObjId='"
                + candidateIdField.getText().toString().trim().replace("'", "''") + "')/$value";
        ApiClient.getInstance().download(offerLetterPath, new DownloadCallback<ResponseBody>() {
            @Override
            public void onError(ApiError error) {
                activity.hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, String errorMsg, Response<ResponseBody> response, Headers headers) {
                activity.hideProgressDialog();

                if (response.isSuccessful()) {
                    // OkHttp reports -1 for an unknown length, so a body without a known length
                    // also counts as no data.
                    if (response.body().contentLength() > 0) {
                        // For "application/pdf" the split gives {"application", "pdf"}; "pdf" is
                        // passed as the file type while the full header value also goes to
                        // openFile.
                        String[] contentTypes = headers.get("Content-Type").split("/");
                        String contentType = headers.get("Content-Type");
                        String fileName = AppState.documentName.replaceAll(" ", "_");
                        boolean status = FileUtils.downloadFile(activity,
                                response.body(), fileName, contentTypes[1]);
                        AppState.documentData = null;
                        if (status) {
                            FileUtils.openFile(fileName, activity,
                                    contentTypes[1], contentType);

                        } else {
                            Toast.makeText(activity, "No Data Available.",
                                    Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(activity, "No Data Available.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, "No Data Found",
                            Toast.LENGTH_LONG).show();

                }
            }

        });
    }

}
