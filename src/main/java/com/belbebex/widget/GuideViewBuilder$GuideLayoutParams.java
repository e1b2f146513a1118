/*
 * Layout parameters for guide overlays: FrameLayout size and gravity plus pixel offsets, with
 * sentinel values for size and offset.
 */
package com.belbebex.widget;

import android.widget.FrameLayout;

public class GuideViewBuilder$GuideLayoutParams extends FrameLayout.LayoutParams {
	
	public static final int ANCHOR_SIZE = -9;
	public static final int MAX_OFFSET = 2147483647;
	
	public int offsetX;
	public int offsetY;
	
	public GuideViewBuilder$GuideLayoutParams(int width, int height, int gravity) {
		super(width, height, gravity);
	}
}
