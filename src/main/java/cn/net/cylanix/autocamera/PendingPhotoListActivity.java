/*
 * Lists captured photos as thumbnail rows. onCreate shows a cancellable progress dialog, then
 * starts a PhotoQueryThread that fills photos and posts progress and rows to handler.
 */
package cn.net.cylanix.autocamera;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

public class PendingPhotoListActivity extends BaseThumbnailActivity {

	ProgressDialog progressDialog;
	boolean cancelled = false;

	Handler handler = new PendingPhotoHandler(this);

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pending_photo_list);
		initViews();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("test");
		// The back button raises cancelled through CancelListener, which ends the query loop
		// early.
		progressDialog.setButton(getString(R.string.back),
				new CancelListener(this));
		progressDialog.show();

		// The list must exist before the thread starts, because the thread appends to it.
		photos = new ArrayList<>();
		new PhotoQueryThread(this).start();
	}

}
