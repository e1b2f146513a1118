/*
 * Static view helpers that share no state. One shows a view in a focusable popup that fills the
 * window of the activity passed as context. One draws a view into an ARGB_8888 bitmap, measuring
 * and laying it out first if it has no window. One encodes a bitmap as JPEG bytes, so a view's
 * bitmap can be passed straight on to it.
 */
package com.belbebex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.io.ByteArrayOutputStream;

/**
 * 自定义View工具
 */
public class ViewUtil {
    /**
     * Shows the popup immediately over the activity that context is, and returns it, so dismissing
     * it is up to the caller.
     */
    public static PopupWindow popupFullScreen(Context context, View contentView, Drawable background) {
        // The context must be an Activity, because the decor view used as the popup's anchor is
        // reached by casting it.
        PopupWindow pw = new PopupWindow(context);
        // MATCH_PARENT in both directions makes the popup cover the whole window.
        pw.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setFocusable(true);
        FrameLayout fl = new FrameLayout(context);
        // contentView must not already have a parent, since ViewGroup.addView throws
        // IllegalStateException for a view that is attached elsewhere.
        fl.addView(contentView);
        pw.setBackgroundDrawable(background);
        pw.setContentView(fl);
        // The popup takes its window token from the activity's window.
        View parent = ((Activity) context).getWindow().getDecorView();
        // NO_GRAVITY with offsets 0,0 places the popup at the window's top-left corner.
        pw.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        return pw;
    }
    
    /** 生成View的Bitmap, 如果传入的view未附着到窗口, 则先测量并布局 */
    public static Bitmap getViewBitmap(View v, int backgroundColor) {
        // A view with no layout params yields null rather than a bitmap.
        if (v == null || v.getLayoutParams() == null) {
            return null;
        }
        if (!v.isDrawingCacheEnabled()) {
            v.setDrawingCacheEnabled(true);
        }
        // Only a view without a window token is measured and laid out here, at the origin. An
        // attached view keeps the size it was last given.
        if (v.getWindowToken() == null) {
            int widthMeasureSpec = v.getMeasuredWidth();
            int heightMeasureSpec = v.getMeasuredHeight();
            v.measure(widthMeasureSpec, heightMeasureSpec);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // Both measured dimensions must be above zero, since Bitmap.createBitmap throws for a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // Zero is skipped because a new ARGB_8888 bitmap already starts fully transparent.
        if (backgroundColor != 0) {
            bitmap.eraseColor(backgroundColor);
        }
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return bitmap;
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        // A null or empty bitmap gives null instead of an empty array.
        if (bitmap == null || bitmap.getByteCount() == 0) {
            return null;
        }
        // The starting capacity is one eighth of the raw pixel bytes. A 100x100 ARGB_8888 bitmap
        // has 40000 bytes, so the buffer starts at 5000 and grows if the JPEG is larger.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmap.getByteCount() >> 3);
        // Quality 100 is the maximum JPEG quality. JPEG has no alpha channel, so any transparency
        // is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
