/*
 * Draws the scanning overlay each time it is invalidated, using the framing rectangle from
 * CameraManager and the colours given to setColors. setColors should come before the first draw,
 * because until then all three colours are 0, which is transparent.
 */
package com.sytavan.modules.scanner.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sytavan.modules.scanner.zxing.camera.CameraManager;

/**
 * Lies over the camera preview: darkens everything outside the framing rectangle, in which the
 * barcode is decoded, and draws the frame and a laser line across its middle.
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint();
	private int maskColor;
	private int frameColor;
	private int laserColor;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param colors mask, frame and laser colour, in this order
	 */
	public void setColors(int[] colors) {
		maskColor = colors[0];
		frameColor = colors[1];
		laserColor = colors[2];
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		// Four bands cover everything outside the frame: the full width above it and below it, and
		// the two sides between frame.top and frame.bottom, so no area is darkened twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(laserColor);
		int middle = frame.centerY();
		// The laser is a band two pixels high, from middle-1 to middle+1, across the width of the
		// frame.
		canvas.drawRect(frame.left, middle - 1, frame.right, middle + 1, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(frameColor);
		canvas.drawRect(frame, paint);
	}

	public void drawViewfinder() {
		// This only schedules a new onDraw, which reads the framing rectangle again.
		invalidate();
	}
}
