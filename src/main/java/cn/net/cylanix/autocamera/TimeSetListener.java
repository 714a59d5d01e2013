/*
 * Stores the chosen hour and minute in the activity's shared calendar and shows the result,
 * formatted with timeFormat, in the start time field. RepeatCaptureThread later parses that field
 * to get its start time.
 */
package cn.net.cylanix.autocamera;

import android.widget.TimePicker;

import java.util.Calendar;

class TimeSetListener
    implements android.app.TimePickerDialog.OnTimeSetListener
{

    TimeSetListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        activity.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        activity.calendar.set(Calendar.MINUTE, minute);
        activity.startTimeView.setText(activity.timeFormat.format(activity.calendar.getTimeInMillis()));
    }

    final MainActivity activity;
}
