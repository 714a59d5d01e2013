/*
 * Shows a short download-failed toast on the activity it was built with when a message with what 1
 * arrives; every other message is ignored.
 */
package cn.net.cylanix.autocamera;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MainHandler extends Handler {
	final Activity activity;

	MainHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// ApkDownloadThread and DownloadThread send what 1 when the download failed.
		if (msg.what == 1) {
			Toast.makeText(activity, activity.getString(R.string.download_failed),
					Toast.LENGTH_SHORT).show();
		}
	}
}
