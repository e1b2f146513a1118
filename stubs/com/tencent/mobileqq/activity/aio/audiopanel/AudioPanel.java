// Stand-in for the host app's chat audio panel: only its static helpers that mask the screen while recording.
package com.tencent.mobileqq.activity.aio.audiopanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class AudioPanel extends RelativeLayout {

    public AudioPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a touch-absorbing transparent popup of width x height at the top of the anchor's window. */
    public static PopupWindow showTopMask(Context context, int width, int height, View anchor, int x, int y, int flags) {
        if (width <= 0 || height <= 0 || anchor == null || anchor.getWindowToken() == null) {
            return null;
        }
        View mask = new View(context);
        mask.setClickable(true);
        PopupWindow popup = new PopupWindow(mask, width, height, false);
        popup.setTouchable(true);
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
        return popup;
    }

    /** Adds a transparent view over the container that takes its touches; returns it so the caller can remove it. */
    public static View addBottomMask(Context context, ViewGroup container, View.OnClickListener listener) {
        if (container == null) {
            return null;
        }
        View mask = new View(context);
        mask.setClickable(true);
        mask.setOnClickListener(listener);
        container.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mask;
    }
}
