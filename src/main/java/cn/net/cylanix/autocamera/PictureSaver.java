package cn.net.cylanix.autocamera;

import android.content.ContentValues;
import android.hardware.Camera;
import android.net.Uri;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class PictureSaver
    implements android.hardware.Camera.PictureCallback
{

    PictureSaver(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onPictureTaken(byte abyte0[], Camera camera)
    {
        File file = new File(activity.saveDir);
        if(!file.exists())
            file.mkdirs();
        Date date = new Date();
        String s = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(date);
        activity.lastPhotoPath = (new StringBuilder(String.valueOf(activity.saveDir))).append("/").append(s).append(".jpg").toString();
        ContentValues contentvalues = new ContentValues(1);
        contentvalues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
        contentvalues.put("_data", activity.lastPhotoPath);
        Uri uri = activity.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
        try(OutputStream outputstream = activity.getContentResolver().openOutputStream(uri))
        {
            outputstream.write(abyte0);
            outputstream.flush();
            outputstream.close();
            activity.shotCount++;
            activity.runOnUiThread(new PictureCountUpdater(this));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            if(uri != null)
                activity.getContentResolver().delete(uri, null, null);
        }
        activity.releaseCamera();
    }

    final MainActivity activity;
}
