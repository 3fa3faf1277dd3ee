/*
 * Wraps one TiltStyle that TiltView reads to choose its clip; index follows declaration order, so
 * reordering the constants changes the button each style maps to.
 */
package com.bramerel.collage.musically.grid.tilt;

/**
 * A tilt-shift style: where the photo stays sharp while the rest is blurred.
 */
public class TiltMode {

	public enum TiltStyle {
		NONE, RADIAL, LINEAR;

		/**
		 * 0, 1, 2, in the order of the tilt buttons.
		 */
		public int index() {
			return ordinal();
		}
	}

	public TiltStyle style;

	public TiltMode(TiltStyle style) {
		this.style = style;
	}
}
