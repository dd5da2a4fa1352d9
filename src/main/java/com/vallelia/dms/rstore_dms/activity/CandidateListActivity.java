/*
 * Shows the candidates returned by one OData-style GET, split into pending, rejected and hired
 * tabs, with a count beside each tab. reloadData binds the views and dialogs and calls
 * fetchCandidates. Its callback parses candidates, categories and documents into the static lists,
 * pairs candidates with their documents in candidateEntries, groups those pairs into
 * documentsByCandidate and fills the three status lists through the filter methods. The radio
 * group swaps the ListView adapter between those lists, the search box filters the current
 * adapter, and a tap opens CategoryListActivity. A connectivity receiver, active from onResume to
 * onStop, shows or hides a dialog that ends the activity.
 */
package com.vallelia.dms.rstore_dms.activity;

import android.annotation.SuppressLint;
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
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.CandidateDetails;
import com.vallelia.dms.entitytypes.CategoryDetail;
import com.vallelia.dms.entitytypes.DocumentDetails;
import com.vallelia.dms.ext.SatelliteMenu;
import com.vallelia.dms.helpers.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Headers;
import retrofit2.Response;

import unnamed.AppConfig;
import unnamed.ApiClient;
import unnamed.ApiError;
import unnamed.ActivityHelper;
import unnamed.CandidateAdapter;
import unnamed.CandidateEntry;
import unnamed.DocumentEntry;
import unnamed.DownloadCallback;
import unnamed.SatelliteItem;

