/*
 * Timer for the thumbnail reveal: posts an empty message every 500 ms while activity.scrolling is
 * true. An interrupt also clears the flag and ends the loop.
 */
package cn.net.cylanix.autocamera;

import android.os.Message;

class ScrollThread extends Thread {
	final BaseThumbnailActivity activity;

	public ScrollThread(BaseThumbnailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
			
		while (activity.scrolling) {
			try {
				Message m = new Message();
				activity.scrollHandler.sendMessage(m);
				sleep(500);
			} catch (InterruptedException e) {
				this.activity.scrolling  = false;
			}
		}

	}
}
