/*
 * Builds a guide that points at a search bar. showGuide registers the target and, for TARGET_ID,
 * attaches an arrow and a panel overlay; showPopup then wraps the builder's layout in a dimmed
 * popup. Both methods share one GuideViewBuilder, so overlays added before showPopup appear in it.
 */
package com.belbebex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.belbebex.util.ViewUtil;

import unnamed.GuideClickListener;

public class SearchBarGuider {

	public final static int TARGET_ID = 0;
	
	private Context context;
	
	private GuideViewBuilder builder;
	
	public SearchBarGuider(Context context) {
		 this.context = context;
		 this.builder = new GuideViewBuilder(context);
	}

	/**
	 * @param id : 支持多id复杂引导
	 */
	public void showGuide(View target, int id) {
		// Other ids only register the target; calling again with TARGET_ID appends another arrow
		// and panel.
		GuideViewBuilder builder = this.builder.setTarget(target, id);
		switch(id) {
			case TARGET_ID:{
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				View arrow = new View(context);
				arrow.setBackgroundResource(2130839514);
				GuideViewBuilder$GuideLayoutParams arrowParams = new GuideViewBuilder$GuideLayoutParams(GuideViewBuilder$GuideLayoutParams.ANCHOR_SIZE, GuideViewBuilder$GuideLayoutParams.ANCHOR_SIZE, Gravity.NO_GRAVITY);
				// Shifts the arrow 4dp up and left; at density 2 that is -8 px each way.
				arrowParams.offsetX = -(int)(4 * dm.density);
				arrowParams.offsetY = -(int)(4 * dm.density);
				View layer = new View(context);
				layer.setBackgroundResource(2130839484);
				GuideViewBuilder$GuideLayoutParams layerParams = new GuideViewBuilder$GuideLayoutParams((int)(240 * dm.density), (int)(200 * dm.density), Gravity.RIGHT|Gravity.TOP);
				layerParams.offsetX = GuideViewBuilder$GuideLayoutParams.MAX_OFFSET;
				// Measured height is 0 if the target has not been measured yet; the 18 here and
				// the 50 margin are raw pixels, not scaled by density.
				layerParams.offsetY = target.getMeasuredHeight() +18;
				layerParams.rightMargin = 50;
				
				builder.addOverlay(TARGET_ID, arrow, arrowParams);
				builder.addOverlay(TARGET_ID, layer, layerParams);

				break;
			}
		}
	}

	public PopupWindow showPopup(PopupWindow.OnDismissListener onDismissListener) {
		View content = builder.getLayout();
		PopupWindow popup = ViewUtil.createPopupWindow(context, content, new ColorDrawable(0));
		popup.setOnDismissListener(onDismissListener);
		// Alpha 0xcc is 204 of 255, about 80% opaque black behind the overlays.
		content.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
		content.setOnClickListener(new GuideClickListener(this, popup));
		
		return popup;
	}
}
