/*
 * Checks each date chosen in the hire dialog's DatePicker against today and AppState.maxPastDays.
 * An accepted date is written as dd-MM-yyyy into the HireClickListener's dateText. A refused one
 * resets the picker to that listener's calendar date.
 */
package unnamed;

import android.widget.DatePicker;
import android.widget.Toast;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class DateChangeListener implements DatePicker.OnDateChangedListener {

    public DateChangeListener(HireClickListener clickListener){
        this.clickListener = clickListener;
    }

    public final HireClickListener clickListener;

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        Date currentdate = new Date();

        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.set(year, monthOfYear, dayOfMonth);
        // Counts whole days from the chosen date to now, truncated toward zero. The chosen
        // calendar keeps the current time of day, so today gives 0 and tomorrow -1. Example: with
        // maxPastDays 7, a date ten days ago gives 10 and is refused.
        int day_diff = (int) ((currentdate.getTime() - selectedCalendar
                .getTimeInMillis()) / (24 * 60 * 60 * 1000));

        if (day_diff < 0) {
            Toast.makeText(clickListener.holder.activity, "Cannot select Future Date",
                    Toast.LENGTH_LONG).show();
            clickListener.datePicker.updateDate(clickListener.calendar.get(Calendar.YEAR),
                    clickListener.calendar.get(Calendar.MONTH),
                    clickListener.calendar.get(Calendar.DAY_OF_MONTH));

        } else if (day_diff > Integer.parseInt(AppState.maxPastDays)) {
            Toast.makeText(
                    clickListener.holder.activity,
                    "Cannot select Past Date for More Than "
                            + AppState.maxPastDays + " Days", Toast.LENGTH_LONG)
                    .show();
            clickListener.datePicker.updateDate(clickListener.calendar.get(Calendar.YEAR),
                    clickListener.calendar.get(Calendar.MONTH),
                    clickListener.calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            // Pads day and month to two digits and shifts the month from zero-based; for example,
            // day 5 with monthOfYear 0 becomes 05-01.
            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);
            clickListener.dateText.setText(df.format(dayOfMonth) + "-"
                    + df.format(monthOfYear + 1) + "-"
                    + year);
        }

    }
}
