/*
 * Adapter over a category's documents, with a filtered "shown" view of them. A tap on a name calls
 * ApiClient.download; on an answer, view writes the body to a file, records its name and launches
 * ACTION_VIEW through a FileProvider URI. The replace button launches the upload screen with the
 * document's id and index. The host must be an ActivityHelper, which supplies the progress dialog
 * and the alerts.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.vallelia.dms.R;
import com.vallelia.dms.rstore_dms.activity.UploadDocumentActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.Response;

/**
 * The documents of one category in PreviewDocumentListActivity. Tapping a file name downloads the
 * document into FileUtils.getDocumentDirectory() and hands it to a viewer app (the list screen
 * deletes it, by AppConfig.openedFileName, when the user comes back); "Replace" starts
 * UploadDocumentActivity for it. The filter matches file names.
 */
public class DocumentAdapter extends BaseAdapter implements Filterable {
	private final ActivityHelper host;
	/** The full list; PreviewDocumentListActivity.documents itself, so indexes here are its indexes. */
	private ArrayList<Document> documents = new ArrayList<>();
	/**
	 * Starts as the same list as documents, so an unfiltered adapter shows the full list;
	 * setDocuments resets both.
	 */
	private List<Document> shown = documents;
	private String category;

	public DocumentAdapter(Activity host) {
		this.host = (ActivityHelper) host;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller has to call it for the new list to appear;
	 * it also drops any active filter result.
	 */
	public void setDocuments(ArrayList<Document> documents) {
		this.documents = documents;
		this.shown = documents;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Document getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so both click listeners are set again on every bind to point at this
		// position's document.
		View row = convertView != null ? convertView
				: LayoutInflater.from(host).inflate(R.layout.row_document, parent, false);
		final Document document = getItem(position);
		TextView name = row.findViewById(R.id.tv_file_name);
		name.setText(document.getFileName());
		name.setOnClickListener(v -> open(document));
		row.findViewById(R.id.btn_replace).setOnClickListener(v -> replace(document));
		return row;
	}

	/** GET DocumentSet('<DocId>')/$value, then show it. */
	private void open(final Document document) {
		host.showProgressDialog(host, "Opening Document, Please Wait...");
		// The DocId goes between quotes as the key of DocumentSet, and the $value segment asks for
		// the document's raw content.
		ApiClient.getInstance().download("DocumentSet('" + document.getDocId() + "')/$value",
				new DownloadCallback<ResponseBody>() {
					@Override
					public void onSuccess(int code, String message, Response<ResponseBody> response,
							Headers headers) {
						// The dialog is hidden first on both paths, so an alert or viewer is never
						// shown behind it.
						host.hideProgressDialog();
						if (response.isSuccessful() && response.body() != null) {
							// The server's Content-Type header becomes the intent's MIME type,
							// which lets the system pick a matching viewer app.
							view(document.getFileName(), response.body(), headers.get("Content-Type"));
						} else {
							host.showAlert("Document could not be opened (HTTP " + code + ").", false, "Alert");
						}
					}

					@Override
					public void onError(ApiError error) {
						host.hideProgressDialog();
						host.showAlert("Document could not be opened: " + error.getMessage(), false, "Alert");
					}
				});
	}

	/** Saves the bytes as getDocumentDirectory() + fileName and starts a viewer on them. */
	private void view(String fileName, ResponseBody body, String mimeType) {
		File file = new File(FileUtils.getDocumentDirectory() + fileName);
		// Creates the document directory, and any folder within fileName, before writing; mkdirs
		// does nothing when they already exist.
		file.getParentFile().mkdirs();
		try (ResponseBody source = body; BufferedSink sink = Okio.buffer(Okio.sink(file))) {
			sink.writeAll(source.source());
		} catch (IOException e) {
			host.showAlert("Document could not be saved: " + e.getMessage(), false, "Alert");
			// On a write failure the name is not recorded and no viewer is started.
			return;
		}
		AppConfig.openedFileName = fileName;
		// The authority must match a FileProvider declared for the package with the ".provider"
		// suffix. The read-grant flag lets the viewer open the content URI without file access.
		Uri uri = FileProvider.getUriForFile(host, host.getPackageName() + ".provider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mimeType);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			host.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(host, "No suitable application found to view document.", Toast.LENGTH_SHORT).show();
		}
	}

	/** Upload screen in replace mode for this document; it renames the list entry on success. */
	private void replace(Document document) {
		Intent intent = new Intent(host, UploadDocumentActivity.class);
		intent.putExtra("CATEGORY", category);
		intent.putExtra("IS_REPLACE_CLICK", true);
		intent.putExtra("DOC_ID", document.getDocId());
		// indexOf searches the full list, not the filtered one, so the index stays valid in the
		// screen's own list even while a filter is active; it is -1 if the document is no longer
		// there.
		intent.putExtra("PREVIEW_DOC_ID", documents.indexOf(document));
		intent.putExtra("CATEGORY_ID", host.getIntent().getIntExtra("CATEGORY_ID", 0));
		host.startActivity(intent);
	}

	@Override
	public Filter getFilter() {
		// A new Filter object is built on each call and always searches the full list, so
		// successive queries do not narrow each other's results.
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence query) {
				// An empty query matches every name, since every string contains the empty string,
				// so clearing the search restores all rows as a new list.
				String text = query == null ? "" : query.toString().toLowerCase(Locale.ROOT);
				List<Document> matches = new ArrayList<>();
				for (Document document : documents) {
					if (document.getFileName().toLowerCase(Locale.ROOT).contains(text)) {
						matches.add(document);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matches;
				results.count = matches.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence query, FilterResults results) {
				shown = (List<Document>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
