/*
 * Drives one row of a document checklist and the five-slot image dialog behind it. createItemView
 * inflates the row and routes taps on its four areas to onClick. bind then fills the description,
 * icon and button drawables from the CategoryDetail given to setCategoryDetail, so both of those
 * must run before bind. The upload area opens a dialog whose slots refreshImages fills from
 * CategoryListActivity.documentUris, and each slot's menu starts a camera, gallery or PDF picker
 * under its own request code. Slot views, paths and URIs are static, so every holder shares the
 * state of the dialog opened last.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.canhub.cropper.CropImageView;
import com.lowagie.text.DocumentException;
import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.CategoryDetail;
import com.vallelia.dms.rstore_dms.activity.CategoryListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Serves as the click listener for its own row areas and as an ItemActionListener, whose
 * onTickUpdate marks the row uploaded.
 */
@SuppressLint({"DefaultLocale", "InflateParams"})
public class CategoryDetailViewHolder extends BaseCandidateView implements View.OnClickListener, ItemActionListener {
    // The multi-image dialog this holder opened last; Done and the close icon dismiss it.
    public AlertDialog dialog;
    public CategoryDetail categoryDetail;
    public LinearLayout rowLayout, previewLayout, uploadLayout, infoLayout;
    public TextView descriptionView;
    public ImageView previewButton, uploadButton, docIcon;
    // Static so that refreshImages and the slot menus reach the views of whichever dialog was
    // opened last; showMultiImageDialog reassigns them on every opening.
    public static ImageView firstAddIcon, secondAddIcon, thirdAddIcon,
            fourthAddIcon, fifthAddIcon, doneButton;

    public static ImageView firstImage, secondImage, thirdImage, fourthImage, fifthImage;
    // Counted up in loadImagesForCategory and set back to 0 at the end of each refreshImages.
    public static int imageCount;
    // Output URI for the camera capture, kept static so it is still at hand when the capture
    // result reaches the activity.
    public static Uri cameraUri;
    // Per-slot file path and URI for slots one to five, written by refreshImages. The slot menus
    // receive the slot's path, and only a non-null path lets Take Photo, Gallery and Delete drop
    // the old entry first.
    public static String filePath1, filePath2, filePath3, filePath4, filePath5;
    public static Uri imageUri1, imageUri2, imageUri3, imageUri4, imageUri5;
    // Scratch lists for the open row. loadImagesForCategory fills imageUris and imageNames in
    // step, and refreshImages reverses both, then clears imageUris but keeps imageNames for the
    // slot menus.
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    public static ArrayList<String> imageNames = new ArrayList<>();
    // Receives every documentUris key that loadImagesForCategory visits, whether or not it matches
    // the row.
    public static ArrayList<String> allImageNames = new ArrayList<>();
    // Description of the row whose picker was launched last; it is set before every camera,
    // gallery or PDF request.
    public static String currentDocName;
    // True only after Select Pdf; the camera and gallery options set it back to false.
    public static boolean pdfMode;

    // Casts without a check, so any object but a CategoryDetail throws ClassCastException. Must
    // run before bind, which reads every value from it.
    public void setCategoryDetail(Object object) {
        this.categoryDetail = (CategoryDetail) object;
    }

    // layoutInflater is inherited from the base view and is needed later by createItemView.
    public CategoryDetailViewHolder(Activity activity) {
        super(activity);
        layoutInflater = activity.getLayoutInflater();
    }

