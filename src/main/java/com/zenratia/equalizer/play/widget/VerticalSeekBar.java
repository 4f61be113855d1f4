package com.zenratia.equalizer.play.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical slider. Progress runs from 0 with the thumb at the top to 1 with the thumb at the
 * bottom.
 */
public class VerticalSeekBar extends View {
	private boolean enable = true;					// while false a touch changes nothing
	private boolean isInTouchMode = false;			// a finger is down, so the pressed thumb shows
	private float progress = 0f;					// 0 at the top, 1 at the bottom
	private Drawable seekBarBg = null;				// the track
	private Drawable thumb = null;					// the thumb, normal
	private Drawable thumbPressed = null;			// the thumb while a finger is down
	private Drawable thumbDisabled = null;			// the thumb while enable is false
	private OnVSeekBarChangeListener onChangeListener = null;

	public interface OnVSeekBarChangeListener {
		/**
		 * Called when a touch moves the thumb, with the new progress.
		 */
		public void onProgressChange(float progress);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerX = getWidth() / 2;
		int thumbHeight = getThumbHeight();

		// The track runs between the thumb's centres at progress 0 and 1.
		if (seekBarBg != null) {
			int halfWidth = seekBarBg.getIntrinsicWidth() / 2;
			seekBarBg.setBounds(centerX - halfWidth, thumbHeight / 2, centerX + halfWidth, getHeight() - thumbHeight / 2);
			seekBarBg.draw(canvas);
		}

		Drawable current = !enable ? thumbDisabled : isInTouchMode ? thumbPressed : thumb;
		if (current != null) {
			int top = (int) (progress * (getHeight() - thumbHeight));
			int halfWidth = current.getIntrinsicWidth() / 2;
			current.setBounds(centerX - halfWidth, top, centerX + halfWidth, top + thumbHeight);
			current.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (enable) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isInTouchMode = true;
					// The thumb's centre follows the finger, so y = thumbHeight / 2 is progress 0.
					int thumbHeight = getThumbHeight();
					setProgress((event.getY() - thumbHeight / 2f) / (getHeight() - thumbHeight));
					if (onChangeListener != null)
						onChangeListener.onProgressChange(progress);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					isInTouchMode = false;
					break;
			}
			invalidate();
		}
		return true;
	}

	private int getThumbHeight() {
		return thumb == null ? 0 : thumb.getIntrinsicHeight();
	}

	/**
	 * Clamps to 0..1 and moves the thumb. The listener is not called here.
	 */
	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		invalidate();
	}

	public void setOnVSeekBarChangeListener(OnVSeekBarChangeListener listener) {
		this.onChangeListener = listener;
	}

	public void setSeekBarBgRes(int res) {
		this.seekBarBg = getResources().getDrawable(res);
		invalidate();
	}

	public void setThumbRes(int res) {
		this.thumb = getResources().getDrawable(res);
		invalidate();
	}

	public void setThumbPressedRes(int res) {
		this.thumbPressed = getResources().getDrawable(res);
		invalidate();
	}

	public void setThumbDisabledRes(int res) {
		this.thumbDisabled = getResources().getDrawable(res);
		invalidate();
	}
}
