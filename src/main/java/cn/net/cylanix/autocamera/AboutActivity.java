/*
 * Shows the about screen with a fixed version label. A tap on the download button opens a
 * horizontal progress dialog and starts a DownloadThread with it, and a tap on the about layout
 * closes the screen.
 */
package cn.net.cylanix.autocamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnClickListener {
	 
	LinearLayout aboutLayout;
	Button downloadButton;
	Handler handler = new AboutHandler(this);
	
	/**
	 * The dialog is shown before the thread starts, and that same instance is passed to the
	 * thread.
	 */
	protected void startDownload() {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(R.string.donwloading));
		pd.show();
		DownloadThread d = new DownloadThread(this,pd);
		d.start();
	}

	@Override
	public void onClick(View v) {
		// Only the download button and the about layout have this listener, so any other click
		// here came from the layout.
		if (v == downloadButton) {
			startDownload();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView textVersion = (TextView) findViewById(R.id.textVersionName);
		textVersion.setText("Version:1.0");

		aboutLayout = (LinearLayout) findViewById(R.id.about);
		aboutLayout.setOnClickListener(this);
		downloadButton = (Button) findViewById(R.id.downloadBtn);
		downloadButton.setOnClickListener(this);

	}

}
