/*
 * Runs one reveal step on the UI thread for each message from ScrollThread, ignoring the message
 * content.
 */
package cn.net.cylanix.autocamera;

import android.os.Handler;
import android.os.Message;

class ThumbnailHandler extends Handler {
	final BaseThumbnailActivity activity;

	ThumbnailHandler(BaseThumbnailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message m) {
		activity.revealNextThumbnail();
	}
}
