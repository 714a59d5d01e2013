/*
 * Only the end of an animation does anything: it calls fixBounds(true, true) on the ZoomImageView
 * given at construction, while start and repeat events are ignored.
 */
package cn.net.cylanix.autocamera.control;

import android.view.animation.Animation;

/**
 * Brings the image back into bounds once ZoomImageView's zoom animation ends.
 */
class ZoomAnimationListener implements Animation.AnimationListener {
	final ZoomImageView owner;

	ZoomAnimationListener(ZoomImageView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.fixBounds(true, true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
