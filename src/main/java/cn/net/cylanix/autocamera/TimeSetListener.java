package cn.net.cylanix.autocamera;

import android.widget.TimePicker;

class TimeSetListener
    implements android.app.TimePickerDialog.OnTimeSetListener
{

    TimeSetListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onTimeSet(TimePicker timepicker, int i, int j)
    {
        activity.calendar.set(11, i);
        activity.calendar.set(12, j);
        activity.startTimeView.setText(activity.timeFormat.format(Long.valueOf(activity.calendar.getTimeInMillis())));
    }

    final MainActivity activity;
}
