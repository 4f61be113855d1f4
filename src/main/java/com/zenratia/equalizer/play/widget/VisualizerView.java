package com.zenratia.equalizer.play.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest waveform capture as one line across the view, centred on its middle height.
 */
public class VisualizerView extends View {
	private byte[] waveform = null;		// 8-bit unsigned samples, 128 is silence
	private float[] points = null;		// the line's segments, four coordinates each
	private Paint paint = new Paint();

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(2f);
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(0, 229, 255));
	}

	public void updateVisualizer(byte[] waveform) {
		this.waveform = waveform;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (waveform == null || waveform.length < 2)
			return;

		int segments = waveform.length - 1;
		if (points == null || points.length < segments * 4)
			points = new float[segments * 4];

		// Sample i lies at x = width * i / segments. Full scale, 0 or 255, reaches the edges.
		float halfHeight = getHeight() / 2f;
		for (int i = 0; i < segments; i++) {
			points[i * 4] = getWidth() * i / (float) segments;
			points[i * 4 + 1] = halfHeight - ((waveform[i] & 0xFF) - 128) * halfHeight / 128f;
			points[i * 4 + 2] = getWidth() * (i + 1) / (float) segments;
			points[i * 4 + 3] = halfHeight - ((waveform[i + 1] & 0xFF) - 128) * halfHeight / 128f;
		}
		canvas.drawLines(points, 0, segments * 4, paint);
	}
}
