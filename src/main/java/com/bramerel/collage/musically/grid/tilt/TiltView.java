/*
 * Draws one image scaled to a fixed size worked out in the constructor, which onMeasure reports
 * whatever the parent offers. For RADIAL and LINEAR, onDraw paints the blurred bitmap over the
 * whole view and then the sharp source clipped to a centre shape, so only that shape looks sharp.
 * The Controller lets others read and change the mode; setStyle replaces it and triggers a redraw.
 */
package com.bramerel.collage.musically.grid.tilt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * Shows the blurred image with the sharp source kept inside a centre circle (RADIAL) or a
 * horizontal centre band (LINEAR), or the source alone (NONE or no mode). It is sized to fit the
 * image within the given bounds.
 */
public class TiltView extends View {

	/**
	 * An inner class, so setStyle can call the enclosing view's invalidate.
	 */
	public class Controller {

		/** The given mode, which may be null; setStyle replaces it. */
		public TiltMode currentMode;

		public void setStyle(TiltMode.TiltStyle style) {
			this.currentMode = new TiltMode(style);
			// Forces onDraw to run again with the new style.
			invalidate();
		}
	}

	public final Controller controller = new Controller();

	private final Bitmap source;
	private final Bitmap blurred;
	private final int width;
	private final int height;
	private final Rect bounds = new Rect();
	private final Path clip = new Path();

	public TiltView(Context context, Bitmap source, Bitmap blurred, int maxWidth, int maxHeight, TiltMode mode) {
		super(context);
		this.source = source;
		this.blurred = blurred;
		this.controller.currentMode = mode;
		// The smaller ratio keeps the whole image inside the bounds: a 1000 x 500 source in 1080 x
		// 1080 gives scale 1.08 and a 1080 x 540 view. The scale can exceed 1, enlarging small
		// images.
		float scale = Math.min(maxWidth / (float) source.getWidth(), maxHeight / (float) source.getHeight());
		this.width = Math.round(source.getWidth() * scale);
		this.height = Math.round(source.getHeight() * scale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so the view always takes the constructor's size.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		// A null mode and NONE both fall through to the plain source branch.
		TiltMode.TiltStyle style = controller.currentMode == null ? null : controller.currentMode.style;
		if (style == TiltMode.TiltStyle.RADIAL || style == TiltMode.TiltStyle.LINEAR) {
			// Both bitmaps are stretched into the same bounds, so the sharp area lines up exactly
			// with the blurred one.
			canvas.drawBitmap(blurred, null, bounds, null);
			// save and restore keep the clip from leaking into later drawing on this canvas.
			canvas.save();
			clip.reset();
			if (style == TiltMode.TiltStyle.RADIAL) {
				// The circle's radius is a third of the shorter side: 180 pixels for a 1080 x 540
				// view.
				clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 3f, Path.Direction.CW);
			} else {
				// The sharp band is the middle third of the height, across the full width.
				clip.addRect(0, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, Path.Direction.CW);
			}
			canvas.clipPath(clip);
			canvas.drawBitmap(source, null, bounds, null);
			canvas.restore();
		} else {
			canvas.drawBitmap(source, null, bounds, null);
		}
	}
}
