/*
 * Opens the hire dialog for a row's candidate, checks the chosen joining date, and on confirm
 * records the attempt in the holder's CandidateStore and starts CandidateHireHolder.HireTask.
 * onClick takes Regno from the button tag, builds the dialog, and attaches validateSelectedDate to
 * its calendar view and a DateChangeListener to its DatePicker; both write an accepted date into
 * dateText. onHireConfirm reads dateText and the holder's store, calendar and time format. It uses
 * a stored entry's timestamp to refuse a repeat request for the same candidate within a short
 * interval. holder.hireFlag keeps only one dialog open at a time.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.vallelia.dms.R;
import com.vallelia.dms.entitytypes.CandidateDetails;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class HireClickListener implements View.OnClickListener {

    public HireClickListener(CandidateHireHolder holder) {
        this.holder = holder;
    }

    /**
     * The row whose candidate, store, flags and HireTask this listener uses.
     */
    public final CandidateHireHolder holder;

    /**
     * These views are set on each onClick and read by the date checks and onHireConfirm, so they
     * always refer to the latest dialog.
     */
    public MaterialCalendarView calendarView;
    public TextView dateText;
    public DatePicker datePicker;
    /**
     * The moment the dialog opened; a refused date resets the picker to it.
     */
    public Calendar calendar;


    private void validateSelectedDate(Date date, MaterialCalendarView widget, CalendarDay calendarDay, boolean selected) {
        Date currentdate = new Date();

        // Reads the widget's current selection rather than calendarDay. Its month is passed to
        // Calendar as the zero-based month and shown plus one.
        CalendarDay calDay = widget.getSelectedDate();

        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.set(calDay.getYear(), calDay.getMonth(), calDay.getDay());
        // Uses the same truncated day count as DateChangeListener: today gives 0 and a future day
        // a negative value.
        int day_diff = (int) ((currentdate.getTime() - selectedCalendar.getTimeInMillis()) / (24 * 60 * 60 * 1000));

        if (day_diff < 0) {
            Toast.makeText(holder.activity, "Cannot select Future Date",
                    Toast.LENGTH_SHORT).show();
            datePicker.updateDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // A refused date puts both the picker and the calendar view back on the day the dialog
            // opened.
            calendarView.setSelectedDate(date);
            calendarView.setCurrentDate(date);

        } else if (AppState.maxPastDays.length() > 0
                && day_diff > Integer.parseInt(AppState.maxPastDays)) {

            // Only reached when maxPastDays is non-empty; an empty value skips this limit, so any
            // past date is accepted.
            Toast.makeText(
                    holder.activity,
                    "Cannot select Past Date for More Than "
                            + AppState.maxPastDays + " Days", Toast.LENGTH_SHORT)
                    .show();
            datePicker.updateDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            calendarView.setSelectedDate(date);
            calendarView.setCurrentDate(date);


        } else {

            // Accepted dates become dd-MM-yyyy text, which onHireConfirm later splits on the dash.
            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);
            dateText.setText(df.format(calDay.getDay()) + "-"
                    + df.format(calDay.getMonth() + 1) + "-"
                    + calDay.getYear());
        }

    }

    /**
     * Hires only when the candidate has no stored entry, or when more than 2 minutes have passed
     * since its stored entry.
     */
    private void onHireConfirm(Dialog dialog, View v) {
        // Dismissing also runs onDialogDismissed, and hireFlag is cleared here as well so the hire
        // button responds again.
        dialog.dismiss();

        holder.hireFlag = 0;

        try {

            // When the store holds entries, each one is checked against the candidate number
            // parsed as an int.
            if (holder.candidateStore.getCandidates() != null && holder.candidateStore.getCandidates().size() > 0) {
                System.out.println(holder.candidateStore.getCandidates().size());
                for (int i = 0; i < holder.candidateStore.getCandidates().size(); i++) {
                    try {
                        // A non-numeric candidate number throws here, and the per-entry catch
                        // swallows it, so nothing is hired for that entry.
                        if (holder.candidateStore.getCandidates().get(i).getUserId() == Integer.parseInt(holder.candidate.getCandno())) {
                            try {
                                System.out.println(holder.timeFormat.format(holder.calendar.getTime()));
                                try {
                                    final String inTime = holder.timeFormat.format(holder.calendar.getTime());

                                    // Formatting and then parsing drops milliseconds, which
                                    // matches the second precision of the stored text.
                                    Date currentTime = holder.timeFormat.parse(inTime);
                                    final String outTime = holder.candidateStore.getCandidates().get(i).getDate();
                                    Date endTime = holder.timeFormat.parse(outTime);

                                    // Both times are parsed from holder.timeFormat, which holds the
                                    // date, so an entry from an earlier day counts in full. For
                                    // example, 10:00:00 AM stored and 11:05:30 AM the same day differ
                                    // by 3930000 ms: elapsedHours is 1 (whole hours) and elapsedMinutes 65 (whole
                                    // minutes).
                                    long difference = currentTime.getTime()
                                            - endTime.getTime();
                                    final String currentMillisText = "" + currentTime.getTime();

                                    final String endMillisText = "" + endTime.getTime();
                                    int elapsedHours = (int) (difference / (1000 * 60 * 60));
                                    // Counts whole minutes, so 2 min 59 s gives 2 and is refused,
                                    // while 3 min gives 3 and hires.
                                    int elapsedMinutes = (int) (difference / (1000 * 60));

                                    final String elapsedHoursMinutes = elapsedHours + ":" + elapsedMinutes;

                                    // Marks that this candidate already has an entry, which stops
                                    // the add-and-hire step after the loop.
                                    holder.pendingFlag = 1;
                                    if (elapsedMinutes > 2) {
                                        // The matching entry keeps its id, user id and name and
                                        // gets the new timestamp, so the next interval is measured
                                        // from this attempt.
                                        holder.candidateStore.updateCandidate(new CandidateDetails(holder.candidateStore.getCandidates()
                                                .get(i).getID(), holder.candidateStore.getCandidates().get(i)
                                                .getUserId(), holder.candidateStore.getCandidates().get(i)
                                                .getName(), holder.timeFormat.format(holder.calendar.getTime())));

                                        final String[] dateParts = dateText.getText().toString()
                                                .split("-");

                                        // Reorders dd-MM-yyyy from dateText into yyyy-MM-dd plus a
                                        // midnight time, the form the hire request sends.
                                        holder.doj = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0]
                                                + "T00:00:00";

                                        // Back and outside taps cannot cancel it, so it stays
                                        // until onPostExecute dismisses it.
                                        ProgressDialog hireprogressdialog = new ProgressDialog(holder.activity);
                                        hireprogressdialog.setCancelable(false);
                                        hireprogressdialog.setCanceledOnTouchOutside(false);

                                        // holder.new is needed because HireTask is an inner class
                                        // bound to this holder's doj and Regno.
                                        holder.new HireTask(hireprogressdialog).execute();

                                    } else {
                                        Toast.makeText(
                                                holder.activity,
                                                "Your request is in process,please try again after 10 minutes ",
                                                Toast.LENGTH_LONG).show();
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        } else {
                            // For an entry of another candidate, a pendingFlag already at 1
                            // repeats the in-process toast; otherwise the flag stays 0.
                            if (holder.pendingFlag == 1) {
                                holder.pendingFlag = 1;
                                Toast.makeText(holder.activity, "Your request is in process,please try again after 10 minutes ",
                                        Toast.LENGTH_LONG).show();
                            } else
                                holder.pendingFlag = 0;

                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }


            } else {

                System.out.println(holder.timeFormat.format(holder.calendar.getTime()));
                // nextInt(50) gives 0 to 49, so the ids stored here run from 1 to 50.
                final int id = new Random().nextInt(50);

                // The first entry in an empty store records this candidate and time; the hire then
                // starts, and the method returns before the check after the loop.
                holder.candidateStore.addCandidate(new CandidateDetails(id + 1, Integer.parseInt(holder.candidate.getCandno()),
                        holder.candidate.getName(), holder.timeFormat.format(holder.calendar.getTime())));

                final String[] dateParts = dateText.getText().toString().split("-");

                holder.doj = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0]
                        + "T00:00:00";

                ProgressDialog hireprogressdialog = new ProgressDialog(holder.activity);
                hireprogressdialog.setCancelable(false);
                hireprogressdialog.setCanceledOnTouchOutside(false);
                holder.new HireTask(hireprogressdialog).execute();
                return;

            }

            // Runs only when no entry set pendingFlag to 1. This method never sets pendingFlag
            // back to 0 after a match.
            if (holder.pendingFlag == 0) {
                System.out.println(holder.timeFormat.format(holder.calendar.getTime()));
                final int id = new Random().nextInt(50);

                holder.candidateStore.addCandidate(new CandidateDetails(id + 1,
                        Integer.parseInt(holder.candidate.getCandno()),
                        holder.candidate.getName(), holder.timeFormat.format(holder.calendar.getTime())));

                final String[] dateParts = dateText.getText().toString().split("-");

                holder.doj = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0] + "T00:00:00";
                ProgressDialog hireprogressdialog = new ProgressDialog(holder.activity);
                hireprogressdialog.setCancelable(false);
                hireprogressdialog.setCanceledOnTouchOutside(false);
                holder.new HireTask(hireprogressdialog).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure outside the per-entry catches, such as a non-numeric candidate number or
            // malformed date text in the empty-store path, shows the generic alert.
            holder.activity.showAlert("Some Error Occurred. Please Try Again.", false, "Error");
        }


    }

    private void onDialogDismissed(DialogInterface dialog) {
        // Allows the next tap on the hire button to open a dialog.
        holder.hireFlag = 0;
    }


    @Override
    public void onClick(final View v) {
        // The tag holds the candidate number set in bindCandidateDetails.
        holder.Regno = (String) v.getTag();

        // A second tap while the dialog is open does nothing.
        if (holder.hireFlag == 0) {
            holder.hireFlag = 1;
            final Dialog dialog = new Dialog(holder.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_hire);

            dialog.setTitle("Candidate Hiring");

            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            // Copies the window's attributes and changes only size and gravity, so the dialog
            // wraps its content and sits centred.
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(wmlp);

            dateText = dialog.findViewById(R.id.date);

            datePicker = (DatePicker) dialog
                    .findViewById(R.id.datepicker);


            calendarView = dialog.findViewById(R.id.calendarView);

            // Captured once per dialog; validateSelectedDate resets the calendar view to this
            // date.
            Date date = new Date();
            calendarView.setSelectedDate(date);


            calendarView.setOnDateChangedListener((widget, calendarDay, selected) -> validateSelectedDate(date, widget, calendarDay, selected));

            datePicker.setSpinnersShown(false);


            calendar = Calendar.getInstance();

            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);
            // The date text starts from the picker's own current values, before init attaches the
            // listener.
            dateText.setText(df.format(datePicker.getDayOfMonth()) + "-"
                    + df.format(datePicker.getMonth() + 1) + "-"
                    + datePicker.getYear());

            // Sets today's date and attaches a DateChangeListener, which reads this listener's
            // calendar, datePicker and dateText.
            datePicker.init(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    new DateChangeListener(this));

            Button hire = dialog.findViewById(R.id.hire);

            dialog.show();

            hire.setOnClickListener(v1 -> onHireConfirm(dialog, v1));

            // Any way of closing the dialog clears hireFlag through onDialogDismissed.
            dialog.setOnDismissListener(dialog1 -> {
               onDialogDismissed(dialog1);
            });

        }

    }
}
