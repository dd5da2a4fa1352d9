/*
 * Runs three background tasks around a two-page form. DownloadDetailsTask fills the spinner lists
 * when the screen opens. SubmitRegistrationTask sends the form after onSubmitClicked has checked
 * it and copied it into statics. PostDocumentTask starts only from OK on the success dialog. Each
 * task resets AppState.requestDone, calls ServiceRequest, waits on its worker thread until the
 * flag is set and then reads AppState.responseBody, so only one request may run at a time. State
 * lives in static fields here and in the two fragments, which is how the pages, the tasks and the
 * dialogs share the same values.
 */
package com.vallelia.dms.rstore_dms.direct_reg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.CandidateRegDdl;
import com.vallelia.dms.entitytypes.Return;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.AppState;
import unnamed.DirectRegAttachmentFragment;
import unnamed.DirectRegFragment;
import unnamed.ServiceRequest;

import static com.vallelia.dms.rstore_dms.adhar.userinfo_activity.escapeJson;
import static com.vallelia.dms.rstore_dms.adhar.userinfo_activity.parseDobToMillis;

/**
 * Direct registration of a candidate whose Aadhaar number is not registered yet (started by
 * AdharVerificationBeforeRegistration with the extra "AdharNo"): a pager with DirectRegFragment
 * (personal details) and DirectRegAttachmentFragment (other details and attachments), moved through
 * with Previous/Next. The statics are what the two fragments read and write. It loads the drop-down
 * lists, then submits the registration (Mode REGISTER_A) and posts the CV to RegAttachSet, the way
 * userinfo_activity does in the eKYC flow.
 */
public class DirectRegActivity extends FragmentActivity {

    /**
     * Set from the intent extra in onCreate and sent as Uidno; getStringExtra gives null when the
     * extra is missing.
     */
    public static String adharNo = "";
    /**
     * These lists are cleared and refilled in place rather than replaced, so an adapter holding
     * them sees the new entries after notifyDataSetChanged.
     */
    public static ArrayList<CandidateRegDdl> countryList = new ArrayList<>();
    public static ArrayList<CandidateRegDdl> stateList = new ArrayList<>();
    public static ArrayList<CandidateRegDdl> motherTongueList = new ArrayList<>();
    /**
     * onSubmitClicked treats these as not chosen while they are empty; they are sent as Bcntry,
     * Bstate and Mothtg.
     */
    public static String selectedCountry = "";
    public static String selectedState = "";
    public static String selectedMotherTongue = "";

    /**
     * The form values handed to SubmitRegistrationTask, copied from the pages' views on the UI
     * thread before it starts.
     */
    public static String firstName = "", middleName = "", lastName = "", gender = "", dob = "", adharName = "",
            panNumber = "", birthCity = "", uanNumber = "";

