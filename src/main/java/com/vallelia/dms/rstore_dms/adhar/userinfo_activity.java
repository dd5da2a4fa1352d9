/*
 * Runs a three-step registration wizard: it collects form values from pager pages, checks them on
 * the last step, submits a registration request to a remote service and, after a success reply,
 * uploads a CV and an identity photo. Form values move from static views of the fragment classes
 * into this class's static strings, then into a hand-built JSON body inside
 * SubmitRegistrationTask. Both background tasks pass results through shared AppState fields
 * (requestDone, responseBody, postSucceeded) and wait on requestDone after each service call.
 * PostDocumentTask starts only from the OK button of the success dialog shown after
 * SubmitRegistrationTask ends. The step indicator, button labels and title follow the pager's
 * current item, through the page-change listener and the two button handlers.
 */
package com.vallelia.dms.rstore_dms.adhar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.CandidateRegDdl;
import com.vallelia.dms.entitytypes.CandidateRegDtl;
import com.vallelia.dms.entitytypes.Return;
import com.vallelia.dms.helpers.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import unnamed.AadharEntryActivity;
import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.AttachmentFragment;
import unnamed.ActivityHelper;
import unnamed.ContactFragment;
import unnamed.EntryPagerAdapter;
import unnamed.NameFragment;
import unnamed.ServiceRequest;

/**
 * Activity for the wizard; every view field below is looked up in onCreate, so none of them may be
 * used before setContentView has run there.
 */
public class userinfo_activity extends ActivityHelper {

    /**
     * Supplies the three wizard pages; the click handlers and the page listener assume the
     * positions 0, 1 and 2.
     */
    public EntryPagerAdapter pagerAdapter;
    /**
     * Their labels change with the page: Cancel or Previous on the left, Next or Submit on the
     * right.
     */
    public Button previousButton, nextButton;
    /**
     * Step indicators: the current step gets white text on the circle_blue background, the other
     * two get dark blue text on circle_blue2.
     */
    public TextView circle1Text, circle2Text, circle3Text;

    public ViewPager viewPager;

