/*
 * Image view with a checked state that only matters in edit mode. There, each click flips the
 * state and drawMark paints a checkbox in the bottom-right corner. A long click reports edit mode
 * to the EditModeListener and then checks the view. It does not set editMode itself, so the mark
 * only appears once something calls setEditMode(true). Every setChecked call tells the
 * CheckedChangeListener and redraws. onDraw here never calls drawMark, so a subclass must call it
 * from its own onDraw.
 */
package cn.net.cylanix.autocamera.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements
		View.OnClickListener, View.OnLongClickListener {

	private Drawable checkedDrawable;
	private Drawable uncheckedDrawable;

	private boolean editMode = false;
	private boolean checked = false;

	/**
	 * Built lazily on the first edit-mode draw from the size at that moment. It is never rebuilt,
	 * so a later size change keeps the old corner.
	 */
	private Rect markRect = null;

	private EditModeListener editModeListener = null;
	private CheckedChangeListener checkedListener = null;

	public CheckableImageView(Context context) {
		this(context, null);
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		checkedDrawable = context.getResources().getDrawable(android.R.drawable.checkbox_on_background);
		uncheckedDrawable = context.getResources().getDrawable(android.R.drawable.checkbox_off_background);

		setOnLongClickListener(this);
		setOnClickListener(this);
	}

	protected void drawMark(Canvas canvas) {
		if (editMode) {
			if (markRect == null) {
				int w = getWidth(), h = getHeight();
				// A 27-pixel square in the bottom-right corner; for a 200x200 view this gives
				// (173,173,200,200).
				markRect = new Rect(w - 27, h - 27, w, h);
				checkedDrawable.setBounds(markRect);
				uncheckedDrawable.setBounds(markRect);
			}

			if (checked) {
				checkedDrawable.draw(canvas);
			} else {
				uncheckedDrawable.draw(canvas);
			}
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public void onClick(View v) {
		if (editMode) {
			setChecked(!checked);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	@SuppressWarnings("all")
	public boolean onLongClick(View v) {
		if (editModeListener != null) {
			editModeListener.onEditModeChanged(true);
		}
		// This runs even when edit mode is off, so the checked listener fires with true on every
		// long click.
		setChecked(true);

		return true;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;

		if (checkedListener != null) {
			checkedListener.onCheckedChanged(this, checked);
		}

		invalidate();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;

		// Leaving edit mode clears the flag directly, without notifying the checked listener.
		if (!editMode)
			checked = false;

		invalidate();
	}

	public void setOnCheckedChangeListener(CheckedChangeListener listener) {
		checkedListener = listener;
	}

	public void setOnEditModeChangeListener(EditModeListener listener) {
		editModeListener = listener;
	}
}