    public ViewPager viewPager;
    public Button previousButton, nextButton;
    /**
     * ddlList takes the raw DDL entries and returns takes the service's return messages. Both are
     * cleared before each request, so an earlier answer is never shown again.
     */
    public ArrayList<CandidateRegDdl> ddlList = new ArrayList<>();
    public ArrayList<Return> returns = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_reg);
        adharNo = getIntent().getStringExtra("AdharNo");

        viewPager = findViewById(R.id.vpPager);
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);

        // Position 0 is the personal page and every other position is the attachment page; with
        // getCount 2 these are pages 0 and 1. Only the visible page is resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return DirectRegFragment.newInstance(0, "Personal Details");
                }
                return DirectRegAttachmentFragment.newInstance(1, "Other Details", getApplicationContext());
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showButtons(position);
            }
        });
        // onPageSelected does not fire for the page shown first, so the labels are set once here.
        showButtons(viewPager.getCurrentItem());

        // Cancel on the first page closes the screen; otherwise the buttons step between the pages
        // and Submit on the last page sends the form.
        previousButton.setOnClickListener(v -> {
            if (viewPager.getCurrentItem() == 0) {
                finish();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        nextButton.setOnClickListener(v -> {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1);
            } else {
                onSubmitClicked();
            }
        });

        // The lists are requested as soon as the screen opens, and touch or Back can't dismiss the
        // dialog while they load.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        new DownloadDetailsTask(progressDialog).execute();
    }

    private void showButtons(int page) {
        // Page 0 shows Cancel and Next, and page 1 shows Previous and Submit, matching what the
        // click handlers do on each page.
        previousButton.setText(page == 0 ? "Cancel" : "Previous");
        nextButton.setText(page == 0 ? "Next" : "Submit");
    }

    /**
     * The fragments ask for permissions through ActivityCompat with this activity, so the result
     * arrives here and is handed on to them (the attachment page resumes its camera or file pick).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every attached fragment gets every result, so a fragment also sees request codes that
        // the other page asked for.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The checks of userinfo_activity in its order (country, state, mother tongue, city of birth,
     * an attachment, PAN when Yes is ticked), after the date of birth the payload needs and with the
     * terms box before PAN. Only the first failure is shown; with neither PAN radio ticked nothing
     * is sent.
     */
    private void onSubmitClicked() {
        // The first test that holds wins. For example, with a date of birth but no country, the
        // user sees Please Select Country even when the city is empty too. The CV test passes with
        // either photos in attachmentPaths or a single attachedFile.
        String message = DirectRegFragment.dobView.getText().toString().equals("") ? "Please Select Date of Birth"
                : selectedCountry.equals("") ? "Please Select Country"
                : selectedState.equals("") ? "Please Select State of birth"
                : selectedMotherTongue.equals("") ? "Please Select Mother Tounge"
                : DirectRegAttachmentFragment.cityOfBirthText.getText().toString().equals("") ? "Please Enter City of Birth"
                : DirectRegAttachmentFragment.attachmentPaths.size() == 0 && DirectRegAttachmentFragment.attachedFile == null ? "Please Upload CV"
                : !DirectRegAttachmentFragment.termsAccepted ? "Please Accept Terms & Conditions"
                : DirectRegAttachmentFragment.yesRadio.isChecked() && DirectRegAttachmentFragment.panText.getText().toString().equals("") ? "Please Enter Pan Number"
                : null;
        if (message != null) {
            Toast.makeText(DirectRegActivity.this, message, Toast.LENGTH_LONG).show();
        } else if (DirectRegAttachmentFragment.yesRadio.isChecked() || DirectRegAttachmentFragment.noRadio.isChecked()) {
            // The views are read here on the UI thread, and their values copied into statics,
            // because the background task must not touch views.
            firstName = DirectRegFragment.firstNameField.getText().toString();
            middleName = DirectRegFragment.middleNameField.getText().toString();
            lastName = DirectRegFragment.lastNameField.getText().toString();
            adharName = DirectRegFragment.adharNameField.getText().toString();
            dob = DirectRegFragment.dobView.getText().toString();
            // Male is sent as 2 and female as 1; when neither is ticked, Gendr goes empty.
            gender = DirectRegFragment.maleRadio.isChecked() ? "2" : DirectRegFragment.femaleRadio.isChecked() ? "1" : "";
            uanNumber = DirectRegAttachmentFragment.uanText.getText().toString();
            birthCity = DirectRegAttachmentFragment.cityOfBirthText.getText().toString();
            // When No is ticked, any text left in the PAN box is dropped.
            panNumber = DirectRegAttachmentFragment.yesRadio.isChecked() ? DirectRegAttachmentFragment.panText.getText().toString() : "";

            ProgressDialog progressDialog = new ProgressDialog(DirectRegActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            new SubmitRegistrationTask(progressDialog).execute();
        }
    }

    /** Shows an error dialog; with finishOnOk its OK also closes this screen. */
    private void showError(String message, boolean finishOnOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DirectRegActivity.this);
        builder.setMessage(message);
        // The dialog can't be cancelled, so it closes only through OK, which is where finishOnOk
        // takes effect.
        builder.setCancelable(false);
        builder.setTitle("Error");
        builder.setPositiveButton("OK", (dialog, id) -> {
            dialog.cancel();
            if (finishOnOk) {
                finish();
            }
        });
        builder.show();
    }

    /** The country, state and mother-tongue lists: the DDL call of AadharEntryActivity. */
    public class DownloadDetailsTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        public DownloadDetailsTask(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void onPreExecute() {
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            publishProgress("Downloading Details. Please wait...");
            // Reset before the call, so a flag left true by an earlier request does not end the
            // wait below at once.
            AppState.requestDone = false;
            // A DDL-mode request, with every form field empty and Dob null, that asks only for the
            // drop-down entries.
            String saveDetailRequest = "{\"Dummy\": \"\"," +
                    "\"CandidateRegToDtl\": {\"Mode\": \"DDL\"," +
                    "\"Fname\": " +
                    "\"\",\"Mname\": \"\",\"Lname\": \"\",\"Gendr\": \"\",\"Dob\": null,\"Bcntry\": \"\",\"Bstate\": \"\",\"Bcity\": \"\",\"Mothtg\": \"\",\"Panno\": \"\",\"Contno\": \"\",\"Email\": \"\",\"Uidno\": \"\",\"Uanno\": \"\"," +
                    "\"Regno\": \"00000000\",\"Ptimer\": \"\",\"Hsno\": \"\",\"Street\": \"\",\"Lmark\": \"\",\"Localt\": \"\",\"Villg\": \"\",\"Dist\": \"\",\"Sdist\": \"\",\"Pin\": \"\",\"Postn\": \"\",\"State\": \"\",\"Aadharnm\": \"\"}," +
                    "\"CandidateRegToRet\": {\"Type\": \"\",\"Id\": \"\",\"Number\": \"000\",\"Message\": \"\",\"LogNo\": \"\",\"LogMsgNo\": \"000000\",\"MessageV1\": \"\",\"MessageV2\": \"\",\"MessageV3\": \"\",\"MessageV4\": \"\",\"Parameter\": \"\",\"Row\": 0,\"Field\": \"\",\"System\": \"\"}," +
                    "\"CandidateRegToDdl\": []}";
            try {
                ddlList.clear();
                new ServiceRequest().callService(getApplicationContext(), "CandidateRegSet", saveDetailRequest, true);
                // Waits on the worker thread until the request is marked done; the answer is then
                // read from AppState.responseBody.
                while (!AppState.requestDone) {
                    // Spin!
                }
                // The entries sit under data.d.CandidateRegToDdl.results. A parse failure is only
                // printed, and ddlList stays empty, so the lists below stay empty too.
                ddlList.addAll(new Gson().<ArrayList<CandidateRegDdl>>fromJson(new JSONObject(AppState.responseBody)
                        .getJSONObject("data").getJSONObject("d").getJSONObject("CandidateRegToDdl")
                        .getJSONArray("results").toString(), new TypeToken<ArrayList<CandidateRegDdl>>() {}.getType()));
            } catch (Exception e) {
                e.printStackTrace();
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
            // With no answer at all, the error's OK closes the screen.
            if (AppState.responseBody == null) {
                showError("Some Error Occurred. Please Try Again.", true);
                return;
            }
            // As in AadharEntryActivity: "-- Select --" first in the mother-tongue list only, then
            // the entries by Domname, ignoring case.
            countryList.clear();
            stateList.clear();
            motherTongueList.clear();
            // When no entries came back, all three lists stay empty, without even the placeholder.
            if (ddlList.size() != 0) {
                CandidateRegDdl defaultLang = new CandidateRegDdl();
                // Every field of the placeholder is set to empty text, so code that reads it finds
                // no null.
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
                // Domname picks the list, ignoring case; an entry with any other Domname is
                // dropped.
                for (CandidateRegDdl ddl : ddlList) {
                    if (ddl.getDomname().equalsIgnoreCase("country")) {
                        countryList.add(ddl);
                    } else if (ddl.getDomname().equalsIgnoreCase("state")) {
                        stateList.add(ddl);
                    } else if (ddl.getDomname().equalsIgnoreCase("mothert")) {
                        motherTongueList.add(ddl);
                    }
                }
            }
            // The attachment page may already show its spinners over these lists.
            for (Spinner spinner : new Spinner[]{DirectRegAttachmentFragment.cobSpinner, DirectRegAttachmentFragment.sobSpinner, DirectRegAttachmentFragment.mtSpinner}) {
                // A spinner that does not exist yet, or has no adapter, is skipped; the cast
                // expects an ArrayAdapter.
                if (spinner != null && spinner.getAdapter() != null) {
                    ((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sends the registration, then shows the first entry of returns as a success or error dialog;
     * OK on success posts the attachments.
     */
    public class SubmitRegistrationTask extends AsyncTask<String, String, String> {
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
            publishProgress("Updating Information. Please wait...");
            // Reset for the same reason as in DownloadDetailsTask. The payload sends Dob in the
            // OData JSON date form /Date(ms)/ with the milliseconds from parseDobToMillis, and
            // gender is left unescaped because it is a fixed code.
            AppState.requestDone = false;
            // The payload of userinfo_activity, filled from this screen's pages: no contact or
            // address pages here, so those fields go empty.
            String registrationRequest = "{" +
                    "\"Dummy\": \"\"," +
                    "\"CandidateRegToDtl\": {" +
                    "\"Mode\": \"REGISTER_A\"," +
                    "\"Fname\": \"" + escapeJson(firstName) + "\"," +
                    "\"Mname\": \"" + escapeJson(middleName) + "\"," +
                    "\"Lname\": \"" + escapeJson(lastName) + "\"," +
                    "\"Gendr\": \"" + gender + "\"," +
                    "\"Dob\": \"/Date(" + parseDobToMillis(dob) + ")/\"," +
                    "\"Bcntry\": \"" + escapeJson(selectedCountry) + "\"," +
                    "\"Bstate\": \"" + escapeJson(selectedState) + "\"," +
                    "\"Bcity\": \"" + escapeJson(birthCity) + "\"," +
                    "\"Mothtg\": \"" + escapeJson(selectedMotherTongue) + "\"," +
                    "\"Panno\": \"" + escapeJson(panNumber) + "\"," +
                    "\"Contno\": \"\"," +
                    "\"Email\": \"\"," +
                    "\"Uidno\": \"" + escapeJson(adharNo) + "\"," +
                    "\"Uanno\": \"" + escapeJson(uanNumber) + "\"," +
                    "\"Regno\": \"\"," +
                    "\"Ptimer\": \"\"," +
                    "\"Hsno\": \"\",\"Street\": \"\",\"Lmark\": \"\",\"Localt\": \"\",\"Villg\": \"\",\"Dist\": \"\",\"Sdist\": \"\",\"Pin\": \"\",\"Postn\": \"\",\"State\": \"\"," +
                    "\"Aadharnm\": \"" + escapeJson(adharName) + "\"" +
                    "}," +
                    "\"CandidateRegToRet\": {\"Type\": \"\",\"Id\": \"\",\"Number\": \"000\",\"Message\": \"\",\"LogNo\": \"\",\"LogMsgNo\": \"000000\",\"MessageV1\": \"\",\"MessageV2\": \"\",\"MessageV3\": \"\",\"MessageV4\": \"\",\"Parameter\": \"\",\"Row\": 0,\"Field\": \"\",\"System\": \"\"}," +
                    "\"CandidateRegToDdl\": []" +
                    "}";
            try {
                returns.clear();
                // submitRegistration, not callService, sends this request; the wait and the parse
                // follow the same pattern as the DDL call.
                new ServiceRequest().submitRegistration(getApplicationContext(), "CandidateRegSet", registrationRequest, true);
                while (!AppState.requestDone) {
                    // Spin!
                }
                // Return messages sit under data.d.CandidateRegToRet.results; on a parse failure
                // returns stays empty.
                returns.addAll(new Gson().<ArrayList<Return>>fromJson(new JSONObject(AppState.responseBody)
                        .getJSONObject("data").getJSONObject("d").getJSONObject("CandidateRegToRet")
                        .getJSONArray("results").toString(), new TypeToken<ArrayList<Return>>() {}.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... text) {
            progressDialog.setMessage(text[0]);
        }

        @Override
        public void onPostExecute(String result) {
            progressDialog.dismiss();
            // Only the first return entry is shown. When returns is empty, or its Type is neither
            // S nor E, no dialog appears and the form stays as it is.
            if (AppState.responseBody == null) {
                showError("Some Error Occurred. Please Try Again.", false);
            } else if (returns.size() != 0 && returns.get(0).getType().equalsIgnoreCase("S")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DirectRegActivity.this);
                builder.setMessage(returns.get(0).getMessage());
                builder.setCancelable(false);
                builder.setTitle("Success");
                // The attachment is posted only after the user presses OK on the success message.
                builder.setPositiveButton("OK", (dialog, id) -> {
                    dialog.cancel();
                    ProgressDialog postProgressDialog = new ProgressDialog(DirectRegActivity.this);
                    postProgressDialog.setCancelable(false);
                    postProgressDialog.setCanceledOnTouchOutside(false);
                    new PostDocumentTask(postProgressDialog).execute();
                });
                builder.show();
            } else if (returns.size() != 0 && returns.get(0).getType().equalsIgnoreCase("E")) {
                // The form stays open, so the user can correct it and submit again.
                showError(returns.get(0).getMessage(), false);
            }
        }
    }

    /**
     * Posts the CV to RegAttachSet under the new candidate's number: the attached photos merged
     * into CV.pdf (one A1 page each), or else the attached document as it is.
     */
    public class PostDocumentTask extends AsyncTask<Void, String, Void> {
        public final ProgressDialog progressDialog;

        public PostDocumentTask(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void onPreExecute() {
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... args) {
            AppState.requestDone = false;
            publishProgress("Posting Document.. ");
            // Without photos, the attached file is posted as it is; it is null when nothing but
            // photos was attached.
            File outputFile = DirectRegAttachmentFragment.attachedFile;
            if (DirectRegAttachmentFragment.attachmentPaths.size() > 0) {
                // Photos are merged into a fixed cache file, so each run overwrites the previous
                // CV.pdf.
                File postingDir = new File(getCacheDir() + "/candidate_details/Dir");
                postingDir.mkdirs();
                outputFile = new File(postingDir, "CV.pdf");
                com.lowagie.text.Document document = new com.lowagie.text.Document();
                try {
                    PdfWriter.getInstance(document, new FileOutputStream(outputFile));
                    // The page size is set before open so that the first page uses it as well.
                    document.setPageSize(PageSize.A1);
                    document.open();
                    for (String path : DirectRegAttachmentFragment.attachmentPaths) {
                        // Each photo is decoded and re-encoded as JPEG at quality 100, then scaled
                        // to fit the page while keeping its proportions. A file that can't be
                        // decoded gives a null bitmap, which throws at compress and lands in the
                        // catch.
                        Bitmap bitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath(), new BitmapFactory.Options());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        Image image = Image.getInstance(stream.toByteArray());
                        image.scaleToFit(PageSize.A1.getWidth(), PageSize.A1.getHeight());
                        document.add(image);
                    }
                    document.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // After any failure while building the PDF, outputFile becomes null, and that
                    // null is what postAttachment receives.
                    outputFile = null;
                }
            }
            // The loop below waits on requestDone as before, and onPostExecute then reads
            // AppState.postSucceeded.
            new ServiceRequest().postAttachment(getApplicationContext(), DirectRegActivity.this, "RegAttachSet", outputFile, "1");
            while (!AppState.requestDone) {
                // Spin!
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... status) {
            progressDialog.setMessage(status[0]);
        }

        @Override
        public void onPostExecute(Void result) {
            progressDialog.dismiss();
            // As in userinfo_activity: the photo files are removed whether or not the post worked,
            // and the screen closes either way (the candidate is registered already).
            for (String path : DirectRegAttachmentFragment.attachmentPaths) {
                // Deletes the photo files named in attachmentPaths; attachedFile is only
                // forgotten, not deleted.
                new File(path).delete();
            }
            DirectRegAttachmentFragment.attachmentPaths.clear();
            DirectRegAttachmentFragment.attachedFile = null;
            AlertDialog.Builder builder = new AlertDialog.Builder(DirectRegActivity.this);
            builder.setMessage(AppState.postSucceeded ? "Document Posted" : "Some Error Occurred . Please Try Again.");
            builder.setCancelable(false);
            builder.setTitle(AppState.postSucceeded ? "Success" : "Error");
            builder.setPositiveButton("OK", (dialog, id) -> {
                dialog.cancel();
                finish();
            });
            builder.show();
        }
    }
}
