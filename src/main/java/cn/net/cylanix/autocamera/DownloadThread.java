/*
 * Background update job: downloads the package while the ProgressDialog tracks bytes received,
 * waits three seconds, then opens the installer. Any exception sends message 1 to the activity's
 * handler, and the dialog is dismissed in every case.
 */
package cn.net.cylanix.autocamera;

import android.app.ProgressDialog;
import android.os.Message;

import java.io.File;

class DownloadThread extends Thread {

	final AboutActivity activity;
	private final ProgressDialog mDialog;

	DownloadThread(AboutActivity activity, ProgressDialog progress) {
		this.activity = activity;
		mDialog = progress;
	}

	@Override
	public void run() {
		try {
			File file = ImageUtils.downloadApk(
					"http://www.camera-vendor.example/ExampleCamera.apk", mDialog);
			sleep(3000);
			ImageUtils.installApk(file, activity);
		} catch (Exception e) {
			e.printStackTrace();

			Message msg = new Message();
			msg.what = 1;
			activity.handler.sendMessage(msg);
		} finally {
			mDialog.dismiss();
		}
	}

}
