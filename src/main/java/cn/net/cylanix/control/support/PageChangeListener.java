/*
 * ViewPager forwards scroll state and offsets unchanged, and adds the previously selected position
 * to onPageSelected.
 */
package cn.net.cylanix.control.support;

/**
 * Told of page changes by ViewPager, with the page that was left.
 */
public interface PageChangeListener {

	public void onPageScrollStateChanged(int state);

	public void onPageScrolled(int position, float offset, int offsetPixels);

	public void onPageSelected(int position, int previousPosition);
}
