/*
 * Handles double-tap zoom and one-finger panning for the current slide-show page. Input is ignored
 * when the position is out of range or touch is blocked; scrolls are also swallowed while a pinch
 * zoom is active.
 */
package cn.net.cylanix.autocamera;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.net.cylanix.autocamera.control.ZoomImageView;

class SlideShowGestureListener extends
		GestureDetector.SimpleOnGestureListener {
	final PhotoPendingSlideShowActivity activity;

	SlideShowGestureListener(PhotoPendingSlideShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (activity.photos.size() == 0
				|| (activity.currentPosition < 0 || activity.currentPosition > activity.photos
						.size() - 1)) {
			return false;
		}
		if (activity.touchBlocked) {
			return false;
		}

		ZoomImageView photoView = activity.adapter.getPhotoView(activity.pager
				.getCurrentItem());
		if (photoView == null) {
			return true;
		}
		// Two toggles apply. When the base zoom is below 1, the image switches between scale 1 and
		// scale 3 at the tap point, with 2 as the threshold. Otherwise it jumps to min zoom when
		// past the midpoint of min and max, or to max zoom at the tap point; for example, min 1
		// and max 4 give a midpoint of 2.5.
		if (photoView.getBaseZoom() < 1) {
			if (photoView.getScale() > 2) {
				photoView.zoomTo(1);
			} else {
				photoView.scrollToAndZoom(3, e.getX(), e.getY());
			}
		} else {
			if (photoView.getScale() > (photoView.getMinZoom() + photoView
					.getMaxZoom()) / 2) {
				photoView.zoomTo(photoView.getMinZoom());
			} else {
				photoView.scrollToAndZoom(photoView.getMaxZoom(), e.getX(),
						e.getY());
			}
		}

		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (activity.photos.size() == 0
				|| (activity.currentPosition < 0 || activity.currentPosition > activity.photos
						.size() - 1)) {
			return false;
		}
		if (activity.zooming) {
			return true;
		}
		if (activity.touchBlocked) {
			return false;
		}
		ZoomImageView photoView = activity.adapter.getPhotoView(activity.pager
				.getCurrentItem());
		if (photoView != null) {
			// onScroll distances are the old position minus the new one, so negating them moves
			// the image with the finger.
			photoView.translateAndRefresh(-distanceX, -distanceY);
			photoView.fixBounds(true, true);
			photoView.fixBounds(true, true);
		}

		return true;
	}
}
