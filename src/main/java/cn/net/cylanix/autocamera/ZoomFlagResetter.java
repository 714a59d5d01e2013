/*
 * Posted 300 ms after a pinch ends, it clears the slide show's zooming flag through the listener's
 * owner.
 */
package cn.net.cylanix.autocamera;

class ZoomFlagResetter implements Runnable {
	final SlideScaleListener owner;

	ZoomFlagResetter(SlideScaleListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.zooming = false;
	}
}
