// Stand-in for the host gallery's image item: subclasses give its drawables; the thumb rect is where it opened from.
package com.tencent.common.galleryactivity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class URLGalleryImage {
    /** Screen rect of the thumbnail the gallery was opened from, or null. */
    public Rect thubmRect;

    public Drawable getImageDrawable() {
        return null;
    }

    public Rect getThumbRect() {
        return thubmRect;
    }

    /** Pixels cropped off the drawable when it is scaled to cover the rect. */
    public int getCutValue(Rect rect, Drawable d) {
        if (d == null || rect.width() <= 0 || rect.height() <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return 0;
        }
        float s = Math.max(rect.width() / (float) d.getIntrinsicWidth(), rect.height() / (float) d.getIntrinsicHeight());
        return Math.round(Math.max(d.getIntrinsicWidth() * s - rect.width(), d.getIntrinsicHeight() * s - rect.height()));
    }
}
