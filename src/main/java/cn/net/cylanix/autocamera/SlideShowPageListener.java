/*
 * Tracks page movement for the slide show. Scroll callbacks update the owner's pageScrolling flag,
 * and selecting a page resets the page just left and refreshes the header for the new one.
 */
package cn.net.cylanix.autocamera;

import cn.net.cylanix.autocamera.control.ZoomImageView;
import cn.net.cylanix.control.support.PageChangeListener;
import cn.net.cylanix.control.support.ViewPager;

class SlideShowPageListener implements PageChangeListener {

	final PhotoPendingSlideShowActivity owner;

	SlideShowPageListener(PhotoPendingSlideShowActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only dragging marks scrolling; every other state clears it.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			owner.pageScrolling = true;
		} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
			owner.pageScrolling = false;
		} else {
			owner.pageScrolling = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// Every scroll callback sets the flag, whatever the offset.
		owner.pageScrolling = true;
	}

	@Override
	public void onPageSelected(int position, int previousPosition) {
		// Reset the page that was left
		ZoomImageView v = owner.adapter.getPhotoView(previousPosition);
		if (v != null) {
			// The view is handed back its own bitmap and stored rotation.
			v.setBitmap(v.getRotateBitmap().getBitmap(), true,
					v.getRotateBitmap().getRotation());
		}
		owner.currentPosition = position;
		owner.updateHeader();
	}

}
