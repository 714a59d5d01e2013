/*
 * Routes each touch on the slide show to three receivers in turn: the gesture detector unless
 * zooming or paging, the scale detector unless paging, and the ViewPager only when the current
 * image does not overflow the view on both sides. This keeps panning a zoomed image from flipping
 * pages.
 */
package cn.net.cylanix.autocamera;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.net.cylanix.autocamera.control.ZoomImageView;
import cn.net.cylanix.control.support.ScaleDetector;

class SlideShowTouchListener implements View.OnTouchListener {
	final PhotoPendingSlideShowActivity activity;
	private final GestureDetector gestureDetector;
	private final ScaleDetector scaleDetector;

	SlideShowTouchListener(PhotoPendingSlideShowActivity activity,
			GestureDetector gd, ScaleDetector sd) {
		this.activity = activity;
		gestureDetector = gd;
		scaleDetector = sd;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.photos.size() == 0
				|| (activity.currentPosition < 0 || activity.currentPosition > activity.photos
						.size() - 1)) {
			return false;
		}
		
		if (!activity.zooming && !activity.pageScrolling) {
			gestureDetector.onTouchEvent(event);
		}
		// ScaleDetector is fed only on API level 7 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && !activity.pageScrolling) {
			scaleDetector.onTouchEvent(event);
		}
		
		ZoomImageView photoView = activity.adapter.getPhotoView(activity.pager
				.getCurrentItem());
		if (photoView != null && !activity.zooming) {
			Matrix matrix = photoView.getImageViewMatrix();
			if (photoView.getRotateBitmap() != null) {
				// Maps the bitmap's bounds through the current image matrix to get its on-screen
				// rectangle. The 0.1-pixel margins keep rounding error from counting as overflow.
				RectF rect = new RectF(0, 0, photoView.getRotateBitmap().getBitmap()
						.getWidth(), photoView.getRotateBitmap().getBitmap()
						.getHeight());
				matrix.mapRect(rect);

				// let the pager page only when the image does not overflow on both sides
				if (!(rect.right > photoView.getWidth() + 0.1 && rect.left < -0.1)) {
					try {
						activity.pager.onTouchEvent(event);
					} catch (ArrayIndexOutOfBoundsException e) {

					}
				}
			}
		}
		// Once the position check passes, the event is always consumed, so views underneath never
		// receive it.
		return true;

	}

}
