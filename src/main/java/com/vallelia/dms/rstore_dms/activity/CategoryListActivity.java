/*
 * Runs the per-candidate document screen. It lists the candidate's categories, collects files for
 * each category through camera, gallery, document-picker and crop results, and posts the collected
 * files to the server one by one. onCreate builds the dialogs, then init binds the views, applies
 * the server state from CandidateListActivity to the shared category list, and fetches the photo
 * size that later sets how crop output is scaled. Selections live in static maps and lists shared
 * with CategoryDetailViewHolder: documentFiles holds what is uploaded, and documentUris and
 * timestampedUris feed the thumbnail slots. The maps are cleared only after a full upload, on
 * discard, on a server error message, or on leaving with nothing staged.
 */
package com.vallelia.dms.rstore_dms.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.GetPhotoResolution;
import com.vallelia.dms.entitytypes.UploadCandidateDoc;
import com.vallelia.dms.helpers.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.UriPathResolver;
import unnamed.ErrorMessageHandler;
import unnamed.FileUtils;
import unnamed.CategoryAdapter;
import unnamed.AppState;
import unnamed.CategoryDetailViewHolder;
import okhttp3.Headers;
import unnamed.ItemClickListener;
import unnamed.ApiClient;
import unnamed.ImagePicker;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import com.google.gson.Gson;
import unnamed.DownloadCallback;
import unnamed.ActivityHelper;
import com.google.gson.reflect.TypeToken;
import unnamed.ApiError;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * The activity handles its own upload button clicks (onClick) and the adapter's item callbacks
 * (onItemRemoved, onRemarkSaved), so list rows report back into the same static state this class
 * keeps.
 */
public class CategoryListActivity extends ActivityHelper implements View.OnClickListener,ItemClickListener{

	public ListView categoryList;
	public LinearLayout uploadButton;
	public TextView candCodeView;
	public TextView candNameView;

	/**
	 * Read through getPendingInput; onRemarkSaved stores a remark only when this value has a
	 * non-empty file extension.
	 */
	public String pendingInput;
	/**
	 * Created non-cancellable in bindViews and used for uploads; the network receiver also
	 * dismisses it when connectivity drops. The photo-size fetch in onCreate uses a separate local
	 * dialog, not this one.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Holds the bytes of the file currently being posted; each uploadDocuments call overwrites it
	 * before building the request body.
	 */
	public byte fileBytes[];
	/**
	 * Static flag that is set to false when an upload response comes back unsuccessful.
	 */
	public static boolean uploading;
	/**
	 * Keeps the picked image Uri while READ_EXTERNAL_STORAGE is being requested, so
	 * onRequestPermissionsResult can start the crop with it once the permission is granted.
	 */
	public Uri pendingPermissionUri;

	/**
	 * Built in onCreate as a non-cancellable alert whose OK button finishes the activity;
	 * networkReceiver shows it and hides it.
	 */
	public Dialog noNetworkDialog;

	/**
	 * Created in the constructor but registered only in onResume, which runs after onCreate, so
	 * noNetworkDialog and progressDialog are already assigned when onReceive reads them.
	 */
	public BroadcastReceiver networkReceiver;


	/**
	 * Live key-set view of documentFiles, refreshed by storePendingFile. The upload paths copy it
	 * into a stack, and read it only when documentFiles is non-empty, which in this class happens
	 * only after storePendingFile has set it.
	 */
	public static Set<String> documentKeys;
	/**
	 * Live key-set view of remarks, assigned in onRemarkSaved.
	 */
	public static Set<String> remarkKeys;
	/**
	 * Taken from the "CandList" intent extra in loadCandidateDocs; shown on screen and placed as
	 * the second field of each upload's metadata string.
	 */
	public static String candCode;
	public static String candName;
	/**
	 * The file a result branch stages before calling storePendingFile, which files it under
	 * currentDocName.
	 */
	public static File pendingFile;
	public static File currentFile;
	/**
	 * Category description of the slot being filled, copied from
	 * CategoryDetailViewHolder.currentDocName in each result branch. It is the key for
	 * documentFiles and remarks, so it must be set before storePendingFile or onRemarkSaved runs.
	 */
	public static String currentDocName;

	/**
	 * Set by resolveCategoryCode right before each upload builds its metadata. Because it is
	 * static and assigned only on a match, a key with no matching category reuses the code from
	 * the previous upload.
	 */
	public static String categoryCode;


	/**
	 * One file per document name. A second storePendingFile for the same name replaces the earlier
	 * file. Being non-empty is what triggers the save prompt on back press and lets the upload
	 * button post anything.
	 */
	public static HashMap<String, File> documentFiles = new HashMap<String, File>();
	/**
	 * Keys are the document name plus either the current time in milliseconds (branches 1 to 4,
	 * 100, 199 and crop) or the request code (branches 5 to 10). For example "Degree" with request
	 * 5 gives "Degree5", so repeating slot 3 replaces its entry, while timestamp keys keep adding
	 * entries.
	 */
	public static HashMap<String, Uri> documentUris = new HashMap<String, Uri>();
	/**
	 * Read by rebuildSelectedDocs to rebuild the thumbnail lists. Like documentUris, the
	 * discard, clearSelection and upload-success paths clear it.
	 */
	public static HashMap<String, Uri> timestampedUris = new HashMap<String, Uri>();
	/**
	 * Remark text per document name; saving a remark again for the same name replaces it.
	 */
	public static HashMap<String, String> remarks = new HashMap<String, String>();
	public static CategoryAdapter adapter;
	/**
	 * Paths of the pages for the current selection, in slot order. rebuildSelectedDocs refills it
	 * from imageUris, and writeImagesToPdf reads it; an empty list makes writeImagesToPdf write
	 * nothing.
	 */
	public static ArrayList<String> selectedPaths = new ArrayList<>();

