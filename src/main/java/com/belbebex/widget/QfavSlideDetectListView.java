/*
 * A list with pull-to-refresh and slide-to-reveal items that forwards those events to one
 * CallBack. setCallBack must be called to wire it up: it registers this object as the
 * scroll-to-top, over-scroll and slide listener, creates the refresh header and asks for one
 * global-layout notice. A refreshing flag is set by a pull and cleared only through
 * setRefreshState. It decides whether the header shows the refreshing state or the pull prompt.
 * When maxHeightItems is positive, measuring caps the height.
 */
package com.belbebex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tencent.mobileqq.utils.DisplayUtils;
import com.tencent.mobileqq.widget.PullRefreshHeader;
import com.tencent.mobileqq.widget.SlideDetectListView;
import com.tencent.widget.AbsListView;
import com.tencent.widget.ListView;
import com.tencent.widget.OverScrollViewListener;

public class QfavSlideDetectListView extends SlideDetectListView implements ViewTreeObserver.OnGlobalLayoutListener, SlideDetectListView.OnScrollToTopListener, SlideDetectListView.OnSlideListener, OverScrollViewListener {

	private Context context;
	private boolean refreshing = false;
	private QfavSlideDetectListView$CallBack callBack;
	private PullRefreshHeader refreshHeader;
	/**
	 * Zero or less, including the default -1, leaves the height unbounded; any positive value
	 * turns the cap on, whatever its size.
	 */
	private int maxHeightItems = -1;

	public QfavSlideDetectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setNeedCheckSpringback(true);
		this.context = context;
	}
	
	public void setCallBack(QfavSlideDetectListView$CallBack callBack) {
		this.callBack = callBack;		
		this.setContentBackground(2130837663);
		this.setOnScrollToTopListener(this);
    	this.setOverScrollListener(this);
        this.setOnSlideListener(this);
    	// Called for its side effect: it creates and attaches the over-scroll header before any
    	// pull arrives.
    	this.getRefreshHeader();
    	this.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	public boolean isRefreshing() {
		return refreshing;
	}
	
	public void setRefreshState(boolean isRefreshing) {
		refreshing = isRefreshing;
	}
	
	public PullRefreshHeader getRefreshHeader() {
		// Inflated once with this list as layout parent but not attached to it, then handed to
		// setOverScrollHeader.
		if(this.refreshHeader == null) {
			this.refreshHeader = (PullRefreshHeader) LayoutInflater.from(context).inflate(2130903437, this, false);
			this.setOverScrollHeader(refreshHeader);
		}
		return this.refreshHeader;
	}

	public void onOverScrollDown(int mode, View header, ListView listView) {
		if (isRefreshing()) {
			getRefreshHeader().showRefreshing(0L);
		} else {
			getRefreshHeader().showPullToRefresh(0L);
		}
	}

	public void onOverScrollIdle(int mode, View view, ListView listView) {}

	/**
	 * With no callback a pull does nothing and the flag stays false. Otherwise the flag is set
	 * before onRefresh, so a repeat pull while loading only redraws the refreshing header.
	 */
	public boolean onOverScrollRefresh(int mode, View header, ListView listView) {
		if (isRefreshing()) {
			getRefreshHeader().showRefreshing(0L);
		}
		else if(this.callBack != null){
			this.setRefreshState(true);
			this.callBack.onRefresh();
		}

		return true;
	}

	public void onOverScrollRelease() {}

	public void onOverScrollUp(int mode, View header, ListView listView) {
		if (isRefreshing()) {
			getRefreshHeader().showRefreshing(0L);
		} else {
			getRefreshHeader().showPullToRefresh(0L);
		}
	}

	public void onScroll(AbsListView absListView, int start, int count, int total) {
		
	}

	public void onScrollStateChanged(AbsListView absListView, int state) {
		if(this.callBack != null) {
			this.callBack.onScrollState(state);
		}
	}

	public void onSlideClose(SlideDetectListView listView, View slideView, int position) {
		if(this.callBack != null) {
			this.callBack.onItemSlide(slideView, false);
		}		
	}
	
	public void onSlideOpen(SlideDetectListView listView, View slideView, int position) {
		if(this.callBack != null) {
			this.callBack.onItemSlide(slideView, true);
		}		
	}

	/**
	 * Runs once per setCallBack: the listener removes itself after the first layout, using the
	 * older removal call below API 16.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onGlobalLayout() {
		if(this.callBack != null) {
			this.callBack.onLayoutReady();
		}
        if (Build.VERSION.SDK_INT < 16) {
            this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }	
	}
	
	public void setMaxHeightItems(int maxHeightItems) {
		this.maxHeightItems = maxHeightItems;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// cap the height at 264dp or 4/5 of the screen, whichever is smaller
		if (this.maxHeightItems > 0) {
			DisplayMetrics dp = context.getResources().getDisplayMetrics();
			int maxHeight264 = (int) DisplayUtils.dpToPx(context, 264.0F);
			int maxHeight = (dp.heightPixels * 4) / 5;
			if (maxHeight > maxHeight264) {
				maxHeight = maxHeight264;
			}
			// AT_MOST lets a short list stay shorter. Example: a 1920 px tall screen at density 3
			// gives 1536 px against 792 px for 264dp, so the cap is 792 px.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
	}
}
