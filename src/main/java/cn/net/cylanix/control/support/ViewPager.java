/*
 * Wraps support-v4's single page-change callback so that onPageSelected also reports the page that
 * was selected before. The anonymous listener keeps previousPosition, seeds it with the current
 * item when the listener is set, and replaces it on each selection.
 */
package cn.net.cylanix.control.support;

import android.content.Context;
import android.util.AttributeSet;

/**
 * support-v4's ViewPager that tells its PageChangeListener which page was left.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final PageChangeListener listener) {
		setOnPageChangeListener(new OnPageChangeListener() {
			private int previousPosition = getCurrentItem();

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				listener.onPageScrolled(position, offset, offsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				// The old value is saved before it is overwritten, so moving from page 2 to page 3
				// reports (3, 2).
				int left = previousPosition;
				previousPosition = position;
				listener.onPageSelected(position, left);
			}
		});
	}

	/**
	 * Opens the page at position.
	 */
	public void a(int position, boolean smoothScroll) {
		setCurrentItem(position, smoothScroll);
	}
}
