/*
 * Shows a full-screen guide overlay by calling ViewUtil.popupFullScreen with a transparent popup
 * background. The inflated guide view itself gets a translucent black background. Tapping the
 * guide image dismisses the popup, and the caller's dismiss listener is then notified. The popup
 * is returned so the caller can also close it.
 */
package com.belbebex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.belbebex.util.ViewUtil;
import com.tencent.mobileqq.R;

/**
 * 置顶后引导
 */
public class SetTopGuider {
    private Context mContext;

    public SetTopGuider(Context context) {
        mContext = context;
    }

    /**
     * mContext must be an Activity, since popupFullScreen casts it to reach the window's decor
     * view.
     */
    public PopupWindow show(PopupWindow.OnDismissListener dismissListener) {
        // 全屏的引导界面
        View guideView = LayoutInflater.from(mContext).inflate(R.layout.set_top_success_guide, null);
        final PopupWindow pw = ViewUtil.popupFullScreen(mContext, guideView, new ColorDrawable(Color.TRANSPARENT));
        // The listener is attached after the popup is already showing, so it reports later
        // dismissals only.
        pw.setOnDismissListener(dismissListener);
        // An alpha of 204 out of 255 makes the backdrop 80% opaque.
        guideView.setBackgroundColor(Color.argb(204, 0, 0, 0)); //background color #cc000000
        String desc = mContext.getString(R.string.set_top_success_descr);
        guideView.setContentDescription(desc);
        View guideImage = guideView.findViewById(R.id.setTopGuide);
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pw is final so this click listener can capture it.
                pw.dismiss();
            }
        });
        return pw;
    }

}
