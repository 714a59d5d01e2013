/*
 * Handles the result of an autofocus request. On success it takes a picture, which is delivered to
 * the activity's pictureCallback. On failure it either retries or releases the camera, depending
 * on the interval length.
 */
package cn.net.cylanix.autocamera;

import android.hardware.Camera;

class FocusCallback
    implements android.hardware.Camera.AutoFocusCallback
{

    FocusCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onAutoFocus(boolean success, Camera camera)
    {
        if(success)
        {
            System.out.println("focus sucess");
            camera.takePicture(null, null, activity.pictureCallback);
        } else
        if(activity.intervalMillis > 20000)
        {
            // long intervals allow a few focus retries before giving up
            activity.focusRetries++;
            // focusRetries persists across callbacks. Failures count 1, 2 and 3, each followed by
            // a retry; the fourth failure resets the count to 0 and releases the camera.
            if(activity.focusRetries > 3)
            {
                activity.focusRetries = 0;
                System.out.println("focus failed,try 3 times close camera");
                activity.releaseCamera();
            } else
            {
                System.out.println("focus failed,try again");
                camera.autoFocus(activity.focusCallback);
            }
        } else
        {
            // For intervals of 20 seconds or less, a failed focus releases the camera at once,
            // with no retry.
            System.out.println("focus failed,close camera");
            activity.releaseCamera();
        }
    }

    final MainActivity activity;
}
