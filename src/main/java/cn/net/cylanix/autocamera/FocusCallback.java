package cn.net.cylanix.autocamera;

import android.hardware.Camera;

class FocusCallback
    implements android.hardware.Camera.AutoFocusCallback
{

    FocusCallback(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onAutoFocus(boolean flag, Camera camera)
    {
        if(flag)
        {
            System.out.println("focus sucess");
            camera.takePicture(null, null, activity.pictureCallback);
        } else
        if(activity.intervalMillis > 20000)
        {
            // long intervals allow a few focus retries before giving up
            activity.fileIndex++;
            if(activity.fileIndex > 3)
            {
                activity.fileIndex = 0;
                System.out.println("focus failed,try 3 times close camera");
                activity.releaseCamera();
            } else
            {
                System.out.println("focus failed,try again");
                camera.autoFocus(activity.focusCallback);
            }
        } else
        {
            System.out.println("focus failed,close camera");
            activity.releaseCamera();
        }
    }

    final MainActivity activity;
}
