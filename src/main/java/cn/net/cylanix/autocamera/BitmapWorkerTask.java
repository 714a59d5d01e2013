/*
 * Loads one thumbnail off the UI thread. decodeBitmap resolves a thumbnail path for the photo,
 * scales it with ImageUtils, falls back to the MediaStore mini thumbnail, and stores the result in
 * the activity's cache. showBitmap then sets it on the view only if the view is still bound to
 * this task.
 */
package cn.net.cylanix.autocamera;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
	final BaseThumbnailActivity activity;
	private final WeakReference<ImageView> imageViewReference;
	private PhotoItem photo;

	public BitmapWorkerTask(BaseThumbnailActivity activity,
			ImageView imageView, PhotoItem photo) {
		this.activity = activity;
		imageViewReference = new WeakReference<>(imageView);
		this.photo = photo;
	}

	@Override
	// Decode image in background.
	protected Bitmap doInBackground(Integer... params) {
		return decodeBitmap(params);
	}

	// Once complete, see if ImageView is still around and set bitmap.
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		showBitmap(bitmap);
	}

	/**
	 * An empty alternate path means no lookup has been done yet. The thumbnail is then looked up
	 * by image id, then by directory plus file name. The result, which may be "-" for not found,
	 * is saved so later loads skip both queries.
	 */
	protected Bitmap decodeBitmap(Integer... params) {
String path = photo.getAltFullPath();
		
		if(!path.equals("-") && path.equals("")) {
			//get thumbnail path
			path = ImageUtils.getThumbnailPath(this.activity.getApplicationContext(), photo.getImageId());
			
			if(path.equals("-")) {
				path = ImageUtils.getThumbnailPathByFile(this.activity.getApplicationContext(), photo.getDirPath(), photo.getFileName());
			}
			
			photo.setAltPath(path);
		}
		
		Bitmap b = ImageUtils.loadScaledBitmap(path, photo.getFullPath());
		// The fallback rotates by the full image's EXIF angle and scales through rotateBitmap,
		// which recycles thumb.
		if(b == null) { // use default thumbnail  path from the system
			int rotate = ImageUtils
					.getExifRotation(photo.getFullPath());
			Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(
					this.activity.getContentResolver(),
					photo.getImageId(),
					MediaStore.Images.Thumbnails.MINI_KIND, null);
			if (thumb != null) {
				b = ImageUtils.rotateBitmap(thumb, rotate);
			}

		}

		// Caching happens on the background thread before any cancel check, so the bitmap is
		// cached even if the task was cancelled meanwhile.
		if (b != null) {
			this.activity.addBitmapToCache(String.valueOf(photo.getKey()), b);
		}

		return b;
	}

	public PhotoItem getPhoto() {
		return photo;
	}

	protected void showBitmap(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}

		if (imageViewReference != null && bitmap != null) {
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = BaseThumbnailActivity
					.getBitmapWorkerTask(imageView);
			// Change bitmap only if this process is still associated with it
			if (this == bitmapWorkerTask && imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}
