/*
 * BaseAdapter over a caller-supplied UploadFile list that it edits in place. Each bound row shows
 * the file's name and uploaded state. Its remove button is enabled only when neither the
 * adapter-wide upload flag nor the file's own uploaded state forbids it.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallelia.dms.R;

import java.util.ArrayList;

/**
 * The upload queue of UploadDocumentActivity: one row per file with its state and a remove
 * button. Removing a row takes the file out of the queue and asks the callback to refresh. While
 * an upload is going well (setUploadSuccess(true)) and for files already stored, rows cannot be
 * removed.
 */
public class DocumentListAdapter extends BaseAdapter {

	/** The screen that rebuilds the list after the queue changed. */
	public interface Callback {
		void refresh();
	}

	private final Activity host;
	private ArrayList<UploadFile> documents = new ArrayList<>();
	private Callback callback;
	private boolean uploadSuccess;

	public DocumentListAdapter(Activity host) {
		this.host = host;
	}

	public void setDocuments(ArrayList<UploadFile> documents) {
		// Kept by reference, so removals here change the caller's list too; setting it triggers no
		// redraw.
		this.documents = documents;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setUploadSuccess(boolean uploadSuccess) {
		this.uploadSuccess = uploadSuccess;
	}

	@Override
	public int getCount() {
		return documents.size();
	}

	@Override
	public UploadFile getItem(int position) {
		return documents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(host).inflate(R.layout.row_upload_file, parent, false);
		final UploadFile file = getItem(position);
		((TextView) row.findViewById(R.id.tv_file_name)).setText(file.getFileName());
		((TextView) row.findViewById(R.id.tv_status)).setText(file.isUploaded() ? "Uploaded" : "Not uploaded");
		View remove = row.findViewById(R.id.btn_remove);
		remove.setEnabled(!uploadSuccess && !file.isUploaded());
		// Removal uses the captured file, not the position, so a recycled row removes the item it
		// was last bound to; a callback has to be set before any row is tapped.
		remove.setOnClickListener(v -> {
			documents.remove(file);
			callback.refresh();
		});
		return row;
	}
}
