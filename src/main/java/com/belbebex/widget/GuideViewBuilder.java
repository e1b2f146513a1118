/*
 * Collects guide targets keyed by integer id. Each target holds a view, its screen position when
 * shown, and a list of overlay views with their params. The single GuideLayout is built with this
 * builder and reads the targets through the static getGuides accessor.
 */
package com.belbebex.widget;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.GuideLayout;
import unnamed.GuideTarget;

public class GuideViewBuilder {
	
	private SparseArray guides = new SparseArray();
	private GuideLayout layout;
	
	public GuideViewBuilder(Context paramContext) {
		this.layout = new GuideLayout(this, paramContext);
	}
	
	public GuideViewBuilder setTarget(View paramView, int paramInt) {
		// A repeat call with an id already present is ignored, so the first view and its overlays
		// stay.
		if(this.guides.get(paramInt) == null) {
			GuideTarget guide = new GuideTarget(this, null);
			guide.view = paramView;
			// the on-screen position is only known once the target is shown
			if(guide.view.isShown()) {
				guide.location = new int[2];
				paramView.getLocationOnScreen(guide.location);
			}
			this.guides.put(paramInt, guide);
		}
		return this;
	}
	
	public GuideViewBuilder addOverlay(int paramInt, View child, GuideViewBuilder$GuideLayoutParams params) {
		GuideTarget guide = (GuideTarget) guides.get(paramInt);
		// Overlays for an id never passed to setTarget are dropped silently.
		if(guide != null) {
			guide.overlays.add(new Pair(child, params));
		}
		return this;
	}
	
	public FrameLayout getLayout() {
		return this.layout;
	}
	
	public static SparseArray getGuides(GuideViewBuilder paramGuideViewBuilder) {
		return paramGuideViewBuilder.guides;
	}
}
