/*
 * Lets the user queue files for one document category, then uploads them to a server one at a
 * time. Files come from the camera, the gallery or a general file chooser and arrive in
 * onActivityResult. From there they pass through a size check into the static uploadedDocuments
 * list, which the list adapter and the counter both show. startUpload runs UploadTask, which
 * prepares and uploads each queued file from resumeIndex onward and records lastUploadedIndex;
 * onPostExecute uses the two indexes to choose between a failure alert, a done alert and a retry
 * dialog. In replace mode (IS_REPLACE_CLICK) only one file can be queued, and a successful upload
 * renames the matching entry in PreviewDocumentListActivity.documents.
 */
package com.vallelia.dms.rstore_dms.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.vallelia.dms.R;
import com.vallelia.dms.helpers.MyApplication;

import java.io.File;
import java.util.ArrayList;

import unnamed.DocumentService;
import unnamed.AppConfig;
import unnamed.FileUtils;
import unnamed.DocumentListAdapter;
import unnamed.DocumentType;
import unnamed.ActivityHelper;
import unnamed.UploadFile;
import unnamed.ServiceResult;
import unnamed.ApiResult;
import unnamed.ImageFileDialog;
import unnamed.ApiConfig;
import unnamed.UriPathResolver;

/**
 * Handles clicks on its own three buttons and touches on the parent layout; the adapter's Callback
 * calls back into refresh.
 */
