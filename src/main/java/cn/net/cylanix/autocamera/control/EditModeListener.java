/*
 * Called with true by CheckableImageView on each long click.
 */
package cn.net.cylanix.autocamera.control;

/**
 * 编辑模式改变时的事件响应接口
 */
public interface EditModeListener {

	public void onEditModeChanged(boolean inEditMode);
}
