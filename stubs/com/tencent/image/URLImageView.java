// Stand-in for the host's image view for URLDrawables: an ImageView that re-lays out when its drawable finishes loading.
package com.tencent.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class URLImageView extends ImageView {
    private boolean mSwapping;

    public URLImageView(Context context) {
        super(context);
    }

    public URLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void invalidateDrawable(Drawable d) {
        if (d == getDrawable() && d instanceof URLDrawable && !mSwapping) {
            // the loaded image may have another size than the placeholder; setting it again sets its
            // bounds, which invalidates it once more: that call only redraws
            mSwapping = true;
            setImageDrawable(null);
            setImageDrawable(d);
            mSwapping = false;
            return;
        }
        super.invalidateDrawable(d);
    }
}
