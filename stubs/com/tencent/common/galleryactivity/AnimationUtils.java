// Stand-in for the host gallery's animation helpers: where a view sits on the screen.
package com.tencent.common.galleryactivity;

import android.graphics.Rect;
import android.view.View;

public class AnimationUtils {
    /** The view's bounds in screen coordinates. */
    public static Rect getViewRect(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }
}