    @SuppressLint("NewApi")
    public void bind() {

        // A null description shows the placeholder text, and setDocIcon then matches against that
        // placeholder.
        if (categoryDetail.getDescription() == null) {
            descriptionView.setText("Blank Desc");

        } else {
            descriptionView.setText(categoryDetail.getDescription());
        }

        // setDocIcon receives lower-case text, because most of its keyword checks do not lowercase
        // the name themselves.
        setDocIcon(descriptionView.getText().toString().toLowerCase());

        // updateButtonStates sets a first pass of drawables and info visibility, and the checks
        // below override parts of it. Example: remarks "", no image selected, nothing uploaded.
        // updateButtonStates shows the info area because remarks is non-null, then the isEmpty
        // test here fails and the else hides it again.
        updateButtonStates();
        // A selected image shows the grey check, replacing whatever upload drawable
        // updateButtonStates chose.
        if (categoryDetail.isImageSelected()) {
            uploadButton
                    .setBackgroundResource(R.drawable.correct_grey);
        }
        if ((categoryDetail.getRemarks() != null)
                && (!categoryDetail.getRemarks().isEmpty())
                && (!categoryDetail.isImageSelected())) {
            infoLayout.setVisibility(View.VISIBLE);
            uploadButton.setBackground(activity.getResources().getDrawable(
                    R.drawable.up));
            previewButton
                    .setBackground(activity.getResources().getDrawable(R.drawable.preview_disable));
        } else {
            infoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the state of buttons for the DetailView of the Class
     */
    public final void updateButtonStates() {
        // Branches are tried in order and the first match wins. A server-uploaded document with
        // null or empty remarks gets the tick and the active preview drawable, the only branch
        // that enables preview.
        if ((categoryDetail.isServerUploaded())
                && (categoryDetail.getRemarks() == null || categoryDetail
                .getRemarks().equals(""))) {
            infoLayout.setVisibility(View.GONE);
            uploadButton.setBackground(activity
                    .getResources().getDrawable(R.drawable.tick));
            previewButton.setBackground(activity
                    .getResources().getDrawable(R.drawable.preview));
        } else if (categoryDetail.isDocUploaded()) {
            infoLayout.setVisibility(View.GONE);
            uploadButton.setBackground(activity
                    .getResources().getDrawable(R.drawable.tick));
            previewButton.setBackground(activity
                    .getResources().getDrawable(
                            R.drawable.preview_disable));
            // Every row drawn in the doc-uploaded state sets the shared upload-pending flag back
            // to false.
            AppConfig.uploadPending = false;
        } else if ((categoryDetail.getRemarks() != null)
                && (!categoryDetail.isImageSelected())) {
            // Any non-null remarks, even an empty string, show the info area here when no image is
            // selected; bind may hide it again.
            infoLayout.setVisibility(View.VISIBLE);
            uploadButton.setBackground(activity
                    .getResources().getDrawable(R.drawable.up));
            previewButton.setBackground(activity
                    .getResources().getDrawable(
                            R.drawable.preview_disable));
        } else if ((categoryDetail.isImageSelected())
                && (categoryDetail.isDocUploaded())
                && (categoryDetail.getRemarks() != null)) {
            uploadButton
                    .setBackgroundResource(R.drawable.correct_grey);
            infoLayout.setVisibility(View.VISIBLE);
            previewButton.setBackground(activity
                    .getResources().getDrawable(R.drawable.preview_disable));
        } else {
            // Reached when no branch above matched, for example a selected image with null remarks
            // that is not uploaded yet; bind then puts the grey check on the upload button.
            infoLayout.setVisibility(View.GONE);
            uploadButton.setBackground(activity.getResources().getDrawable(R.drawable.up));
            previewButton.setBackground(activity.getResources().getDrawable(R.drawable.preview_disable));
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {

        // Dispatches on the id of the tapped area; setClickListeners registers exactly these four
        // areas.
        switch (v.getId()) {
            // A row tap shows the category info, with the description as the title.
            case R.id.ll_lin_row:
                activity.showAlert(
                        categoryDetail.getCatInfo(), false, categoryDetail.getDescription()
                );
                break;

            case R.id.ll_info:
                // Tapping info when remarks are null does nothing.
                if(categoryDetail.getRemarks() != null)
                    activity.showAlert(
                        categoryDetail.getRemarks(), false, "Error"
                );
                break;

            case R.id.ll_preview:
                // Preview needs both a server copy and a network connection; otherwise an alert or
                // a toast appears and nothing is downloaded.
                if (categoryDetail.isServerUploaded()) {
                    String docNo = categoryDetail.getDocNo();
                    if (!FileUtils.isNetworkConnected(activity)) {
                        activity.showAlert(
                                "No Internet Connection, Please try again later!", false, "Alert"
                        );
                    }
                    else {
                        previewDocument();
                    }
                } else {
                    Toast.makeText(activity, "Document is not Uploaded", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_upload:
                // Non-empty remarks are shown first in a dialog that cannot be cancelled, and the
                // image dialog opens only after its OK button is pressed.
                if(categoryDetail.getRemarks() != null && !categoryDetail.getRemarks().equals(""))
                    showMessageDialog(categoryDetail.getRemarks(), false, "Error");
                else
                    showMultiImageDialog();
                break;

            default:
                break;
        }
    }

    // Builds the five-slot dialog. The static slot views are reassigned from the new layout before
    // refreshImages runs, because refreshImages writes to them. Each add icon and each long press
    // on an image opens the menu for its own slot.
    public final void showMultiImageDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.customlayoutformultipleimageintopdf, null);
        dialogBuilder.setView(dialogView);

        FrameLayout firstFrame = dialogView.findViewById(R.id.first_frame);
        FrameLayout secondFrame = dialogView.findViewById(R.id.second_frame);
        FrameLayout thirdFrame = dialogView.findViewById(R.id.third_frame);
        FrameLayout fourthFrame = dialogView.findViewById(R.id.fourth_frame);
        FrameLayout fifthFrame = dialogView.findViewById(R.id.fifth_frame);

        TextView headertext = dialogView.findViewById(R.id.title);
        headertext.setText(categoryDetail.getDescription());

        ImageView closeDialog = dialogView.findViewById(R.id.cross_dialog);
        firstImage = dialogView.findViewById(R.id.first_image);
        secondImage = dialogView.findViewById(R.id.second_frame_profile_icon);
        thirdImage = dialogView.findViewById(R.id.third_frame_profile_icon);
        fourthImage = dialogView.findViewById(R.id.fourth_frame_profile_icon);
        fifthImage = dialogView.findViewById(R.id.fifth_frame_profile_icon);

        firstAddIcon = dialogView.findViewById(R.id.first_frame_add_icon);
        secondAddIcon = dialogView.findViewById(R.id.second_frame_add_icon);
        thirdAddIcon = dialogView.findViewById(R.id.third_frame_add_icon);
        fourthAddIcon = dialogView.findViewById(R.id.fourth_frame_add_icon);
        fifthAddIcon = dialogView.findViewById(R.id.fifth_frame_add_icon);
        // Only the fifth add icon gets FIT_CENTER; the other icons keep the scale type set in the
        // layout.
        fifthAddIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        doneButton = dialogView.findViewById(R.id.done);

        // Must come after the findViewById calls above. It fills the slots from documentUris and
        // decides which single add icon is visible.
        refreshImages();
        // Request codes per slot: slot one uses 1 for camera, 2 for gallery and 199 for PDF; slot
        // two uses 3/4, slot three 5/6, slot four 7/8 and slot five 9/10. These codes go to
        // startActivityForResult, so each result carries its slot.
        firstAddIcon.setOnClickListener(v -> onFirstAddClick(v));
        secondAddIcon.setOnClickListener(v -> onSecondAddClick(v));
        thirdAddIcon.setOnClickListener(v -> onThirdAddClick(v));
        fourthAddIcon.setOnClickListener(v -> onFourthAddClick(v));
        fifthAddIcon.setOnClickListener(v -> onFifthAddClick(v));

        firstImage.setOnLongClickListener(v -> onFirstLongClick(v));
        secondImage.setOnLongClickListener(v -> onSecondLongClick(v));
        thirdImage.setOnLongClickListener(v -> onThirdLongClick(v));
        fourthImage.setOnLongClickListener(v -> onFourthLongClick(v));
        fifthImage.setOnLongClickListener(v -> onFifthLongClick(v));

        EditText remarkTxt = dialogView.findViewById(R.id.edit_caption);
        remarkTxt.setHint("Edit Caption");


        // Back closes the dialog but a touch outside does not, so only back, the close icon or
        // Done can end it.
        dialog = dialogBuilder.create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        doneButton.setOnClickListener(v -> onDoneClick(remarkTxt, v));

        // The close icon dismisses without storing a caption or building a PDF, unlike Done.
        closeDialog.setOnClickListener(v -> onCrossClick(v));

    }

    // A long press on a shown image reopens its slot's menu with the slot's stored name, so Delete
    // or a replacement can drop that documentUris entry. Slot five is visible only when five URIs
    // matched, so imageNames then holds five names. Returning false reports the long press as not
    // consumed.
    private boolean onFifthLongClick(View v) {

        if(imageNames.size()!=0)
            showPhotoOptions(9, 10, filePath5, fifthImage, imageUri5, imageNames.get(4));
        else
            showPhotoOptions(9, 10, filePath5, fifthImage, imageUri5, "");
        return false;
    }

    private boolean onFourthLongClick(View view) {
        if(imageNames.size()!=0)
            showPhotoOptions(7, 8, filePath4, fourthImage, imageUri4, imageNames.get(3));
        else
            showPhotoOptions(7, 8, filePath4, fourthImage, imageUri4, "");
        return false;
    }

    private boolean onThirdLongClick(View view) {
        if(imageNames.size()!=0)
            showPhotoOptions(5, 6, filePath3, thirdImage, imageUri3, imageNames.get(2));
        else
            showPhotoOptions(5, 6, filePath3, thirdImage, imageUri3, "");
        return false;
    }

    private boolean onSecondLongClick(View view) {
        if(imageNames.size()!=0)
            showPhotoOptions(3, 4, filePath2, secondImage, imageUri2, imageNames.get(1));
        else
            showPhotoOptions(3, 4, filePath2, secondImage, imageUri2, "");
        return false;
    }

    // Slot one uses the menu that can also offer Select Pdf, with 199 as the PDF request code.
    private boolean onFirstLongClick(View view) {
        if(imageNames.size()!=0)
            showPhotoOptionsWithPdf(1, 2, 199, filePath1, firstImage, imageUri1, imageNames.get(0));
        else
            showPhotoOptionsWithPdf(1, 2, 199, filePath1, firstImage, imageUri1, "");
        return false;
    }

    // An add icon shows only on the first empty slot, so imageNames usually has one entry fewer
    // than the slot number, and the empty name is passed. Example: with four images, slot five's
    // icon is visible and the size is 4, not 5, so docName is "".
    private void onFifthAddClick(View v) {
        if(imageNames.size() == 5)
            showPhotoOptions(9, 10, filePath5, fifthImage, imageUri5, imageNames.get(4));
        else
            showPhotoOptions(9, 10, filePath5, fifthImage, imageUri5, "");
    }

    // Slot four's icon is visible when three images exist, so the size is 3 there and the empty
    // name is passed.
    private void onFourthAddClick(View v) {
        if(imageNames.size() == 4)
            showPhotoOptions(7, 8, filePath4, fourthImage, imageUri4, imageNames.get(3));
        else
            showPhotoOptions(7, 8, filePath4, fourthImage, imageUri4, "");
    }

    private void onThirdAddClick(View v) {
        if(imageNames.size() == 3)
            showPhotoOptions(5, 6, filePath3, thirdImage, imageUri3, imageNames.get(2));
        else
            showPhotoOptions(5, 6, filePath3, thirdImage, imageUri3, "");
    }

    private void onSecondAddClick(View v) {
        if(imageNames.size() == 2)
            showPhotoOptions(3, 4, filePath2, secondImage, imageUri2, imageNames.get(1));
        else
            showPhotoOptions(3, 4, filePath2, secondImage, imageUri2, "");
    }

    // With no images imageNames is empty, so slot one gets the empty name.
    private void onFirstAddClick(View v) {
        if(imageNames.size() == 1)
            showPhotoOptionsWithPdf(1, 2, 199, filePath1, firstImage, imageUri1, imageNames.get(0));
        else
            showPhotoOptionsWithPdf(1, 2, 199, filePath1, firstImage, imageUri1, "");
    }

    // Shows the image full size in a dialog with no title bar. The window background has alpha 0,
    // so only the image is drawn.
    private void showZoomDialog(Uri uri, View view) {
        final Dialog zoomDialog = new Dialog(activity);
        zoomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        zoomDialog.setContentView(R.layout.image_zoom_lay);
        ImageView imgZoom = zoomDialog.findViewById(R.id.image_zoom);
        imgZoom.setImageURI(uri);
        zoomDialog.setCancelable(true);
        zoomDialog.show();
        zoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0,200,200,200)));
    }

    private void onCrossClick(View v) {
        dialog.dismiss();
    }

    // Finishes the image dialog. Passport, Signature and pdfMode documents keep their single file
    // as it is and only record the caption. Every other document has its slot images merged into
    // one PDF.
    private void onDoneClick(EditText remarkTxt, View v) {

        try {
            // The caption is stored before either branch runs, so it is kept even if writing the
            // PDF fails below.
            AppConfig.caption = remarkTxt.getText().toString();

            // pdfMode is true only after "Select Pdf" was chosen. The camera and gallery paths
            // set it back to false, so the last choice made decides this branch.
            if (categoryDetail.getDescription().contains("Passport") || categoryDetail.getDescription().contains("Signature") || pdfMode) {
                // The caption is keyed by description, so a second Done for the same document
                // replaces the earlier caption.
                CategoryListActivity.remarks.put(categoryDetail.getDescription(), remarkTxt.getText().toString());
                // remarkKeys is refreshed from the map's key set after every put.
                CategoryListActivity.remarkKeys = CategoryListActivity.remarks.keySet();
                dialog.dismiss();
                // The document counts as selected only when slot one is View.VISIBLE, that is,
                // when it shows an image.
                categoryDetail.setImageSelected(firstImage.getVisibility() == View.VISIBLE);
            } else {
                //If no image is selected
                if (firstImage.getVisibility() != View.VISIBLE) {
                    dialog.dismiss();
                    categoryDetail.setImageSelected(false);
                } else {
                    //Create PDF
                    File file = new File(FileUtils.getStorageDir(),
                            categoryDetail.getDescription());
                    // The PDF is written to the storage dir under the bare description, with no
                    // extension. saveAndAttachPdf builds the same path from the same name, so the
                    // two must stay in step. If writing throws, the dialog stays open with a toast
                    // and the selected flag is left unchanged.
                    CategoryListActivity.writeImagesToPdf(new FileOutputStream(file));
                    saveAndAttachPdf(categoryDetail.getDescription());
                    dialog.dismiss();
                    categoryDetail.setImageSelected(true);
                }
            }
            // Both branches end here. The adapter redraws the rows so that bind shows the new
            // selected flag, and timestampedUris is emptied. A thrown exception skips both steps.
            CategoryListActivity.adapter.notifyDataSetChanged();
            CategoryListActivity.timestampedUris.clear();
        }
        catch(IOException | DocumentException e){
            e.printStackTrace();
            Toast.makeText(activity, "PDF not created: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Records the PDF that onDoneClick wrote as the pending upload. fileType is set to "pdf"
    // before storePendingFile runs. selectedPaths is emptied afterwards, so the next refreshImages
    // builds the list from scratch.
    public void saveAndAttachPdf(String pdfName) {

        CategoryListActivity.pendingFile = new File(
                FileUtils.getStorageDir() + "/" + pdfName);
        Uri pdfUri = Uri.fromFile(CategoryListActivity.pendingFile);
        ServiceRequest.fileType = "pdf";

        CategoryListActivity.storePendingFile();
        CategoryListActivity.selectedPaths.clear();
    }

    // Downloads the server copy of this document and opens it. The progress dialog shown first is
    // hidden on both success and error.
    public void previewDocument() {
        activity.showProgressDialog(activity, "Loading Document, Please wait...");

        //Get the required entity type.
        AppState.documentName = "OnBoarding";

        // Example: candCode "C1" and docNo "D7" give
        // PreviewDocSet(CandidateNo='C1',DocNo='D7')/$value.
        String path = "PreviewDocSet(CandidateNo='" + CategoryListActivity.candCode + "',DocNo='" + this.categoryDetail.getDocNo() + "')/$value";

        // Calling the service using the path and the callback object.
        ApiClient.getInstance().download(path,
                new DownloadCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(int responseCode, String message, Response<ResponseBody> response,
                                          Headers responseHeaders) {

                        activity.hideProgressDialog();

                        // A failed HTTP status shows No Data Found; a successful response whose
                        // body length is zero or less shows No Data Available.
                        if (response.isSuccessful()) {
                            if (response.body().contentLength() <= 0) {
                                Toast.makeText(activity, "No Data Available.", Toast.LENGTH_LONG).show();
                            } else {

                                // The extension is the Content-Type subtype: "application/pdf"
                                // splits into ["application", "pdf"], giving "pdf". The full type
                                // is also passed to openFile.
                                String header = responseHeaders.get("Content-Type");
                                String[] parts = header.split("/");
                                String extension = parts[1];
                                String contentType = responseHeaders.get("Content-Type");
                                // documentName is fixed to "OnBoarding" above, so every preview is
                                // saved under the same file name. A new download replaces the
                                // previous one.
                                String fileName = AppState.documentName.replaceAll(" ", "_");

                                // downloadFile writes the body and reports whether it succeeded;
                                // the saved file is opened only on success, and a toast appears
                                // otherwise.
                                boolean result = FileUtils.downloadFile(activity, response.body(), fileName, extension);
                                AppState.documentData = null;
                                if (result) {
                                    FileUtils.openFile(fileName, activity,
                                            extension, contentType);
                                } else {
                                    Toast.makeText(activity, "No Data Available.", Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        } else {

                            Toast.makeText(activity, "No Data Found", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        activity.hideProgressDialog();
                    }
                });
    }

    // Cancels the error dialog and then opens the image dialog; OK is the only button the message
    // dialog offers.
    private void onMessageOkClick(DialogInterface dialog, int which) {
        dialog.cancel();
        showMultiImageDialog();
    }

    public void showMessageDialog(String msg, boolean cancelable, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        // The dialog cannot be cancelled, so its single OK button must be pressed before the image
        // dialog appears.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setPositiveButton("OK", (dialog, which) ->
                onMessageOkClick(dialog, which));
        builder.show();
    }

    // Menu for slots two to five. onPhotoOptionClick matches the chosen item by its text, not its
    // position; camera and gallery are this slot's request codes.
    public final void showPhotoOptions(int camera, int gallery,
                                 String filePath,
                                 ImageView imageView, Uri imageUri, String docName) {



        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Delete Photo", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) ->
                onPhotoOptionClick(items, filePath, imageView,
                        docName, camera, gallery, dialog, item));
        builder.show();
    }

    private void onPhotoOptionClick(CharSequence[] items, String filePath, ImageView imageView,
                                 String docName, int camera, int gallery, DialogInterface dialog, int item) {

        // When the slot already has a file, Take Photo first clears it. The view is emptied and
        // the old path and documentUris entry are removed, so the new picture replaces the old one
        // instead of being added next to it.
        if (items[item].equals("Take Photo")) {
            if (filePath != null) {
                imageView.setImageDrawable(null);
                CategoryListActivity.selectedPaths.remove(filePath);
                CategoryListActivity.documentUris.remove(docName);
            }
            // Passport and Signature go through the cropping picker with guidelines on; all other
            // documents use the system camera. Both paths reset pdfMode and record currentDocName
            // first.
            if (categoryDetail.getDescription().contains("Passport") || categoryDetail.getDescription().contains("Signature")) {
                pdfMode = false;
                currentDocName = categoryDetail.getDescription();
                String message = "CategoryListViewHolder DocName 918: " + currentDocName;
                dialog.dismiss();
                ImagePicker.Builder imagePickerBuilder = ImagePicker.builder();
                imagePickerBuilder.setGuidelines(CropImageView.Guidelines.ON);
                imagePickerBuilder.start(activity);
            } else {
                pdfMode = false;
                currentDocName = categoryDetail.getDescription();
                String message = "CategoryListViewHolder DocName 935: " + currentDocName;
                dialog.dismiss();
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture file goes in external storage, named description plus current
                // milliseconds plus ".jpg", for example "Pan Card" + millis + ".jpg", so repeated
                // captures get different names.
                File f = new File(Environment
                        .getExternalStorageDirectory(), categoryDetail.getDescription() + new Date().getTime() + ".jpg");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraUri = FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".provider",
                            f);
                } else {
                    cameraUri = Uri.fromFile(f);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The camera writes to cameraUri, and the result returns to the activity under
                // this slot's camera code.
                activity.startActivityForResult(intent, camera);
            }


        } else if (items[item].equals("Choose from Gallery")) {
            // Gallery clears the old slot the same way as Take Photo, then picks from the external
            // image store under this slot's gallery code.
            if (filePath != null) {
                imageView.setImageDrawable(null);
                CategoryListActivity.selectedPaths.remove(filePath);
                CategoryListActivity.documentUris.remove(docName);
            }
            pdfMode = false;
            currentDocName = categoryDetail.getDescription();
            String message = "CategoryListViewHolder DocName 961: " + currentDocName;
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, gallery);
        } else if (items[item].equals("Delete Photo")) {
            // Delete needs a stored path. It removes the entry from all three activity
            // collections, then refreshImages lays out the slots again from what is left in
            // documentUris.
            if (filePath != null) {
                CategoryListActivity.selectedPaths.remove(filePath);
                CategoryListActivity.documentUris.remove(docName);
                CategoryListActivity.timestampedUris.remove(docName);
                imageView.setImageDrawable(null);
                dialog.dismiss();
                refreshImages();
            } else {
                Toast.makeText(activity, "Image not available!", Toast.LENGTH_LONG).show();
            }
        } else if (items[item].equals("Cancel")) {
            dialog.dismiss();
        }
    }

    // Menu for slot one. Categories "0002" and "0012" get no Select Pdf item. Because the handler
    // compares item text, Delete Photo still maps to the right action whether it sits at index 2
    // or 3.
    public final void showPhotoOptionsWithPdf(int camera, int gallery,
                                        int selectPdf, String filePath,
                                        ImageView imageView, Uri imageUri, String docName) {

        final CharSequence[] items;
        if(categoryDetail.getCategoryCode().equals("0002") || categoryDetail.getCategoryCode().equals("0012"))
             items = new CharSequence[]{"Take Photo", "Choose from Gallery",
                     "Delete Photo", "Cancel"};
        else
             items = new CharSequence[]{"Take Photo", "Choose from Gallery",
                     "Select Pdf", "Delete Photo", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) ->
                onPhotoOptionWithPdfClick(items, filePath, imageView, docName, camera, gallery, selectPdf, dialog, item));
        builder.show();
        String message = "CategoryListViewHolder DocName 1143: " + currentDocName;
    }

    // Same flow as onPhotoOptionClick, plus the "Select Pdf" option. The camera file name comes from
    // FileUtils.createImageFile here.
    private void onPhotoOptionWithPdfClick(CharSequence[] items, String filePath, ImageView imageView,
                                      String docName, int camera, int gallery, int pdf, DialogInterface dialog, int item) {

        if (items[item].equals("Take Photo")) {
            if (filePath != null) {
                imageView.setImageDrawable(null);
                CategoryListActivity.selectedPaths.remove(filePath);
                CategoryListActivity.documentUris.remove(docName);
            }
            if (categoryDetail.getDescription().contains("Passport") || categoryDetail.getDescription().contains("Signature")) {
                pdfMode = false;
                currentDocName = categoryDetail.getDescription();
                String message = "CategoryListViewHolder DocName 1038: " + currentDocName;
                dialog.dismiss();
                ImagePicker.Builder imagePickerBuilder = ImagePicker.builder();
                imagePickerBuilder.setGuidelines(CropImageView.Guidelines.ON);
                imagePickerBuilder.start(activity);
            } else {
                pdfMode = false;
                currentDocName = categoryDetail.getDescription();
                String message = "CategoryListViewHolder DocName 1059: " + currentDocName;
                dialog.dismiss();
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File f = FileUtils.createImageFile(".jpg");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraUri = FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".provider",
                            f);
                } else {
                    cameraUri = Uri.fromFile(f);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(intent, camera);
            }
            String message = "CategoryListViewHolder DocName 1076: " + currentDocName;
        } else if (items[item].equals("Choose from Gallery")) {
            if (filePath != null) {
                imageView.setImageDrawable(null);
                CategoryListActivity.selectedPaths.remove(filePath);
                CategoryListActivity.documentUris.remove(docName);
            }
            pdfMode = false;
            currentDocName = categoryDetail.getDescription();
            String message = "CategoryListViewHolder DocName 1083: " + currentDocName;
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, gallery);
        } else if (items[item].equals("Select Pdf")) {
            // Set before the picker opens, so that onDoneClick keeps the picked PDF as the
            // document instead of merging slot images.
            pdfMode = true;
            currentDocName = categoryDetail.getDescription();
            String message = "CategoryListViewHolder DocName 1091: " + currentDocName;
            // Before KitKat the picker uses ACTION_GET_CONTENT; from KitKat on,
            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a URI that can be opened as a
            // stream. Both go through a chooser under the pdf request code, which slot one passes
            // as 199.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setType("application/pdf");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                Intent chooser = Intent.createChooser(intent, "Select pdf");
                activity.startActivityForResult(chooser, pdf);
            } else {
                Intent intent = new Intent(
                        Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/pdf");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, "Select pdf");
                activity.startActivityForResult(chooser, pdf);
            }
        } else if (items[item].equals("Delete Photo")) {
            if (filePath != null) {
                CategoryListActivity.selectedPaths.remove(filePath);
                CategoryListActivity.documentUris.remove(docName);
                CategoryListActivity.timestampedUris.remove(docName);
                imageView.setImageDrawable(null);
                dialog.dismiss();
                refreshImages();
            } else {
                Toast.makeText(activity, "Image not available!", Toast.LENGTH_LONG).show();
            }
        } else if (items[item].equals("Cancel")) {
            dialog.dismiss();
        }
    }

    // Chooses the row icon by keyword. Only the first check lowercases docName itself; the others
    // rely on a lower-case name, which bind passes. Branches are tried in order, so a name
    // containing two keywords gets the earlier icon. Birth and Photo share one icon, and no match
    // falls back to the UAN icon.
    @SuppressLint("NewApi")
    public final void setDocIcon(String docName) {
        if (docName.toLowerCase().contains(DocumentType.MEDICAL.toString().toLowerCase())) {
            docIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.medical_icon));
        } else if (docName.contains(DocumentType.EDUCATION.toString().toLowerCase())) {
            docIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.education_certificate_icon));
        } else if (docName.contains(DocumentType.EXPERIENCE.toString().toLowerCase())) {
            docIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.experience_certificate_icon));
        } else if (docName.contains(DocumentType.BIRTH.toString().toLowerCase()) || docName.contains(DocumentType.PHOTO.toString().toLowerCase())) {
            docIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dob_icon));
        } else if (docName.contains(DocumentType.UAN.toString().toLowerCase())) {
            docIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.uan_form_icon));
        } else if (docName.contains(DocumentType.RELIEVING.toString().toLowerCase())) {
            docIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.relieving_form_icon));
        } else if (docName.contains(DocumentType.CHEQUE.toString().toLowerCase())) {
            docIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.canceled_check_icon));
        } else if (docName.contains(DocumentType.PAN.toString().toLowerCase())) {
            docIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pan_card_icon));
        } else if (docName.contains(DocumentType.ADDRESS.toString().toLowerCase())) {
            docIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.address_proof_icon));
        } else{
            docIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.uan_form_icon));
        }
    }

    // Reads the DATA column of the first row that the content resolver returns for the URI. A null
    // cursor, an empty result or a missing column makes this throw; in refreshImages that
    // exception is caught and the rest of the slot setup is skipped.
    public String getFilePathFromUri(Uri uri) {
        Cursor cursor = null;
        cursor = activity.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    // Fills slots in order from the URIs that match this row. For each filled slot it sets the
    // path and URI fields, appends the path to selectedPaths and adds the zoom listener, and it
    // shows only the next empty slot's add icon. Any exception is printed, and the slots stay as
    // far as they got.
    public final void refreshImages() {
        loadImagesForCategory();

        try{
            if (null != imageUris) {

                //Reverses the ArrayList
                int n = imageUris.size();
                // Swaps from both ends toward the middle: for [a, b, c], n/2 is 1, so only a and c
                // swap, giving [c, b, a]. The names list below is reversed the same way, so index
                // i still pairs a name with its URI.
                for (int i = 0; i < n / 2; i++) {
                    Uri temp = imageUris.get(i);
                    imageUris.set(i, imageUris.get(n - i - 1));
                    imageUris.set(n - i - 1, temp);
                }

                //Reverses the name ArrayList
                int n1 = imageNames.size();
                for (int i = 0; i < n1 / 2; i++) {
                    String temp = imageNames.get(i);
                    imageNames.set(i, imageNames.get(n1 - i - 1));
                    imageNames.set(n1 - i - 1, temp);
                }

                // One URI fills slot one, and at most slot two's add icon shows. Passport and
                // Signature hold a single image, so they get no second add icon.
                if (imageUris.size() == 1) {

                    firstImage.setVisibility(View.VISIBLE);
                    firstImage.setImageURI(imageUris.get(0));
                    firstAddIcon.setVisibility(View.GONE);
                    thirdAddIcon.setVisibility(View.GONE);
                    fourthAddIcon.setVisibility(View.GONE);
                    fifthAddIcon.setVisibility(View.GONE);
                    secondImage.setVisibility(View.GONE);
                    thirdImage.setVisibility(View.GONE);
                    fourthImage.setVisibility(View.GONE);
                    fifthImage.setVisibility(View.GONE);
                    if(categoryDetail.getDescription().contains("Passport") || categoryDetail.getDescription().contains("Signature")){
                        secondAddIcon.setVisibility(View.GONE);
                    }
                    else{
                        secondAddIcon.setVisibility(View.VISIBLE);
                    }

                    // Only this single-image case tries UriPathResolver first and falls back to
                    // the DATA column; the resulting path's extension decides whether the PDF
                    // drawable is shown.
                    filePath1 = UriPathResolver.getPath(activity, imageUris.get(0));

                    if (filePath1 == null) {
                        filePath1 = getFilePathFromUri(imageUris.get(0));
                    }
                    // A .pdf or .PDF path gets the PDF drawable and hides slot two's add icon, so
                    // no further image can be added next to a picked PDF.
                    if (filePath1.endsWith(".pdf") || (filePath1.endsWith(".PDF"))) {
                        firstImage.setBackground(activity.getResources().getDrawable(R.drawable.pdf));
                        secondAddIcon.setVisibility(View.GONE);
                    }
                    imageUri1 = imageUris.get(0);
                    CategoryListActivity.selectedPaths.add(filePath1);

                    setImageClickListener(firstImage, imageUris.get(0));
                } else if (imageUris.size() == 2) {
                    firstImage.setVisibility(View.VISIBLE);
                    secondImage.setVisibility(View.VISIBLE);
                    thirdImage.setVisibility(View.GONE);
                    fourthImage.setVisibility(View.GONE);
                    fifthImage.setVisibility(View.GONE);
                    firstImage.setImageURI(imageUris.get(0));
                    secondImage.setImageURI(imageUris.get(1));
                    firstAddIcon.setVisibility(View.GONE);
                    secondAddIcon.setVisibility(View.GONE);
                    thirdAddIcon.setVisibility(View.VISIBLE);
                    fourthAddIcon.setVisibility(View.GONE);
                    fifthAddIcon.setVisibility(View.GONE);

                    filePath1 = getFilePathFromUri(imageUris.get(0));
                    filePath2 = getFilePathFromUri(imageUris.get(1));

                    imageUri1 = imageUris.get(0);
                    imageUri2 = imageUris.get(1);

                    CategoryListActivity.selectedPaths.add(filePath1);
                    CategoryListActivity.selectedPaths.add(filePath2);

                    setImageClickListener(firstImage, imageUris.get(0));
                    setImageClickListener(secondImage, imageUris.get(1));
                } else if (imageUris.size() == 3) {
                    firstImage.setVisibility(View.VISIBLE);
                    secondImage.setVisibility(View.VISIBLE);
                    thirdImage.setVisibility(View.VISIBLE);
                    fourthImage.setVisibility(View.GONE);
                    fifthImage.setVisibility(View.GONE);
                    firstImage.setImageURI(imageUris.get(0));
                    secondImage.setImageURI(imageUris.get(1));
                    thirdImage.setImageURI(imageUris.get(2));
                    firstAddIcon.setVisibility(View.GONE);
                    secondAddIcon.setVisibility(View.GONE);
                    thirdAddIcon.setVisibility(View.GONE);
                    fifthAddIcon.setVisibility(View.GONE);
                    fourthAddIcon.setVisibility(View.VISIBLE);

                    filePath1 = getFilePathFromUri(imageUris.get(0));
                    filePath2 = getFilePathFromUri(imageUris.get(1));
                    filePath3 = getFilePathFromUri(imageUris.get(2));

                    imageUri1 = imageUris.get(0);
                    imageUri2 = imageUris.get(1);
                    imageUri3 = imageUris.get(2);

                    CategoryListActivity.selectedPaths.add(filePath1);
                    CategoryListActivity.selectedPaths.add(filePath2);
                    CategoryListActivity.selectedPaths.add(filePath3);

                    setImageClickListener(firstImage, imageUris.get(0));
                    setImageClickListener(secondImage, imageUris.get(1));
                    setImageClickListener(thirdImage, imageUris.get(2));
                } else if (imageUris.size() == 4) {

                    firstImage.setVisibility(View.VISIBLE);
                    secondImage.setVisibility(View.VISIBLE);
                    thirdImage.setVisibility(View.VISIBLE);
                    fourthImage.setVisibility(View.VISIBLE);
                    fifthImage.setVisibility(View.GONE);

                    firstImage.setImageURI(imageUris.get(0));
                    secondImage.setImageURI(imageUris.get(1));
                    thirdImage.setImageURI(imageUris.get(2));
                    fourthImage.setImageURI(imageUris.get(3));

                    imageUri1 = imageUris.get(0);
                    imageUri2 = imageUris.get(1);
                    imageUri3 = imageUris.get(2);
                    imageUri4 = imageUris.get(3);

                    firstAddIcon.setVisibility(View.GONE);
                    secondAddIcon.setVisibility(View.GONE);
                    thirdAddIcon.setVisibility(View.GONE);
                    fourthAddIcon.setVisibility(View.GONE);
                    fifthAddIcon.setVisibility(View.VISIBLE);

                    filePath1 = getFilePathFromUri(imageUris.get(0));
                    filePath2 = getFilePathFromUri(imageUris.get(1));
                    filePath3 = getFilePathFromUri(imageUris.get(2));
                    filePath4 = getFilePathFromUri(imageUris.get(3));

                    CategoryListActivity.selectedPaths.add(filePath1);
                    CategoryListActivity.selectedPaths.add(filePath2);
                    CategoryListActivity.selectedPaths.add(filePath3);
                    CategoryListActivity.selectedPaths.add(filePath4);

                    setImageClickListener(firstImage, imageUris.get(0));
                    setImageClickListener(secondImage, imageUris.get(1));
                    setImageClickListener(thirdImage, imageUris.get(2));
                    setImageClickListener(fourthImage, imageUris.get(3));
                }else if (imageUris.size() == 5) {

                    firstImage.setVisibility(View.VISIBLE);
                    secondImage.setVisibility(View.VISIBLE);
                    thirdImage.setVisibility(View.VISIBLE);
                    fourthImage.setVisibility(View.VISIBLE);
                    fifthImage.setVisibility(View.VISIBLE);

                    firstImage.setImageURI(imageUris.get(0));
                    secondImage.setImageURI(imageUris.get(1));
                    thirdImage.setImageURI(imageUris.get(2));
                    fourthImage.setImageURI(imageUris.get(3));
                    fifthImage.setImageURI(imageUris.get(4));

                    imageUri1 = imageUris.get(0);
                    imageUri2 = imageUris.get(1);
                    imageUri3 = imageUris.get(2);
                    imageUri4 = imageUris.get(3);
                    imageUri5 = imageUris.get(4);

                    firstAddIcon.setVisibility(View.GONE);
                    secondAddIcon.setVisibility(View.GONE);
                    thirdAddIcon.setVisibility(View.GONE);
                    fourthAddIcon.setVisibility(View.GONE);
                    fifthAddIcon.setVisibility(View.GONE);

                    filePath1 = getFilePathFromUri(imageUris.get(0));
                    filePath2 = getFilePathFromUri(imageUris.get(1));
                    filePath3 = getFilePathFromUri(imageUris.get(2));
                    filePath4 = getFilePathFromUri(imageUris.get(3));
                    filePath5 = getFilePathFromUri(imageUris.get(4));

                    CategoryListActivity.selectedPaths.add(filePath1);
                    CategoryListActivity.selectedPaths.add(filePath2);
                    CategoryListActivity.selectedPaths.add(filePath3);
                    CategoryListActivity.selectedPaths.add(filePath4);
                    CategoryListActivity.selectedPaths.add(filePath5);

                    setImageClickListener(firstImage, imageUris.get(0));
                    setImageClickListener(secondImage, imageUris.get(1));
                    setImageClickListener(thirdImage, imageUris.get(2));
                    setImageClickListener(fourthImage, imageUris.get(3));
                    setImageClickListener(fifthImage, imageUris.get(4));

                } else {
                    firstImage.setVisibility(View.GONE);
                    firstAddIcon.setVisibility(View.VISIBLE);
                    secondAddIcon.setVisibility(View.GONE);
                    thirdAddIcon.setVisibility(View.GONE);
                    fourthAddIcon.setVisibility(View.GONE);
                    fifthAddIcon.setVisibility(View.GONE);
                    secondImage.setVisibility(View.GONE);
                    thirdImage.setVisibility(View.GONE);
                    fourthImage.setVisibility(View.GONE);
                    fifthImage.setVisibility(View.GONE);

                }
                // imageUris is emptied and imageCount reset, so the next load starts from zero.
                // imageNames is kept, because the slot menus read names by index.
                imageCount = 0;
                imageUris.clear();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Collects the documentUris entries that belong to this row, for example key "Pan Card2",
    // which loses its digits to become "Pan Card" and matches a row described as "Pan Card".
    // refreshImages then reverses the order collected here.
    public final void loadImagesForCategory(){
        // Both lists are cleared first, so they hold only this row's entries and stay the same
        // length.
        imageNames.clear();
        imageUris.clear();
        for (String key : CategoryListActivity.documentUris.keySet()) {
            // Keys carry a numeric suffix; compare without digits
            String baseName = key.replaceAll("\\d", "");
            Uri value = CategoryListActivity.documentUris.get(key);
            allImageNames.add(key);

            if (baseName.equals(categoryDetail.getDescription())) {
                imageCount = imageCount + 1;
                imageUris.add(value);
                imageNames.add(key);
            }
        }
    }

    // A tap on the slot opens the zoom view for this URI.
    public final void setImageClickListener(ImageView view, Uri uri) {
        String msg = "Uri : " + uri;
        view.setOnClickListener(v-> showZoomDialog(uri, v));
    }

    // Inflates the row at full width and thumbnail-size height, keeps its parts in fields and then
    // registers onClick. bind can run only after this, since it writes to these fields.
    public View createItemView() {
        View convertView = layoutInflater.inflate(
                R.layout.item_category_details, null);
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, FileUtils.getThumbnailSize(activity)));

        this.rowLayout = convertView.findViewById(R.id.ll_lin_row);
        this.descriptionView = (TextView) convertView
                .findViewById(R.id.tv_category_name);
        TextView tvMandatory = (TextView) convertView
                .findViewById(R.id.tv_mandatory);
        this.previewLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_preview);
        this.uploadLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_upload);
        LinearLayout llDocLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_doc_layout);
        this.infoLayout = (LinearLayout) convertView
                .findViewById(R.id.ll_info);

        this.previewButton = (ImageView) convertView
                .findViewById(R.id.btn_preview);
        this.uploadButton = (ImageView) convertView
                .findViewById(R.id.btn_upload);
        this.docIcon = (ImageView) convertView
                .findViewById(R.id.iv_doc);

        setClickListeners();

        return convertView;
    }

    public final void setClickListeners() {
        this.rowLayout.setOnClickListener(this);
        this.infoLayout.setOnClickListener(this);
        this.uploadLayout.setOnClickListener(this);
        this.previewLayout.setOnClickListener(this);
    }

    // Sets the tick without checking any state; the next bind runs updateButtonStates and may
    // choose a different drawable.
    @Override
    public void onTickUpdate(String s) {
        this.uploadButton.setBackgroundResource(R.drawable.tick);
    }

    @Override
    public void release() {

    }
}
