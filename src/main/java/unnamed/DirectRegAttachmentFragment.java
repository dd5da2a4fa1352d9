/*
 * Runs one page of a registration form: it binds PAN, birthplace, state and mother-tongue inputs,
 * a terms checkbox, and an attachment strip that holds either several JPEG photos or one Word or
 * PDF document. Choices go into static fields here and in DirectRegActivity, so they outlive the
 * view and are redrawn when it is rebuilt. A camera or attach tap records pendingAction, checks
 * storage permission, then opens a photo dialog or document picker. onActivityResult dispatches by
 * request code to the save steps, which update attachmentPaths or attachedFile and call
 * refreshAttachmentViews.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.CandidateRegDdl;
import com.vallelia.dms.rstore_dms.direct_reg.DirectRegActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class DirectRegAttachmentFragment extends Fragment {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to pick the
     * save path. They share values with the pendingAction codes below, but requestCode is only
     * tested against these and pendingAction only against the next pair.
     */
    private static final int TAKE_PHOTO = 1, CHOOSE_FROM_LIBRARY = 2, CHOOSE_DOCUMENT = 3;
    /**
     * Values of pendingAction, which records whether the camera or the attach button started the
     * flow so it can resume after a permission or storage-manager result.
     */
    private static final int ACTION_CAMERA = 1, ACTION_ATTACH = 2;
    /**
     * STORAGE_PERMISSION_CODE tags the runtime permission request matched in
     * onRequestPermissionsResult; STORAGE_MANAGER_CODE is matched as a request code in
     * onActivityResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 1307, STORAGE_MANAGER_CODE = 1308;
    /**
     * pendingPhotoUri holds the camera output target until saveCameraPhoto reads it, and is kept in
     * the saved state for a screen rebuilt while the camera is open. Both URIs are reset to null
     * after a successful save.
     */
    public Uri photoUri, pendingPhotoUri;
    public Button    cameraButton, attachButton;
    public LinearLayout attachmentContainer;
    public static Spinner cobSpinner, sobSpinner, mtSpinner;
    /**
     * The single attached Word or PDF document, or null. While it is set, both the photo dialog
     * and the document picker refuse to add anything.
     */
    public static File attachedFile;
    public static CheckBox termsCheckBox;
    public static TextView termsText;
    /**
     * Set by the button handlers before permission is checked, and read after the permission or
     * storage-manager result to choose which flow to reopen.
     */
    public int pendingAction;
    public AutoCompleteTextView stateAutoComplete;
    public AutoCompleteTextView motherTongueAutoComplete;
    public StateSuggestAdapter stateAdapter;
    public StateSuggestAdapter motherTongueAdapter;
    /**
     * Shared context for adapters, toasts, providers and inflation; set by newInstance and
     * replaced by the application context in onCreate.
     */
    public static Context appContext;
    public static RadioButton yesRadio,noRadio;
    public static EditText panText, cityOfBirthText, uanText;
    /**
     * Rebuilt on every country selection with the states of that country followed by a placeholder
     * entry.
     */
    public static ArrayList<CandidateRegDdl> dependentOptions = new ArrayList<>();
    /**
     * Absolute paths of saved JPEG photos. A thumbnail's view id is its index in this list, so
     * entries are removed by index and followed by a redraw.
     */
    public static ArrayList<String> attachmentPaths = new ArrayList<>();
    /**
     * Mirrors the terms checkbox and starts true until the box is first changed.
     */
    public static boolean termsAccepted=true;
    public DirectRegAttachmentFragment() {

    }
    // newInstance constructor for creating fragment with arguments
    public static Fragment newInstance(int page, String title, Context contextFrag) {
        Fragment fragment = new DirectRegAttachmentFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        // The caller's context is kept statically; onCreate swaps in the application context once
        // the fragment is created.
        appContext = contextFrag;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates skips newInstance, so the shared context is set here too.
        appContext = requireContext().getApplicationContext();
        if (savedInstanceState != null) {
            pendingPhotoUri = savedInstanceState.getParcelable("pendingPhotoUri");
        }
        // Relies on arguments being present, as newInstance sets them; a missing page key reads as
        // 0.
        int page = getArguments().getInt("someInt", 0);
        String title = getArguments().getString("someTitle");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pendingPhotoUri", pendingPhotoUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSION_CODE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // Indexes follow the array order in requestStoragePermission: 0 is write, 1 is
                    // read.
                    boolean writeAccepted = grantResults[0]
                            == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1]
                            == PackageManager.PERMISSION_GRANTED;
                    // Only with both granted does the tapped action resume, chosen by
                    // pendingAction; otherwise the user is asked to allow access and nothing
                    // opens.
                    if (writeAccepted && readAccepted) {
                        if (pendingAction == ACTION_CAMERA) {
                            showPhotoSourceDialog();
                        } else {
                            openDocumentPicker();
                        }
                    } else {
                        Toast.makeText(requireActivity(), "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the page and stores its widgets in the fields; the listeners below read them
        // back through those fields.
        final View view = inflater.inflate(R.layout.directregfragment3, container, false);
        // Keeps the soft keyboard shown and resizes the window to make room for it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        yesRadio = view.findViewById(R.id.radio_yes);
        noRadio = view.findViewById(R.id.radio_no);
        panText = view.findViewById(R.id.tv_pan);
        cityOfBirthText = view.findViewById(R.id.tv_cityob);
        uanText = view.findViewById(R.id.tv_uan);
        cobSpinner  = view.findViewById(R.id.tv_cob);
        sobSpinner = view.findViewById(R.id.tv_sob);
        mtSpinner  = view.findViewById(R.id.tv_mt);
        cameraButton = view.findViewById(R.id.camera);
        attachButton = view.findViewById(R.id.attach);
        attachmentContainer = view.findViewById(R.id.showimg);
        termsCheckBox = view.findViewById(R.id.tc_checkBox);
        termsText = view.findViewById(R.id.tc_text);
        // Html.fromHtml turns the markup into styled text, rendering the escaped ampersand as &
        // and the anchor as a link span.
        termsText.setText(Html.fromHtml("I agree to the Terms &amp; Conditions of " + "<a href=" + "'" + "http://www.company.example/Privacy-Policy.aspx" +"'" + ">"+ "Privacy Policy" +"</a>"));

        termsText.setClickable(true);
        // Without LinkMovementMethod the link span would show, but taps on it would not open it.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        // Keeps termsAccepted in step with the box on every change.
        termsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                termsAccepted = true;
                termsCheckBox.setChecked(true);
            }else {
                termsAccepted = false;
                termsCheckBox.setChecked(false);
            }
        });

        stateAutoComplete = view.findViewById(R.id.txt_searchState);
        motherTongueAutoComplete = view.findViewById(R.id.txt_searchMT);
        stateAutoComplete.setThreshold(0);
        // Suggestions come from DirectRegActivity's state and mother-tongue lists, each row drawn
        // with the userfragment3 layout.
        stateAdapter = new StateSuggestAdapter(appContext, R.layout.userfragment3, R.id.lbl_name, DirectRegActivity.stateList);
        stateAutoComplete.setAdapter(stateAdapter);
        motherTongueAutoComplete.setThreshold(0);
        motherTongueAdapter = new StateSuggestAdapter(appContext, R.layout.userfragment3, R.id.lbl_name, DirectRegActivity.motherTongueList);
        motherTongueAutoComplete.setAdapter(motherTongueAdapter);

        motherTongueAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Looks for the entry whose text equals the typed text, ignoring case, and stores
                // its value code. Each mismatch before a match clears the selection, so no match
                // leaves it empty: for [A, B] and typed "b", x=0 clears it and x=1 stores B's
                // code. An empty list leaves the selection unchanged.
                for(int x = 0; x < DirectRegActivity.motherTongueList.size(); x++) {
                    if(DirectRegActivity.motherTongueList.get(x).getDdtext().equalsIgnoreCase(motherTongueAutoComplete.getText().toString())) {
                        DirectRegActivity.selectedMotherTongue = DirectRegActivity.motherTongueList.get(x).getDomvalueL();
                        break;
                    }else {
                        DirectRegActivity.selectedMotherTongue="";
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        stateAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same matching rule as the mother-tongue field, applied to stateList and
                // selectedState; the state spinner below writes the same field, so the later
                // change wins.
                for(int x = 0; x < DirectRegActivity.stateList.size(); x++) {
                    if(DirectRegActivity.stateList.get(x).getDdtext().equalsIgnoreCase(stateAutoComplete.getText().toString())) {
                        DirectRegActivity.selectedState = DirectRegActivity.stateList.get(x).getDomvalueL();
                        break;
                    }else {
                        DirectRegActivity.selectedState="";
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Visibility is restored from the shared AppState.showPan, so the yes/no choice survives
        // the view being rebuilt.
        if(AppState.showPan) {
            panText.setVisibility(View.VISIBLE);
        } else {
            panText.setVisibility(View.GONE);
        }

        // Attachments live in static fields, so those made before the view was rebuilt are drawn
        // again here.
        if(attachmentPaths.size()>0) {
            refreshAttachmentViews();
        } else if(attachedFile!=null) {
            refreshAttachmentViews();
        }
        // A placeholder option with empty codes, appended to dependentOptions after the matching
        // states on each country choice.
        CandidateRegDdl defaultOption = new CandidateRegDdl();
        defaultOption.setAs4local("");
        defaultOption.setDomname("");
        defaultOption.setDdlanguage("");
        defaultOption.setValpos("");
        defaultOption.setAs4vers("");
        defaultOption.setDdtext("--Select--");
        defaultOption.setDomvalLd("");
        defaultOption.setDomvalHd("");
        defaultOption.setDomvalueL("");
        // The country spinner shows countryList in order, and its listener maps the position
        // straight back into that list.
        CountryAdapter cobAdapter = new  CountryAdapter(appContext, DirectRegActivity.countryList);
        cobSpinner.setAdapter(cobAdapter);
        CountryAdapter mtAdapter = new  CountryAdapter(appContext, DirectRegActivity.motherTongueList);
        mtSpinner.setAdapter(mtAdapter);
        // Preselects the entry whose text is "-- Select --", spaced unlike the placeholder above.
        // The loop does not stop, so with several matches the last wins; with none the spinner
        // keeps its first item.
        for (int i = 0; i < DirectRegActivity.motherTongueList.size(); ++i) {
            if (DirectRegActivity.motherTongueList.get(i).getDdtext().equalsIgnoreCase("-- Select --"))
                mtSpinner.setSelection(i);
        }
        cobSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View v, int position, long id) {
                        parent.getItemAtPosition(position).toString();
                        String selectedValue = DirectRegActivity.countryList.get(position).getDomvalueL();
                        // Rebuilt from scratch: states whose getDomvalLd equals the country code,
                        // ignoring case, then the placeholder. For code "IN" and states tagged
                        // "IN", "in" and "US", it ends with three entries. A null code leaves it
                        // empty.
                        dependentOptions.clear();
                        // Stored before the null check, so a null code is saved as the selected
                        // country.
                        DirectRegActivity.selectedCountry = selectedValue;
                        if (selectedValue != null) {
                            for (int i = 0; i < DirectRegActivity.stateList.size(); ++i) {
                                if (DirectRegActivity.stateList.get(i).getDomvalLd() != null && DirectRegActivity.stateList.get(i).getDomvalLd().equalsIgnoreCase(selectedValue)) {
                                    dependentOptions.add(DirectRegActivity.stateList.get(i));
                                }
                            }

                            dependentOptions.add(defaultOption);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
        // The state-of-birth spinner lists the whole stateList, and its listener indexes stateList
        // by position.
        CountryAdapter sobAdapter = new  CountryAdapter(appContext, DirectRegActivity.stateList);
        sobSpinner.setAdapter(sobAdapter);
        for (int i = 0; i < DirectRegActivity.stateList.size(); ++i) {
            if (DirectRegActivity.stateList.get(i).getDdtext().equalsIgnoreCase("-- Select --"))
                sobSpinner.setSelection(i);
        }
        mtSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Writes the same field as the mother-tongue text watcher, so whichever
                        // input changed last decides the value.
                        DirectRegActivity.selectedMotherTongue = DirectRegActivity.motherTongueList.get(position).getDomvalueL();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }


        );
        sobSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override

                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A null code is stored as an empty string, the same value the text
                        // watcher uses for no match.
                        if(DirectRegActivity.stateList.get(position).getDomvalueL()!=null) {
                            DirectRegActivity.selectedState=DirectRegActivity.stateList.get(position).getDomvalueL();

                        } else {
                            DirectRegActivity.selectedState="";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }


        );

        // Each radio both toggles the PAN field and records the choice in AppState.showPan.
        yesRadio.setOnClickListener(
                 v -> {
                     panText.setVisibility(View.VISIBLE);
                     AppState.showPan = true;
                 }
        );

        noRadio.setOnClickListener(
                v -> {
                    panText.setVisibility(View.GONE);
                    AppState.showPan = false;
                }
        );

        cameraButton.setOnClickListener(this::onCameraClicked);

        attachButton.setOnClickListener(this::onAttachClicked);
        return view;

    }

    /**
     * pendingAction is set first because, when permission must be requested, the picker is
     * reopened later from onRequestPermissionsResult.
     */
    private void onAttachClicked(View v) {
        pendingAction = ACTION_ATTACH;
        // If system os is Marshmallow or Above, we need to request runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (FileUtils.hasStoragePermissions(requireActivity())) {
                openDocumentPicker();
            } else {
                requestStoragePermission();
            }
        } else {
            // Below Android 6 permissions are granted at install, so the picker opens straight
            // away.
            openDocumentPicker();
        }
    }

    public final void openDocumentPicker() {
        // A document is accepted only when nothing is attached: existing photos give "Cannot
        // attach File", an existing document gives "Cannot attach more files".
        if ((attachmentPaths.size() == 0)) {
            if (attachedFile==null) {
                String[] mimeTypes =
                        {"application/msword",
                                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                                "application/pdf"};
                // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a content URI that can be
                // opened as a stream, EXTRA_LOCAL_ONLY asks for on-device files, and the result
                // arrives under CHOOSE_DOCUMENT.
                startActivityForResult(
                        Intent.createChooser(
                                new Intent()
                                        .setType("application/*")
                                        .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                        .putExtra(
                                                Intent.EXTRA_LOCAL_ONLY,
                                                true)
                                        .setAction(Intent.ACTION_OPEN_DOCUMENT)
                                        .addCategory(Intent.CATEGORY_OPENABLE)
                                , "ChooseFile"
                        )
                        , CHOOSE_DOCUMENT);

            } else {
                Toast.makeText(appContext, "Cannot attach more files", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(appContext, "Cannot attach File", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same permission flow as onAttachClicked, ending in the photo-source dialog instead of the
     * document picker.
     */
    private void onCameraClicked(View v) {
        pendingAction = ACTION_CAMERA;
        // If system os is Marshmallow or Above, we need to request runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (FileUtils.hasStoragePermissions(requireActivity())) {
                showPhotoSourceDialog();
            } else {
                requestStoragePermission();
            }
        } else {
            showPhotoSourceDialog();
        }
    }

    public final void requestStoragePermission() {
        // Write comes before read in this array, which fixes the result indexes read in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(requireActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    public final void showPhotoSourceDialog() {
        // Only an attached document blocks this; photos have no count limit here and can be added
        // one after another.
        if (attachedFile==null) {
            final CharSequence[] options = {"Take Photo", "Choose from Library"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Add Photo!");
            builder.setItems(options, (dialog, item) -> onImageSourceSelected(options, dialog, item));
            builder.show();
        } else {
            Toast.makeText(appContext, "Cannot attach more files", Toast.LENGTH_SHORT).show();
        }
    }

    private void onImageSourceSelected(CharSequence[] options, DialogInterface dialog, int item) {
        // The branch is chosen by comparing the tapped label to literal texts, so these must match
        // the options array exactly.
        if (options[item].equals("Take Photo")) {

            // From Android 7 a file URI passed to another app throws FileUriExposedException, so a
            // FileProvider content URI under the package's ".provider" authority is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", createImageFile());
            } else {
                photoUri = Uri.fromFile(createImageFile());
            }

            // The copy in pendingPhotoUri is the one saveCameraPhoto reads and onSaveInstanceState
            // keeps.
            pendingPhotoUri = photoUri;
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full-size image to this URI, which is why
            // the save reads the URI instead of the result intent.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The grant flags let the camera app write through the content URI.
            takePhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(takePhotoIntent, TAKE_PHOTO);
        }
        else if (options[item].equals("Choose from Library")) {
            Intent intent = new Intent();
            intent .setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            DirectRegAttachmentFragment.this.startActivityForResult(Intent.createChooser(intent, "Select File"), CHOOSE_FROM_LIBRARY);

        }
    }

    public final File createImageFile() {
        return FileUtils.createImageFile(".png");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, and any exception below is logged and shown as an error.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // The hint is shown for every OK result, before the save for it runs.
                Toast.makeText(appContext, "Long Press on the Attachment to Delete.", Toast.LENGTH_SHORT).show();
                if (requestCode == CHOOSE_FROM_LIBRARY) {
                    saveLibraryPhoto(data);
                } else if (requestCode == TAKE_PHOTO) {
                    saveCameraPhoto(data);
                } else if (requestCode == CHOOSE_DOCUMENT) {
                    // A result without data or a URI is ignored with no message.
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        // The URI is turned into a file path; a null path falls into the "Doc or
                        // PDF" message.
                        String path = UriPathResolver.getPath(requireActivity(), uri);
                        // The name must end in one of the extensions; a folder's name does not count.
                        if (path != null && (path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".pdf"))) {

                            File file = new File(path);
                            // Integer division truncates to whole KB: 2,097,151 bytes gives 2047
                            // and is accepted, 2,097,152 bytes gives 2048 and is refused.
                            long fileSizeInKB = file.length() / 1024;

                            // limit of 2 MB
                            if (fileSizeInKB < 2048) {
                                // Only the reference is stored and the document is not copied, so
                                // opening it later needs that path to still exist.
                                attachedFile = file;
                                refreshAttachmentViews();
                            } else {
                                Toast.makeText(appContext, "Please Select a File Less Than 2MB", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(appContext, "Please Select a Doc or PDF", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if (requestCode == STORAGE_MANAGER_CODE) {
                    // The storage-manager check exists only from Android 11, so on older versions
                    // this result does nothing; otherwise granted access resumes the pending
                    // action.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {

                            if (pendingAction == ACTION_CAMERA) {
                                showPhotoSourceDialog();
                            } else {
                                openDocumentPicker();
                            }
                        } else {
                            Toast.makeText(requireActivity(), "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(appContext, "Some Error Occurred. Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void saveCameraPhoto(Intent data) {
        // An identity matrix means camera photos are copied without rotation. Library photos are
        // turned by their EXIF orientation.
        Matrix mat = new Matrix();
        try {
            // Reads the capture back through pendingPhotoUri; an unreadable capture ends in the
            // catch below, leaving the list unchanged.
            Bitmap scaleBitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), pendingPhotoUri);
            Bitmap bitmapRotated = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), mat, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // JPEG quality 10 of 100 keeps files small at a large loss of detail; both save
            // methods use it.
            bitmapRotated.compress(Bitmap.CompressFormat.JPEG, 10, bytes);
            // The file is named by the current milliseconds. createNewFile does not create
            // candidate_details, so that folder must already exist; otherwise the exception is
            // caught, the photo is not added and the user is told.
            File mediaFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/candidate_details/", System.currentTimeMillis() + ".jpg");
            mediaFile.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(mediaFile)) {
                fo.write(bytes.toByteArray());
            }
            // The new path's index in attachmentPaths becomes its thumbnail's view id in
            // refreshAttachmentViews.
            attachmentPaths.add(mediaFile.toString());
            refreshAttachmentViews();
            // Removes the temporary capture file once its JPEG copy has been saved. createImageFile
            // made it in the files folder; the URI (a provider's from Android 7) ends in its name.
            File fileToDelete = new File(appContext.getFilesDir(), pendingPhotoUri.getLastPathSegment());

            // Check if the file exists and delete it
            if (fileToDelete.exists()) {
                fileToDelete.delete();
            }
            // Cleared only on success, so after a failure the same capture target stays set.
            photoUri = null;
            pendingPhotoUri = null;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(appContext, "Some Error Occurred. Please Try Again.", Toast.LENGTH_SHORT).show();
        }
    }

    public final void saveLibraryPhoto(Intent data) {
        // Starts as identity and gets the EXIF rotation added, unlike the camera path.
        Matrix matrix = new Matrix();
        // A null result intent ends the method with no message.
        if (data != null) {
            try {
                Bitmap scaleBitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), data.getData());
                // Turned by the image's own EXIF orientation, so an upright image stays upright.
                try (InputStream in = appContext.getContentResolver().openInputStream(data.getData())) {
                    // For a photo tagged as turned 90 degrees, getRotationDegrees returns 90 and
                    // postRotate turns the pixels 90 degrees clockwise.
                    matrix.postRotate(new ExifInterface(in).getRotationDegrees());
                }
                // With a 90 or 270 degree matrix createBitmap swaps width and height, so a
                // 4000x3000 source becomes 3000x4000.
                Bitmap bitmapRotated = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmapRotated.compress(Bitmap.CompressFormat.JPEG, 10, bytes);

                File mediaFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/candidate_details/", System.currentTimeMillis() + ".jpg");
                // Failures writing the file are caught here, and failures decoding or reading EXIF
                // by the outer catch; either way no path is added and the same message is shown.
                try {
                    mediaFile.createNewFile();
                    try (FileOutputStream fo = new FileOutputStream(mediaFile)) {
                        fo.write(bytes.toByteArray());
                    }
                    attachmentPaths.add(mediaFile.toString());
                    refreshAttachmentViews();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(appContext, "Some Error Occurred. Please Try Again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(appContext, "Some Error Occurred. Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void refreshAttachmentViews() {
        // Rebuilds the strip from scratch on every call, so the views match the static fields.
        // Photos take precedence: the document branch runs only when the photo list is empty.
        attachmentContainer.removeAllViews();
        LayoutInflater layoutInflater;
        View attachmentView;
        if (attachmentPaths.size() > 0) {
            for (int i = 0; i < attachmentPaths.size(); i++) {
                layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, then added to the container at the end of each pass.
                attachmentView = layoutInflater.inflate(R.layout.custom_imageview, null);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(120, 150);
                param.setMargins(5, 5, 5, 0);
                ImageView imageView = attachmentView.findViewById(R.id.image);
                File fileImg = new File(attachmentPaths.get(i));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the full file with default options; decodeFile returns null for an
                // unreadable file, leaving the thumbnail blank.
                Bitmap bitmap = BitmapFactory.decodeFile(fileImg.getAbsolutePath(), options);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
                // The id is the list index that openImage and onDeleteImageConfirmed read back; it
                // holds only until the list changes, and each change calls this method again.
                imageView.setId(i);
                imageView.setOnLongClickListener(v -> onImageLongClick(v));
                imageView.setOnClickListener(v->openImage(v));
                attachmentContainer.addView(attachmentView);
            }
        } else if(attachedFile!=null) {
            layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            attachmentView = layoutInflater.inflate(R.layout.custom_imageview, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(120, 150);
            param.setMargins(5, 5, 5, 0);
            ImageView imageView = attachmentView.findViewById(R.id.image);

            // The name's extension picks the icon. Any other extension gets no background.
            if(attachedFile.toString().endsWith(".doc") || attachedFile.toString().endsWith(".docx")) {
                imageView.setBackground(getResources().getDrawable(R.drawable.docx));
            } else if(attachedFile.toString().endsWith(".pdf")) {
                imageView.setBackground(getResources().getDrawable(R.drawable.pdf1));
            }
            // A long press asks to drop the document; a tap opens it in a viewer.
            imageView.setOnLongClickListener(v -> onSingleFileLongClick(v));
            imageView.setOnClickListener(v->openSingleFile(v));
            attachmentContainer.addView(attachmentView);
        }
    }

    private void openImage(View v) {
        Uri contentUri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The view id indexes attachmentPaths to find the photo file; a content URI is used
            // from Android 7 for the same reason as in the camera flow.
            contentUri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", new File(attachmentPaths.get(v.getId())));
        } else {
            contentUri = Uri.fromFile(new File(attachmentPaths.get(v.getId())));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Typed as image/jpeg, matching what both save methods write.
        intent.setDataAndType(contentUri, "image/jpeg");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivity(intent);
    }

    private boolean onImageLongClick(View v) {
        // Asks for confirmation; only OK deletes, the other button just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Delete");
        builder.setMessage("Are you sure?");
        builder.setPositiveButton("OK", (dialog, which) -> onDeleteImageConfirmed(v, dialog, which));
        builder.setNegativeButton("Cancle", (dialog, which) -> {
        });
        builder.show();

        // Consumed, so the click that would open the image does not follow.
        return true;
    }

    private void onDeleteImageConfirmed(View view, DialogInterface sender, int which) {
        // Deletes the JPEG from storage, then drops its entry. getId() is an int, so remove(int)
        // drops by position: for [a, b, c] and id 1, b goes and the redraw gives c id 1.
        File file = new File(attachmentPaths.get(view.getId()));
        if (file.exists()) {
            file.delete();
        }
        attachmentPaths.remove(view.getId());
        refreshAttachmentViews();
    }

    private boolean onSingleFileLongClick(View v) {

        // Same confirmation as for photos, but OK only drops the document reference.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Delete");
        builder.setMessage("Are you sure?");
        builder.setPositiveButton("OK", (dialog, which) -> onRemoveAllConfirmed(dialog, which));
        builder.setNegativeButton("Cancle", (dialog, which) -> {
        });
        builder.show();
        // Consumed, so the click that would open the file does not follow.
        return true;
    }

    private void openSingleFile(View v) {
        try {
            Uri contentUri = null;
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured folders; the outer catch only logs it, so nothing opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(appContext, "com.vallelia.dms" + ".provider", attachedFile);
            } else {
                contentUri = Uri.fromFile(attachedFile);
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The MIME type comes from the name's extension. Both .doc and .docx are opened as
                // application/msword.
                if (attachedFile.toString().endsWith(".pdf")) {
                    intent.setDataAndType(contentUri, "application/pdf");
                } else if (attachedFile.toString().endsWith(".doc") || attachedFile.toString().endsWith(".docx")) {
                    intent.setDataAndType(contentUri, "application/msword");
                } else {
                    intent.setDataAndType(contentUri, "*/*");
                }
                // Only read access is granted to the viewing app.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no app for the type, the user gets a message instead of a crash.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(appContext, "No Application found to open this type of file.", Toast.LENGTH_SHORT).show();
                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRemoveAllConfirmed(DialogInterface sender, int which) {
        // Only the reference is cleared and the picked file stays where it is; a null attachedFile
        // lifts the block in showPhotoSourceDialog and openDocumentPicker.
        attachedFile = null;
        refreshAttachmentViews();
    }
}
