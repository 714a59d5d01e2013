/*
 * Receives JPEG bytes from the camera and registers a new MediaStore image row that points at a
 * timestamped file in the activity's saveDir. It writes the bytes through the content resolver,
 * increments shotCount and refreshes the status view. The camera is released after every picture,
 * whether or not the save worked, so the repeat thread opens it again for the next shot.
 */
package cn.net.cylanix.autocamera;

import android.content.ContentValues;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class PictureSaver
    implements android.hardware.Camera.PictureCallback
{

    PictureSaver(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onPictureTaken(byte[] data, Camera camera)
    {
        File dir = new File(activity.saveDir);
        // Creates saveDir, including any missing parent directories, before the path is recorded
        // in the media row.
        if(!dir.exists())
            dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        activity.lastPhotoPath = activity.saveDir + "/" + name + ".jpg";
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATA, activity.lastPhotoPath);
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try(OutputStream out = activity.getContentResolver().openOutputStream(uri))
        {
            out.write(data);
            out.flush();
            out.close();
            // shotCount only increases after the bytes are written. A failed write leaves the
            // count unchanged and deletes the row just inserted.
            activity.shotCount++;
            activity.runOnUiThread(new PictureCountUpdater(this));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if(uri != null)
                activity.getContentResolver().delete(uri, null, null);
        }
        // Runs on both the success path and the failure path.
        activity.releaseCamera();
    }

    final MainActivity activity;
}
