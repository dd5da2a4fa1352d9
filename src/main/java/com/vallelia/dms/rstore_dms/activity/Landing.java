/*
 * Acts as a home screen with three tiles and a satellite menu, and on creation prepares a
 * candidate_details/Dir folder under the public Pictures directory. The registration tile opens
 * AdharVerificationBeforeRegistration. The offer-letter tile opens OfferLetterView when storage
 * access is available and otherwise asks for it. The eKYC tile opens a modal search dialog whose
 * handlers share state through offerIdSearchSelected and searchCategorySelected: showOfferDialog
 * clears the category flag, onSearchTypeChanged sets both flags, and onOfferSearchConfirmed reads
 * them before opening CandidateListActivity.
 */
package com.vallelia.dms.rstore_dms.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.RoleCheck;
import com.vallelia.dms.ext.SatelliteMenu;
import com.vallelia.dms.helpers.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityHelper;
import unnamed.FileUtils;
import unnamed.SatelliteItem;

public class Landing extends ActivityHelper {
    public LinearLayout regestration, ekyc, offer_letter;
    /**
     * Both flags are set together, and offerIdSearchSelected is read only once
     * searchCategorySelected is true, so an offer-id choice left over from an earlier dialog never
     * takes effect on its own.
     */
    public boolean offerIdSearchSelected = false,searchCategorySelected =false;
    public RadioGroup rg_search;

    public Landing() {
        // The new RoleCheck is dropped at once, so only work done inside its constructor has any
        // effect.
        new RoleCheck();
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_screen);

        getActionBar().setTitle(R.string.app_name);
        getActionBar().setDisplayShowHomeEnabled(false);


        // java.io.File collapses the doubled separator, so the folder is
        // Pictures/candidate_details/Dir.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            +"/candidate_details" +"//Dir";

        File dir = new File(path);

        try {

            // An existing folder is deleted and then recreated. File.delete removes only an empty
            // directory, and neither return value is checked, so the catch sees only thrown
            // errors.
            if (!dir.exists()) {
                dir.mkdirs();
            } else {
                dir.delete();
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        regestration = findViewById(R.id.regestration);
        ekyc = findViewById(R.id.ekyc);
        offer_letter = findViewById(R.id.offer_letter);


        setupSatelliteMenu();

        ekyc.setOnClickListener(this::onEkycClicked);
        regestration.setOnClickListener(this::onRegistrationClicked);
        offer_letter.setOnClickListener(this::onOfferLetterClicked);
    }
    
    private  void onEkycClicked(View v) {
        showOfferDialog(Landing.this);
    }

    private  void onRegistrationClicked(View v) {
        Intent intent = new Intent(Landing.this, AdharVerificationBeforeRegistration.class);
        startActivity(intent);
    }

    private  void onOfferLetterClicked(View v) {
        // Before API 23, storage permissions are granted at install time, so the viewer opens
        // directly. From API 23 on, it opens only when FileUtils reports access; otherwise this
        // tap only requests permission.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            if(FileUtils.hasStoragePermissions(Landing.this))
            {
                Intent intent = new Intent(Landing.this, OfferLetterView.class);
                // CANDIDATE_ID is passed on from this screen's own intent; getStringExtra returns
                // null when that extra is absent, and the null is forwarded.
                intent.putExtra("CANDIDATE_ID", getIntent().getStringExtra("CANDIDATE_ID"));
                startActivity(intent);
            }
            else
            {
                requestStoragePermission();
            }
        }
        else
        {
            Intent intent = new Intent(Landing.this, OfferLetterView.class);
            intent.putExtra("CANDIDATE_ID", getIntent().getStringExtra("CANDIDATE_ID"));
            startActivity(intent);
        }
    }

    public final void setupSatelliteMenu() {
        final SatelliteMenu menu = findViewById(R.id.menusat);
        List<SatelliteItem> items = new ArrayList<SatelliteItem>();
        // The entry ids are what onMenuItemSelected receives: 0 opens Feedback, 1 opens AppInfo
        // and 2 opens Logout.
        items.add(new SatelliteItem(1, R.drawable.button_info));
        items.add(new SatelliteItem(2, R.drawable.button_logout));
        // Items are added in the order 1, 2, 0; the click handler acts on the id, not on the
        // item's position in this list.
        items.add(new SatelliteItem(0, R.drawable.button_feedback));
        menu.setVisibility(View.VISIBLE);
        menu.addItems(items);
        // Raises the menu above its sibling views so it draws over them.
        menu.bringToFront();
        menu.setOnItemClickedListener(id -> {onMenuItemSelected(id);});
    }

