/*
 * Callback that receives the previous bitmap when a ZoomImageView replaces its image.
 */
package cn.net.cylanix.autocamera.control;

import android.graphics.Bitmap;

/**
 * 位图对象缓存器，当ImageView中改变图片的时候负责销毁原有图片
 */
public interface BitmapRecycler {
	public void recycle(Bitmap b);
}
