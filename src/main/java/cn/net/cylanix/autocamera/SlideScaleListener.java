/*
 * Pinch-zoom handler for the slide show's current page. It scales live during the gesture, clamps
 * to the view's zoom limits when the gesture ends, and keeps the owner's zooming flag raised until
 * 300 ms after the end.
 */
package cn.net.cylanix.autocamera;

import cn.net.cylanix.autocamera.control.ZoomImageView;
import cn.net.cylanix.control.support.ScaleDetector;
import cn.net.cylanix.control.support.ScaleGestureListener;

class SlideScaleListener extends ScaleGestureListener {
	SlideScaleListener(PhotoPendingSlideShowActivity owner) {
		this.owner = owner;
	}

	final PhotoPendingSlideShowActivity owner;
	float focusX;
	float focusY;
	float scale;

	@Override
	public boolean onScale(ScaleDetector detector, float focusX, float focusY) {
		ZoomImageView v = owner.adapter.getPhotoView(owner.pager
				.getCurrentItem());
		if (v != null) {
			// The target scale is the view's current scale times the detector factor. It is saved
			// with the focus point for onScaleEnd.
			scale = v.getScale() * detector.getScaleFactor();
			this.focusX = focusX;
			this.focusY = focusY;
			if (detector.isInProgress()) {
				v.scaleTo(scale, focusX, focusY);
			}
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleDetector detector) {
		owner.zooming = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleDetector detector) {
		ZoomImageView v = owner.adapter.getPhotoView(owner.pager
				.getCurrentItem());
		if (v != null) {
			// Bounce back into the allowed zoom range
			if (scale > v.getMaxZoom()) {
				// A scale of 5 against a maximum of 4 passes a ratio of 1.25 to animateZoom, then
				// sets the scale to exactly 4. The minimum branch works the same way.
				v.animateZoom(scale / v.getMaxZoom(), 1F, focusX, focusY);
				v.scaleWithoutRefresh(scale = v.getMaxZoom(), focusX, focusY);
			} else if (scale < v.getMinZoom()) {
				v.animateZoom(scale / v.getMinZoom(), 1F, focusX, focusY);
				v.scaleWithoutRefresh(scale = v.getMinZoom(), focusX, focusY);
			} else {
				v.scaleTo(scale, focusX, focusY);
			}
			v.fixBounds(true, true);
			v.postDelayed(new ZoomFlagResetter(this), 300L);
		} else {
			owner.zooming = false;
		}
	}

}
