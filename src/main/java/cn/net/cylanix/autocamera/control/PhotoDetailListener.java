/*
 * ThumbImageView calls onPhotoShown on first draw and onPhotoClick outside edit mode.
 */
package cn.net.cylanix.autocamera.control;

import cn.net.cylanix.autocamera.PhotoItem;

/**
 * 照片点击事件响应接口，当加载及点击照片的时候触发
 */
public interface PhotoDetailListener {

	public void onPhotoClick(PhotoItem item);

	public void onPhotoShown(int position);
}