	/**
	 * The receiver is created here, before any view exists, and only reacts after onResume
	 * registers it.
	 */
	public CategoryListActivity() {
		new ArrayList<String>();
		// Shows the no-network dialog while there is no connected network
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// getActiveNetworkInfo gives null when there is no active network, which falls to
				// the else branch the same way a disconnected network does.
				NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				// Only the CONNECTED detailed state counts as online; states such as CONNECTING
				// also show the no-network dialog.
				if (activeNetwork != null && activeNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
					noNetworkDialog.hide();
				} else {
					// Dismissing the progress dialog first closes any spinner left by an upload or
					// fetch before the blocking no-network alert appears.
					progressDialog.dismiss();
					noNetworkDialog.show();
				}
			}
		};
		new GetPhotoResolution();
	}

	/**
	 * Builds the no-network dialog before init and before the receiver can be registered, then
	 * fetches the server photo size only when a network is present. While offline the fetch is
	 * skipped, so AppState.imageWidth and imageHeight keep whatever values they already held when
	 * a crop later scales to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_category_list);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle("No Network");
		// The only button on the no-network dialog finishes the screen, because
		// setCancelable(false) stops back or outside taps from dismissing it.
		alertDialogBuilder.setPositiveButton("OK", this::onNoNetworkDismissed);
		noNetworkDialog = alertDialogBuilder.create();

		
		getActionBar().setTitle("Fill in your details");
		getActionBar().setDisplayShowHomeEnabled(false);
		AppState.currentScreen ="OnBoarding";
		init();
		
		// Offline at start, the user just gets an alert; the screen still opens with the category
		// list bound by init.
		if(!FileUtils.isNetworkConnected(activity)){
			activity.showAlert("No Internet Connection, Please try again later!", false, "Alert");
		}
		else{
			// A separate local dialog is used so that its dismissal inside fetchPhotoResolution's
			// callbacks does not touch the upload dialog held in the field.
			ProgressDialog progressDialog = new ProgressDialog(CategoryListActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			fetchPhotoResolution(progressDialog);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Registering here and unregistering in onPause keeps the receiver active only while the
	 * screen is in the foreground, and the two calls must stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		MyApplication.getInstance().trackScreen("CategoryListActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(networkReceiver);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Order matters: views must exist before loadCandidateDocs and showCandidateInfo use them,
	 * candCode and candName are read from the intent before they are displayed, and the category
	 * flags are updated before the adapter is bound over the same list.
	 */
	private void init(){
		bindViews();
		loadCandidateDocs();
		showCandidateInfo();
		bindCategoryAdapter();
		setUploadClickListener();
	}

	private void showCandidateInfo(){

		// Clears the reload flag that a fully successful upload sets to true.
		AppConfig.reloadCandidates = false;

		candNameView.setText(candName);
		candCodeView.setText(candCode);
	}


	/**
	 * Applies server-side document state to the shared CandidateListActivity.categoryList. Without
	 * a "CandList" extra nothing changes. Otherwise every category is reset first, then each
	 * selected document either clears its category (null doc number) or triggers a pass that marks
	 * every category that has a numbered document.
	 */
	private void loadCandidateDocs(){

		candCode = this.getIntent().getStringExtra("CandList");
		candName = this.getIntent().getStringExtra("CandListName");
		if(candCode != null){
			resetServerStatus();
			// The result depends on entry order. Entries [C with no number, C with D1] end with C
			// marked uploaded as D1, because the second entry's pass re-marks it. Entries [C with
			// D1, C with no number] end with C cleared, because the clearing runs last.
			if(CandidateListActivity.selectedDocuments != null){
				for(int i=0;i<CandidateListActivity.selectedDocuments.size();i++){
					// A null doc number clears the category with the same category code.
					if(CandidateListActivity.selectedDocuments.get(i).getDocNo() == null){
						for (int j = 0; j < CandidateListActivity.categoryList.size(); j++) {
							if (CandidateListActivity.categoryList.get(j).getCategoryCode().equals(CandidateListActivity.selectedDocuments.get(i).getCategoryCode())) {
								CandidateListActivity.categoryList.get(j).setServerUploaded(false);
								CandidateListActivity.categoryList.get(j).setDocNo(null);
								CandidateListActivity.categoryList.get(j).setRemarks(null);
							}
						}
					}else {
						// Matches by category code over all pairs with a doc number. Repeating the
						// pass for every entry with a doc number gives the same result as running it once.
						for (int j = 0; j < CandidateListActivity.categoryList.size(); j++) {
							for (int k = 0; k < CandidateListActivity.selectedDocuments.size(); k++) {
								// When several numbered documents share a category code, the one
								// later in selectedDocuments sets the doc number and remarks.
								if (CandidateListActivity.selectedDocuments.get(k).getDocNo() != null && CandidateListActivity.categoryList.get(j).getCategoryCode().equals(CandidateListActivity.selectedDocuments.get(k).getCategoryCode())) {
									CandidateListActivity.categoryList.get(j).setDocNo(CandidateListActivity.selectedDocuments.get(k).getDocNo());
									CandidateListActivity.categoryList.get(j).setServerUploaded(true);
									CandidateListActivity.categoryList.get(j).setRemarks(CandidateListActivity.selectedDocuments.get(k).getRemarks());
								}
							}
						}
					}
				}
			}else {
				// With no selected documents, every category simply ends up marked as not uploaded
				// to the server.
				for (int i = 0; i < CandidateListActivity.categoryList.size(); i++) {
					CandidateListActivity.categoryList.get(i).setServerUploaded(false);
				}
			}
		}
	}


	private void bindViews(){
		categoryList = findViewById(R.id.lv_category);
		uploadButton = findViewById(R.id.btn_upload);
		candCodeView = findViewById(R.id.tv_can_code);
		candNameView = findViewById(R.id.tv_can_name);
		
		// Non-cancellable, so a tap outside or the back key cannot hide the upload progress while
		// requests are still running.
		progressDialog = new ProgressDialog(CategoryListActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		
		// Replaces the process VM policy with a builder that enables no detections, so StrictMode
		// raises nothing for the file Uris this screen hands to other activities.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
	}

	/**
	 * Callers must set pendingFile and currentDocName first. The same name replaces its earlier
	 * file, and documentKeys is re-pointed at the map's live key set.
	 */
	public static void storePendingFile(){
		currentFile = pendingFile;
		documentFiles.put(currentDocName, currentFile);
		String msg = "Added" + CategoryListActivity.currentDocName;
		documentKeys = documentFiles.keySet();
	}

	/**
	 * Only the first path decides the mode. A first path ending in ".pdf" or ".PDF" copies every
	 * page of that one PDF into fos and ignores the other paths. Otherwise every path is loaded as
	 * an image. An empty list leaves fos untouched.
	 */
	public static void writeImagesToPdf(FileOutputStream fos) throws DocumentException, IOException {
		if(selectedPaths.size() != 0){
			  if(selectedPaths.get(0).endsWith(".PDF") || selectedPaths.get(0).endsWith(".pdf")){
				  // The chosen PDF's pages are copied into fos; the chosen file is only read.
				  com.lowagie.text.Document document = new com.lowagie.text.Document();
			      PdfCopy copy = new PdfCopy(document, fos);
			      document.open();
			      // Pages in PdfReader are numbered from 1, so the loop runs from 1 to
			      // getNumberOfPages inclusive.
			      PdfReader reader = new PdfReader(selectedPaths.get(0));
			      for (int page = 1; page <= reader.getNumberOfPages(); page++) copy.addPage(copy.getImportedPage(reader, page));
			      document.close();
			  }
			  else {
				  // The first image is loaded once just to give the document its starting page
				  // size; the loop below loads it again as the first page.
				  Image firstImage = Image.getInstance(selectedPaths.get(0));
				  Document document = new Document(firstImage);
				  PdfWriter.getInstance(document, fos);
				  document.open();
				  // Each image gets its own page sized to that image and drawn at the origin, so
				  // three photos give a three-page PDF with each page exactly the size of its
				  // image and no scaling.
				  for (String imgPath : selectedPaths) {
					  Image image = Image.getInstance(imgPath);
					  document.setPageSize(image);
					  document.newPage();
					  image.setAbsolutePosition(0, 0);
					  document.add(image);
				  }
				  document.close();
			  }
		}
	}

	/**
	 * Shows the Uri full-size in a title-less, cancellable dialog; back or an outside tap closes
	 * it.
	 */
	private void showImageZoom(Uri imageUri, View v){
		Dialog imageDialog = new Dialog(this);
		imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageDialog.setContentView(R.layout.image_zoom_lay);
		ImageView img = imageDialog.findViewById(R.id.image_zoom);
		String TAG = "@@@@" + CategoryListActivity.class.getSimpleName();
		String msg = "Uri : " + imageUri;
		img.setImageURI(imageUri);
		imageDialog.setCancelable(true);
		imageDialog.show();
		// An alpha of 0 makes the window background fully transparent, so only the image is
		// visible.
		imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0,200, 200, 200)));


	}

	/**
	 * The save dialog's Yes handler; it mirrors the upload button's path. With nothing staged it
	 * does nothing beyond closing the dialog.
	 */
	private void onUploadConfirmed(DialogInterface dialog, int whichButton){
		if(documentFiles.size() != 0) {
			AppState.uploadInProgress = false;
			if (!FileUtils.isNetworkConnected(activity)) {
				activity.showAlert("No Internet Connection, Please try again later!", false, "Alert");
			} else {
				// Stack pops the last key pushed, so files go out in the reverse of documentKeys'
				// iteration order. For keys iterated A, B, C, C is posted first.
				Stack<String> uploads = new Stack<String>();
				for (String name : documentKeys) {
					uploads.push(name);
				}
				uploadDocuments(progressDialog, uploads);
			}
		}
	}

	/**
	 * The save dialog's No handler. It calls super.onBackPressed directly so this class's
	 * onBackPressed, which would prompt again, is bypassed. It then wipes all selection state.
	 */
	private void onUploadDiscarded(DialogInterface dialog, int whichButton){
		dialog.cancel();
		super.onBackPressed();
		AppConfig.clearSearchQuery = true;
		// documentFiles is still filled at this point, so the upload and selection flags and
		// remarks of every category are reset before the maps are cleared.
		if(documentFiles.size() > 0) {
			for(int i = 0 ;i< CandidateListActivity.categoryList.size();i++){
				CandidateListActivity.categoryList.get(i).setDocUploaded(false);
				CandidateListActivity.categoryList.get(i).setImageSelected(false);
				CandidateListActivity.categoryList.get(i).setRemarks(null);
			}
		}
		selectedPaths.clear();
		documentFiles.clear();
		documentUris.clear();
		timestampedUris.clear();
		CategoryDetailViewHolder.imageUris.clear();
		CategoryDetailViewHolder.filePath1="";
		CategoryDetailViewHolder.filePath2="";
		CategoryDetailViewHolder.filePath3="";
		CategoryDetailViewHolder.filePath4="";
		CategoryDetailViewHolder.filePath5="";
	}

	/**
	 * The no-network dialog's OK handler closes the screen, since there is nothing to do offline.
	 */
	private void onNoNetworkDismissed(DialogInterface dialog, int whichButton){
		dialog.cancel();
		finish();
	}

	/**
	 * Replaces any earlier click listener on the view. The PDF branch passes null, so its tile
	 * opens the zoom dialog with no image set.
	 */
	public final void setZoomOnClick(ImageView img,Uri imageUri) {
		img.setOnClickListener(v -> showImageZoom(imageUri,v));
	}


	/**
	 * Called when the server answers an upload with an error message. It does the same reset as a
	 * discard but keeps the user on this screen. Category flags are reset only when files were
	 * staged.
	 */
	public void clearSelection(){
		if(documentFiles.size() > 0) {
			for(int i = 0 ;i<CandidateListActivity.categoryList.size();i++){
				CandidateListActivity.categoryList.get(i).setDocUploaded(false);
				CandidateListActivity.categoryList.get(i).setImageSelected(false);
				CandidateListActivity.categoryList.get(i).setRemarks(null);
			}
		}
		selectedPaths.clear();
		documentFiles.clear();
		documentUris.clear();
		timestampedUris.clear();
		CategoryDetailViewHolder.imageUris.clear();
		CategoryDetailViewHolder.filePath1="";
		CategoryDetailViewHolder.filePath2="";
		CategoryDetailViewHolder.filePath3="";
		CategoryDetailViewHolder.filePath4="";
		CategoryDetailViewHolder.filePath5="";
	}

	/**
	 * Non-cancellable, so the user must choose: Yes goes to onUploadConfirmed, No goes to
	 * onUploadDiscarded.
	 */
	public void showSaveConfirmation(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		builder.setMessage("Do you want to save the uploaded documents to server if No,all the unsaved documents will be clear. ?")
				.setCancelable(false)
				.setPositiveButton("Yes", this::onUploadConfirmed)
				.setNegativeButton("No", this::onUploadDiscarded);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Posts one staged file per call and, on a successful reply, calls itself again for the next
	 * key until the stack is empty. An empty stack makes pop throw, which the outer catch turns
	 * into the generic error message. Any failure stops the chain and leaves the maps filled, so a
	 * retry sends every key again, including ones already posted.
	 */
	public final void uploadDocuments(final ProgressDialog progressDialog, final Stack<String> stack) {
		try {
			
			progressDialog.setMessage("Posting Document.. ");
		    progressDialog.show();
			String key = stack.pop();
			// Sets the static categoryCode for this key before it is read into the metadata below.
			resolveCategoryCode(key);
			AppState.uploadStatusText = "";
			File file = documentFiles.get(key);
			// Metadata joins four fields with semicolons. For example candidate "C1", category
			// "10" and file "scan.pdf" give "UPLD;C1;10;scan.pdf".
			final String METADATA = "UPLD;"+candCode+";"+categoryCode+";"+file.getName();
			RequestBody fileBody = null;

			try {
				// A case-sensitive substring test on the whole name: "a.jpeg" and "x.png" are
				// decoded and re-encoded, while "A.JPG" or "scan.pdf" are sent as raw bytes.
				if ((file.getName().contains("png")) || (file.getName().contains("jpg")) || (file.getName().contains("jpeg") || (file.getName().contains("bmp")))) {
					file.getName();
					FileInputStream in = new FileInputStream(file);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The image is re-encoded as PNG, where the quality value has no effect, while
					// the part keeps the original file name. A file that cannot be decoded gives a
					// null bitmap, and the exception from compress reaches the outer catch.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					fileBytes = stream.toByteArray();
				} else {
					file.getName();
					fileBytes = FileUtils.readFileBytes(file.getAbsolutePath());
				}
			}catch (FileNotFoundException e) {
				progressDialog.dismiss();
				e.printStackTrace();
				new ErrorMessageHandler(activity).sendEmptyMessage(AppState.errorMessageCode);
				return;
			}
			fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileBytes);


			// The server receives the bytes in a form field named "file" under the file's own
			// name.
			MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
			ApiClient.getInstance().postMultipart("UploadCandidateDocSet", part, METADATA, new DownloadCallback<String>() {
				@Override
				public void onSuccess(int code, String data, Response<String> apiResponse, Headers headers) {
					// The reply is parsed only for a successful HTTP status with a body. Its
					// payload is under data.d, and Gson maps it into UploadCandidateDoc.
					if(apiResponse.isSuccessful()) {
						if (apiResponse.body() != null) {
							try {
								JSONObject innerJsonObj = new JSONObject(apiResponse.body()).getJSONObject("data").getJSONObject("d");
								Type uploadCandidateDocType = new TypeToken<UploadCandidateDoc>() {
								}.getType();
								UploadCandidateDoc uploadCandidateDocBean = (UploadCandidateDoc) new Gson().fromJson(innerJsonObj.toString(), uploadCandidateDocType);
								// A message type of "E", in any case, shows the server's text,
								// clears the whole selection and stops, so later keys are not
								// posted. A null message type throws and lands in the catch below
								// as a generic error.
								if (uploadCandidateDocBean != null && uploadCandidateDocBean.getMsgtyp().equalsIgnoreCase("E")) {
									progressDialog.dismiss();
									activity.showAlert(uploadCandidateDocBean.getMsg(), true, "Error");
									clearSelection();
								} else {
									// The last file went through: the dialog closes,
									// reloadCandidates is set so it can be read elsewhere, and
									// every selection map and slot path is reset before the
									// success alert.
									if (stack.isEmpty()) {
										progressDialog.dismiss();
										AppConfig.reloadCandidates = true;
										selectedPaths.clear();
										documentFiles.clear();
										documentUris.clear();
										timestampedUris.clear();
										CategoryDetailViewHolder.imageUris.clear();
										CategoryDetailViewHolder.filePath1="";
										CategoryDetailViewHolder.filePath2="";
										CategoryDetailViewHolder.filePath3="";
										CategoryDetailViewHolder.filePath4="";
										CategoryDetailViewHolder.filePath5="";
										activity.showAlert("Document Posted Successfully", true, "Success");

									} else {
										// More keys remain, so the same dialog and stack go to the
										// next call, which pops the next key.
										uploadDocuments(progressDialog, stack);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								progressDialog.dismiss();
								new ErrorMessageHandler(activity).sendEmptyMessage(AppState.errorMessageCode);
							}
						}
					}else {
						// An unsuccessful HTTP status runs the error handler's handleMessage
						// directly on the current thread instead of posting a message to it, then
						// sets the uploading flag to false.
						progressDialog.dismiss();
						ErrorMessageHandler errorHandler = new ErrorMessageHandler(activity);
						Message msg = new Message();
						msg.what = AppState.errorMessageCode;
						errorHandler.handleMessage(msg);
						uploading = false;
					}
				}

				// A transport failure only closes the dialog. No alert is shown, and all maps stay
				// as they were.
				@Override
				public void onError(ApiError error) {
					progressDialog.dismiss();
				}
			});
		}catch (Exception e){
			// Catches failures raised while preparing the request, including pop on an empty
			// stack.
			e.printStackTrace();
			progressDialog.dismiss();
			new ErrorMessageHandler(activity).sendEmptyMessage(AppState.errorMessageCode);
		}
	}


	/**
	 * Scans every category and keeps the code of the last one whose description matches the key.
	 * If none matches, categoryCode is left as it was.
	 */
	public final void resolveCategoryCode(String key) {
		for(int i =0 ;i<CandidateListActivity.categoryList.size();i++){
			if(key==CandidateListActivity.categoryList.get(i).getDescription()){
				categoryCode = CandidateListActivity.categoryList.get(i).getCategoryCode();
			}
		}
	}

	/**
	 * Removes the current document's file. When it matches a category description, ignoring case,
	 * that category's uploaded flag is also cleared. The removal shows up in documentKeys at once
	 * because that is a live view.
	 */
	@Override
	public void onItemRemoved() {
		if(documentFiles.size() > 0) {
			for(int i = 0 ;i<CandidateListActivity.categoryList.size();i++){
				if(currentDocName.equalsIgnoreCase(CandidateListActivity.categoryList.get(i).getDescription())){
					CandidateListActivity.categoryList.get(i).setDocUploaded(false);
					documentFiles.remove(currentDocName);
				}
			}
		}else{
			documentFiles.remove(currentDocName);
		}
	}

	/**
	 * Reads the first result's HEIGHT and WIDTH strings into AppState, which the crop branch of
	 * onActivityResult uses as the target bitmap size. For example {"HEIGHT":"480","WIDTH":"360"}
	 * makes every cropped image 360 by 480.
	 */
	public final void fetchPhotoResolution(final ProgressDialog progressDialog) {
		progressDialog.setMessage("Please wait...");
		progressDialog.show();
		ApiClient.getInstance().get("PhotoResolutionSet", new DownloadCallback<String>() {
			@Override
			public void onSuccess(int code, String data, Response<String> apiResponse,Headers headers) {
				progressDialog.dismiss();
				// The dialog closes before parsing, so both good and bad replies end the wait. A
				// non-success flag, an empty results array or a JSON error leaves the stored size
				// unchanged.
				if(apiResponse.isSuccessful()) {
					try {
						if(apiResponse.body() != null) {
							JSONObject root = new JSONObject(apiResponse.body());
							boolean success = root.getBoolean("success");
							String message = root.getString("message");
							if (success) {
								JSONObject dataObject = root.getJSONObject("data");
								JSONObject dObject = dataObject.getJSONObject("d");
								JSONArray results = dObject.getJSONArray("results");
								if (results.length() > 0) {
									AppState.imageHeight = Integer.parseInt(results.getJSONObject(0).getString("HEIGHT"));
									AppState.imageWidth = Integer.parseInt(results.getJSONObject(0).getString("WIDTH"));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(ApiError error) {
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * insertImage writes the bitmap into the MediaStore images table with the title "Title" and
	 * returns a content Uri string, which is parsed into the returned Uri.
	 */
	public Uri saveBitmapToMedia(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Same as saveBitmapToMedia, but uses the given title; every caller in this class passes an
	 * empty name.
	 */
	public Uri saveBitmapWithName(Context inContext, Bitmap inImage, String inName) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage,inName, null);
		System.out.println("Path : " + path);
		return Uri.parse(path);
	}

	public final String getPendingInput(){
		return pendingInput;
	}

	/**
	 * Looks up the DATA column of the first row for a content Uri. The Uri must resolve to a
	 * MediaStore row that has that column; result branches call this inside try blocks that catch
	 * what a failed lookup throws.
	 */
	@SuppressWarnings("deprecation")
	public String getFilePathFromUri(Uri uri) {
		Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		cursor.close();
		return path;
	}
	
	/**
	 * A new adapter is built over the shared CandidateListActivity.categoryList on each call, so
	 * flag and remark changes made elsewhere become visible after rebinding.
	 */
	public final void bindCategoryAdapter(){
		adapter = new CategoryAdapter(CategoryListActivity.this);
		adapter.setItems(CandidateListActivity.categoryList);
		categoryList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public final void setUploadClickListener(){
		uploadButton.setOnClickListener(CategoryListActivity.this);
	}

	/**
	 * Stores or replaces the remark for currentDocName and rebinds the list to show it. Without a
	 * pending input that has an extension, it only shows a toast.
	 */
	@Override
	public void onRemarkSaved(String remark) {
		if (!TextUtils.isEmpty(FileUtils.getFileExtension(getPendingInput()))) {
			remarks.put(currentDocName, remark);
			remarkKeys = remarks.keySet();
			bindCategoryAdapter();
		}
		else{
			Toast.makeText(this, "Image Not Selected", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only RESULT_OK is handled. Branches 1, 3, 5, 7 and 9 read an image into slots 1 to 5, and
	 * branches 2, 4, 6, 8 and 10 take a picked Uri into the same slots. Request 199 takes a
	 * document, 200 and the ImagePicker crop code handle the crop flow, and 100 takes the crop
	 * intent's result. Only branches 199, the crop code, 100 and branch 2's Passport/Signature
	 * path stage a file into documentFiles; the other branches only add thumbnails.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				try {
					String msg = "CategoryListViewHolder DocName : "+CategoryDetailViewHolder.currentDocName;
					// Names containing "Passport" or "Signature" go through the crop intent, and
					// their result arrives at request 100. On a read failure the branch returns
					// without recording anything.
					if(CategoryDetailViewHolder.currentDocName!= null && (CategoryDetailViewHolder.currentDocName.contains("Passport") || CategoryDetailViewHolder.currentDocName.contains("Signature"))){
						Bitmap bitmap = null;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), CategoryDetailViewHolder.cameraUri);
							Uri cameraImageUri = saveBitmapWithName(this, bitmap,"");
							startCropIntent(cameraImageUri, 100);
							return;
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
					}

					Bitmap bitmap = null;
					Uri cameraImageUri = null;
					String picturePath = null;
					try {
						 // If reading fails, the steps below still run, with a null Uri and a null
						 // path added to the selection.
						 bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), CategoryDetailViewHolder.cameraUri);
						 cameraImageUri = saveBitmapWithName(this, bitmap,"");
						 picturePath = getFilePathFromUri(cameraImageUri);

				} catch (IOException e) {
						e.printStackTrace();
					}
					CategoryDetailViewHolder.firstImage.setVisibility(View.VISIBLE);
					CategoryDetailViewHolder.firstImage.setImageURI(cameraImageUri);
					CategoryDetailViewHolder.firstAddIcon.setVisibility(View.GONE);
					// The second slot's add icon appears only while the second image is hidden, so
					// the user can add another page.
					if (CategoryDetailViewHolder.secondImage.getVisibility() != View.VISIBLE) {
						CategoryDetailViewHolder.secondAddIcon.setVisibility(View.VISIBLE);
					}
					currentDocName = CategoryDetailViewHolder.currentDocName;
					selectedPaths.add(picturePath);
					setZoomOnClick(CategoryDetailViewHolder.firstImage,cameraImageUri);
					// Each put takes its own time reading, so the key in documentUris and the key
					// in timestampedUris can differ by a millisecond.
					documentUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), cameraImageUri);
					timestampedUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), cameraImageUri);
					Set<String> fileNames = documentUris.keySet();

					// The capture Uri is cleared once consumed, so a later capture branch cannot
					// read the old image again.
					CategoryDetailViewHolder.cameraUri = null;
					rebuildSelectedDocs();


				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (requestCode == 199) {
				// Document pick. Both SDK paths resolve the file path the same way. Only KitKat
				// and later also keep read and write permission on the Uri, limited to the flags
				// the result actually granted.
				try {
					Uri uri = null;
					String path = null;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						if (data.getData() != null) {
							uri = data.getData();
							path = UriPathResolver.getPath(getApplicationContext(),uri);
							System.out.println("OnActivityResult" + path);
						}
					} else {
						if (data.getData() != null) {
							uri = data.getData();
							path = UriPathResolver.getPath(getApplicationContext(),uri);
							System.out.println("OnActivityResult"+path);
						}
						final int takeFlags = data.getFlags()
								& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						try {
							getContentResolver().takePersistableUriPermission(uri, takeFlags);
						} catch (SecurityException e) {
							e.printStackTrace();
						}
					}
					CategoryDetailViewHolder.firstImage.setVisibility(View.VISIBLE);
					// The tile shows a PDF drawable as its background instead of a preview. The
					// next slot's add icon stays hidden, so this category holds one file.
					CategoryDetailViewHolder.firstImage.setBackground(activity.getResources().getDrawable(R.drawable.pdf));
					CategoryDetailViewHolder.firstAddIcon.setVisibility(View.GONE);
					if(CategoryDetailViewHolder.secondImage.getVisibility() != View.VISIBLE){
						CategoryDetailViewHolder.secondAddIcon.setVisibility(View.GONE);
					}
					currentDocName = CategoryDetailViewHolder.currentDocName;
					selectedPaths.add(path);
					documentUris.put(CategoryDetailViewHolder.currentDocName+ new Date().getTime(), uri);
					timestampedUris.put(CategoryDetailViewHolder.currentDocName+ new Date().getTime(), uri);
					Set<String> fileNames = documentUris.keySet();
					// The picked file is staged under currentDocName. selectedPaths is then
					// cleared and rebuilt from timestampedUris, so it reflects all thumbnails
					// rather than only this pick.
					pendingFile = new File(path);
					storePendingFile();
					selectedPaths.clear();
					rebuildSelectedDocs();
					setZoomOnClick(CategoryDetailViewHolder.firstImage,null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 200) {
				try {
					// When the picked Uri needs storage permission, the crop is delayed until
					// onRequestPermissionsResult. The request code 0 given there is not checked,
					// because that handler reads only the first grant.
					Uri imageUri = ImagePicker.getPickImageResultUri(this, data);
					if (ImagePicker.isReadExternalStoragePermissionsRequired(this, imageUri)) {
						pendingPermissionUri = imageUri;
						requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
					} else {
						startImageCrop(imageUri);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == ImagePicker.CROP_IMAGE_REQUEST_CODE) {
				try {
					// Crop result. The cropped image is stretched to exactly AppState.imageWidth
					// by imageHeight without keeping the aspect ratio, saved to the media store,
					// resolved to a path and staged. A width or height of zero or less makes
					// createScaledBitmap throw, and the outer catch ends the branch.
					CropImageView.CropResult result = ImagePicker.getActivityResult(data);
					if (resultCode == Activity.RESULT_OK) {
						Uri cropUri = null;
						String picturePath = null;
						File cropFile = null;
						try {
							Uri uri = result.getUriContent();
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
							bitmap = Bitmap.createScaledBitmap(bitmap, AppState.imageWidth, AppState.imageHeight, false);
							cropUri = saveBitmapToMedia(getApplicationContext(), bitmap);
							picturePath = UriPathResolver.getPath(getApplicationContext(),cropUri);
							cropFile = new File(picturePath);
							System.out.println("picturePath-CROP " + picturePath);
						} catch (IOException e) {
							// After an IOException, cropUri and cropFile stay null and the steps
							// below run with those nulls.
							e.printStackTrace();
						}
						CategoryDetailViewHolder.firstImage.setVisibility(View.VISIBLE);
						CategoryDetailViewHolder.firstImage.setImageURI(cropUri);
						CategoryDetailViewHolder.firstAddIcon.setVisibility(View.GONE);
						if(CategoryDetailViewHolder.secondImage.getVisibility() != View.VISIBLE){
							CategoryDetailViewHolder.secondAddIcon.setVisibility(View.GONE);
						}
						currentDocName = CategoryDetailViewHolder.currentDocName;
						selectedPaths.add(picturePath);
						setZoomOnClick(CategoryDetailViewHolder.firstImage,cropUri);
						documentUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), cropUri);
						timestampedUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), cropUri);
						Set<String> fileNames = documentUris.keySet();

						pendingFile = cropFile;
						storePendingFile();

						selectedPaths.clear();
						rebuildSelectedDocs();
						// The toast reports the sample size that the crop library reports for this
						// crop.
						Toast.makeText(this, "Cropping successful, Sample: " + result.getSampleSize(), Toast.LENGTH_LONG).show();
					} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
						Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 100) {
				// Crop-intent result. The Uri comes from getData when the app returns one,
				// otherwise from the "data" bitmap extra, which is saved to the media store first.
				// Either way the file is staged under the current document name.
				try {
					Uri uri = null;
					if (data.getData() != null) {
						uri = data.getData();
					} else {
						Bitmap thePic = data.getExtras().getParcelable("data");
						uri = saveBitmapWithName(this,thePic,"");
					}
					String picturePath = getFilePathFromUri(uri);
					System.out.println("OnActivityResult-CameraAct-Path" + picturePath);
					CategoryDetailViewHolder.firstImage.setVisibility(View.VISIBLE);
					CategoryDetailViewHolder.firstImage.setImageURI(uri);
					CategoryDetailViewHolder.firstAddIcon.setVisibility(View.GONE);
					if(CategoryDetailViewHolder.secondImage.getVisibility() != View.VISIBLE){
						CategoryDetailViewHolder.secondAddIcon.setVisibility(View.GONE);
					}
					currentDocName = CategoryDetailViewHolder.currentDocName;
					selectedPaths.add(picturePath);
					setZoomOnClick(CategoryDetailViewHolder.firstImage,uri);
					documentUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(),uri);
					timestampedUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(),uri);
					Set<String> fileNames = documentUris.keySet();
					pendingFile = new File(picturePath);
					storePendingFile();
					selectedPaths.clear();
					rebuildSelectedDocs();
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
			else if (requestCode == 2) {
				// Gallery pick for slot 1. A pick with no Uri only shows a toast. The preview is
				// set from the decoded bitmap, and the image is also saved to the media store to
				// get a file path.
				try {
					if (data.getData() != null) {
						// Names without "Passport" or "Signature" can take more pages, so the
						// second add icon appears, and nothing is staged into documentFiles.
						if(!CategoryDetailViewHolder.currentDocName.contains("Passport") && !CategoryDetailViewHolder.currentDocName.contains("Signature")){
							Uri uri = data.getData();
							Bitmap selectedImageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
							Uri cameraImageUri = saveBitmapWithName(this, selectedImageBitmap,"");
							String picturePath = getFilePathFromUri(cameraImageUri);
							CategoryDetailViewHolder.firstImage.setVisibility(View.VISIBLE);
							CategoryDetailViewHolder.firstImage.setImageBitmap(selectedImageBitmap);
							CategoryDetailViewHolder.firstAddIcon.setVisibility(View.GONE);
							if (CategoryDetailViewHolder.secondImage.getVisibility() != View.VISIBLE) {
								CategoryDetailViewHolder.secondAddIcon.setVisibility(View.VISIBLE);
							}
							currentDocName = CategoryDetailViewHolder.currentDocName;
							selectedPaths.add(picturePath);
							setZoomOnClick(CategoryDetailViewHolder.firstImage,cameraImageUri);
							documentUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), cameraImageUri);
							timestampedUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), cameraImageUri);
							Set<String> fileNames = documentUris.keySet();
							rebuildSelectedDocs();
						}
						else {
							// Passport and Signature picks hide the second add icon and are staged
							// as the single file for the category.
							Uri uri = data.getData();
							Bitmap selectedImageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
							Uri cameraImageUri = saveBitmapWithName(this, selectedImageBitmap, "");
							String picturePath = getFilePathFromUri(cameraImageUri);
							CategoryDetailViewHolder.firstImage.setVisibility(View.VISIBLE);
							CategoryDetailViewHolder.firstImage.setImageBitmap(selectedImageBitmap);
							CategoryDetailViewHolder.firstAddIcon.setVisibility(View.GONE);
							if (CategoryDetailViewHolder.secondImage.getVisibility() != View.VISIBLE) {
								CategoryDetailViewHolder.secondAddIcon.setVisibility(View.GONE);
							}
							currentDocName = CategoryDetailViewHolder.currentDocName;
							selectedPaths.add(picturePath);
							setZoomOnClick(CategoryDetailViewHolder.firstImage, cameraImageUri);
							documentUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), cameraImageUri);
							timestampedUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), cameraImageUri);
							Set<String> fileNames = documentUris.keySet();

							pendingFile = new File(picturePath);
							storePendingFile();
							selectedPaths.clear();
							rebuildSelectedDocs();
						}
					}
					else{
						Toast.makeText(this, "Invalid File Format", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 3) {
				// Slot 2 fill. Passport and Signature documents take a Uri string from the
				// "result" extra, while other names read the image at
				// CategoryDetailViewHolder.cameraUri.
				try {

					Uri uri = null;
					String picturePath = null;
					if(CategoryDetailViewHolder.currentDocName.contains("Passport") || CategoryDetailViewHolder.currentDocName.contains("Signature")){
						String path = data.getStringExtra("result");
						uri = Uri.parse(path);
						picturePath = getFilePathFromUri(uri);

					}
					else{
						Bitmap bitmap = null;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), CategoryDetailViewHolder.cameraUri);
							uri = saveBitmapWithName(this, bitmap,"");
							picturePath = getFilePathFromUri(uri);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					CategoryDetailViewHolder.secondImage.setVisibility(View.VISIBLE);
					CategoryDetailViewHolder.secondImage.setImageURI(uri);
					CategoryDetailViewHolder.secondAddIcon.setVisibility(View.GONE);
					// Shows the third add icon only while the third image is hidden, which chains
					// the slots one after another.
					if(CategoryDetailViewHolder.thirdImage.getVisibility() != View.VISIBLE){
						CategoryDetailViewHolder.thirdAddIcon.setVisibility(View.VISIBLE);
					}
					currentDocName = CategoryDetailViewHolder.currentDocName;
					selectedPaths.add(picturePath);
					setZoomOnClick(CategoryDetailViewHolder.secondImage,uri);
					documentUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), uri);
					timestampedUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), uri);
					Set<String> fileNames = documentUris.keySet();

					CategoryDetailViewHolder.cameraUri = null;
					rebuildSelectedDocs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 4) {
				// Gallery pick into slot 2. It works like branch 2's multi-page path: a new
				// thumbnail, a timestamp key, and nothing staged into documentFiles.
				try {
					if (data.getData() != null) {
						Uri uri = data.getData();
						Bitmap selectedImageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
						Uri cameraImageUri = saveBitmapWithName(this, selectedImageBitmap,"");
						String picturePath = getFilePathFromUri(cameraImageUri);
						CategoryDetailViewHolder.secondImage.setVisibility(View.VISIBLE);
						CategoryDetailViewHolder.secondImage.setImageBitmap(selectedImageBitmap);
						CategoryDetailViewHolder.secondAddIcon.setVisibility(View.GONE);
						if(CategoryDetailViewHolder.thirdImage.getVisibility() != View.VISIBLE){
							CategoryDetailViewHolder.thirdAddIcon.setVisibility(View.VISIBLE);
						}
						currentDocName = CategoryDetailViewHolder.currentDocName;
						selectedPaths.add(picturePath);
						setZoomOnClick(CategoryDetailViewHolder.secondImage,cameraImageUri);
						documentUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), cameraImageUri);
						timestampedUris.put(CategoryDetailViewHolder.currentDocName + new Date().getTime(), cameraImageUri);
						Set<String> fileNames = documentUris.keySet();
						rebuildSelectedDocs();
					}
					else{
						Toast.makeText(this, "Invalid File Formate", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 5) {
				// Slot 3 fill. Here only "Passport" takes the "result" extra; "Signature" names
				// read from cameraUri.
				try {
					Uri uri = null;
					String picturePath = null;
					if(CategoryDetailViewHolder.currentDocName.contains("Passport")){
						String path = data.getStringExtra("result");
						uri = Uri.parse(path);
						picturePath = getFilePathFromUri(uri);
					}
					else{
						Bitmap bitmap = null;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), CategoryDetailViewHolder.cameraUri);
							uri = saveBitmapWithName(this, bitmap,"");
							picturePath = getFilePathFromUri(uri);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					CategoryDetailViewHolder.thirdImage.setVisibility(View.VISIBLE);
					CategoryDetailViewHolder.thirdAddIcon.setVisibility(View.GONE);
					if(CategoryDetailViewHolder.fourthImage.getVisibility() != View.VISIBLE){
						CategoryDetailViewHolder.fourthAddIcon.setVisibility(View.VISIBLE);
					}
					CategoryDetailViewHolder.thirdImage.setImageURI(uri);
					currentDocName = CategoryDetailViewHolder.currentDocName;
					selectedPaths.add(picturePath);
					setZoomOnClick(CategoryDetailViewHolder.thirdImage,uri);
					// Slots 3 to 5 key by name plus request code. A second fill of slot 3 for
					// "Degree" overwrites "Degree5" instead of adding an entry.
					documentUris.put(CategoryDetailViewHolder.currentDocName +requestCode, uri);
					timestampedUris.put(CategoryDetailViewHolder.currentDocName + requestCode, uri);
					Set<String> fileNames = documentUris.keySet();

					CategoryDetailViewHolder.cameraUri = null;
					rebuildSelectedDocs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 6) {
				// Gallery pick into slot 3, keyed by name plus request code 6, so a second pick
				// here replaces the first.
				try {
					if (data.getData() != null) {
						Uri uri = data.getData();
						Bitmap selectedImageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
						Uri cameraImageUri = saveBitmapWithName(this, selectedImageBitmap,"");
						String picturePath = getFilePathFromUri(cameraImageUri);
						CategoryDetailViewHolder.thirdImage.setVisibility(View.VISIBLE);
						CategoryDetailViewHolder.thirdAddIcon.setVisibility(View.GONE);
						if(CategoryDetailViewHolder.fourthImage.getVisibility() != View.VISIBLE){
							CategoryDetailViewHolder.fourthAddIcon.setVisibility(View.VISIBLE);
						}
						CategoryDetailViewHolder.thirdImage.setImageBitmap(selectedImageBitmap);
						currentDocName = CategoryDetailViewHolder.currentDocName;
						selectedPaths.add(picturePath);
						setZoomOnClick(CategoryDetailViewHolder.thirdImage,cameraImageUri);
						documentUris.put(CategoryDetailViewHolder.currentDocName + requestCode, cameraImageUri);
						timestampedUris.put(CategoryDetailViewHolder.currentDocName + requestCode, cameraImageUri);
						Set<String> fileNames = documentUris.keySet();
						rebuildSelectedDocs();
					}
					else{
						Toast.makeText(this, "Invalid File Formate", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 7) {
				// Slot 4 fill; only "Passport" names take the "result" extra.
				try {
					Uri uri = null;
					String picturePath = null;
					if(CategoryDetailViewHolder.currentDocName.contains("Passport")){
						String path = data.getStringExtra("result");
						uri = Uri.parse(path);
						picturePath = getFilePathFromUri(uri);
					}
					else{
						Bitmap bitmap = null;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), CategoryDetailViewHolder.cameraUri);
							uri = saveBitmapWithName(this, bitmap,"");
							picturePath = getFilePathFromUri(uri);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					CategoryDetailViewHolder.fourthImage.setVisibility(View.VISIBLE);
					CategoryDetailViewHolder.fourthAddIcon.setVisibility(View.GONE);
					// Shows the fifth add icon only while the fifth image is hidden.
					if(CategoryDetailViewHolder.fifthImage.getVisibility() != View.VISIBLE){
						CategoryDetailViewHolder.fifthAddIcon.setVisibility(View.VISIBLE);
					}
					CategoryDetailViewHolder.fourthImage.setImageURI(uri);
					currentDocName = CategoryDetailViewHolder.currentDocName;
					selectedPaths.add(picturePath);
					setZoomOnClick(CategoryDetailViewHolder.fourthImage,uri);
					documentUris.put(CategoryDetailViewHolder.currentDocName + requestCode, uri);
					timestampedUris.put(CategoryDetailViewHolder.currentDocName + requestCode, uri);
					Set<String> fileNames = documentUris.keySet();

					CategoryDetailViewHolder.cameraUri = null;
					rebuildSelectedDocs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 8) {
				try {
					if (data.getData() != null) {
						Uri uri = data.getData();
						Bitmap selectedImageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
						Uri cameraImageUri = saveBitmapWithName(this, selectedImageBitmap,"");
						String picturePath = getFilePathFromUri(cameraImageUri);
						CategoryDetailViewHolder.fourthImage.setVisibility(View.VISIBLE);
						CategoryDetailViewHolder.fourthAddIcon.setVisibility(View.GONE);
						if(CategoryDetailViewHolder.fifthImage.getVisibility() != View.VISIBLE){
							CategoryDetailViewHolder.fifthAddIcon.setVisibility(View.VISIBLE);
						}
						CategoryDetailViewHolder.fourthImage.setImageBitmap(selectedImageBitmap);
						currentDocName = CategoryDetailViewHolder.currentDocName;
						selectedPaths.add(picturePath);
						setZoomOnClick(CategoryDetailViewHolder.fourthImage,cameraImageUri);
						documentUris.put(CategoryDetailViewHolder.currentDocName + requestCode, cameraImageUri);
						timestampedUris.put(CategoryDetailViewHolder.currentDocName + requestCode, cameraImageUri);
						Set<String> fileNames = documentUris.keySet();
						rebuildSelectedDocs();
					}
					else{
						Toast.makeText(this, "Invalid File Formate", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 9) {
				// Slot 5 fill. This is the last slot, so no further add icon is shown.
				try {
					Uri uri = null;
					String picturePath = null;
					if(CategoryDetailViewHolder.currentDocName.contains("Passport")){
						String path = data.getStringExtra("result");
						uri = Uri.parse(path);
						picturePath = getFilePathFromUri(uri);
					}
					else{
						Bitmap bitmap = null;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), CategoryDetailViewHolder.cameraUri);
							uri = saveBitmapWithName(this, bitmap,"");
							picturePath = getFilePathFromUri(uri);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					CategoryDetailViewHolder.fifthImage.setVisibility(View.VISIBLE);
					CategoryDetailViewHolder.fifthAddIcon.setVisibility(View.GONE);
					CategoryDetailViewHolder.fifthImage.setImageURI(uri);
					currentDocName = CategoryDetailViewHolder.currentDocName;
					selectedPaths.add(picturePath);
					setZoomOnClick(CategoryDetailViewHolder.fifthImage,uri);
					documentUris.put(CategoryDetailViewHolder.currentDocName + requestCode, uri);
					timestampedUris.put(CategoryDetailViewHolder.currentDocName + requestCode, uri);
					Set<String> fileNames = documentUris.keySet();

					CategoryDetailViewHolder.cameraUri = null;
					rebuildSelectedDocs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 10) {
				// Gallery pick into slot 5, keyed by name plus request code 10.
				try {
					if (data.getData() != null) {
						Uri uri = data.getData();
						Bitmap selectedImageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
						Uri cameraImageUri = saveBitmapWithName(this, selectedImageBitmap,"");
						String picturePath = getFilePathFromUri(cameraImageUri);
						CategoryDetailViewHolder.fifthImage.setVisibility(View.VISIBLE);
						CategoryDetailViewHolder.fifthAddIcon.setVisibility(View.GONE);
						CategoryDetailViewHolder.fifthImage.setImageBitmap(selectedImageBitmap);
						currentDocName = CategoryDetailViewHolder.currentDocName;
						selectedPaths.add(picturePath);
						setZoomOnClick(CategoryDetailViewHolder.fifthImage,cameraImageUri);
						documentUris.put(CategoryDetailViewHolder.currentDocName + requestCode, cameraImageUri);
						timestampedUris.put(CategoryDetailViewHolder.currentDocName + requestCode, cameraImageUri);
						Set<String> fileNames = documentUris.keySet();
						rebuildSelectedDocs();
					}
					else{
						Toast.makeText(this, "Invalid File Formate", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * With files staged, the screen stays and the save prompt decides. Otherwise it leaves and
	 * clears the thumbnail maps and slot paths, which gallery and capture slots can fill without
	 * staging any file.
	 */
	@Override
	public void onBackPressed() {
		if (documentFiles.size() != 0){
			showSaveConfirmation(this);
		}
		else {
			super.onBackPressed();
			AppConfig.clearSearchQuery = true;
			if(documentFiles.size() > 0) {
				for(int i = 0 ;i<CandidateListActivity.categoryList.size();i++){
					CandidateListActivity.categoryList.get(i).setDocUploaded(false);
					CandidateListActivity.categoryList.get(i).setImageSelected(false);
					CandidateListActivity.categoryList.get(i).setRemarks(null);
				}
			}
			selectedPaths.clear();
			documentFiles.clear();
			documentUris.clear();
			timestampedUris.clear();
			CategoryDetailViewHolder.imageUris.clear();
			CategoryDetailViewHolder.filePath1="";
			CategoryDetailViewHolder.filePath2="";
			CategoryDetailViewHolder.filePath3="";
			CategoryDetailViewHolder.filePath4="";
			CategoryDetailViewHolder.filePath5="";
		}
	}

	/**
	 * The upload button posts every staged file through the same stack chain as the save prompt's
	 * Yes. With nothing staged it asks the user to select a document.
	 */
	@Override
	public void onClick(View v) {
		if (v == uploadButton) {
			if(documentFiles.size() != 0) {
				AppState.uploadInProgress = false;
				if (!FileUtils.isNetworkConnected(activity)) {
					activity.showAlert("No Internet Connection, Please try again later!", false, "Alert");
				} else {
					// Keys are pushed in key-set order and popped in reverse, so the last key
					// iterated is sent first.
					Stack<String> uploads = new Stack<String>();
					for (String name : documentKeys) {
						uploads.push(name);
					}
					uploadDocuments(progressDialog, uploads);
				}
			}
			else{
				activity.showAlert("Please select the Document",false,"Alert");
			}
		}
	}

	/**
	 * Only the first grant result is checked, whatever the request code was. A granted permission
	 * with no stored Uri still shows the cancel toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (pendingPermissionUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startImageCrop(pendingPermissionUri);
		} else {
			Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the device for a crop activity. It always uses request 100, so the result is handled in
	 * that branch of onActivityResult. On devices with no such activity the toast is shown and
	 * nothing is recorded.
	 */
	public final void startCropIntent(Uri picUri, int requestCode) {
		// take care of exceptions
		try {
			//call the standard crop action intent (the user device may not support it)
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			//indicate image type and Uri
			cropIntent.setDataAndType(picUri, "image/*");
			//set crop properties
			cropIntent.putExtra("crop", "true");
			//indicate aspect of desired crop
			cropIntent.putExtra("aspectX", 2);
			cropIntent.putExtra("aspectY", 1);
			//indicate output X and Y
			cropIntent.putExtra("outputX", 512);
			cropIntent.putExtra("outputY", 512);
			//retrieve data on return
			cropIntent.putExtra("return-data", true);

			//start the activity - we handle returning in onActivityResult
			startActivityForResult(cropIntent, 100);
		} catch (ActivityNotFoundException anfe) {
			//display an error message
			String errorMessage = "This device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Clears the server flags, document numbers and remarks on every category in the shared list.
	 * loadCandidateDocs calls it before applying fresh server state.
	 */
	public final void resetServerStatus() {
		for(int i =0;i<CandidateListActivity.categoryList.size();i++){
			CandidateListActivity.categoryList.get(i).setServerUploaded(false);
			CandidateListActivity.categoryList.get(i).setDocNo(null);
			CandidateListActivity.categoryList.get(i).setRemarks(null);
		}
	}

	/**
	 * Sets up the crop screen with guidelines shown and multi-touch enabled, then starts it from
	 * this activity.
	 */
	public final void startImageCrop(Uri imageUri) {
		ImagePicker.Builder builder = ImagePicker.builder(imageUri);
		builder.setGuidelines(CropImageView.Guidelines.ON);
		builder.setMultiTouchEnabled(true);
		builder.start(this);
	}

	/**
	 * Rebuilds the thumbnail lists from every entry in timestampedUris, across all categories, and
	 * reverses them. It then resolves up to five Uris into filePath1 to filePath5 and
	 * selectedPaths in that order. With zero or more than five Uris, selectedPaths and the slot
	 * paths keep their old values.
	 */
	public final void rebuildSelectedDocs() {
		CategoryDetailViewHolder.imageNames.clear();
		CategoryDetailViewHolder.imageUris.clear();

		//Iterate the list
		Set<String> keySet = timestampedUris.keySet();
		Iterator<String> iterator = keySet.iterator();

		// HashMap iteration order is unspecified, so the order collected here, and the reversed
		// order below, does not follow the order the entries were added in.
		while(iterator.hasNext()) {
			String key = iterator.next();
			key.replaceAll("\\d", "");
			Uri  file = timestampedUris.get(key);
			// allImageNames is appended to on every call but not cleared here, unlike imageNames
			// and imageUris, so it grows across rebuilds.
			CategoryDetailViewHolder.allImageNames.add(key);
			CategoryDetailViewHolder.imageUris.add(file);
			CategoryDetailViewHolder.imageNames.add(key);
		}
		if(CategoryDetailViewHolder.imageUris !=null) {
			// Reverse the collected uris and names
			int size = CategoryDetailViewHolder.imageUris.size();
			// Reverses in place by swapping from both ends. With 5 Uris, index 0 swaps with 4 and
			// 1 with 3, while index 2 stays, which takes 5 / 2 = 2 swaps.
			for (int i = 0; i < size / 2; i++) {
				Uri temp = CategoryDetailViewHolder.imageUris.get(i);
				CategoryDetailViewHolder.imageUris.set(i, CategoryDetailViewHolder.imageUris.get(size - i - 1));
				CategoryDetailViewHolder.imageUris.set(size - i - 1, temp);
			}
			int nameCount = CategoryDetailViewHolder.imageNames.size();
			for (int i = 0; i < nameCount / 2; i++) {
				String temp = CategoryDetailViewHolder.imageNames.get(i);
				CategoryDetailViewHolder.imageNames.set(i, CategoryDetailViewHolder.imageNames.get(nameCount - i - 1));
				CategoryDetailViewHolder.imageNames.set(nameCount - i - 1, temp);
			}

			switch (CategoryDetailViewHolder.imageUris.size()) {
				case 0:
					break;
				// For a single Uri, UriPathResolver is tried first and the MediaStore DATA lookup
				// is used only when it returns null or empty. The cases for two to five Uris use
				// the DATA lookup alone.
				case 1:
					String path1 = null;
					selectedPaths.clear();
					path1 = UriPathResolver.getPath(this,CategoryDetailViewHolder.imageUris.get(0));
					CategoryDetailViewHolder.filePath1 = path1;
					if(path1 == null || path1.isEmpty()){
						CategoryDetailViewHolder.filePath1 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(0));
					}
					selectedPaths.add(CategoryDetailViewHolder.filePath1);
					break;

				// Each multi-page case clears selectedPaths and rebuilds it in slot order, so
				// index 0 of selectedPaths matches filePath1 and the first page writeImagesToPdf
				// would use.
				case 2:
					String path2 = null;
					selectedPaths.clear();
					path2 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(0));
					CategoryDetailViewHolder.filePath1 = path2;
					selectedPaths.add(CategoryDetailViewHolder.filePath1);
					path2 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(1));
					CategoryDetailViewHolder.filePath2 = path2;
					selectedPaths.add(CategoryDetailViewHolder.filePath2);
					break;
				case 3:
					String path3 = null;
					selectedPaths.clear();
					path3 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(0));
					CategoryDetailViewHolder.filePath1 = path3;
					selectedPaths.add(CategoryDetailViewHolder.filePath1);
					path3 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(1));
					CategoryDetailViewHolder.filePath2 = path3;
					selectedPaths.add(CategoryDetailViewHolder.filePath2);
					path3 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(2));
					CategoryDetailViewHolder.filePath3 = path3;
					selectedPaths.add(CategoryDetailViewHolder.filePath3);
					break;
				case 4:
					String path4 = null;
					selectedPaths.clear();
					path4 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(0));
					CategoryDetailViewHolder.filePath1 = path4;
					selectedPaths.add(CategoryDetailViewHolder.filePath1);
					path4 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(1));
					CategoryDetailViewHolder.filePath2 = path4;
					selectedPaths.add(CategoryDetailViewHolder.filePath2);
					path4 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(2));
					CategoryDetailViewHolder.filePath3 = path4;
					selectedPaths.add(CategoryDetailViewHolder.filePath3);
					path4 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(3));
					CategoryDetailViewHolder.filePath4 = path4;
					selectedPaths.add(CategoryDetailViewHolder.filePath4);
					break;
				case 5:
					String path5 = null;
					selectedPaths.clear();
					path5 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(0));
					CategoryDetailViewHolder.filePath1 = path5;
					selectedPaths.add(CategoryDetailViewHolder.filePath1);
					path5 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(1));
					CategoryDetailViewHolder.filePath2 = path5;
					selectedPaths.add(CategoryDetailViewHolder.filePath2);
					path5 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(2));
					CategoryDetailViewHolder.filePath3 = path5;
					selectedPaths.add(CategoryDetailViewHolder.filePath3);
					path5 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(3));
					CategoryDetailViewHolder.filePath4 = path5;
					selectedPaths.add(CategoryDetailViewHolder.filePath4);
					path5 = getFilePathFromUri(CategoryDetailViewHolder.imageUris.get(4));
					CategoryDetailViewHolder.filePath5 = path5;
					selectedPaths.add(CategoryDetailViewHolder.filePath5);
					break;
				default:
					break;
			}
		}

	}

}