@SuppressLint("DefaultLocale")
public class UploadDocumentActivity extends ActivityHelper implements
		View.OnClickListener, DocumentListAdapter.Callback, View.OnTouchListener {

	/**
	 * Static, so the queue outlives this activity instance; it is read by the upload thread and
	 * cleared only on full success, on Cancel in the retry dialog and on a confirmed exit.
	 */
	public static ArrayList<UploadFile> uploadedDocuments = new ArrayList<UploadFile>();

	/**
	 * Set by openCamera: a FileProvider content URI from Android N on, a file URI below that.
	 */
	public Uri photoUri;

	/**
	 * Absolute path of the most recent camera file; onActivityResult reads it for the capture, and
	 * validateAndAddFile compares against it before deleting an oversized file.
	 */
	public String photoFileName;

	public boolean isReplaceClick;

	public String docId;

	/**
	 * Index into PreviewDocumentListActivity.documents whose file name is updated after a
	 * successful upload in replace mode.
	 */
	public int previewDocId;

	public UploadTask uploadTask;

	public String selectedPath;

	/**
	 * Index of the last document the task handled, whether it succeeded or failed; onPostExecute
	 * compares it with the queue size.
	 */
	public int lastUploadedIndex = 0;

	/**
	 * First queue index the next UploadTask processes. With three files where the second fails,
	 * lastUploadedIndex becomes 1, so resumeIndex becomes 1 and the next run starts at the second
	 * file.
	 */
	public int resumeIndex = 0;

	public ListView documentListView;

	public LinearLayout uploadButton, parentLayout;

	public Button takePictureButton, uploadSdButton;

	public DocumentListAdapter adapter;

	public TextView counterView;

	public ImageView iconView;

	public String getSelectedPath() {
		return selectedPath;
	}

	@Override
	public void refresh() {
		// Called through the adapter callback; it always redraws with the success flag off.
		rebuildAdapter(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_detaills);
		// Requires the intent to carry extras with a non-null CATEGORY, which readIntentExtras
		// also lowercases.
		getActionBar().setTitle(
				"Category: " + getIntent().getExtras().getString("CATEGORY"));
		initialize();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.getInstance().trackScreen("UploadDocumentActivity");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * findViews must come before readIntentExtras, which sets iconView. readIntentExtras must come
	 * before rebuildAdapter, whose updateButtons call reads isReplaceClick.
	 */
	private void initialize() {
		findViews();
		initHook();
		readIntentExtras();
		rebuildAdapter(false);
		setClickListeners();
	}

	private void readIntentExtras() {
		isReplaceClick = getIntent().getExtras().getBoolean("IS_REPLACE_CLICK");
		docId = getIntent().getExtras().getString("DOC_ID");
		previewDocId = getIntent().getExtras().getInt("PREVIEW_DOC_ID");
		getIntent().getExtras().getInt("CATEGORY_ID");
		// Lowercased so the contains checks against the lowercased DocumentType names match
		// whatever the case of the extra.
		setIconForCategory(getIntent().getExtras().getString("CATEGORY")
				.toLowerCase());
	}

	private void findViews() {
		documentListView = findViewById(R.id.gv_doc_details);
		parentLayout = findViewById(R.id.ll_parent);
		takePictureButton = findViewById(R.id.btn_take_picture);
		uploadButton = findViewById(R.id.btn_upload);
		uploadSdButton = findViewById(R.id.btn_upload_sd);
		counterView = findViewById(R.id.tv_counter);
		iconView = findViewById(R.id.iv_icon);
	}

	/**
	 * Builds a new adapter over the same static list each time; the counter shows the queue size,
	 * and updateButtons re-applies the replace-mode limit.
	 */
	public void rebuildAdapter(boolean isUploadSuccess) {
		counterView.setText("Added: " + uploadedDocuments.size());
		adapter = new DocumentListAdapter(UploadDocumentActivity.this);
		adapter.setDocuments(uploadedDocuments);
		adapter.setCallback(UploadDocumentActivity.this);
		adapter.setUploadSuccess(isUploadSuccess);
		documentListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		updateButtons();
	}

	public final void setClickListeners() {
		uploadSdButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		takePictureButton.setOnClickListener(this);
		parentLayout.setOnTouchListener(this);
	}

	// Add taken from Gallery/Camera to Queue
	public final void addDocument(UploadFile uploadDocument) {
		// No duplicate check, so the same path can be queued twice.
		uploadedDocuments.add(uploadDocument);
		rebuildAdapter(false);
		updateButtons();
	}

	@SuppressLint("NewApi")
	public final void validateAndAddFile(String path) {

		// A null or empty path, such as an unresolved picker result, is ignored without a message.
		if (!TextUtils.isEmpty(path)) {
			// Limit of 2,200,000 bytes: a 2,300,000-byte file is rejected. File.length() returns 0
			// for a missing file, so a missing file passes this check.
			long maxFileSize = 2200000;

			File file = new File(path);
			boolean valid = file.length() <= maxFileSize;

			if (!valid) {
				// Only the camera's own capture may be removed; a picked file is the user's original.
				if (path.equals(photoFileName)) {
					FileUtils.deleteCapturedImage(path);
				}
				Toast.makeText(activity, "File Size should not be greater than " + "2MB.", Toast.LENGTH_SHORT).show();
				return;
			}

			String ext = FileUtils.getFileExtension(path);

			// Image files are handed to ImageFileDialog rather than queued here; any other file is
			// queued at once under its file name.
			if (FileUtils.isImageFile(ext)) {

				ImageFileDialog imageFileDialog = new ImageFileDialog(
						UploadDocumentActivity.this, path);
				imageFileDialog.show(activity.getFragmentManager(), "");

			} else {
				addDocument(new UploadFile(
						FileUtils.getFileName(path), path, false));
			}

		}
	}

	/**
	 * Create File for storing an image taken from camera
	 * 
	 * @return File
	 */
	public final File createPhotoFile() {
		// Records the path so the camera result (request code 1) can find the file.
		File file = FileUtils.createImageFile(".png");
		photoFileName = file.getAbsolutePath();
		return file;
	}

	/**
	 * Open Image Picker from Gallery
	 */
	public final void openGalleryPicker() {
		// Request code 0 is handled by the gallery branch of onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		startActivityForResult(Intent.createChooser(intent, "Selected Picture"),
				0);
	}

	/**
	 * Open Camera to take a picture
	 */
	public final void openCamera() {
		try {

			// From API 24, sharing a file URI with another app throws FileUriExposedException, so
			// a FileProvider URI is used; the authority must equal the package name plus
			// ".provider".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				photoUri = FileProvider.getUriForFile(activity,
						activity.getPackageName() + ".provider",
						createPhotoFile());
			} else {
				photoUri = Uri.fromFile(createPhotoFile());
			}

			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri);
			// Lets the camera app use the output URI.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(intent, 1);
		} catch (Exception ex) {
			// Any failure here, such as creating the file or resolving the provider, ends in a
			// toast and no camera is opened.
			ex.printStackTrace();
			Toast.makeText(activity, "Unable to open the camera.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Open file chooser
	 */
	public final void openFilePicker() {
		
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Accepts any MIME type; handleSelectedFile filters by file type after the pick.
		intent.setType("*/*");
		startActivityForResult(Intent.createChooser(intent, "Select File"), 2);
	}

	/**
	 * In replace mode, allow only one document to be added
	 */
	public final void updateButtons() {
		// Outside replace mode the buttons are left as they are. In replace mode, exactly one
		// queued file disables both add buttons, and zero re-enables them.
		if (isReplaceClick) {
			if (uploadedDocuments.size() == 1) {
				takePictureButton.setEnabled(false);
				uploadSdButton.setEnabled(false);
			} else {

				takePictureButton.setEnabled(true);
				uploadSdButton.setEnabled(true);
			}
		}
	}

	/**
	 * Start Uploading Documents
	 */
	public final void startUpload() {
		String errorMsg = null;

		if (uploadedDocuments.size() == 0) {
			errorMsg = "No Document Added.";
		}
		// Both checks run, so with an empty queue and no network the network message replaces the
		// empty-queue one.
		if (!FileUtils.isNetworkConnected(activity)) {
			errorMsg = "No Internet Connection, Please try again later!";
		}

		if (TextUtils.isEmpty(errorMsg)) {
			// All three buttons stay disabled while the task runs; only the failure branch of
			// onPostExecute enables them again.
			takePictureButton.setEnabled(false);
			uploadSdButton.setEnabled(false);
			uploadButton.setEnabled(false);

			uploadTask = new UploadTask();
			uploadTask.execute();
		} else {
			uploadButton.setEnabled(true);
			showAlert(errorMsg, false, "Alert");
		}
	}

	public final void deleteSelectedFiles() {
		if (uploadedDocuments != null && uploadedDocuments.size() > 0) {
			// Deletes the files of the entries the server has stored; a file not yet uploaded is
			// kept for the retry.
			for (int i = 0; i < uploadedDocuments.size(); i++) {
				if (uploadedDocuments.get(i).isUploaded()) {
					FileUtils.deleteCapturedImage(uploadedDocuments.get(i).getFilePath());
				}
			}
		}
	}

	public void reloadAdapter(boolean isUploadSuccess) {
		rebuildAdapter(isUploadSuccess);
		
	}

	@SuppressLint("NewApi")
	public final void setIconForCategory(String category) {
		// Checks run in this order and the first match wins. A category matching none gets the
		// same icon as UAN.
		if (category.contains(DocumentType.MEDICAL.toString().toLowerCase())) {
			iconView.setBackgroundDrawable(activity
					.getResources().getDrawable(
							R.drawable.medical_icon));
		} else if (category.contains(DocumentType.EDUCATION.toString()
				.toLowerCase())) {
			iconView.setBackgroundDrawable(activity
					.getResources().getDrawable(
							R.drawable.education_certificate_icon));
		} else if (category.contains(DocumentType.EXPERIENCE.toString()
				.toLowerCase())) {
			iconView.setBackgroundDrawable(activity
					.getResources().getDrawable(
							R.drawable.experience_certificate_icon));
		} else if (category.contains(DocumentType.BIRTH.toString()
				.toLowerCase())) {
			iconView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dob_icon));
		} else if (category
				.contains(DocumentType.UAN.toString().toLowerCase())) {
			iconView.setBackgroundDrawable(activity
					.getResources().getDrawable(
							R.drawable.uan_form_icon));
		} else if (category.contains(DocumentType.RELIEVING.toString()
				.toLowerCase())) {
			iconView.setBackgroundDrawable(activity
					.getResources().getDrawable(
							R.drawable.relieving_form_icon));
		} else if (category.contains(DocumentType.CHEQUE.toString()
				.toLowerCase())) {
			iconView.setBackgroundDrawable(activity
					.getResources().getDrawable(
							R.drawable.canceled_check_icon));
		} else if (category.contains(DocumentType.PAN.toString().toLowerCase())) {
			iconView.setBackgroundDrawable(activity
					.getResources().getDrawable(R.drawable.pan_card_icon));
		} else if (category.contains(DocumentType.ADDRESS.toString()
				.toLowerCase())) {
			iconView.setBackgroundDrawable(activity
					.getResources().getDrawable(
							R.drawable.address_proof_icon));
		} else {
			iconView.setBackgroundDrawable(activity
					.getResources().getDrawable(
							R.drawable.uan_form_icon));
		}

	}

	/**
	 * An inner class, so it reads and writes the activity's fields, including the two indexes,
	 * directly.
	 */
	public class UploadTask extends AsyncTask<Void, String, String> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			// Runs on the UI thread; the "true"/"false" strings become the adapter's success flag.
			reloadAdapter(Boolean.valueOf(progress[0]));
			

		}

		@Override
		public String doInBackground(Void... voids) {
			// Gives the worker thread a Looper, which Android requires before a Handler can be
			// created on that thread.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			String strMsg = null;
			try {

				// Starts at resumeIndex so a retry skips the files an earlier run handled.
				for (int i = resumeIndex; i < uploadedDocuments.size(); i++) {
					publishProgress("true");

					DocumentService service = new DocumentService();
					// Each file gets its own prepare call with the user id, category and docId;
					// the upload uses the response of that call.
					ApiResult prepareResult = service.prepareUpload(
							ApiConfig.baseUrl,
							AppConfig.userId, getIntent().getExtras()
									.getString("CATEGORY"),
							getDocId(UploadDocumentActivity.this));
					if (prepareResult.isSuccess()) {
						ServiceResult<ApiResult> apiResult = service.uploadFile(
								prepareResult.getResponse(), uploadedDocuments.get(i));

						// 201 Created means the file was stored
						if (apiResult.getStatusCode() == 201) {
							publishProgress("true");
							strMsg = "success";
							uploadedDocuments.get(i).setUploaded(true);
							lastUploadedIndex = i;

							//if replace
							if (isReplaceClick(UploadDocumentActivity.this)) {
								// Needs previewDocId to be a valid index into the preview list, or
								// the resulting exception ends the loop through the catch below.
								PreviewDocumentListActivity.documents.get(getPreviewDocId(UploadDocumentActivity.this)).setFileName(uploadedDocuments.get(i).getFileName());
							}

						} else {
							lastUploadedIndex = i;
							strMsg = apiResult.getMessage();
							uploadedDocuments.get(i).setUploaded(false);
							publishProgress("false");
							break;
						}
					} else {
						// A failed prepare step stops the loop like a failed upload, so its
						// message is the result and the retry starts at this document.
						lastUploadedIndex = i;
						strMsg = prepareResult.getResponse();
						publishProgress("false");
						break;
					}
				}
			} catch (Exception e) {
				// Any exception ends the loop with its message as the result, while
				// lastUploadedIndex keeps the value from the last file that reached a branch.
				publishProgress("false");
				strMsg = e.getMessage();
			}
			return strMsg;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			// A non-empty result other than "success" is a failure, such as a non-201 status, a
			// failed prepare or an exception message. The next start resumes at lastUploadedIndex,
			// uploaded files are deleted and the buttons come back.
			if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("success")) {
				resumeIndex = lastUploadedIndex;
				deleteFiles(UploadDocumentActivity.this);
				 showAlert(result, false, "Alert");
				 getUploadButton(UploadDocumentActivity.this).setEnabled(true);
				 getTakePictureButton(UploadDocumentActivity.this).setEnabled(true);
				 getUploadSdButton(UploadDocumentActivity.this).setEnabled(true);
			} else if (lastUploadedIndex + 1 == uploadedDocuments
					.size()) {
				deleteFiles(UploadDocumentActivity.this);
				uploadedDocuments.clear();
				showAlert("Your file has been uploaded!", true, "Alert");
			} else if (lastUploadedIndex + 1 < uploadedDocuments
					.size()) {
				resumeIndex = lastUploadedIndex;
				deleteFiles(UploadDocumentActivity.this);
				showRetryDialog("Error occured during uploading document.");
			} else {
				// Reached when lastUploadedIndex + 1 is larger than the queue size.
				uploadedDocuments.clear();
				showAlert("All Document Uploaded.", true, "Alert");

			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes match openGalleryPicker (0), openCamera (1) and openFilePicker (2).
		switch (requestCode) {
		case 0:
			if (resultCode != Activity.RESULT_CANCELED) {
				// getPath may return null, which validateAndAddFile ignores.
				setSelectedPath(UriPathResolver.getPath(activity, data.getData()));
				validateAndAddFile(getSelectedPath());
			}
			break;

		case 1:

			if (resultCode != Activity.RESULT_CANCELED) {
				// Uses the path recorded by createPhotoFile, since the camera returns no data for
				// EXTRA_OUTPUT captures.
				setSelectedPath(photoFileName);
				validateAndAddFile(getSelectedPath());
			}
			break;

		case 2:
			if (resultCode != Activity.RESULT_CANCELED) {
				// Falls back to the raw path of the URI when the resolver cannot map it to a file
				// path.
				if (UriPathResolver.getPath(activity, data.getData()) != null) {
					handleSelectedFile(UriPathResolver.getPath(activity, data.getData()));
				} else {
					handleSelectedFile(data.getData().getPath());
				}
			}
			break;

		default:
			break;
		}
	}

	public final void handleSelectedFile(String selectedFile) {
		// Files of a type that is not allowed get an alert instead of being queued; allowed ones
		// still go through the size check.
		if (FileUtils.isAllowedDocumentFile(selectedFile)) {
			setSelectedPath(selectedFile);
			validateAndAddFile(getSelectedPath());
		} else {
			activity.showAlert("Please select pdf, doc, docx, gif, jpg, png, bmp, txt, xls, xlsx files only and file size should be less than 2MB.",
					false, "Alert");
		}
	}

	public void setSelectedPath(String selectedPath) {
		this.selectedPath = selectedPath;
	}

	public void showRetryDialog(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		// Setting Dialog Title
		alertDialog.setMessage(msg);
		alertDialog.setTitle("Alert");
		// Setting Negative "Cancel" Btn
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Empties the queue without deleting any local files.
						uploadedDocuments.clear();
						getHostActivity(UploadDocumentActivity.this).finish();
					}
				});
		// Setting Positive "Try Again" Btn
		alertDialog.setPositiveButton("Try Again",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Starts again from the resumeIndex that onPostExecute set.
						new UploadTask().execute();
					}
				});
		// Showing Alert Dialog
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		// With files queued, leaving needs confirmation; otherwise it is a normal back press.
		if (uploadedDocuments.size() > 0) {
			showConfirmExitDialog("Unsaved files will be lost. Do you want to continue?");
		} else {
			super.onBackPressed();
		}
	}

	public final void showConfirmExitDialog(String content) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Alert");

		// Setting Dialog Message
		alertDialog.setMessage(content);

		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Removes the local files of the uploaded entries before the queue is
						// emptied.
						deleteFiles(UploadDocumentActivity.this);
						uploadedDocuments.clear();
						getHostActivity(UploadDocumentActivity.this).finish();
					}
				});

		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; the upload button is a LinearLayout that uses the same listener.
		switch (v.getId()) {
		case R.id.btn_upload:
			startUpload();
			break;
		case R.id.btn_take_picture:
			showPictureOptionsDialog();
			break;
		case R.id.btn_upload_sd:
			openFilePicker();
			break;

		default:
			break;
		}

	}

	public final void showPictureOptionsDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Upload Pictures Option");

		// Setting Dialog Message
		alertDialog.setMessage("How do you want to set your picture?");

		// Setting Positive "Gallery" Button
		alertDialog.setPositiveButton("Gallery",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openGallery(UploadDocumentActivity.this);
					}
				});

		// Setting Negative "Camera" Button
		alertDialog.setNegativeButton("Camera",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openCamera(UploadDocumentActivity.this);
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Static forwarders give the task and the dialog listeners access to this instance's fields
	 * and methods by passing the activity explicitly.
	 */
	public static ActivityHelper getHostActivity(UploadDocumentActivity uploadDocumentActivity) {
		return uploadDocumentActivity.activity;
	}

	public static int getPreviewDocId(UploadDocumentActivity uploadDocumentActivity) {
		return uploadDocumentActivity.previewDocId;
	}
	
	public static boolean isReplaceClick (UploadDocumentActivity uploadDocumentActivity) {
		return uploadDocumentActivity.isReplaceClick;
	}
	
	public static Button getUploadSdButton(UploadDocumentActivity uploadDocumentActivity) {
		return uploadDocumentActivity.uploadSdButton;
	}
	public static Button getTakePictureButton(UploadDocumentActivity uploadDocumentActivity) {
		return uploadDocumentActivity.takePictureButton;
	}
	public static LinearLayout getUploadButton(UploadDocumentActivity uploadDocumentActivity) {
		return uploadDocumentActivity.uploadButton;
	}
	/**
	 * Deletes only the entries marked uploaded; see deleteSelectedFiles.
	 */
	public static void deleteFiles(UploadDocumentActivity uploadDocumentActivity) {
		uploadDocumentActivity.deleteSelectedFiles();
	}

	public static void openGallery(UploadDocumentActivity uploadDocumentActivity) {
		uploadDocumentActivity.openGalleryPicker();

	}
	
	public static String getDocId(UploadDocumentActivity uploadDocumentActivity) {
		return uploadDocumentActivity.docId;
	}

	public static void openCamera(UploadDocumentActivity uploadDocumentActivity) {
		uploadDocumentActivity.openCamera();
	}

	private void initHook() {

	}


	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		event.getAction();
		// Returning true marks every touch on the parent layout as consumed.
		return true;
	}
}
