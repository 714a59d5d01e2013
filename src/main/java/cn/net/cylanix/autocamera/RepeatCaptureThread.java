/*
 * Runs the timed capture loop on a background thread named "Repeater" while activity.running is
 * true. If a start time has been entered, it first waits until today's clock reaches that hour and
 * minute, showing the current time and polling every captureDelay milliseconds. Each cycle then
 * reopens the camera, chooses focus and flash modes, starts the preview, and either requests
 * autofocus (FocusCallback then takes the shot) or shoots straight into PictureSaver, which
 * releases the camera afterwards. Next it sleeps for the interval while posting countdown text.
 * When running turns false, it restores the start and stop buttons on the UI thread.
 */
package cn.net.cylanix.autocamera;

import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class RepeatCaptureThread extends Thread
{

    public RepeatCaptureThread(MainActivity activity)
    {
        super("Repeater");
        this.activity = activity;
    }

    public void run()
    {
        // The wait phase is skipped when the start time field is empty or only whitespace.
        if(activity.startTimeView.getText() != null && activity.startTimeView.getText().toString().trim().length() > 0)
        {
            String startTimeText = activity.startTimeView.getText().toString();
            Calendar now = Calendar.getInstance();
            Date startTime = new Date();
            Calendar start = Calendar.getInstance();
            try
            {
                // If parsing fails, startTime keeps the current time, so the target equals now and
                // the wait loop exits on its first pass.
                startTime = activity.timeFormat.parse(startTimeText);
            }
            catch(ParseException e)
            {
                e.printStackTrace();
            }
            // Only the hour and minute come from the parsed text; the date is today's, and seconds
            // stay as the current ones. For example, a parsed 8:30 with the clock at 7:10 targets
            // 8:30 today. A time that has already passed today satisfies the check below at once,
            // so capture starts immediately.
            Date date = start.getTime();
            date.setHours(startTime.getHours());
            date.setMinutes(startTime.getMinutes());
            start.setTime(date);
            System.out.println("startTime:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(start.getTime()));
            System.out.println("currTime:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now.getTime()));
            while(activity.running) 
            {
                // Posted before the check, so the clock is shown at least once even when there is
                // no wait.
                activity.runOnUiThread(new WaitTimeUpdater(this));
                if(now.getTimeInMillis() / 1000L >= start.getTimeInMillis() / 1000L)
                    break;
                System.out.println("waiting for start");
                try
                {
                    sleep(activity.captureDelay);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
                // now is refreshed only after each sleep, so every check uses the time after the
                // latest delay.
                now.setTimeInMillis(System.currentTimeMillis());
            }
        }
        while(activity.running)
        {
            System.out.println("Repeater runing!");
            try
            {
                // Releases any camera still held from the previous cycle before opening it again.
                if(activity.camera != null)
                    activity.camera.release();
                activity.camera = Camera.open();
                System.out.println("camera open");
                Camera.Parameters parameters = activity.camera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                if(focusModes != null)
                {
                    for(String mode : focusModes)
                        Log.i("MainActity.java", "support" + mode);
                    // Focus modes are tried in this order: auto (the only one that sets autoFocus
                    // true), then continuous video, then infinity. If none is supported, both the
                    // focus mode and autoFocus keep their earlier values.
                    if(focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                    {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        activity.autoFocus = true;
                    } else
                    if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                    {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        activity.autoFocus = false;
                    } else
                    if(focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY))
                    {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                        activity.autoFocus = false;
                    }
                }
                List<String> flashModes = parameters.getSupportedFlashModes();
                String flashMode;
                if(flashModes != null)
                {
                    for(String mode : flashModes)
                        Log.i("MainActity.java", "support" + mode);
                    // The "FLASH_MODE" preference (default "AUTO") is applied only if the camera
                    // supports the matching mode; otherwise the camera's current flash mode stays.
                    flashMode = PreferenceManager.getDefaultSharedPreferences(activity.getApplication()).getString("FLASH_MODE", "AUTO");
                    if(flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO) && flashMode.equalsIgnoreCase("AUTO"))
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    if(flashModes.contains(Camera.Parameters.FLASH_MODE_ON) && flashMode.equalsIgnoreCase("ON"))
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    if(flashModes.contains(Camera.Parameters.FLASH_MODE_OFF) && flashMode.equalsIgnoreCase("OFF"))
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                // Rotates the preview by 90 degrees before the parameters are applied.
                activity.camera.setDisplayOrientation(90);
                activity.camera.setParameters(parameters);
                try
                {
                    activity.camera.setPreviewDisplay(activity.surfaceHolder);
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                // The preview must be running before autoFocus or takePicture is called.
                activity.camera.startPreview();
                if(activity.autoFocus)
                    activity.camera.autoFocus(activity.focusCallback);
                else
                    activity.camera.takePicture(null, null, activity.pictureCallback);
            }
            catch(Exception e)
            {
                // A setup failure releases the camera, and the loop still sleeps for the interval
                // before the next attempt.
                e.printStackTrace();
                activity.releaseCamera();
            }
            try
            {
                // Intervals over 5 seconds count down one second at a time. For example, 12500 ms
                // gives 12 ticks and then a 500 ms sleep. Shorter intervals clear the status and
                // sleep once for the whole interval.
                if(activity.intervalMillis > 5000)
                {
                    long seconds = activity.intervalMillis / 1000;
                    // tickCount lives on the activity so the UI runnables can read it; when the
                    // loop ends it equals seconds.
                    for(activity.tickCount = 0; activity.tickCount < seconds; activity.tickCount++)
                    {
                        activity.runOnUiThread(new CountdownUpdater(this));
                        sleep(1000L);
                    }

                    activity.runOnUiThread(new CountdownFinishUpdater(this));
                    sleep(activity.intervalMillis % 1000);
                } else
                {
                    activity.runOnUiThread(new ClearStatusRunnable(this));
                    sleep(activity.intervalMillis);
                }
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // running is only checked between cycles, so after a stop this runs once the current
        // interval's sleep has finished.
        activity.runOnUiThread(new ButtonStateUpdater(this));
    }

    final MainActivity activity;
}
