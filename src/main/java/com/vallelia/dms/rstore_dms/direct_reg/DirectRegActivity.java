package com.vallelia.dms.rstore_dms.direct_reg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.CandidateRegDdl;

import java.util.ArrayList;

import unnamed.DirectRegAttachmentFragment;
import unnamed.DirectRegFragment;

/**
 * Direct registration of a candidate whose Aadhaar number is not registered yet (started by
 * AdharVerificationBeforeRegistration with the extra "AdharNo"): a pager with DirectRegFragment
 * (personal details) and DirectRegAttachmentFragment (other details and attachments), moved through
 * with Previous/Next. The statics are what the two fragments read and write.
 */
public class DirectRegActivity extends FragmentActivity {

    public static String adharNo = "";
    public static ArrayList<CandidateRegDdl> countryList = new ArrayList<>();
    public static ArrayList<CandidateRegDdl> stateList = new ArrayList<>();
    public static ArrayList<CandidateRegDdl> motherTongueList = new ArrayList<>();
    public static String selectedCountry = "";
    public static String selectedState = "";
    public static String selectedMotherTongue = "";

    public ViewPager viewPager;
    public Button previousButton, nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_reg);
        adharNo = getIntent().getStringExtra("AdharNo");

        viewPager = (ViewPager) findViewById(R.id.vpPager);
        previousButton = (Button) findViewById(R.id.previous);
        nextButton = (Button) findViewById(R.id.next);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return DirectRegFragment.newInstance(0, "Personal Details");
                }
                return DirectRegAttachmentFragment.newInstance(1, "Other Details", getApplicationContext());
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showButtons(position);
            }
        });
        showButtons(viewPager.getCurrentItem());

        // Cancel on the first page closes the screen; otherwise the buttons step between the pages.
        previousButton.setOnClickListener(v -> {
            if (viewPager.getCurrentItem() == 0) {
                finish();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        nextButton.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
    }

    private void showButtons(int page) {
        previousButton.setText(page == 0 ? "Cancel" : "Previous");
        nextButton.setVisibility(page == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The fragments ask for permissions through ActivityCompat with this activity, so the result
     * arrives here and is handed on to them (the attachment page resumes its camera or file pick).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
