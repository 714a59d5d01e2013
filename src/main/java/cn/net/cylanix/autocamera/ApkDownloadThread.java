/*
 * Downloads an installer package in the background while the given progress dialog shows, then
 * passes the file to the installer. On any exception it posts a message with what=1 to the
 * activity's uiHandler. The finally block dismisses the dialog on both the install path and the
 * failure path.
 */
package cn.net.cylanix.autocamera;

import android.app.ProgressDialog;
import android.os.Message;

import java.io.File;

class ApkDownloadThread extends Thread
{

    ApkDownloadThread(MainActivity activity, ProgressDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void run()
    {
        try
        {
            File file = ImageUtils.downloadApk("http://www.camera-app.example/CameraApp.apk", dialog);
            sleep(3000L);
            ImageUtils.installApk(file, activity);
            return;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Message message = new Message();
            message.what = 1;
            activity.uiHandler.sendMessage(message);
            return;
        }
        finally
        {
            dialog.dismiss();
        }
    }

    final MainActivity activity;
    private final ProgressDialog dialog;
}
