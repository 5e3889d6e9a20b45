package com.bridetix;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Swatch that shows a picked color beside a button label
 * 
 * The outline keeps a transparent color visible. setColor and the bounds come from GradientDrawable.
 */
public class PickedColorDrawable extends GradientDrawable {
	public PickedColorDrawable() {
		setStroke(2, Color.GRAY);
	}
}
