/*
 * Queries MediaStore in the background for images whose path contains /autoCamera, newest id
 * first, and turns each file that still exists into a PhotoItem on the owner's list. Items are
 * grouped four to a ThumbRowView, and each row goes to the owner's handler as a what 0 message. A
 * what 1 message carries the progress before each row is read. A what 2 message closes the run.
 * The loop stops early once the owner's cancelled flag is set.
 */
package cn.net.cylanix.autocamera;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;

import cn.net.cylanix.autocamera.control.ThumbRowView;

import java.io.File;

class PhotoQueryThread extends Thread {

	final PendingPhotoListActivity owner;

	PhotoQueryThread(PendingPhotoListActivity owner) {
		this.owner = owner;
	}

	String[] queryColumns = new String[] { MediaStore.Images.ImageColumns._ID,

	MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.DATE_TAKEN };

	String[] pathColumns = new String[] { MediaStore.Images.ImageColumns.DATA };

	@Override
	public void run() {
		// The LIKE pattern matches /autoCamera anywhere in the stored path.
		String where = MediaStore.Images.ImageColumns.DATA + " LIKE  " + "'%/"
				+ "autoCamera" + "%'";
		Cursor cursor =
		owner.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.queryColumns,
				where, null,
				MediaStore.Images.ImageColumns._ID + " DESC ");

		Message msg;
		PhotoItem last = null;
		PhotoItem lastBut1 = null;
		PhotoItem lastBut2 = null;
		PhotoItem lastBut3 = null;
		int column = 0;
		int progress = 0;
		try {
			int index;
			String path;
			File file;
			long dateTaken;
			PhotoItem photoItem;

			// The maximum is the raw row count, including rows whose file is gone.
			owner.progressDialog.setMax(cursor.getCount());
			while (!owner.cancelled&&cursor.moveToNext()) {
				msg = new Message();
				msg.what = 1;
				msg.arg1 = progress;
				owner.handler.sendMessage(msg);
				int _id = cursor.getInt(cursor
						.getColumnIndex(MediaStore.MediaColumns._ID));

				index = cursor.getColumnIndexOrThrow(queryColumns[1]);
				path = cursor.getString(index);
				System.out.println("filePath:" + path);

				index = cursor.getColumnIndexOrThrow(queryColumns[2]);

				dateTaken = cursor.getLong(index);
				file = new File(path);
				// A row whose file no longer exists adds one to progress but creates no item and
				// does not advance the column.
				if (!file.exists()) {
					++progress;
					continue;
				}
				photoItem = new PhotoItem();
				// The key is the id plus the taken time, which is the value PhotoItem.equals
				// compares.
				photoItem.setKey(_id + dateTaken);
				photoItem.setDateTaken(dateTaken);
				photoItem.setPath(path);
				photoItem.setImageId(_id);
				owner.photos.add(photoItem);
				// Collect four photos per thumbnail row
				switch (column % 4) {
				case 0:
					lastBut3 = photoItem;
					break;
				case 1:
					lastBut2 = photoItem;
					break;
				case 2:
					lastBut1 = photoItem;
					break;
				case 3: {
					last = photoItem;
					msg = new Message();
					msg.what = 0;

					// The fourth item closes a row. The constructor gets the items in the order
					// lastBut3, last, lastBut2, lastBut1. The slots are then cleared so that a
					// later short row holds only new items.
					msg.obj = new ThumbRowView(owner, lastBut3, last, lastBut2,
							lastBut1);
					progress += 4;
					owner.handler.sendMessage(msg);
					lastBut3 = null;
					lastBut2 = null;
					lastBut1 = null;

					break;

				}
				default:
					break;
				}
				column = (column + 1) % 4;

			}

			// Leftover items form a final short row with last null. For example, six existing
			// photos give one full row and then a row of items five and six.
			if (column != 0) {
				msg = new Message();
				msg.what = 0;
				msg.obj = new ThumbRowView(owner, lastBut3, null, lastBut2,
						lastBut1);
				progress += 4;

				owner.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also runs after a caught exception, so the cursor is still closed and what 2 is
			// still sent.
			cursor.close();
			msg = new Message();
			msg.what = 2;
			owner.handler.sendMessage(msg);
		}
	}
}
