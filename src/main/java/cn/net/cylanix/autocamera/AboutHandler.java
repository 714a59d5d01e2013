/*
 * Gives AboutActivity the same download-failed toast that MainHandler shows, by reusing
 * MainHandler unchanged.
 */
package cn.net.cylanix.autocamera;

/**
 * AboutActivity's handler: DownloadThread's failure shows the same toast as on the main screen.
 */
class AboutHandler extends MainHandler {

	AboutHandler(AboutActivity activity) {
		super(activity);
	}
}
