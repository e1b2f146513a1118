/*
 * A list with a pull-down refresh header. init stores the CallBack and registers the list as its
 * own scroll and overscroll listener. It also adds a global layout listener that removes itself
 * after its first call. mIsRefreshing is shared by the overscroll handlers: releasing the header
 * while it is fully visible sets the flag and calls onRefreshBegin. The flag stays true until the
 * owner calls setRefreshState(false). A positive mMaxHeightItems caps the measured height in
 * onMeasure.
 */
package com.belbebex.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.utils.DisplayUtils;
import com.tencent.mobileqq.widget.PullRefreshHeader;
import com.tencent.widget.AbsListView;
import com.tencent.widget.ListView;
import com.tencent.widget.OverScrollViewListener;
import com.tencent.widget.SwipListView;

/**
 * 收藏列表的SwipListView
 * 支持下拉手动刷新
 */
public class QfavSwipListView extends SwipListView implements ViewTreeObserver.OnGlobalLayoutListener, AbsListView.OnScrollListener, OverScrollViewListener {

    /** 下拉刷新头部控件 */
    private PullRefreshHeader mTopRefreshTop;
    private Context mContext;
    private CallBack mCallBack;
    /** 是否处于刷新状态 */
    private boolean mIsRefreshing = false;
    /**
     * Only whether this is above zero matters. Any positive value turns on the fixed height cap in
     * onMeasure, and the number itself is not used there.
     */
    private int mMaxHeightItems = -1;

    public QfavSwipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setNeedCheckSpringback(true);
        mContext = context;
        setOverscrollHeader(context.getResources().getDrawable(R.drawable.skin_pulldown_header_bg));
        setScrollingCacheEnabled(false);
    }
    
    /**
     * Call this once after construction. Until it runs, no CallBack methods are invoked and no
     * layout listener is registered.
     */
    public void init(CallBack callBack) {
        mCallBack = callBack;
        setOnScrollListener(this);
        setOverScrollListener(this);
        setDragEnable(true);
        // Inflates the header now, so it already exists before the first overscroll.
        getOverScrollHeader();
        // 监听布局事件, 首次回调后移除
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    
    public boolean isRefreshing() {
        return mIsRefreshing;
    }
    
    /**
     * The owner must reset this to false when the refresh finishes. Otherwise every later release
     * of the header skips onRefreshBegin.
     */
    public void setRefreshState(boolean isRefreshing) {
        mIsRefreshing = isRefreshing;
    }

    public PullRefreshHeader getOverScrollHeader() {
        if (mTopRefreshTop == null) {
            // attachToRoot is false, so the header is inflated with this list's layout params but
            // is attached only through setOverscrollHeader. The result is cached, so it is
            // inflated once.
            mTopRefreshTop = (PullRefreshHeader)LayoutInflater.from(mContext).inflate(R.layout.nearby_pull_refresh_header, this, false);
            setOverscrollHeader(mTopRefreshTop);
        }
        return mTopRefreshTop;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // do nothing
    }

    /**
     * 将滚动状态转发给回调
     *
     * @param view 控件
     * @param scrollState 状态SCROLL_STATE_IDLE, 空闲状态<br/>
     * SCROLL_STATE_TOUCH_SCROLL, 触摸滑动<br/>
     * SCROLL_STATE_FLING, 快速滑动<br/>
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // mCallBack is null until init runs, so scroll states are dropped before then.
        if (mCallBack != null) {
            mCallBack.onScrollStateChanged(scrollState);
        }
    }

    @Override
    public void onNotCompleteVisable(int pos, View paramView, ListView paramListView) {
        // 根据是否正在刷新更新头部状态
        if (isRefreshing()) {
            getOverScrollHeader().c(0L);
        } else {
            getOverScrollHeader().a(0L);
        }
    }

    @Override
    public void onViewCompleteVisable(int pos, View paramView, ListView paramListView) {
        // 根据是否正在刷新更新头部状态
        if (isRefreshing()) {
            getOverScrollHeader().c(0L);
        } else {
            getOverScrollHeader().a(0L);
        }
    }

    /**
     * 回弹header完全可见并松手时, 通知手动刷新开始处理
     */
    @Override
    public boolean onViewCompleteVisableAndReleased(int pos, View paramView, ListView paramListView) {
        if (!isRefreshing()) {// 正在刷新时忽略重复的回调
            if (mCallBack != null) {
                // The flag is set before the callback, so a release arriving during onRefreshBegin
                // is ignored. Without a CallBack, no refresh state is entered at all.
                setRefreshState(true);
                mCallBack.onRefreshBegin();
            }
        }else {
            getOverScrollHeader().c(0L);
        }
        // The method returns true in both branches.
        return true;
    }

    @Override
    public void onViewNotCompleteVisableAndReleased(int pos, View paramView, ListView paramListView) {
        // do nothing
    }

    @Override
    public void onGlobalLayout() {
        // Only the first layout is forwarded, because the listener removes itself below.
        if (mCallBack != null) {
            mCallBack.onGlobalLayout();
        }
        // Below API 16 only the older removeGlobalOnLayoutListener name exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
    
    /**
     * 大于0时限制列表的最大高度, 否则按正常方式测量
     */
    public void setMaxHeightItems(int lines) {
        mMaxHeightItems = lines;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeightItems > 0) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // 高度上限取264dp与屏幕高度4/5中的较小者
            int calculHeight = (int)DisplayUtils.a(mContext,264f);
            // The height limit is the smaller of four fifths of the screen height and the 264dp
            // value. On a 1920 px screen four fifths is 1536. AT_MOST lets a short list measure
            // below the limit.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(dm.heightPixels * 4 / 5, calculHeight), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 手动刷新监听接口
    public interface CallBack {
        // 监听视图布局变更
        void onGlobalLayout();
        // 收藏列表开始手动刷新
        void onRefreshBegin();
        // 监听滚动时的滚动状态变更
        void onScrollStateChanged(int scrollState);
    }
}