/**
 * Implements both listener interfaces itself. setupSearchView and bindViews register this
 * instance, so query changes reach onQueryTextChange and tab changes reach onCheckedChanged.
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class CandidateListActivity extends ActivityHelper implements SearchView.OnQueryTextListener,
        RadioGroup.OnCheckedChangeListener {

    // Documents of the last tapped candidate, taken from documentsByCandidate in
    // onCandidateClicked. It is static, so no instance is needed to reach it, and it is null when
    // that candidate has no entry in the map.
    public static ArrayList<DocumentEntry> selectedDocuments;
    // These static lists belong to the class rather than to one screen, so every instance shares
    // them for the life of the process. fetchCandidates clears candidateList, categoryList,
    // documentList and candidateEntries before each request. It replaces the all* lists only after
    // a parse that found candidates.
    public static ArrayList<CandidateDetails> candidateList = new ArrayList<CandidateDetails>();
    public static ArrayList<CandidateDetails> allCandidates = new ArrayList<CandidateDetails>();
    public static ArrayList<CategoryDetail> categoryList = new ArrayList<CategoryDetail>();
    public static ArrayList<CategoryDetail> allCategories = new ArrayList<CategoryDetail>();
    public static ArrayList<DocumentDetails> documentList = new ArrayList<DocumentDetails>();
    public static ArrayList<DocumentDetails> allDocuments = new ArrayList<DocumentDetails>();
    public static ArrayList<CandidateEntry> candidateEntries = new ArrayList<CandidateEntry>();
    public Dialog noNetworkDialog;
    // Keys are a Candno joined to a CategoryCode with no separator: "C1" with "PAN" gives "C1PAN".
    // The value "1" only marks the pair as merged. The map is cleared before each fetch and
    // between the two merge passes.
    public HashMap<String, String> mergedKeys = new HashMap<String, String>();
    public ListView candidateListView;
    public CandidateAdapter candidateAdapter;
    // Status lists. The filter methods append to these same lists and return them, so each list
    // must be emptied before a new fetch or its rows repeat.
    public ArrayList<CandidateDetails> pendingCandidates = new ArrayList<CandidateDetails>();
    public ArrayList<CandidateDetails> hiredCandidates = new ArrayList<CandidateDetails>();
    public ArrayList<CandidateDetails> rejectedCandidates = new ArrayList<CandidateDetails>();
    public CandidateEntry candidateEntry;
    public DocumentEntry documentEntry;
    // Maps a Candno to the DocumentEntry items grouped for it. A new map replaces it on each parse
    // that found candidates, and it is null until then, so onCandidateClicked needs such a fetch
    // first.
    public HashMap<String, ArrayList<DocumentEntry>> documentsByCandidate;
    public ProgressDialog progressDialog;
    public SearchView searchView;
    public SwipeRefreshLayout swipeRefreshLayout;
    // Set by the swipe-refresh listener. When set, onCandidateClicked reads the lookup Candno from
    // allCandidates by position rather than from the tapped row. bindViews disables the refresh
    // layout, so the swipe gesture itself does not set it.
    public boolean refreshRequested = false;
    public RadioGroup radioGroup;
    public RadioButton uploadRadioButton, hireRadioButton, rejectedRadioButton;
    public TextView uploadCountView, hireCountView, rejectedCountView;
    // Empty unless the starting intent carries OFFER_ID. Whether it is empty decides which "No
    // data found" alerts and toasts appear after a fetch.
    public String offerId = "";

    // Runs for each CONNECTIVITY_ACTION broadcast while registered, that is, between onResume and
    // onStop.
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Only the CONNECTED state counts as connected. With no active network, or a state
            // such as CONNECTING, the dialog is shown.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null
                    && activeNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;

            if (isConnected) {
                getNoNetworkDialog(CandidateListActivity.this).hide();
            } else {
                // The non-cancelable progress dialog is dismissed first, so it does not stay up
                // behind the no-network dialog.
                getProgressDialog(CandidateListActivity.this).dismiss();
                getNoNetworkDialog(CandidateListActivity.this).show();
            }

        }
    };

    // Order matters here. bindViews must run before anything that touches the views, and
    // setupProgressDialog must run before fetchCandidates shows the dialog. setupSearchView uses
    // the searchView that bindViews found. The satellite menu gets its items added again on every
    // call.
    private void reloadData() {

        bindViews();

        setupProgressDialog();

        setupSatelliteMenu();

        // In this class the status lists are filled only from allCandidates, so they are cleared
        // together behind this check.
        if (allCandidates.size() > 0) {
            allCandidates.clear();
            pendingCandidates.clear();
            hiredCandidates.clear();
            rejectedCandidates.clear();
        }

        candidateList.clear();
        categoryList.clear();

        // Starts the request. The lists stay empty until the callback fills them.
        fetchCandidates(progressDialog);

        setupSearchView();

    }

    // Finishes activity, the field that holds this instance.
    private void exitActivity(DialogInterface dialog, int which) {
        activity.finish();

    }

    // Runs when the sync dialog is confirmed. It does the same reset as reloadData, without
    // rebinding views or creating a new progress dialog, and then fetches again.
    private void syncRecords(DialogInterface dialog, int which) {
        if (allCandidates.size() > 0) {
            allCandidates.clear();
            pendingCandidates.clear();
            hiredCandidates.clear();
            rejectedCandidates.clear();
        }

        candidateList.clear();
        categoryList.clear();

        fetchCandidates(progressDialog);

    }

    // These static accessors take the activity and read or write one of its fields. The callback
    // in fetchCandidates reaches the views, adapter, map and filters through them. The set forms
    // return the value just stored.
    public static Dialog getNoNetworkDialog(CandidateListActivity activity) {
        return activity.noNetworkDialog;
    }

    public static ProgressDialog getProgressDialog(CandidateListActivity activity) {
        return activity.progressDialog;
    }

    public static CandidateAdapter getCandidateAdapter(CandidateListActivity activity) {
        return activity.candidateAdapter;
    }

    public static CandidateAdapter setCandidateAdapter(CandidateListActivity activity, CandidateAdapter adapter) {
        activity.candidateAdapter = adapter;
        return activity.candidateAdapter;
    }

    public static ListView getCandidateListView(CandidateListActivity activity) {
        return activity.candidateListView;
    }

    public static String getOfferId(CandidateListActivity activity) {
        return activity.offerId;
    }

    public static ActivityHelper getBaseActivity(CandidateListActivity activity) {
        return activity.activity;
    }

    public static RadioButton getHireRadioButton(CandidateListActivity activity) {
        return activity.hireRadioButton;
    }

    public static RadioButton getRejectedRadioButton(CandidateListActivity activity) {
        return activity.rejectedRadioButton;
    }

    // Raw HashMap types: callers get no compile-time check on the Candno keys or the DocumentEntry
    // lists.
    public static HashMap getDocumentsByCandidate(CandidateListActivity activity) {
        return activity.documentsByCandidate;
    }

    public static HashMap setDocumentsByCandidate(CandidateListActivity activity, HashMap map) {
        activity.documentsByCandidate = map;
        return activity.documentsByCandidate;
    }

    // Each of these forwards to the matching instance filter, which appends to that instance's
    // status list and returns it.
    public static ArrayList applyPendingFilter(CandidateListActivity activity, ArrayList candidates) {
        return activity.filterPendingCandidates(candidates);
    }

    public static ArrayList applyHiredFilter(CandidateListActivity activity, ArrayList candidates) {
        return activity.filterHiredCandidates(candidates);
    }

    public static ArrayList applyRejectedFilter(CandidateListActivity activity, ArrayList candidates) {
        return activity.filterRejectedCandidates(candidates);
    }

    public static TextView getUploadCountView(CandidateListActivity activity) {
        return activity.uploadCountView;
    }

    public static TextView getHireCountView(CandidateListActivity activity) {
        return activity.hireCountView;
    }

    public static TextView getRejectedCountView(CandidateListActivity activity) {
        return activity.rejectedCountView;
    }

    public static RadioButton getUploadRadioButton(CandidateListActivity activity) {
        return activity.uploadRadioButton;
    }

    // Called from onBackPressed. The dialog is not cancelable, so only Yes (exitActivity) or No
    // closes it, and No just dismisses it.
    public final void confirmExit() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setMessage("Are you sure you want to Exit and go to Homepage?").setCancelable(false)
                .setPositiveButton("Yes", (dialog, i) -> exitActivity(dialog, i)).setNegativeButton("No", (dialog, i) -> dialog.cancel());

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    // Shown from the sync menu item. Yes runs syncRecords, which refetches everything, and No
    // dismisses the dialog.
    public final void confirmSync() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setMessage("Are you sure you want to sync the records?").setCancelable(false)
                .setPositiveButton("Yes", (dialog, i) -> syncRecords(dialog, i)).setNegativeButton("No", (dialog, i) -> dialog.cancel());

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    // Adds an info item with id 1, a logout item with id 2 and a feedback item with id 0, and
    // brings the menu above the list.
    public final void setupSatelliteMenu() {
        SatelliteMenu menu = findViewById(R.id.menusat);
        List<SatelliteItem> items = new ArrayList<>();
        items.add(new SatelliteItem(1, R.drawable.button_info));
        items.add(new SatelliteItem(2, R.drawable.button_logout));
        items.add(new SatelliteItem(0, R.drawable.button_feedback));
        menu.setVisibility(View.VISIBLE);
        menu.addItems(items);
        menu.bringToFront();

        // Listen to menu item clicks
        menu.setOnItemClickedListener(CandidateListActivity.this::onSatelliteItemSelected);
    }

    // Ids 0, 1 and 2 match the items added in setupSatelliteMenu.
    private void onSatelliteItemSelected(int id) {

        if (id == 0) {
            Intent next = new Intent(this, Feedback.class);
            next.putExtra("userId", "test");
            startActivity(next);
            overridePendingTransition(R.anim.slide_in_up, 0);
        }

        if (id == 1) {
            Intent next = new Intent(this, AppInfo.class);
            next.putExtra("userId", "test");
            startActivity(next);
            overridePendingTransition(R.anim.slide_in_up, 0);
        }
        if (id == 2) {
            Intent next = new Intent(this, Logout.class);
            next.putExtra("userId", "");
            startActivity(next);
            overridePendingTransition(R.anim.slide_in_up, 0);
        }

    }

    // OK button of the no-network dialog. It closes the dialog and finishes this activity, so a
    // lost connection ends the screen once the user confirms.
    private void exitOnNoNetwork(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }

    // Clears the per-fetch lists, shows the progress dialog and issues the GET; everything else
    // happens in the callback. A successful reply is parsed into three arrays, and candidates are
    // merged with documents into documentsByCandidate. The callback then fills the status lists
    // and counts and picks the tab to show. A reply whose success flag is false shows an error
    // that finishes the activity.
    public final void fetchCandidates(ProgressDialog progressDialog) {

        try {

            // These lists are static, so clearing them empties them for every other holder too.
            candidateList.clear();

            categoryList.clear();
            documentList.clear();
            candidateEntries.clear();
            mergedKeys.clear();

            // The dialog is not cancelable, so it stays until the callback or the network receiver
            // dismisses it.
            progressDialog.setMessage("Fetching Candidate List...");
            progressDialog.show();

            String url;

            if (!offerId.equals("")) {
                // Single quotes are doubled so the id stays inside the OData string literal
                url = "InputSet(Mode='GET',CANDID='" + offerId.replace("'", "''")
                        + "')?$expand=InputCandidate,InputCategory,InputDocument";
            } else {
                url = "InputSet(Mode='GET',CANDID='')?$expand=InputCandidate,InputCategory,InputDocument";
            }

            // The url is passed to ApiClient as a relative path, and the reply body arrives as a
            // String that is parsed as JSON below.
            ApiClient.getInstance().get(url, new DownloadCallback<String>() {
                @Override
                public void onError(ApiError error) {
                    // No answer came: the progress dialog is hidden and the error is shown.
                    progressDialog.dismiss();
                    getBaseActivity(CandidateListActivity.this).showAlert("Some Error Occurred. Please Try Again.", false, "Error");
                }

                @Override
                public void onSuccess(int statusCode, String message, Response<String> response, Headers headers) {
                    // This is the dialog passed in as the parameter, not whatever the field holds
                    // now. It is dismissed before parsing, so every branch below runs with the
                    // spinner gone.
                    progressDialog.dismiss();

                    // A response outside the 2xx range skips the whole parse and the tab choice
                    // below, and only the dismissal above happens.
                    if (response.isSuccessful()) {
                        try {


                            if (response.body() != null) {

                                // The expected shape is an object with success, message and
                                // data.d, where d holds InputCandidate, InputCategory and
                                // InputDocument, each with a results array. A missing key or a
                                // wrong type throws JSONException and lands in the catch below.
                                // Rows added to the lists before the throw stay there.
                                JSONObject jobj = new JSONObject(response.body());

                                // getBoolean and getString throw JSONException when the key is
                                // missing. A missing "success" or "message" skips all parsing and
                                // shows the error.
                                boolean success = jobj.getBoolean("success");
                                String msg = jobj.getString("message");

                                if (success) {
                                    JSONObject datajobj = jobj.getJSONObject("data").getJSONObject("d");

                                    JSONArray incandidate = datajobj.getJSONObject("InputCandidate").getJSONArray("results");
                                    JSONArray inCategory = datajobj.getJSONObject("InputCategory").getJSONArray("results");
                                    JSONArray indocument = datajobj.getJSONObject("InputDocument").getJSONArray("results");

                                    // All five fields are read with getString, so a candidate
                                    // missing any one key aborts the whole parse, not just that
                                    // row.
                                    for (int i = 0; i < incandidate.length(); i++) {

                                        CandidateDetails cand = new CandidateDetails();

                                        JSONObject candjobj = incandidate.getJSONObject(i);

                                        cand.setCandno(candjobj.getString("Candno"));
                                        cand.setEmpno(candjobj.getString("Empno"));
                                        cand.setRemarks(candjobj.getString("Remarks"));
                                        cand.setName(candjobj.getString("Name"));
                                        cand.setStatus(candjobj.getString("Status"));

                                        candidateList.add(cand);
                                    }

                                    for (int j = 0; j < inCategory.length(); j++) {
                                        CategoryDetail cat = new CategoryDetail();
                                        JSONObject catjobj = inCategory.getJSONObject(j);

                                        cat.setCategoryCode(catjobj.getString("CategoryCode"));
                                        cat.setDescription(catjobj.getString("Description"));
                                        cat.setCatInfo(catjobj.getString("CatInfo"));

                                        categoryList.add(cat);
                                    }

                                    if ((indocument.length() > 0)) {
                                        for (int j = 0; j < indocument.length(); j++) {
                                            DocumentDetails doc = new DocumentDetails();
                                            JSONObject docjobj = indocument.getJSONObject(j);

                                            doc.setCandidateNo(docjobj.getString("CandidateNo"));
                                            doc.setCategoryCode(docjobj.getString("CategoryCode"));
                                            doc.setDocNo(docjobj.getString("DocNo"));
                                            doc.setRemarks(docjobj.getString("Remarks"));
                                            doc.setFilename(docjobj.getString("Filename"));

                                            documentList.add(doc);
                                        }

                                    }

                                    // Merging Candidates List with Document List
                                    for (int i = 0; i < candidateList.size(); i++) {
                                        // Every candidate is compared with every document, so the
                                        // cost is candidates times documents. Only the first
                                        // document for a given candidate and category is kept.
                                        // With two C1/PAN documents, the first adds an entry and
                                        // marks "C1PAN", and the second is skipped. Entries come
                                        // out grouped by candidate, in candidateList order.
                                        for (int j = 0; j < documentList.size(); j++) {

                                            // New objects are built for every pair tried, but only
                                            // matching pairs are stored. The fields end up holding
                                            // the last objects built.
                                            candidateEntry = new CandidateEntry();
                                            documentEntry = new DocumentEntry();

                                            if (!(mergedKeys.containsKey(candidateList.get(i).getCandno() + documentList.get(j).getCategoryCode()))) {
                                                if (candidateList.get(i).getCandno().equals(documentList.get(j).getCandidateNo())) {
                                                    candidateEntry.setCandno(candidateList.get(i).getCandno());
                                                    candidateEntry.setName(candidateList.get(i).getName());
                                                    documentEntry.setCategoryCode(documentList.get(j).getCategoryCode());
                                                    documentEntry.setDocNo(documentList.get(j).getDocNo());
                                                    documentEntry.setRemarks(documentList.get(j).getRemarks());

                                                    candidateEntry.setDocument(documentEntry);
                                                    candidateEntries.add(candidateEntry);

                                                    mergedKeys.put(candidateList.get(i).getCandno() + documentList.get(j).getCategoryCode(), "1");

                                                }

                                            }

                                        }

                                    }

                                    // Cleared so the second pass starts with no pairs marked.
                                    mergedKeys.clear();

                                    // With no candidates, none of the all* lists, the map or the
                                    // counts change, so they keep their state from before this
                                    // fetch. The alert is limited to an empty offerId because, for
                                    // a single offer, the check after the parse alerts when all
                                    // three status lists are empty.
                                    if (candidateList.size() > 0) {

                                        if (candidateList != null) {
                                            allCandidates.clear();
                                            // addAll copies references, so allCandidates and
                                            // candidateList hold the same CandidateDetails
                                            // objects, and the setDocNo calls below change both.
                                            allCandidates.addAll(candidateList);

                                            allCategories.clear();
                                            allCategories.addAll(categoryList);

                                            allDocuments.clear();
                                            allDocuments.addAll(documentList);

                                            // This pass walks the same candidates and documents
                                            // again and appends its matches to candidateEntries
                                            // after those of the first pass. It also copies DocNo,
                                            // CategoryCode and Filename onto the candidate, and
                                            // with several matches the last matched document wins.
                                            // It reads documentList at index j, which lines up
                                            // with allDocuments because both hold the same items
                                            // in the same order.
                                            for (int i = 0; i < allCandidates.size(); i++) {
                                                for (int j = 0; j < allDocuments.size(); j++) {

                                                    candidateEntry = new CandidateEntry();
                                                    documentEntry = new DocumentEntry();

                                                    if (!(mergedKeys.containsKey(allCandidates.get(i).getCandno() + allDocuments.get(j).getCategoryCode()))) {
                                                        if (allCandidates.get(i).getCandno().equals(allDocuments.get(j).getCandidateNo())) {
                                                            candidateEntry.setCandno(allCandidates.get(i).getCandno());
                                                            candidateEntry.setName(allCandidates.get(i).getName());
                                                            documentEntry.setCategoryCode(allDocuments.get(j).getCategoryCode());
                                                            documentEntry.setDocNo(allDocuments.get(j).getDocNo());
                                                            documentEntry.setRemarks(allDocuments.get(j).getRemarks());

                                                            candidateEntry.setDocument(documentEntry);
                                                            candidateList.get(i).setDocNo(documentList.get(j).getDocNo());
                                                            candidateList.get(i).setCategoryCode(documentList.get(j).getCategoryCode());
                                                            candidateList.get(i).setFilename(documentList.get(j).getFilename());
                                                            candidateEntries.add(candidateEntry);

                                                            mergedKeys.put(allCandidates.get(i).getCandno() + allDocuments.get(j).getCategoryCode(), "1");

                                                        }

                                                    }

                                                }

                                            }

                                            // A new map for each parse, so candidates absent from
                                            // this reply lose their entries.
                                            setDocumentsByCandidate(CandidateListActivity.this, new HashMap());
                                            ArrayList documents = null;
                                            String arrayKey = "";

                                            // Groups consecutive entries with the same Candno,
                                            // compared ignoring case, into one list. For A1, A2,
                                            // B1, B2: j=0 starts [A1] and puts it under A, and j=1
                                            // adds A2. At j=2 the key changes, so A is put again
                                            // and [B1] starts. At j=3, B2 is added and, being
                                            // last, B is put. A later run under a key already in
                                            // the map replaces the earlier list.
                                            for (int j = 0; j < candidateEntries.size(); j++) {

                                                if (TextUtils.isEmpty(arrayKey)) {
                                                    arrayKey = candidateEntries.get(j).getCandno();
                                                    documents = new ArrayList();
                                                    documents.add(candidateEntries.get(j).getDocument());
                                                    // The first group's list goes into the map at once,
                                                    // so later adds through documents show up in the
                                                    // map without another put.
                                                    getDocumentsByCandidate(CandidateListActivity.this).put(arrayKey, documents);
                                                } else if (arrayKey.equalsIgnoreCase(candidateEntries.get(j).getCandno())) {
                                                    documents.add(candidateEntries.get(j).getDocument());

                                                    // Only the final run needs this put, because earlier
                                                    // runs are put when the key changes.
                                                    if (j == (candidateEntries.size() - 1)) {
                                                        getDocumentsByCandidate(CandidateListActivity.this).put(arrayKey, documents);
                                                    }

                                                } else if (!arrayKey.equalsIgnoreCase(candidateEntries.get(j).getCandno())) {
                                                    getDocumentsByCandidate(CandidateListActivity.this).put(arrayKey, documents);
                                                    arrayKey = candidateEntries.get(j).getCandno();
                                                    documents = new ArrayList();
                                                    documents.add(candidateEntries.get(j).getDocument());
                                                }

                                            }

                                            // Each candidate lands in at most one list. A status
                                            // that none of the filters match appears in no tab and
                                            // no count.
                                            if (allCandidates != null) {
                                                pendingCandidates = applyPendingFilter(CandidateListActivity.this, allCandidates);
                                                hiredCandidates = applyHiredFilter(CandidateListActivity.this, allCandidates);
                                                rejectedCandidates = applyRejectedFilter(CandidateListActivity.this, allCandidates);
                                            }

                                            if (pendingCandidates != null) {
                                                // Counts are shown in parentheses: 3 pending
                                                // candidates give "(3)".
                                                getUploadCountView(CandidateListActivity.this).setText("(" + pendingCandidates.size() + ")");
                                            } else {
                                                getUploadCountView(CandidateListActivity.this).setText("(0)");
                                            }

                                            if (hiredCandidates != null) {
                                                getHireCountView(CandidateListActivity.this).setText("(" + hiredCandidates.size() + ")");
                                            } else {
                                                getHireCountView(CandidateListActivity.this).setText("(0)");
                                            }

                                            if (rejectedCandidates != null) {
                                                getRejectedCountView(CandidateListActivity.this).setText("(" + rejectedCandidates.size() + ")");
                                            } else {
                                                getRejectedCountView(CandidateListActivity.this).setText("(0)");
                                            }

                                            // The pending tab is checked first. The adapter is
                                            // also set here because checking a button that is
                                            // already checked does not change the group's
                                            // selection and so does not call onCheckedChanged.
                                            if (pendingCandidates != null) {
                                                getUploadRadioButton(CandidateListActivity.this).setChecked(true);
                                                if (pendingCandidates.size() > 0) {
                                                    setCandidateAdapter(CandidateListActivity.this, new CandidateAdapter(CandidateListActivity.this, pendingCandidates));
                                                    getCandidateListView(CandidateListActivity.this).setAdapter(getCandidateAdapter(CandidateListActivity.this));
                                                    getCandidateAdapter(CandidateListActivity.this).notifyDataSetChanged();
                                                } else {
                                                    // With no pending rows, any existing adapter is only
                                                    // refreshed. The toast appears only for the
                                                    // all-candidates request.
                                                    if (getCandidateAdapter(CandidateListActivity.this) != null) {
                                                        getCandidateAdapter(CandidateListActivity.this).notifyDataSetChanged();
                                                    }

                                                    if ((getOfferId(CandidateListActivity.this)).equals("")) {
                                                        Toast.makeText(CandidateListActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } else {

                                                if ((getOfferId(CandidateListActivity.this)).equals("")) {
                                                    Toast.makeText(CandidateListActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        } else if (candidateList != null) {

                                            pendingCandidates = applyPendingFilter(CandidateListActivity.this, candidateList);
                                            hiredCandidates = applyHiredFilter(CandidateListActivity.this, candidateList);
                                            rejectedCandidates = applyRejectedFilter(CandidateListActivity.this, candidateList);

                                        }

                                    } else {

                                        if ((getOfferId(CandidateListActivity.this)).equals("")) {
                                            getBaseActivity(CandidateListActivity.this).showAlert("No data found", false, "Alert!");
                                        }

                                    }

                                } else {
                                    // A false success flag shows an error whose OK also finishes
                                    // the activity, unlike the other error alerts here.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CandidateListActivity.this);
                                    builder.setMessage("Some Error Occurred. Please Try Again.");
                                    builder.setCancelable(false);
                                    builder.setTitle("Error");
                                    builder.setPositiveButton("OK", (dialog, i) -> {
                                        dialog.cancel();
                                        finish();
                                    });
                                    builder.show();
                                }

                            } else {
                                // A successful response with no body. This alert only closes
                                // itself.
                                AlertDialog.Builder builder = new AlertDialog.Builder(CandidateListActivity.this);
                                builder.setMessage("Some Error Occurred. Please Try Again.");
                                builder.setCancelable(false);
                                builder.setTitle("Error");
                                builder.setPositiveButton("OK", (dialog, i) -> dialog.cancel());
                                builder.show();
                            }

                        } catch (JSONException e) {
                            // Also reached when the body is not the expected JSON. The trace is
                            // printed and a plain error alert is shown.
                            e.printStackTrace();
                            getBaseActivity(CandidateListActivity.this).showAlert("Some Error Occurred. Please Try Again.", false, "Error");
                        }

                        // For a single offer, the first non-empty tab in the order pending, hired,
                        // rejected is checked. Checking a different button makes onCheckedChanged
                        // load that list. This block sits after the try, so it also runs after a
                        // JSONException or a false success flag, using the status lists as they
                        // stand.
                        if ((!(getOfferId(CandidateListActivity.this)).equals(""))) {

                            if (pendingCandidates.size() > 0) {
                                getUploadRadioButton(CandidateListActivity.this).setChecked(true);
                            } else if (hiredCandidates.size() > 0) {
                                getHireRadioButton(CandidateListActivity.this).setChecked(true);
                            } else if (rejectedCandidates.size() > 0) {
                                getRejectedRadioButton(CandidateListActivity.this).setChecked(true);
                            } else {
                                getBaseActivity(CandidateListActivity.this).showAlert("No data found", false, "Alert!");
                            }

                        }
                    }

                }
            });
        } catch (Exception e) {
            // Catches failures while clearing the lists, showing the dialog or issuing the
            // request. It only prints them, so a progress dialog shown before the throw stays up.
            e.printStackTrace();

        }

    }

    // Stores the tapped candidate's documents in selectedDocuments. It then opens
    // CategoryListActivity with that row's Candno and Name as extras.
    private void onCandidateClicked(AdapterView<?> parent, View view, int position, long id) {

        // This fresh list is replaced by the map lookup below, which gives null for a Candno that
        // has no grouped documents.
        selectedDocuments = new ArrayList<DocumentEntry>();
        selectedDocuments.clear();
        CandidateDetails item = null;

        // With refreshRequested set, the lookup Candno comes from allCandidates at the tapped
        // row's position instead of from the row itself.
        if (refreshRequested) {
            selectedDocuments = documentsByCandidate.get(allCandidates.get(position).getCandno());
            allCandidates.get(position).getCandno();
            allCandidates.get(position).getName();
        } else {
            item = (CandidateDetails) parent.getItemAtPosition(position);

            selectedDocuments = documentsByCandidate.get(item.getCandno());

            candidateList.get(position).getCandno();
            candidateList.get(position).getName();
        }
        // The intent's extras always come from the adapter's row, whichever branch ran above.
        item = (CandidateDetails) parent.getItemAtPosition(position);

        Intent next = new Intent(CandidateListActivity.this, CategoryListActivity.class);
        next.putExtra("CandList", item.getCandno());
        next.putExtra("CandListName", item.getName());

        CandidateListActivity.this.startActivity(next);
    }

    // Only sets the flag. It neither fetches nor stops the refresh indicator.
    private void onRefreshRequested() {
        refreshRequested = true;

    }

    // Both branches filter the adapter's rows, and an empty query passes the empty text on to the
    // adapter's filter. With no adapter yet there is nothing to filter: the empty-query branch
    // swallows the NullPointerException and the other branch skips.
    public final void applyFilter(CharSequence query) {
        if (TextUtils.isEmpty(query)) {
            try {
                getCandidateAdapter(CandidateListActivity.this).notifyDataSetChanged();
                getCandidateAdapter(CandidateListActivity.this).getFilter().filter(query);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (getCandidateAdapter(CandidateListActivity.this) != null) {

            getCandidateAdapter(CandidateListActivity.this).notifyDataSetChanged();
            getCandidateAdapter(CandidateListActivity.this).getFilter().filter(query);
        }

    }

    // Hired tab: the status must be exactly "KYC Verified" or "Hired"; equals is case-sensitive.
    // Matches are appended to hiredCandidates, which is returned. For statuses Hired, KYC Pending
    // and KYC Verified, the first and third are added.
    public final ArrayList<CandidateDetails> filterHiredCandidates(ArrayList<CandidateDetails> candidates) {
        for (int i = 0; i < candidates.size(); i++) {
            if (candidates.get(i).getStatus().equals("KYC Verified") || candidates.get(i).getStatus().equals("Hired")) {
                hiredCandidates.add(candidates.get(i));
            }
        }

        return hiredCandidates;
    }

    // Pending tab: status "KYC Completed" or "KYC Pending". Matches are appended to
    // pendingCandidates, which is returned.
    public final ArrayList<CandidateDetails> filterPendingCandidates(ArrayList<CandidateDetails> candidates) {

        for (int i = 0; i < candidates.size(); i++) {
            if ((candidates.get(i).getStatus().equals("KYC Completed")) || (candidates.get(i).getStatus().equals("KYC Pending"))) {
                pendingCandidates.add(candidates.get(i));
            }
        }

        return pendingCandidates;
    }

    // Rejected tab: only the status "KYC Rejection" matches. Matches are appended to
    // rejectedCandidates, which is returned.
    public final ArrayList<CandidateDetails> filterRejectedCandidates(ArrayList<CandidateDetails> candidates) {
        for (int i = 0; i < candidates.size(); i++) {
            if (candidates.get(i).getStatus().equals("KYC Rejection")) {
                rejectedCandidates.add(candidates.get(i));
            }
        }

        return rejectedCandidates;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing right away.
        confirmExit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        View rb = findViewById(checkedId);
        int idx = radioGroup.indexOfChild(rb);
        switch (idx) {
        case 0:
            if ((pendingCandidates.size() > 0)) {
                candidateAdapter = new CandidateAdapter(CandidateListActivity.this, pendingCandidates);
                candidateListView.setAdapter(candidateAdapter);
                candidateAdapter.notifyDataSetChanged();
            } else {
                if (candidateAdapter != null) {
                    candidateListView.setAdapter(null);
                    candidateAdapter.notifyDataSetChanged();
                }

                Toast.makeText(CandidateListActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
            }

            break;

        case 1:
            if (rejectedCandidates.size() > 0) {
                candidateAdapter = new CandidateAdapter(CandidateListActivity.this, rejectedCandidates);
                candidateListView.setAdapter(candidateAdapter);
                candidateAdapter.notifyDataSetChanged();
            } else {
                if (candidateAdapter != null) {
                    candidateListView.setAdapter(null);
                    candidateAdapter.notifyDataSetChanged();
                }
                Toast.makeText(CandidateListActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
            }

            break;
        case 2:
            if (hiredCandidates.size() > 0) {
                candidateAdapter = new CandidateAdapter(CandidateListActivity.this, hiredCandidates);
                candidateListView.setAdapter(candidateAdapter);
                candidateAdapter.notifyDataSetChanged();
            } else {
                if (candidateAdapter != null) {
                    candidateListView.setAdapter(null);
                    candidateAdapter.notifyDataSetChanged();
                }

                Toast.makeText(CandidateListActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
            }

            break;
        }

    }

    ///////////////////////////////////////////
    //// Lifecycle Callback methods //////////
    ////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come first, because bindViews, called from reloadData, finds its
        // views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_document);

        // set activity title in action bar
        getActionBar().setTitle("Candidate List");

        // Built once here and shown or hidden by networkReceiver. It has a title and an OK button
        // that leaves the screen.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CandidateListActivity.this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("No Network");
        alertDialogBuilder.setPositiveButton("OK", (dialog, i) -> exitOnNoNetwork(dialog, i));

        noNetworkDialog = alertDialogBuilder.create();

        getActionBar().setDisplayShowHomeEnabled(false);

        // On every release after Gingerbread, this lets the main thread do network and disk work
        // without StrictMode flagging it.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        reloadData();

        // reloadData has bound candidateListView and swipeRefreshLayout by now, so listeners can
        // be attached to them.
        candidateListView.setOnItemClickListener((parent, view, position, id) -> onCandidateClicked(parent, view, position, id));


        swipeRefreshLayout.setOnRefreshListener(() -> onRefreshRequested());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Inflates the menu that holds the sync action.
        menuInflater.inflate(R.menu.menu_sync, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sync opens a confirmation dialog. Both paths then defer to the superclass.
        if (item.getItemId() == R.id.action_sync) {
            confirmSync();
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onQueryTextChange(String query) {
        // If the first filter call throws, it is tried once more, and an exception from that retry
        // reaches the SearchView. Returning true marks the change as handled.
        try {
            applyFilter(query);

        } catch (Exception e) {

            applyFilter(query);

        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling, since filtering
        // already follows each text change.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onStop.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // AppConfig flags are one-shot: each is reset to false as it is handled. When the query
        // held text, setting it empty fires onQueryTextChange, which refilters the adapter with
        // empty text.
        if (AppConfig.clearSearchQuery) {
            AppConfig.clearSearchQuery = false;
            searchView.setQuery("", true);
        }

        // Both branches clear the status lists and the per-fetch lists and then fetch again;
        // allCandidates is cleared only when it has items. The flag is reset once the request is
        // issued, not when the data arrives.
        if (AppConfig.reloadCandidates) {
            if (allCandidates.size() > 0) {
                allCandidates.clear();
                pendingCandidates.clear();
                hiredCandidates.clear();
                rejectedCandidates.clear();
                candidateList.clear();
                categoryList.clear();

                fetchCandidates(progressDialog);
            } else {
                pendingCandidates.clear();
                hiredCandidates.clear();
                rejectedCandidates.clear();
                candidateList.clear();
                categoryList.clear();

                fetchCandidates(progressDialog);

            }
            AppConfig.reloadCandidates = false;

        }

        MyApplication.getInstance().trackScreen("CandidateListActivity");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Ends the registration made in onResume.
        unregisterReceiver(networkReceiver);
        super.onStop();
    }

    // Registers this activity as the query listener, so typing reaches onQueryTextChange and then
    // applyFilter.
    public final void setupSearchView() {
        searchView.setQueryHint("Search");

        searchView.setOnQueryTextListener(this);
    }

    // Builds a new dialog on every reload. fetchCandidates receives it as a parameter, and its
    // callback dismisses that instance. Back and touches outside the dialog cannot cancel it.
    public final void setupProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    // Finds every view the screen uses and hooks the radio group to onCheckedChanged. It also
    // turns off swipe refresh, paints the search plate white and reads OFFER_ID. It must run after
    // setContentView.
    public final void bindViews() {
        candidateListView = findViewById(R.id.lv_candidate);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        searchView = findViewById(R.id.search);
        // Not focusable, so the search box does not take focus on its own.
        searchView.setFocusable(false);

        radioGroup = findViewById(R.id.rdbCategory);
        uploadCountView = findViewById(R.id.txt_upload_doc);
        hireCountView = findViewById(R.id.txt_hire_candidate);
        rejectedCountView = findViewById(R.id.txt_rejected_candidate);

        hireRadioButton = findViewById(R.id.rdb_hire_candidate);
        rejectedRadioButton = findViewById(R.id.rdb_rejected_candidate);
        uploadRadioButton = findViewById(R.id.rdb_upload_candidate);

        radioGroup.setOnCheckedChangeListener(this);

        // The indicator is off and the swipe gesture disabled, even though onCreate still attaches
        // onRefreshRequested.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);


        int sdk = Build.VERSION.SDK_INT;
        // Looks up the framework's search_plate view by name. getIdentifier returns 0 when no such
        // id exists.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View view = searchView.findViewById(searchPlateId);
        // getColor(int) on Resources is deprecated from Android M, so newer versions go through
        // ContextCompat.
        if (sdk >= Build.VERSION_CODES.M) {
            view.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        } else {
            view.setBackgroundColor(this.getResources().getColor(android.R.color.white));
        }

        // Extras without OFFER_ID leave offerId empty, so every candidate is fetched.
        if (getIntent().getExtras() != null) {
            offerId = getIntent().getExtras().getString("OFFER_ID", "");
        }
    }

}
