// Stand-in for the X5/tbs TbsReaderView, the document reader view (engine not rebuilt): a plain FrameLayout.
package com.tencent.tbs.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {
    public TbsReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tells the reader its new size. */
    public void onSizeChanged(int width, int height) {
        // Only requests layout; no reader here to resize.
        requestLayout();
    }
}
