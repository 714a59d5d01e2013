/*
 * ScrollView whose flings use a quarter of the velocity; for example, 4000 px/s becomes 1000, so a
 * fling travels less far.
 */
package cn.net.cylanix.autocamera.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PhotoListScrollView extends ScrollView {

	public PhotoListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY / 4);
	}
}
