/*
 * Applies messages from a background loader to a PendingPhotoListActivity on the handler's thread.
 * what 1 sets the progress dialog to arg1, what 2 dismisses the dialog, and what 0 appends the row
 * view carried in obj to the photo list layout. Any other code is ignored.
 */
package cn.net.cylanix.autocamera;

import android.os.Handler;
import android.os.Message;

import cn.net.cylanix.autocamera.control.ThumbRowView;

class PendingPhotoHandler extends Handler
{

    PendingPhotoHandler(PendingPhotoListActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            activity.progressDialog.setProgress(message.arg1);
            return;

        case 2:
            activity.progressDialog.dismiss();
            return;

        case 0:
        {
            // The sender must put a ThumbRowView in obj; any other object throws
            // ClassCastException at this cast.
            ThumbRowView rowView = (ThumbRowView)message.obj;
            activity.photoListLayout.addView(rowView);
            return;
        }
        }
    }

    final PendingPhotoListActivity activity;
}
