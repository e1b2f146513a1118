// Stand-in for the host's pull-to-refresh header: shows the pull, release, refreshing and result states.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PullRefreshHeader extends RelativeLayout {
    private TextView mText;

    public PullRefreshHeader(Context context) {
        this(context, null);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The header's first TextView, or one added when the layout gives none. */
    private TextView text() {
        if (mText == null) {
            mText = findText(this);
            if (mText == null) {
                mText = new TextView(getContext());
                mText.setGravity(Gravity.CENTER);
                int pad = (int) (16 * getResources().getDisplayMetrics().density);
                mText.setPadding(0, pad, 0, pad);
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(CENTER_VERTICAL);
                addView(mText, lp);
            }
        }
        return mText;
    }

    private static TextView findText(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private void show(String s) {
        text().setText(s);
        invalidate();
    }

    /** Pull to refresh. */
    public void a(long lastRefreshTime) {
        show("Pull to refresh");
    }

    /** Refreshing. */
    public void c(long lastRefreshTime) {
        show("Refreshing...");
    }

    /** Result of the refresh: 0 success, otherwise failure. */
    public void a(int result) {
        show(result == 0 ? "Refreshed" : "Refresh failed");
    }

    public void showPullToRefresh(long lastRefreshTime) {
        a(lastRefreshTime);
    }

    public void showRefreshing(long lastRefreshTime) {
        c(lastRefreshTime);
    }
}
