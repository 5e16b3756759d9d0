package com.lanvafen.lovelockscreen;

/**
 * Attribute arrays for the app's custom views.
 */
public class Styleables {
	public static class Attrs {
		/** Indices 0, 1 and 2 are content, mask and background. */
		public static final int[] MaskImage = R.styleable.MaskImage;
	}
}
