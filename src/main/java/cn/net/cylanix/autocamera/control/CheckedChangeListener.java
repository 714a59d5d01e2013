/*
 * Receives the view and its new state on every setChecked call.
 */
package cn.net.cylanix.autocamera.control;

/**
 * 照片选择监听
 */
public interface CheckedChangeListener {
	public void onCheckedChanged(CheckableImageView view, boolean isChecked);
}
