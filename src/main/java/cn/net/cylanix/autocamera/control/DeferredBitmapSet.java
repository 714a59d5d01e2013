package cn.net.cylanix.autocamera.control;

import cn.net.cylanix.control.support.RotateBitmap;

/**
 * Runnable that replays one setRotateBitmap call on its ZoomImageView. The view stores it as its
 * pending action until onLayout runs it.
 */
class DeferredBitmapSet implements Runnable {
	final ZoomImageView owner;
	private final RotateBitmap bitmap;
	private final boolean reset;

	DeferredBitmapSet(final ZoomImageView owner, final RotateBitmap bitmap,
			final boolean reset) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.reset = reset;
	}

	@Override
	public void run() {
		owner.setRotateBitmap(bitmap, reset);
	}
}