    /**
     * Static form values that SubmitRegistrationTask reads from its background thread.
     * onNextClicked refuses to submit while country, birthState or motherTongue is empty; the
     * name, contact, UAN, city and PAN values are copied from the form views just before each
     * submission.
     */
    public static String country="";
    public static String birthState="";
    public static String motherTongue="";
    public static String panNumber="";
    public static String birthCity="";
    public static String uanNumber="";
    public static String firstName="";
    public static String middleName="";
    public static String lastName="";
    public static String contactNumber="";
    public static String email="";

    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }



    /**
     * On the first page, Back is routed through onBackPressed, so the user gets the exit
     * confirmation instead of leaving at once. On later pages the pager moves back one step and
     * the labels are reset; going back to page 0 turns the left button into Cancel.
     */
    private void onPreviousClicked(View v) {

        if (viewPager.getCurrentItem() == 0) {
            onBackPressed();
        } else if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
            nextButton.setText("Next");
            previousButton.setText("Cancel");
        } else if (viewPager.getCurrentItem() == 2) {
            viewPager.setCurrentItem(1);
            previousButton.setText("Previous");
            nextButton.setText("Next");
        }

    }

    /**
     * Pages 0 and 1 only move forward. On page 2 the checks run in a fixed order (email, country,
     * birth state, mother tongue, city of birth, attachment, then PAN when Yes is chosen), and
     * only the first failing check shows its toast, so the user fixes one problem at a time.
     */
    private void onNextClicked(View v) {

        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
            previousButton.setText("Previous");
        } else if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(2);
            previousButton.setText("Previous");
            nextButton.setText("Submit");
        } else if (viewPager.getCurrentItem() == 2) {

            // The trimmed text is validated, but the email field stored later keeps the untrimmed
            // text, so leading or trailing spaces still reach the request.
            if (!ContactFragment.emailEdit.getText().toString().isEmpty()&&isValidEmail(ContactFragment.emailEdit.getText().toString().trim())) {

                if (!country.equals("")) {

                    if (!birthState.equals("")) {

                        if (!motherTongue.equals("")) {
                            if (!AttachmentFragment.cityOfBirthEdit.getText().toString().equals("")) {

                                // Either at least one image path or a single attached file
                                // satisfies the CV rule; PostDocumentTask applies the same two
                                // sources, with images taking priority.
                                if (AttachmentFragment.attachedPaths.size() > 0 || AttachmentFragment.attachedFile != null) {

                                    // With Yes selected a PAN number is required; with No selected
                                    // the PAN is sent empty.
                                    if (AttachmentFragment.yesRadio.isChecked()) {

                                        if (!AttachmentFragment.panEdit.getText().toString().equals("")) {


                                            // Values are copied from the views into static fields
                                            // here, on the UI thread, because doInBackground reads
                                            // only these statics and must not touch the views.
                                            firstName = NameFragment.firstNameEdit.getText().toString();
                                            middleName = NameFragment.middleNameEdit.getText().toString();
                                            lastName = NameFragment.lastNameEdit.getText().toString();

                                            contactNumber = ContactFragment.contactEdit.getText().toString();
                                            email = ContactFragment.emailEdit.getText().toString();
                                            uanNumber = AttachmentFragment.uanEdit.getText().toString();
                                            birthCity = AttachmentFragment.cityOfBirthEdit.getText().toString();
                                            panNumber = AttachmentFragment.panEdit.getText().toString();
                                            AttachmentFragment.partCheckBox.isChecked();


                                            // The dialog cannot be dismissed by the user, so the
                                            // screen stays blocked until onPostExecute dismisses
                                            // it; onPreExecute is what shows it.
                                            ProgressDialog progressDialog = new ProgressDialog(userinfo_activity.this);
                                            progressDialog.setCancelable(false);
                                            progressDialog.setCanceledOnTouchOutside(false);
                                            new userinfo_activity.SubmitRegistrationTask(progressDialog).execute();

                                        } else {
                                            Toast.makeText(userinfo_activity.this, "Please Enter Pan Number", Toast.LENGTH_LONG).show();

                                        }

                                    } else if (AttachmentFragment.noRadio.isChecked()) {


                                        firstName = NameFragment.firstNameEdit.getText().toString();
                                        middleName = NameFragment.middleNameEdit.getText().toString();
                                        lastName = NameFragment.lastNameEdit.getText().toString();

                                        contactNumber = ContactFragment.contactEdit.getText().toString();
                                        email = ContactFragment.emailEdit.getText().toString();
                                        uanNumber = AttachmentFragment.uanEdit.getText().toString();
                                        birthCity = AttachmentFragment.cityOfBirthEdit.getText().toString();
                                        AttachmentFragment.partCheckBox.isChecked();
                                        // Cleared on purpose, so a PAN typed during an earlier
                                        // attempt with Yes selected is not sent.
                                        panNumber = "";

                                        ProgressDialog progressDialog = new ProgressDialog(userinfo_activity.this);
                                        progressDialog.setCancelable(false);
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        new userinfo_activity.SubmitRegistrationTask(progressDialog).execute();


                                    }
                                } else {
                                    Toast.makeText(userinfo_activity.this, "Please Upload CV", Toast.LENGTH_LONG).show();

                                }
                            } else {
                                Toast.makeText(userinfo_activity.this, "Please Enter City of Birth", Toast.LENGTH_LONG).show();

                            }

                        } else {
                            Toast.makeText(userinfo_activity.this, "Please Select Mother Tounge", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(userinfo_activity.this, "Please Select State of birth", Toast.LENGTH_LONG).show();

                    }

                } else {
                    Toast.makeText(userinfo_activity.this, "Please Select Country", Toast.LENGTH_LONG).show();

                }


            } else {
                Toast.makeText(userinfo_activity.this, "Please Enter Valid Email ID.", Toast.LENGTH_LONG).show();
            }


        }

    }

    /**
     * Filled by SubmitRegistrationTask.doInBackground and read in its onPostExecute; only the
     * first entry's type and message decide what the user sees.
     */
    public ArrayList<Return> returns = new ArrayList<Return>();

    /**
     * The three steps run in order: onPreExecute on the UI thread shows the dialog, doInBackground
     * builds the JSON body and waits for the service, and onPostExecute on the UI thread shows the
     * outcome and can start PostDocumentTask.
     */
    public class SubmitRegistrationTask extends AsyncTask<String, String, String> {

        /**
         * The dialog is created and set up by the caller; this task shows it before the work and
         * dismisses it afterwards.
         */
        public ProgressDialog progressDialog;

        public SubmitRegistrationTask(ProgressDialog dialog) {
            progressDialog = dialog;
        }

        @Override
        public void onPreExecute() {
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            // publishProgress hands the text to onProgressUpdate, which sets it as the dialog
            // message on the UI thread.
            publishProgress("Updating Information. Please wait...");
            // requestDone is reset before sending, so the wait below lasts until the service code
            // marks this request as done; if a true left over from an earlier request stayed set,
            // the wait would end at once.
            AppState.requestDone = false;
            AppState.submitting = true;

            // Maps the identity gender letter to the service's code: "M" becomes "2", "F" becomes
            // "1", and anything else is sent as an empty string.
            String genderCode;
            if (AppState.userInfo.getGender().equals("M")) {
                genderCode = "2";
            } else if (AppState.userInfo.getGender().equals("F")) {
                genderCode = "1";
            } else {
                genderCode = "";
            }

            // Builds the body by string concatenation. Every free-text value goes through
            // escapeJson, so a quote or backslash cannot end the JSON string early. Names,
            // contact, PAN, UAN and birth details come from this class's statics; UID, address and
            // Aadhaar name come from AppState.userInfo. Dob is written as "/Date(millis)/", so a
            // result of 638800000000 gives "/Date(638800000000)/". CandidateRegToRet is a fixed
            // template, and CandidateRegToDdl is an empty array.
            String registrationRequest = "{" +
                    "\"" + "Dummy" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "CandidateRegToDtl" + "\"" + ": " + "{" +
                    "\"" + "Mode" + "\"" + ": " + "\"REGISTER_A\"" + "," +
                    "\"" + "Fname" + "\"" + ": " + "\"" + escapeJson(firstName) + "\"" + "," +
                    "\"" + "Mname" + "\"" + ": " + "\"" + escapeJson(middleName) + "\"" + "," +
                    "\"" + "Lname" + "\"" + ": " + "\"" + escapeJson(lastName) + "\"" + "," +
                    "\"" + "Gendr" + "\"" + ": " + "\"" + genderCode + "\"" + "," +
                    "\"" + "Dob" + "\"" + ": " + "\"/Date(" + parseDobToMillis(AppState.userInfo.getDob()) + ")/\"" + "," +
                    "\"" + "Bcntry" + "\"" + ": " + "\"" + escapeJson(country) + "\"" + "," +
                    "\"" + "Bstate" + "\"" + ": " + "\"" + escapeJson(birthState) + "\"" + "," +
                    "\"" + "Bcity" + "\"" + ": " + "\"" + escapeJson(birthCity) + "\"" + "," +
                    "\"" + "Mothtg" + "\"" + ": " + "\"" + escapeJson(motherTongue) + "\"" + "," +
                    "\"" + "Panno" + "\"" + ": " + "\"" + escapeJson(panNumber) + "\"" + "," +
                    "\"" + "Contno" + "\"" + ": " + "\"" + escapeJson(contactNumber) + "\"" + "," +
                    "\"" + "Email" + "\"" + ": " + "\"" + escapeJson(email) + "\"" + "," +
                    "\"" + "Uidno" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getUid()) + "\"" + "," +
                    "\"" + "Uanno" + "\"" + ": " + "\"" + escapeJson(uanNumber) + "\"" + "," +
                    "\"" + "Regno" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "Ptimer" + "\"" + ": " + "\"\"" + "," +

                    "\"" + "Hsno" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getHouse()) + "\"" + "," +
                    "\"" + "Street" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getStreet()) + "\"" + "," +
                    "\"" + "Lmark" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getLm()) + "\"" + "," +
                    "\"" + "Localt" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getLoc()) + "\"" + "," +
                    "\"" + "Villg" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getVtc()) + "\"" + "," +
                    "\"" + "Dist" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getDist()) + "\"" + "," +
                    "\"" + "Sdist" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getSubdist()) + "\"" + "," +
                    "\"" + "Pin" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getPc()) + "\"" + "," +
                    "\"" + "Postn" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getPo()) + "\"" + "," +
                    "\"" + "State" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getState()) + "\"" + "," +
                    "\"" + "Aadharnm" + "\"" + ": " + "\"" + escapeJson(AppState.userInfo.getName()) + "\"" +


                    "}," +
                    "\"" + "CandidateRegToRet" + "\"" + ": " + "{" +
                    "\"" + "Type" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "Id" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "Number" + "\"" + ": " + "\"000\"" + "," +
                    "\"" + "Message" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "LogNo" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "LogMsgNo" + "\"" + ": " + "\"000000\"" + "," +
                    "\"" + "MessageV1" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "MessageV2" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "MessageV3" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "MessageV4" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "Parameter" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "Row" + "\"" + ": " + 0 + "," +
                    "\"" + "Field" + "\"" + ": " + "\"\"" + "," +
                    "\"" + "System" + "\"" + ": " + "\"\"" +
                    "}," +
                    "\"" + "CandidateRegToDdl" + "\"" + ": []" +
                    "}";


            // Any exception in sending or parsing is printed and swallowed, so returns stays empty
            // and onPostExecute decides what to show from AppState.responseBody and returns alone.
            try {
                // Clearing first keeps results from an earlier submission from mixing with this
                // one's.
                returns.clear();
                detailList.clear();
                ddlList.clear();

                // Submit the registration to the service
                ServiceRequest serviceRequest = new ServiceRequest();
                // After sending, the loop below blocks this background thread until
                // AppState.requestDone turns true. The UI thread stays free, and
                // onPostExecute runs only once the wait ends.
                serviceRequest.submitRegistration(getApplicationContext(), "CandidateRegSet", registrationRequest, true);

                // Wait for the service response
                while (!AppState.requestDone) {
                    // Spin!
                }
                // Walks responseBody through data, d and CandidateRegToRet to the results array,
                // turns that array back into a string and lets Gson map it to Return objects. The
                // anonymous TypeToken subclass keeps the generic element type. A missing key
                // throws a JSONException, which the catch below absorbs.
                returns.addAll(new Gson().<ArrayList<Return>>fromJson(new JSONObject(AppState.responseBody)
                        .getJSONObject("data").getJSONObject("d").getJSONObject("CandidateRegToRet")
                        .getJSONArray("results").toString(), new TypeToken<ArrayList<Return>>() {}.getType()));


            } catch (Exception e) {
                e.printStackTrace();
                String err = "" + e;

            }
            // Nothing is returned; the outcome travels through the returns field and
            // AppState.responseBody.
            return null;
        }

        @Override
        public void onProgressUpdate(String... text) {
            // Only the first argument is used, since each publishProgress call here passes a
            // single message.
            progressDialog.setMessage(text[0]);
        }

        /**
         * A null responseBody shows a generic error. Otherwise the first Return's type is checked
         * without regard to case: "S" shows the server message as Success, and "E" shows it as
         * Error. Other types and an empty list show no dialog.
         */
        @Override
        public void onPostExecute(String result) {
            // Dismissed first, so an alert is never stacked under the blocking progress dialog.
            progressDialog.dismiss();
            if (AppState.responseBody != null) {
                if (AppState.responseBody != null) {

                    if (returns.size() != 0) {


                        if (returns.get(0).getType().equalsIgnoreCase("S")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(userinfo_activity.this);
                            builder.setMessage(returns.get(0).getMessage());
                            builder.setCancelable(false);
                            builder.setTitle("Success");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Checked again when OK is pressed, with the same rule as
                                    // validation. With attachments, the upload task starts;
                                    // without them, an error is shown and the activity closes.
                                    if (AttachmentFragment.attachedPaths.size() > 0 || AttachmentFragment.attachedFile != null) {

                                        ProgressDialog postProgressDialog = new ProgressDialog(userinfo_activity.this);
                                        postProgressDialog.setCancelable(false);
                                        postProgressDialog.setCanceledOnTouchOutside(false);
                                        new userinfo_activity.PostDocumentTask(postProgressDialog).execute();

                                    } else {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(userinfo_activity.this);
                                        builder.setMessage("No Document For Posting");
                                        builder.setCancelable(false);
                                        builder.setTitle("Error");
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();
                                                // Closes the wizard even though the registration
                                                // itself succeeded, because there is nothing left to
                                                // upload.
                                                finish();
                                            }
                                        });
                                        builder.show();

                                    }


                                }
                            });
                            builder.show();
                        } else if (returns.get(0).getType().equalsIgnoreCase("E")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(userinfo_activity.this);
                            builder.setMessage(returns.get(0).getMessage());
                            builder.setCancelable(false);
                            builder.setTitle("Error");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // After a service error the activity stays on the last page
                                    // with its values in place, so the user can correct them and
                                    // press Submit again.
                                    dialog.cancel();

                                }
                            });
                            builder.show();

                        }

                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(userinfo_activity.this);
                    builder.setMessage("Some Error Occurred. Please Try Again.");
                    builder.setCancelable(false);
                    builder.setTitle("Error");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                }


            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(userinfo_activity.this);
                builder.setMessage("Some Error Occurred. Please Try Again.");
                builder.setCancelable(false);
                builder.setTitle("Error");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }

            super.onPostExecute(result);
        }
    }

    /**
     * Uploads two attachments one after the other under the attach set "RegAttachSet". The CV goes
     * first with code "1": it is a PDF built from the attached images, or otherwise the single
     * attached file. The identity photo goes second with code "199". The task waits on
     * AppState.requestDone after each upload, so the second starts only when the first is marked
     * done.
     */
    public class PostDocumentTask extends AsyncTask<Void, String, Void> {

        public final ProgressDialog progressDialog;
        /**
         * Set inside doInBackground and passed to both postAttachment calls.
         */
        public String attachSetName;

        public PostDocumentTask(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        /**
         * Runs on the UI thread before doInBackground; it clears AppConfig.canFinish and shows the
         * non-cancelable dialog.
         */
        @Override
        public void onPreExecute() {
            AppConfig.canFinish = false;
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... args) {
            // Reset before the first upload so its wait loop blocks until that upload is marked
            // done.
            AppState.requestDone = false;
            // AsyncTask worker threads have no Looper, so one is prepared for code called from
            // here that may need it. The check matters because Looper.prepare throws if the thread
            // already has one, which can happen on a reused pool thread.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            try {
                publishProgress("Posting Document.. ");
                ServiceRequest serviceRequest = new ServiceRequest();
                attachSetName = "RegAttachSet";
                File sourceFile;
                File outputFile = null;

                com.lowagie.text.Document document = new com.lowagie.text.Document();

                // Scratch files live under the app cache directory. onPostExecute rebuilds this
                // same path to delete them, so both places must stay equal; java.io.File collapses
                // the doubled slash.
                String root = getCacheDir().toString();
                File postingDir = new File(root + "/candidate_details/" + "/" + "Dir");
                // Used only when no image paths exist; the single attached file is then sent
                // unchanged.
                sourceFile = AttachmentFragment.attachedFile;

                // Image paths take priority: when any exist they are merged into one PDF, and
                // attachedFile is ignored.
                if (AttachmentFragment.attachedPaths.size() > 0) {
                    try {
                        if (!postingDir.exists()) {
                            postingDir.mkdirs();
                        } else {
                            postingDir.delete();
                            postingDir.mkdirs();
                        }
                        // The fixed name CV.pdf is what onPostExecute later deletes.
                        outputFile = new File(postingDir, "CV.pdf");

                        // The writer binds the document to the file stream. The page size is set
                        // before open so the first page is already A1.
                        PdfWriter.getInstance(document, new FileOutputStream(outputFile));
                        document.setPageSize(PageSize.A1);

                        document.open();

                        // Each attached image becomes one page of the CV PDF
                        for (int i = 0; i < AttachmentFragment.attachedPaths.size(); i++) {
                            File f = new File(AttachmentFragment.attachedPaths.get(i));

                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            // Decodes each file at full size; a file that cannot be decoded yields
                            // null, and the following compress call then throws into the catch
                            // below.
                            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();

                            // Re-encoding every bitmap as JPEG at quality 100 turns any format the
                            // platform can decode into bytes that Image.getInstance accepts.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            Image image;
                            image = Image.getInstance(stream.toByteArray());
                            // scaleToFit shrinks the image while keeping its aspect ratio, so it
                            // fits within one A1 page.
                            image.scaleToFit(PageSize.A1.getWidth(), PageSize.A1.getHeight());
                            document.add(image);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure outputFile becomes null; the document is then left
                        // unclosed, and null is what gets passed to the first upload.
                        outputFile = null;
                    }
                    if (outputFile != null) {
                        try {
                            // Closing writes the rest of the PDF structure to CV.pdf; without it
                            // the uploaded file would be incomplete.
                            document.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no image paths the upload sends attachedFile as is, which may be null.
                    outputFile = (sourceFile != null) ? sourceFile : null;
                }
                // First upload: the CV file with code "1". Completion is signalled through
                // AppState.requestDone, which the loop below polls.
                serviceRequest.postAttachment(getApplicationContext(), userinfo_activity.this, attachSetName, outputFile, "1");

                while (!AppState.requestDone) {
                    // Do nothing, wait for it to finish
                }

                // Second phase: the identity photo stored as a Base64 string in AppState.userInfo
                // is written to a cache file and uploaded.
                File photoFile = null;

                try {
                    if (!postingDir.exists()) {
                        postingDir.mkdirs();
                    } else {
                        postingDir.delete();
                        postingDir.mkdirs();
                    }
                    com.lowagie.text.Document photoDocument = new com.lowagie.text.Document();
                    photoFile = new File(postingDir, "aadharphoto.jpg");
                    FileOutputStream pdfStream = new FileOutputStream(photoFile);
                    PdfWriter.getInstance(photoDocument, pdfStream);

                    photoDocument.open();
                    // Decodes the photo text with default Base64 flags, then re-encodes the bitmap
                    // as lossless PNG; these PNG bytes are what end up in photoFile.
                    byte[] photoBytes = Base64.decode(AppState.userInfo.getPht(), Base64.DEFAULT);
                    Bitmap photoBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    byte[] byteArray = stream.toByteArray();


                    // The returned Image is discarded; the call matters only because an
                    // unrecognized image throws here and sends control to the fallback in the
                    // catch.
                    Image.getInstance(byteArray);


                    // A second stream overwrites photoFile with the raw PNG bytes, so the file
                    // holds the image itself.
                    FileOutputStream fos = new FileOutputStream(photoFile);
                    fos.write(byteArray);
                    fos.flush();
                    fos.close();
                    // photoDocument gets no page, so closing it would throw; its stream is closed instead.
                    pdfStream.close();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // If anything in the photo step fails, the second upload resends the CV file
                    // instead; that file may be null.
                    photoFile = outputFile;
                }

                // Reset again so the next wait blocks for the second upload and not the finished
                // first one.
                AppState.requestDone = false;
                // Second upload: the photo file with code "199", under the same attach set name.
                serviceRequest.postAttachment(getApplicationContext(), userinfo_activity.this, attachSetName, photoFile, "199");

                while (!AppState.requestDone) {
                    // Spin!
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nothing is returned; onPostExecute reads AppState.postSucceeded instead.
            return null;
        }

        @Override
        public void onProgressUpdate(String... status) {
            progressDialog.setMessage(status[0]);
        }

        /**
         * Runs on the UI thread after both uploads. It removes the scratch files, deletes the
         * attached image files themselves, and then reports success or failure. Both outcomes end
         * by finishing the activity once OK is pressed.
         */
        @Override
        public void onPostExecute(Void result) {
            progressDialog.dismiss();
            // Must rebuild exactly the path used in doInBackground, or the scratch files would
            // stay in the cache.
            String root = getCacheDir().toString();
            File postingDir = new File(root + "/candidate_details/" + "/" + "Dir");
            File photoFile = new File(postingDir, "aadharphoto.jpg");
            if (photoFile.exists()) photoFile.delete();

            File file = new File(postingDir, "CV.pdf");
            if (file.exists()) file.delete();

            // These are the original files listed in attachedPaths, not copies. They are deleted
            // whether or not the upload succeeded, and they are deleted before postSucceeded is
            // checked.
            if (AttachmentFragment.attachedPaths.size() > 0) {
                for (int i = 0; i < AttachmentFragment.attachedPaths.size(); i++) {
                    File f = new File(AttachmentFragment.attachedPaths.get(i));
                    if (f.exists()) f.delete();
                }

            }


            // This task never sets postSucceeded; the value comes from the service request code
            // behind postAttachment.
            if (AppState.postSucceeded) {

                AlertDialog.Builder builder = new AlertDialog.Builder(userinfo_activity.this);
                builder.setMessage("Document Posted");
                builder.setCancelable(false);
                builder.setTitle("Success");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                        // Resets the shared attachment state so the next run of the wizard starts
                        // empty. The three dropdown lists are cleared and refilled from the
                        // AppState saved copies, which restores their stored contents.
                        AttachmentFragment.attachedPaths.clear();
                        AttachmentFragment.attachedFile = null;
                        AppState.resultSaved = true;
                        AadharEntryActivity.countryList.clear();
                        AadharEntryActivity.stateList.clear();
                        AadharEntryActivity.motherTongueList.clear();
                        AadharEntryActivity.countryList.addAll(AppState.savedCountries);
                        AadharEntryActivity.stateList.addAll(AppState.savedStates);
                        AadharEntryActivity.motherTongueList.addAll(AppState.savedTongues);

                        finish();

                    }
                });
                builder.show();

            } else {
                // The failure dialog also finishes the activity, so the user has to open the
                // wizard again to retry.
                AlertDialog.Builder builder = new AlertDialog.Builder(userinfo_activity.this);
                builder.setMessage("Some Error Occurred . Please Try Again.");
                builder.setCancelable(false);
                builder.setTitle("Error");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        finish();

                    }
                });
                builder.show();
            }

        }
    }


    public static Long parseDobToMillis(String dob) {
        // The date comes as day-month-year or year-month-day separated by dashes or slashes, or
        // as the year alone (taken as 1 January), and a fixed 17:30:00 time is appended before
        // parsing. For example "05-03-1990" becomes "05/03/1990 17:30:00". It is parsed in the
        // device's default time zone, and the millisecond result is sent as "/Date(millis)/" in
        // the Dob field.
        String dobdate = dob.replace("-", "/") + " 17:30:00";
        // The patterns are tested in order. "1990/03/05 17:30:00" starts with four digits and a
        // slash, so it is read year first; "1990 17:30:00" is the year-only form; anything else,
        // such as "05/03/1990 17:30:00", falls through to day first.
        SimpleDateFormat format = new SimpleDateFormat(dobdate.matches("\\d{4}/.*") ? "yyyy/MM/dd HH:mm:ss"
                : dobdate.matches("\\d{4} .*") ? "yyyy HH:mm:ss" : "dd/MM/yyyy HH:mm:ss");

        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 31/02/1990
            // rolls over into March instead of failing. parse reads from the start of the text and
            // ignores any characters left after the pattern.
            date = format.parse(dobdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    // Escapes a value for use inside a JSON string literal
    public static String escapeJson(Object value) {
        // String.valueOf turns a null argument into the four-letter text null, so a missing value
        // is sent as that text and not as an empty string.
        String text = String.valueOf(value);
        StringBuilder escaped = new StringBuilder();
        for (char ch : text.toCharArray()) {
            // A quote or backslash gets a backslash in front, so the surrounding JSON string
            // literal stays intact.
            if (ch == '"' || ch == '\\') {
                escaped.append('\\').append(ch);
            } else if (ch < 0x20) {
                escaped.append(String.format("\\u%04x", (int) ch));
            } else {
                escaped.append(ch);
            }
        }
        return escaped.toString();
    }

    /**
     * Both lists are cleared at the start of each registration submission.
     */
    public ArrayList<CandidateRegDtl> detailList = new ArrayList<>();
    public ArrayList<CandidateRegDdl> ddlList = new ArrayList<>();


    /**
     * The confirmation cannot be dismissed by tapping outside it. Yes finishes the activity
     * through onExitConfirmed; No only closes the dialog.
     */
    public final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage("Are you sure you want to Exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> onExitConfirmed(dialog, id))
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());
        builder.create().show();
    }

    private void onExitConfirmed(DialogInterface dialog, int id) {
        finish();
    }

    /**
     * Back never closes the screen directly; it always asks first. The Cancel button on the first
     * page takes the same path.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }


    /**
     * The adapter is attached before page 0 is selected. The step-1 look and the Cancel label are
     * then set here directly, and from then on the page listener keeps them up to date.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);
        getActionBar().setTitle("Aadhar Details");
        getActionBar().setDisplayShowHomeEnabled(false);

        viewPager = findViewById(R.id.vpPager);
        pagerAdapter = new EntryPagerAdapter(getSupportFragmentManager(), getApplicationContext());

        circle1Text = findViewById(R.id.circle_1);
        circle2Text = findViewById(R.id.circle_2);
        circle3Text = findViewById(R.id.circle_3);

        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);

        // Keeps the soft keyboard hidden when the window opens, even if a field on the first page
        // takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        previousButton.setText("Cancel");
        circle1Text.setTextColor(Color.WHITE);
        circle1Text.setBackground(getResources().getDrawable(R.drawable.circle_blue));
        // The work is done in onPageScrolled using getCurrentItem instead of the position
        // argument. It runs on every scroll callback, so the indicator, labels and title follow
        // the pager's current item whether it changed by a swipe or by the buttons.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Highlight the step indicator and update buttons and title for the current page
                if (viewPager.getCurrentItem() == 0) {
                    circle1Text.setTextColor(Color.WHITE);
                    circle1Text.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                    circle2Text.setTextColor(Color.parseColor("#002B8A"));
                    circle2Text.setBackground(getResources().getDrawable(R.drawable.circle_blue2));
                    circle3Text.setTextColor(Color.parseColor("#002B8A"));
                    circle3Text.setBackground(getResources().getDrawable(R.drawable.circle_blue2));
                    nextButton.setText("Next");
                    previousButton.setText("Cancel");
                    getActionBar().setTitle("Aadhaar Details");

                } else if (viewPager.getCurrentItem() == 1) {
                    circle1Text.setTextColor(Color.parseColor("#002B8A"));
                    circle1Text.setBackground(getResources().getDrawable(R.drawable.circle_blue2));
                    circle2Text.setTextColor(Color.WHITE);
                    circle2Text.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                    circle3Text.setTextColor(Color.parseColor("#002B8A"));
                    circle3Text.setBackground(getResources().getDrawable(R.drawable.circle_blue2));
                    nextButton.setText("Next");
                    previousButton.setText("Previous");
                    previousButton.setVisibility(View.VISIBLE);
                    getActionBar().setTitle("Contact Details");
                } else if (viewPager.getCurrentItem() == 2) {
                    circle1Text.setTextColor(Color.parseColor("#002B8A"));
                    circle1Text.setBackground(getResources().getDrawable(R.drawable.circle_blue2));
                    circle2Text.setTextColor(Color.parseColor("#002B8A"));
                    circle2Text.setBackground(getResources().getDrawable(R.drawable.circle_blue2));
                    circle3Text.setTextColor(Color.WHITE);
                    circle3Text.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                    nextButton.setText("Submit");
                    previousButton.setText("Previous");
                    getActionBar().setTitle("Other Details");

                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The buttons delegate to the handlers above; these handlers also change the labels, and
        // the page listener then sets them again.
        previousButton.setOnClickListener((view) -> onPreviousClicked(view));
        nextButton.setOnClickListener((view) -> onNextClicked(view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name "UserInfo" each time the activity comes to the foreground,
        // including after a dialog or another app.
        MyApplication.getInstance().trackScreen("UserInfo");
    }

}
