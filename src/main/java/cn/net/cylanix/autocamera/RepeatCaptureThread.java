package cn.net.cylanix.autocamera;

import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class RepeatCaptureThread extends Thread
{

    public RepeatCaptureThread(MainActivity mainactivity)
    {
        super("Repeater");
        activity = mainactivity;
    }

    public void run()
    {
        if(activity.startTimeView.getText() != null && activity.startTimeView.getText().toString().trim().length() > 0)
        {
            String s = activity.startTimeView.getText().toString();
            Calendar calendar = Calendar.getInstance();
            Object obj = new Date();
            Calendar calendar1 = Calendar.getInstance();
            try
            {
                obj = activity.timeFormat.parse(s);
            }
            catch(ParseException parseexception)
            {
                parseexception.printStackTrace();
            }
            Date date = calendar1.getTime();
            date.setHours(((Date) (obj)).getHours());
            date.setMinutes(((Date) (obj)).getMinutes());
            calendar1.setTime(date);
            System.out.println((new StringBuilder("startTime:")).append((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(calendar1.getTime())).toString());
            System.out.println((new StringBuilder("currTime:")).append((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(calendar.getTime())).toString());
            while(activity.running) 
            {
                activity.runOnUiThread(new WaitTimeUpdater(this));
                if(calendar.getTimeInMillis() / 1000L >= calendar1.getTimeInMillis() / 1000L)
                    break;
                System.out.println("waiting for start");
                try
                {
                    sleep(activity.captureDelay);
                }
                catch(InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
                calendar.setTimeInMillis(System.currentTimeMillis());
            }
        }
        while(activity.running)
        {
            String s1 = "Repeater runing!";
            System.out.println(s1);
            try
            {
                if(activity.camera != null)
                    activity.camera.release();
                activity.camera = Camera.open();
                System.out.println("camera open");
                android.hardware.Camera.Parameters parameters = activity.camera.getParameters();
                List list = parameters.getSupportedFocusModes();
                Iterator iterator;
                if(list != null)
                {
                    for(iterator = list.iterator(); iterator.hasNext(); Log.i("MainActity.java", (new StringBuilder("support")).append((String)iterator.next()).toString()));
                    if(list.contains("auto"))
                    {
                        parameters.setFocusMode("auto");
                        activity.paused = true;
                    } else
                    if(list.contains("continuous-video"))
                    {
                        parameters.setFocusMode("continuous-video");
                        activity.paused = false;
                    } else
                    if(list.contains("infinity"))
                    {
                        parameters.setFocusMode("infinity");
                        activity.paused = false;
                    }
                }
                List list1 = parameters.getSupportedFlashModes();
                Iterator iterator1;
                String s2;
                if(list1 != null)
                {
                    for(iterator1 = list1.iterator(); iterator1.hasNext(); Log.i("MainActity.java", (new StringBuilder("support")).append((String)iterator1.next()).toString()));
                    s2 = PreferenceManager.getDefaultSharedPreferences(activity.getApplication()).getString("FLASH_MODE", "AUTO");
                    if(list1.contains("auto") && s2.equalsIgnoreCase("AUTO"))
                        parameters.setFlashMode("auto");
                    if(list1.contains("on") && s2.equalsIgnoreCase("ON"))
                        parameters.setFlashMode("on");
                    if(list1.contains("off") && s2.equalsIgnoreCase("OFF"))
                        parameters.setFlashMode("off");
                }
                activity.camera.setDisplayOrientation(90);
                activity.camera.setParameters(parameters);
                try
                {
                    activity.camera.setPreviewDisplay(activity.surfaceHolder);
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
                activity.camera.startPreview();
                if(activity.paused)
                    activity.camera.autoFocus(activity.focusCallback);
                else
                    activity.camera.takePicture(null, null, activity.pictureCallback);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                activity.releaseCamera();
            }
            try
            {
                if(activity.intervalMillis > 5000)
                {
                    long i = activity.intervalMillis / 1000;
                    for(activity.tickCount = 0; activity.tickCount < i; activity.tickCount = activity.tickCount + 1)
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
            catch(InterruptedException interruptedexception1)
            {
                interruptedexception1.printStackTrace();
            }
        }
        activity.runOnUiThread(new ButtonStateUpdater(this));
    }

    final MainActivity activity;
}
