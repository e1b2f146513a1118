// Stand-in for the host's image view for URLDrawables: an ImageView that re-lays out when its drawable finishes loading.
package com.tencent.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class URLImageView extends ImageView {
    public URLImageView(Context context) {
        super(context);
    }

    public URLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mResetting;

    @Override
    public void invalidateDrawable(Drawable d) {
        if (d == getDrawable() && d instanceof URLDrawable && !mResetting) {
            // the loaded image may have another size than the placeholder; setting it again sets
            // its bounds, which invalidates it once more
            mResetting = true;
            setImageDrawable(null);
            setImageDrawable(d);
            mResetting = false;
            return;
        }
        super.invalidateDrawable(d);
    }
}
