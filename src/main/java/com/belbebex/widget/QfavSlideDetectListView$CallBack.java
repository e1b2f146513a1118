/*
 * Events the list reports to its owner: layout, slide, refresh, scroll.
 */
package com.belbebex.widget;

import android.view.View;

public interface QfavSlideDetectListView$CallBack {
	
	void onLayoutReady();
	
	void onItemSlide(View rightView, boolean isSlideOpen);
	
	void onRefresh();
	
	void onScrollState(int state);
}
