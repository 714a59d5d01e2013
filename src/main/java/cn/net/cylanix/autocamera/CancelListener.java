/*
 * Handles the progress dialog's back button by raising the owner's cancelled flag, which the photo
 * query loop checks before each row, and then cancelling the dialog.
 */
package cn.net.cylanix.autocamera;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	
	final PendingPhotoListActivity owner;
	
	CancelListener(PendingPhotoListActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.cancelled = true;
		dialog.cancel();
	}
}
