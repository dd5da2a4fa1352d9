/*
 * Builds one page of a registration form and lets a date picker validate the date of birth typed
 * into it. onCreateView inflates the layout and stores its fields in static references, so other
 * code and the nested DatePickerFragment can reach them without holding the fragment. It also
 * copies DirectRegActivity.adharNo into a locked field. Tapping dobView opens DatePickerFragment,
 * whose onDateSet writes the pick into the shared static calendar and works out the age. Only an
 * age from 18 to 58 is written to dobView; any other age brings up an error dialog. The picker
 * relies on onCreateView having run first, since dobView is null until then.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.vallelia.dms.rstore_dms.direct_reg.DirectRegActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DirectRegFragment extends Fragment {
    /**
     * Static view references are assigned on every onCreateView, so they point at the most
     * recently inflated page and stay null before the first one.
     */
    public static TextView dobView;

    public static EditText adharNoField;
    public static EditText adharNameField;
    public static EditText firstNameField;
    public static EditText middleNameField;
    public static EditText lastNameField;
    public static RadioButton maleRadio;
    public static RadioButton femaleRadio;
    /**
     * Holds the last picked date of birth for every instance; it starts at class-load time, and
     * onDateSet overwrites only year, month and day, so the time-of-day fields keep their
     * load-time values.
     */
    public  static Calendar calendar;

    static {
        calendar = Calendar.getInstance();
    }

    /**
     * Uses the default-locale formatter made on each call; a null date gives an empty string
     * instead of throwing.
     */
    public static String formatDate(Date date) {
        return date != null ? new SimpleDateFormat("dd/MM/yyyy").format(date) : "";
    }

    /**
     * Copies the instant into a fresh US-locale Calendar, so the age arithmetic reads a separate
     * object rather than the shared static calendar.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    public DirectRegFragment() {
    }


    /**
     * These keys must match the ones read back in onCreate.
     */
    public static Fragment newInstance(int page, String title) {
        Fragment fragment = new DirectRegFragment();
        final Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int page = getArguments().getInt("someInt", 0);
        String title = getArguments().getString("someTitle");
    }


    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(com.vallelia.dms.R.layout.directregfragment1, container, false);
        // Sets the soft-input mode on the host activity's window, so the resize and always-visible
        // keyboard apply to the whole activity, not just this page.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dobView = rootView.findViewById(com.vallelia.dms.R.id.tv_dob);
        adharNoField = rootView.findViewById(com.vallelia.dms.R.id.tv_adharno);
        adharNameField = rootView.findViewById(com.vallelia.dms.R.id.tv_adharname);
        firstNameField = rootView.findViewById(com.vallelia.dms.R.id.tv_fname);
        middleNameField = rootView.findViewById(com.vallelia.dms.R.id.tv_mname);
        lastNameField = rootView.findViewById(com.vallelia.dms.R.id.tv_lname);
        final EditText holderNameField = rootView.findViewById(com.vallelia.dms.R.id.tv_hname);
        maleRadio = rootView.findViewById(com.vallelia.dms.R.id.radio_m);
        femaleRadio = rootView.findViewById(com.vallelia.dms.R.id.radio_f);


        // The number comes from the activity's static field and is disabled, so it is shown but
        // cannot be edited here.
        adharNoField.setText(DirectRegActivity.adharNo);
        adharNoField.setClickable(false);
        adharNoField.setEnabled(false);
        dobView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment fragment = new DatePickerFragment();
                fragment.show(getParentFragmentManager(), "Theme 2");
            }
        });

        return rootView;
    }

    /**
     * Static nested class, so the framework can recreate it with the no-argument constructor; it
     * reaches the form only through the outer class's static fields.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            final Calendar today = Calendar.getInstance();
            int year = today.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, and DatePickerDialog expects the same, so it is passed
            // through unchanged.
            int month = today.get(Calendar.MONTH);
            int day = today.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // The picked date goes into the shared calendar before the check, so it holds the new
            // date even when the age is rejected below.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month); //January = 0, March = 2
            calendar.set(Calendar.DAY_OF_MONTH, day);

            Calendar dob = toCalendar(calendar.getTime());
            Calendar today = Calendar.getInstance();
            // Starts from the year difference and subtracts one if this year's birthday has not
            // come yet; for example, birth month 6 day 15 while today is month 6 day 10 turns a
            // difference of 18 into 17.
            int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

            if (dob.get(Calendar.MONTH) > today.get(Calendar.MONTH) || (dob.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH) && dob.get(Calendar.MONTH) == today.get(Calendar.MONTH))) {
                age--;
            }

            // Both bounds are inclusive, so ages 18 and 58 are accepted.
            if(age>=18 && age<=58) {
                dobView.setText(formatDate(calendar.getTime()));
            } else {
                // Non-cancelable, so only OK closes it; dobView keeps its previous text.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Age Should Be Greater Than 18 Years or Less Than 58 Years.");
                builder.setCancelable(false);
                builder.setTitle("Error");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }

    }
}
