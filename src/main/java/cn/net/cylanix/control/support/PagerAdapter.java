package cn.net.cylanix.control.support;

/**
 * The adapter type that ViewPager takes; support-v4's adapter holds every method it needs.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
