// Stand-in for the host's bubble popup: a PopupWindow with the host's dismiss listener.
package com.tencent.widget;

import android.view.View;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    public BubblePopupWindow(View content, int width, int height) {
        super(content, width, height, true);
        setOutsideTouchable(true);
    }

    public void setOnDismissListener(final OnDismissListener l) {
        super.setOnDismissListener(l == null ? null : (PopupWindow.OnDismissListener) l::onDismiss);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
