/*
 * Collects a candidate's birth details, PAN choice and attachments, writing each chosen entry's
 * getDomvalueL code into static fields of userinfo_activity. Attachments are kept in static
 * fields, so they outlive the fragment's view. The country, state and mother-tongue widgets read
 * their entries from AadharEntryActivity's lists. The camera and attach buttons start pickers with
 * request codes 1, 2 and 3, and onActivityResult passes each result to a save step that adds an
 * image path or sets attachedFile. refreshAttachments then rebuilds the thumbnail row, showing
 * images when any exist and otherwise the single document.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.CandidateRegDdl;
import com.vallelia.dms.rstore_dms.adhar.userinfo_activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class AttachmentFragment extends Fragment
{

	public static Context context;
	/**
	 * Both refer to the same capture file: cameraUri is the provider content Uri handed to the
	 * camera, and photoUri is the file Uri that saveCameraPhoto reads and then deletes. Both are
	 * cleared after a successful save.
	 */
	public Uri photoUri, cameraUri;
	public Button cameraButton, attachButton;
	public LinearLayout imageContainer;
	public AutoCompleteTextView stateAutoComplete;
	public AutoCompleteTextView motherTongueAutoComplete;
	public StateSuggestAdapter stateAdapter;
	public StateSuggestAdapter motherTongueAdapter;

	/**
	 * These static widget references are reassigned on every onCreateView, so they point at the
	 * most recently inflated view.
	 */
	public static Spinner countryBirthSpinner, stateBirthSpinner, motherTongueSpinner;

	public static RadioButton yesRadio, noRadio;
	public static CheckBox partCheckBox;


	public static EditText panEdit, cityOfBirthEdit, uanEdit;
	/**
	 * Rebuilt by the country spinner's listener: it holds the states whose getDomvalLd matches the
	 * selected country code, followed by a --Select-- placeholder entry.
	 */
	public static ArrayList<CandidateRegDdl> countryStates = new ArrayList<>();

	/**
	 * Holds at most one document. It is the picked file itself, so clearing this reference leaves
	 * the file on the device.
	 */
	public static File attachedFile;
	/**
	 * Absolute paths of the saved JPEGs. Each index doubles as the id of its ImageView in
	 * refreshAttachments, which openImage and deleteImage read back.
	 */
	public static ArrayList<String> attachedPaths = new ArrayList<>();


	/**
	 * Position and title go into the argument bundle, which the system keeps when it recreates the
	 * fragment; onCreate reads them back from there.
	 */
	public static Fragment newInstance(int position, String title, Context c)
	{
		AttachmentFragment myFragment = new AttachmentFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", position);
		args.putString("someTitle", title);
		myFragment.setArguments(args);
		// Stored statically and used for adapters, toasts and inflation. onCreate sets it again from
		// the fragment itself, since the system recreates the fragment without newInstance.
		context = c;
		return myFragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = requireContext().getApplicationContext();
		int position = getArguments().getInt("someInt", 0);
		String title = getArguments().getString("someTitle");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.userfragment3, container, false);
		yesRadio = view.findViewById(R.id.radio_yes);
		noRadio = view.findViewById(R.id.radio_no);
		partCheckBox = view.findViewById(R.id.radio_part);
		panEdit = view.findViewById(R.id.tv_pan);
		cityOfBirthEdit = view.findViewById(R.id.tv_cityob);
		uanEdit = view.findViewById(R.id.tv_uan);
		countryBirthSpinner = view.findViewById(R.id.tv_cob);
		stateBirthSpinner = view.findViewById(R.id.tv_sob);
		motherTongueSpinner = view.findViewById(R.id.tv_mt);
		cameraButton = view.findViewById(R.id.camera);
		attachButton = view.findViewById(R.id.attach);


		imageContainer = view.findViewById(R.id.showimg);

		stateAutoComplete = view.findViewById(R.id.txt_searchState);
		motherTongueAutoComplete = view.findViewById(R.id.txt_searchMT);

		// AutoCompleteTextView treats a threshold of 0 as 1, so suggestions appear after the first
		// typed character.
		stateAutoComplete.setThreshold(0);
		stateAdapter = new StateSuggestAdapter(context, R.layout.userfragment3, R.id.lbl_name, AadharEntryActivity.stateList);
		stateAutoComplete.setAdapter(stateAdapter);

		motherTongueAutoComplete.setThreshold(0);
		motherTongueAdapter = new StateSuggestAdapter(context, R.layout.userfragment3, R.id.lbl_name, AadharEntryActivity.motherTongueList);
		motherTongueAutoComplete.setAdapter(motherTongueAdapter);


		motherTongueAutoComplete.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Each entry is scanned in turn. A case-insensitive text match stores that entry's
				// code and stops the loop, and each miss before it stores "". The field therefore
				// ends as the match's code, or "" when nothing matches; for example, typing "abc"
				// against an entry "ABC" stores that entry's code. With an empty list the field is
				// left unchanged.
				for(int i = 0; i < AadharEntryActivity.motherTongueList.size(); i++)
				{
					if(AadharEntryActivity.motherTongueList.get(i).getDdtext().equalsIgnoreCase(motherTongueAutoComplete.getText().toString()))
					{
						userinfo_activity.motherTongue = AadharEntryActivity.motherTongueList.get(i).getDomvalueL();
						break;
					}
					else
					{
						userinfo_activity.motherTongue = "";
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		stateAutoComplete.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// This is the same scan as the mother-tongue watcher, writing birthState instead.
				// That field is shared with the state spinner's listener, so whichever fires last
				// decides its value.
				for(int i = 0; i < AadharEntryActivity.stateList.size(); i++)
				{
					if(AadharEntryActivity.stateList.get(i).getDdtext().equalsIgnoreCase(stateAutoComplete.getText().toString()))
					{
						userinfo_activity.birthState = AadharEntryActivity.stateList.get(i).getDomvalueL();
						break;
					}
					else
					{
						userinfo_activity.birthState = "";
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});


		// Restores the PAN field's visibility from AppState.showPan, which the yes/no radios keep
		// in step, so a recreated view shows the last choice.
		if(AppState.showPan == true)
		{
			panEdit.setVisibility(View.VISIBLE);
		}
		else
		{
			panEdit.setVisibility(View.GONE);
		}

		// Redraws attachments kept from an earlier view. Both branches call the same method, which
		// itself chooses images over the document.
		if(attachedPaths.size() > 0)
		{
			refreshAttachments();

		}
		else if(attachedFile != null)
		{
			refreshAttachments();
		}


		// This placeholder row is appended after a country's states in countryStates. Every field
		// is blank except the --Select-- label.
		CandidateRegDdl statePlaceholder = new CandidateRegDdl();
		statePlaceholder.setAs4local("");
		statePlaceholder.setDomname("");
		statePlaceholder.setDdlanguage("");
		statePlaceholder.setValpos("");
		statePlaceholder.setAs4vers("");
		statePlaceholder.setDdtext("--Select--");
		statePlaceholder.setDomvalLd("");
		statePlaceholder.setDomvalHd("");
		statePlaceholder.setDomvalueL("");


		CountryAdapter countryAdapter = new CountryAdapter(context, AadharEntryActivity.countryList);
		countryBirthSpinner.setAdapter(countryAdapter);

		CountryAdapter adapterMT = new CountryAdapter(context, AadharEntryActivity.motherTongueList);
		motherTongueSpinner.setAdapter(adapterMT);
		// Selects the last entry whose text equals "-- Select --", ignoring case. When no entry
		// matches, the spinner keeps its default first position.
		for(int i = 0; i < AadharEntryActivity.motherTongueList.size(); i++)
		{
			if(AadharEntryActivity.motherTongueList.get(i).getDdtext().equalsIgnoreCase("-- Select --"))
			{
				motherTongueSpinner.setSelection(i);
			}
		}


		countryBirthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				String item = parent.getItemAtPosition(position).toString();
				// The spinner position indexes countryList directly, which lines up because the
				// adapter was built from that same list.
				String countryCode = AadharEntryActivity.countryList.get(position).getDomvalueL();
				countryStates.clear();

				// The code is stored even when it is null. The state collection below runs only
				// for a non-null code; otherwise countryStates stays empty after the clear above.
				userinfo_activity.country = countryCode;

				// Collect the states that belong to the selected country
				if(countryCode != null)
				{
					for(int i = 0; i < AadharEntryActivity.stateList.size(); i++)
					{
						if(AadharEntryActivity.stateList.get(i).getDomvalLd() != null)
						{
							// Matching ignores case, and entries with a null getDomvalLd are
							// skipped before equalsIgnoreCase is called on them.
							if(AadharEntryActivity.stateList.get(i).getDomvalLd().equalsIgnoreCase(countryCode))
							{
								countryStates.add(AadharEntryActivity.stateList.get(i));
							}
						}
					}
					countryStates.add(statePlaceholder);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		CountryAdapter stateAdapter = new CountryAdapter(context, AadharEntryActivity.stateList);
		stateBirthSpinner.setAdapter(stateAdapter);
		// This is the same default-selection scan as for mother tongue, applied to the state
		// spinner.
		for(int i = 0; i < AadharEntryActivity.stateList.size(); i++)
		{
			if(AadharEntryActivity.stateList.get(i).getDdtext().equalsIgnoreCase("-- Select --"))
			{
				stateBirthSpinner.setSelection(i);
			}
		}
		motherTongueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Shares userinfo_activity.motherTongue with the autocomplete watcher, so a
				// spinner pick overwrites a typed match and vice versa.
				userinfo_activity.motherTongue = AadharEntryActivity.motherTongueList.get(position).getDomvalueL();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		stateBirthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// A null code is stored as "", so readers of birthState get "" rather than null
				// from this spinner.
				if(AadharEntryActivity.stateList.get(position).getDomvalueL() != null)
				{
					userinfo_activity.birthState = AadharEntryActivity.stateList.get(position).getDomvalueL();
				}
				else
				{
					userinfo_activity.birthState = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		// Each radio updates both the view and AppState.showPan, so the choice survives recreation
		// of the view.
		yesRadio.setOnClickListener(v -> {
			panEdit.setVisibility(View.VISIBLE);
			AppState.showPan = true;
		});
		noRadio.setOnClickListener(v -> {

			panEdit.setVisibility(View.GONE);
			AppState.showPan = false;

		});

		cameraButton.setOnClickListener(v -> {

			showPhotoOptions(v);

		});
		attachButton.setOnClickListener(v -> {

			pickFile(v);

		});


		return view;
	}

	/**
	 * Images can be added repeatedly, but only while no document is attached. The dialog's two
	 * options lead to request codes 1 and 2.
	 */
	private void showPhotoOptions(View v)
	{
		if(attachedFile == null)
		{
			final CharSequence[] options = {"Take Photo", "Choose from Library"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Add Photo!");
			builder.setItems(options, (dialog, item) -> {
				if(options[item].equals("Take Photo"))
				{
					// The output file is created before the camera starts, and photoUri keeps it
					// for saveCameraPhoto, which reads the full-size image from there. The camera
					// gets it as a content Uri, since from Android 7 a file Uri may not leave the
					// app. Request codes 1, 2 and 3 are dispatched in onActivityResult.
					File capture = createImageFile();
					cameraUri = FileProvider.getUriForFile(context, "com.vallelia.dms.provider", capture);
					photoUri = Uri.fromFile(capture);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(intent, 1);
				}
				else if(options[item].equals("Choose from Library"))
				{
					// ACTION_GET_CONTENT inside a chooser lets the user pick from any image
					// provider, and the result comes back as a content Uri in data.
					Intent intent = new   Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Select File"), 2);
				}});
			builder.show();
		}
		else
		{
			Toast.makeText(context, "Cannot attach more files", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * A document can be picked only when neither images nor a document are attached. The two
	 * refusals show different messages.
	 */
	private void pickFile(View v)
	{
		if(attachedPaths.size() == 0)
		{
			if(attachedFile == null)
			{
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/msword",
						"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf"});
				startActivityForResult(intent, 3);
			}
			else
			{
				Toast.makeText(context, "Cannot attach more files", Toast.LENGTH_SHORT).show();

			}
		}
		else
		{
			Toast.makeText(context, "Cannot attach File", Toast.LENGTH_SHORT).show();

		}


	}

	/**
	 * Asks before detaching the document: OK runs clearAttachedFile, and the negative button does
	 * nothing.
	 */
	private boolean confirmDeleteDocument(View view)
	{


		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle("Delete");

		alertDialogBuilder
				.setMessage("Are you sure?")
				.setPositiveButton("OK", (dialog, id) -> clearAttachedFile(dialog, id))
				.setNegativeButton("Cancle", (dialog, id) -> {
				});

		alertDialogBuilder.create().show();
		// Returning true consumes the long press, so the click listener does not also fire when
		// the touch ends.
		return true;
	}

	private void openDocument(View view)
	{

		Uri docuri = FileProvider.getUriForFile(context, "com.vallelia.dms.provider", attachedFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The type is chosen by the name's extension; a folder's name does not count.
		if(attachedFile.toString().endsWith(".pdf"))
			intent.setDataAndType(docuri, "application/pdf");
		else if(attachedFile.toString().endsWith(".doc") || attachedFile.toString().endsWith(".docx"))
			intent.setDataAndType(docuri, "application/msword");
		else
			intent.setDataAndType(docuri, "*/*");
		// FLAG_GRANT_READ_URI_PERMISSION lets the viewing app open the provider's content Uri for
		// this file.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

	/**
	 * The thumbnail's id is its index in attachedPaths, and remove receives an int, so it removes
	 * by position rather than by matching a string. refreshAttachments then renumbers the
	 * remaining thumbnails from 0; for example, deleting id 1 of three turns the old id 2 into id
	 * 1.
	 */
	private void deleteImage(View view, DialogInterface dialog, int which)
	{
		File file = new File(attachedPaths.get(view.getId()));
		if(file.exists())
		{
			file.delete();
		}
		attachedPaths.remove(view.getId());
		refreshAttachments();
	}

	/**
	 * Works like the document confirmation, but OK deletes the image file from disk as well as its
	 * path.
	 */
	private boolean confirmDeleteImage(View view)
	{


		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle("Delete");

		alertDialogBuilder
				.setMessage("Are you sure?")
				.setPositiveButton("OK", (dialog, id) -> deleteImage(view, dialog, id))
				.setNegativeButton("Cancle", (dialog, id) -> {
				});

		alertDialogBuilder.create().show();
		return true;
	}

	/**
	 * The clicked thumbnail's id selects its path. The file is shared through the provider as
	 * image/jpeg, with read permission granted.
	 */
	private void openImage(View v)
	{
		Uri imageUri = FileProvider.getUriForFile(context, "com.vallelia.dms.provider", new File(attachedPaths.get(v.getId())));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(imageUri, "image/jpeg");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

	/**
	 * Only the reference is dropped; the picked document stays where it was on the device.
	 */
	private void clearAttachedFile(DialogInterface dialog, int id)
	{
		attachedFile = null;
		refreshAttachments();
	}

	/**
	 * The .jpg suffix goes to FileUtils.createImageFile, and the returned file becomes the
	 * camera's output target in showPhotoOptions.
	 */
	public final File createImageFile()
	{
		return FileUtils.createImageFile(".jpg");
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers are ignored. The hint toast appears for every successful
		// result before saving, so it also shows when the save later fails.
		if(resultCode == Activity.RESULT_OK)
		{
			Toast.makeText(context, "Long Press on the Attachment to Delete.", Toast.LENGTH_SHORT).show();
			if(requestCode == 2)
				saveGalleryImage(data);
			else if(requestCode == 1)
				saveCameraPhoto(data);
			else if(requestCode == 3)
			{
				// The picker hands back a content Uri; its file is looked up, and the name must end
				// in one of the extensions.
				String filePath = UriPathResolver.getPath(context, data.getData());
				if(filePath != null && (filePath.endsWith(".doc") || filePath.endsWith(".docx") || filePath.endsWith(".pdf")))
				{
					File file = new File(filePath);
					// Sizes are compared in KB after integer division: 2,097,151 bytes gives 2047
					// and passes, while 2,097,152 bytes gives 2048 and is refused. A file that
					// cannot be read has length 0 and passes.
					if((file.length() / 1024) < 2048)
					{
						attachedFile = file;
						refreshAttachments();
					}
					else
					{
						Toast.makeText(context, "Please Select a File Less Than 2MB", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(context, "Please Select a Doc or PDF", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * The photo is read from photoUri, where the camera wrote it, rather than from data. It is
	 * re-encoded as JPEG at quality 10 of 100 into a millisecond-named file under
	 * Pictures/candidate_details, recorded in attachedPaths and shown. Only then is the full-size
	 * capture file deleted. Any failure lands in the catch, which shows a toast and leaves the
	 * capture file and both Uris in place.
	 */
	public final void saveCameraPhoto(Intent data)
	{
		Bitmap bitmap;
		Bitmap newBitmap;
		// With an identity matrix the camera image is copied unrotated, while a gallery image is
		// turned by its EXIF orientation.
		Matrix matrix = new Matrix();
		try
		{
			bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
					.getHeight(), matrix, true);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 10, bytes);

			// createNewFile needs the candidate_details folder to exist already; when it does not,
			// the IOException reaches the catch and the toast is shown.
			File imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment
					.DIRECTORY_PICTURES) + "/candidate_details/");
			File imageFile = new File(imageDir, System.currentTimeMillis() + ".jpg");
			imageFile.createNewFile();
			try(FileOutputStream fileOut = new FileOutputStream(imageFile))
			{
				fileOut.write(bytes.toByteArray());
			}
			attachedPaths.add(imageFile.toString());
			refreshAttachments();
			new File(photoUri.getPath()).delete();

			cameraUri = null;
			photoUri = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Toast.makeText(context, "Cannot attach Photo", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null data makes the method do nothing. The outer try covers decoding and reading EXIF, and
	 * the inner one covers writing the file. Either failure shows the same toast and adds no path.
	 */
	public final void saveGalleryImage(Intent data)
	{
		Bitmap bitmap;
		Bitmap newBitmap;
		Matrix matrix = new Matrix();


		if(data != null)
		{

			try
			{
				bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
				// The gallery image is turned by its own EXIF orientation, so an upright one stays
				// upright.
				try(InputStream in = context.getContentResolver().openInputStream(data.getData()))
				{
					matrix.postRotate(new ExifInterface(in).getRotationDegrees());
				}
				// createBitmap with filter true applies the rotation; for 90 or 270 degrees the
				// result has its width and height swapped.
				newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
						.getHeight(), matrix, true);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Quality 10 of 100 keeps the saved file small at the cost of detail, the same as
				// for camera photos.
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 10, bytes);

				File imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment
						.DIRECTORY_PICTURES) + "/candidate_details/");
				File imageFile = new File(imageDir, System.currentTimeMillis() + ".jpg");
				try
				{
					imageFile.createNewFile();
					try(FileOutputStream fileOut = new FileOutputStream(imageFile))
					{
						fileOut.write(bytes.toByteArray());
					}
					attachedPaths.add(imageFile.toString());
					refreshAttachments();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(context, "Cannot attach Photo", Toast.LENGTH_SHORT).show();
				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
				Toast.makeText(context, "Cannot attach Photo", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The container is cleared first so that repeated calls don't stack duplicate rows. Images
	 * take priority: the document's icon is drawn only when attachedPaths is empty.
	 */
	public void refreshAttachments()
	{
		imageContainer.removeAllViews();
		if(attachedPaths.size() > 0)
		{

			for(int k = 0; k < attachedPaths.size(); k++)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				View rowView = inflater.inflate(R.layout.custom_imageview, null);
				LinearLayout.LayoutParams layparam =
						new LinearLayout.LayoutParams(120, 150);
				layparam.setMargins(5, 5, 5, 0);


				ImageView img = rowView.findViewById(R.id.image);
				File imgFile = new File(attachedPaths.get(k));
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Each image is decoded at full size with default options. A file that cannot be
				// decoded yields null and leaves the thumbnail empty.
				Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setImageBitmap(bitmap);
				// The id is the list index, which openImage and deleteImage use to find the path
				// again.
				img.setId(k);
				img.setOnLongClickListener(v -> confirmDeleteImage(v));
				img.setOnClickListener(v -> openImage(v));

				imageContainer.addView(rowView);
			}
		}
		else
		{
			if(attachedFile != null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				View rowView = inflater.inflate(R.layout.custom_imageview, null);
				LinearLayout.LayoutParams layparam =
						new LinearLayout.LayoutParams(120, 150);

				layparam.setMargins(5, 5, 5, 0);


				ImageView img = rowView.findViewById(R.id.image);
				// The icon is chosen by the name's extension, and any other name gets no
				// background.
				if(attachedFile.toString().endsWith(".doc") || attachedFile.toString().endsWith(".docx"))
					img.setBackground(getResources().getDrawable(R.drawable.docx));
				else if(attachedFile.toString().endsWith(".pdf"))
					img.setBackground(getResources().getDrawable(R.drawable.pdf1));

				// A long press asks to detach the document, and a tap opens it in a viewer.
				img.setOnLongClickListener(v -> confirmDeleteDocument(v));
				img.setOnClickListener(v -> openDocument(v));

				imageContainer.addView(rowView);
			}
		}

	}

}
