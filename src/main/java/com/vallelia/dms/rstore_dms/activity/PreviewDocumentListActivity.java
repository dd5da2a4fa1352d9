/*
 * Lists the documents of one category, named by the intent extra "CATEGORY", which also becomes
 * the action bar title. onCreate binds the views, empties the static documents list and starts
 * DocumentLoadTask, which fetches that category's documents for AppConfig.userId in the
 * background. onPostExecute then either builds the adapter or shows the returned message as an
 * alert. Typing in the search view filters the adapter's list, and each onResume rebuilds the
 * adapter when the list has entries, clears the search and deletes the file named by
 * AppConfig.openedFileName.
 */
package com.vallelia.dms.rstore_dms.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.vallelia.dms.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActivityHelper;
import unnamed.AppConfig;
import unnamed.Document;
import unnamed.DocumentAdapter;
import unnamed.DocumentService;
import unnamed.FileUtils;
import unnamed.ServiceResult;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class PreviewDocumentListActivity extends ActivityHelper implements
        View.OnClickListener, SearchView.OnQueryTextListener, View.OnTouchListener {
    public LinearLayout parentLayout;
    public ListView documentListView;
    /**
     * Static, so the loaded list outlives this instance and is shared by every instance; onResume
     * rebuilds the adapter from it.
     */
    public static ArrayList<Document> documents;
    public DocumentAdapter documentAdapter;
    public SearchView searchView;

    private void initialize() {
        bindViews();
        initDefaults();
        loadDocuments();
        registerListeners();
    }

    private void loadDocuments() {
        // Emptied before the task starts, so the onResume that follows onCreate finds no entries
        // and builds no adapter until the load ends.
        documents = new ArrayList<Document>();
        new DocumentLoadTask().execute();
        searchView.setQueryHint("Search");
    }

    public final void registerListeners() {
        searchView.setOnQueryTextListener(this);
        parentLayout.setOnTouchListener(this);
    }

    private void initDefaults() {
    }

    private void bindViews() {
        parentLayout = findViewById(R.id.ll_parent);
        documentListView = findViewById(R.id.lv_document);
        searchView = findViewById(R.id.et_search);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_document_list);
        // getExtras() must be non-null and hold a CATEGORY string; the same extra is read again by
        // setupAdapter and the load task.
        getActionBar().setTitle(getIntent().getExtras().getString("CATEGORY"));
        initialize();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        try {
            filterDocuments(query);
        } catch (Exception e) {
            filterDocuments(query);
        }
        return true;
    }

    public final void filterDocuments(CharSequence query) {
        documentAdapter.notifyDataSetChanged();
        documentAdapter.getFilter().filter(query);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling, since filtering
        // already happens on each text change.
        return false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (documents != null && documents.size() > 0) {
            setupAdapter();
            searchView.setQuery("", false);
            searchView.clearFocus();

            searchView.setQueryHint("Search");
        }
        // The path is the document directory string followed directly by the file name; that file
        // is deleted each time the user comes back to this list.
        if (!TextUtils.isEmpty(AppConfig.openedFileName)) {
            File file = new File(FileUtils.getDocumentDirectory()
                    + AppConfig.openedFileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Each call makes a new adapter over the current static list, so any earlier filter is lost;
     * onResume therefore clears the query as well.
     */
    public final void setupAdapter() {
        documentAdapter = new DocumentAdapter(PreviewDocumentListActivity.this);
        documentAdapter.setDocuments(documents);
        documentAdapter
                .setCategory(getIntent().getExtras().getString("CATEGORY"));
        documentListView.setAdapter(documentAdapter);
        documentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the parent layout.
        event.getAction();
        return true;
    }

    public class DocumentLoadTask extends AsyncTask<Void, String, String> {

        @SuppressLint("NewApi")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activity.showProgressDialog(activity,
                    "Loading Attached Document, Please Wait...");
        }

        @Override
        public String doInBackground(Void... params) {
            // A background thread has no Looper by default. One is prepared only if missing,
            // because calling prepare twice on the same thread throws.
            if (Looper.myLooper() == null)
                Looper.prepare();
            String err = null;

            try {

                ServiceResult<Document> documentServiceResult = new DocumentService()
                        .getDocuments(
                                AppConfig.userId,
                                getIntent().getExtras().getString(
                                        "CATEGORY"));
                // On success the static list is replaced with a fresh list holding the result
                // data.
                if (documentServiceResult.isSuccess()) {

                    documents = new ArrayList<Document>();
                    documents.addAll(documentServiceResult.getData());
                    err = documentServiceResult.getMessage();

                } else {
                    err = documentServiceResult.getMessage();

                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text becomes the result, so onPostExecute shows it as an alert.
                err = e.toString();
            }

            return err;
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            activity.showProgressDialog(activity, values[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            // An exception's text is shown like a refused call's message. Any non-empty message,
            // even from a successful call, shows an alert instead of the list.
            if (TextUtils.isEmpty(result)) {
                refreshAdapterFrom(PreviewDocumentListActivity.this);
            } else {
                showAlert(result, true, "Alert");
            }
        }

    }

    private static void refreshAdapterFrom(
            PreviewDocumentListActivity previewDocumentListActivity) {
        previewDocumentListActivity.setupAdapter();
    }

}