    /**
     * The ids are distinct, so although these are separate ifs, one click opens at most one
     * screen, and an id outside 0–2 does nothing. Feedback and AppInfo get userId "test", which
     * keeps the name field editable in Feedback; Logout gets an empty userId.
     */
    private void onMenuItemSelected(int id) {
        if (id == 0) {
            Intent intent = new Intent(Landing.this, Feedback.class);
            intent.putExtra("userId", "test");
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_up, 0);
        }if (id == 1) {
            Intent intent = new Intent(Landing.this, AppInfo.class);
            intent.putExtra("userId", "test");
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_up, 0);
        }
        if (id == 2) {
            Intent intent = new Intent(Landing.this, Logout.class);
            intent.putExtra("userId", "");
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_up, 0);
        }
    }

    public final void requestStoragePermission()
    {
        // From API 30, broad file access is granted on a settings page rather than in a runtime
        // dialog. The first intent targets this package's own page, and if starting it throws, the
        // general all-files list opens instead; both use request code 1308. Older versions use the
        // runtime dialog with 1307.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try
            {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", "com.vallelia.dms")));
                startActivityForResult(intent, 1308);
            }
            catch (Exception e)
            {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 1308);
            }
        } else {
            ActivityCompat.requestPermissions(Landing.this,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },1307);
        }
    }

    /**
     * Only forwards to the base class; no request code is examined here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog is not cancelable, so it closes only through Cancel or a valid OK; the offer-id
     * row starts hidden until onSearchTypeChanged shows it.
     */
    public void showOfferDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_offer_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        LinearLayout lin_offer = dialog.findViewById(R.id.lin_offer);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        rg_search = dialog.findViewById(R.id.rdg_search);
        RadioButton rdb_search_all = dialog.findViewById(R.id.rdb_search_all);
        RadioButton rdb_search_by_offer_id = dialog.findViewById(R.id.rdb_search_by_offer_id);
        lin_offer.setVisibility(View.GONE);
        final EditText et_offer_id = dialog.findViewById(R.id.et_offer_id);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(view -> {dialog.dismiss();});
        rg_search.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            onSearchTypeChanged(lin_offer, radioGroup, checkedId);
        });
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(view -> {onOfferSearchConfirmed(et_offer_id, dialog, view);});
        dialog.show();
        // Cleared on every opening, so OK demands a fresh radio choice even if a choice was made
        // in an earlier dialog.
        searchCategorySelected =false;

        Window window = dialog.getWindow();
        // Sized after show to span the screen width, with its height fitted to the content,
        // centred.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    private void onSearchTypeChanged(LinearLayout linearLayout, RadioGroup radioGroup, int checkedId) {
        // Either choice marks a category as chosen, and only the offer-id choice reveals the input
        // row; any other id leaves both flags unchanged.
        switch (checkedId) {
            case R.id.rdb_search_all:
                offerIdSearchSelected = false;
                searchCategorySelected = true;
                linearLayout.setVisibility(View.GONE);
                break;
            case R.id.rdb_search_by_offer_id:
                offerIdSearchSelected = true;
                searchCategorySelected = true;
                linearLayout.setVisibility(View.VISIBLE);
                break;
            
            default:
                // nothing to do here
                break;
        }
    }

    private void onOfferSearchConfirmed(EditText et_offer_id, Dialog dialog, View view) {
        String offerId = et_offer_id.getText().toString();
        // With no choice yet, a prompt is shown. Offer-id search with an empty field prompts and
        // keeps the dialog open. Otherwise CandidateListActivity opens and the dialog is
        // cancelled. Search-all still forwards whatever the field holds: "42" typed before
        // switching to all is sent as OFFER_ID, and "" if nothing was typed.
        if (searchCategorySelected) {
            if (offerIdSearchSelected) {
                if(!offerId.isEmpty()) {
                    Intent intent = new Intent(activity, CandidateListActivity.class);
                    intent.putExtra("CANDIDATE_ID", getIntent().getStringExtra("CANDIDATE_ID"));
                    intent.putExtra("OFFER_ID",offerId);
                    startActivity(intent);
                    dialog.cancel();
                }
                else
                {
                    Toast.makeText(Landing.this, "Please enter candidate id.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(activity, CandidateListActivity.class);
                intent.putExtra("CANDIDATE_ID", getIntent().getStringExtra("CANDIDATE_ID"));
                intent.putExtra("OFFER_ID",offerId);
                startActivity(intent);
                dialog.cancel();
            }

        } else {
            Toast.makeText(Landing.this, "Please Select any Category", Toast.LENGTH_SHORT).show();
        }
    }



    @Override public void onResume() {
        // Reports the screen as "Landing" on every resume, not only on first creation.
        super.onResume();

        // Tracking Labels
        MyApplication.getInstance().trackScreen("Landing");
    }
}
