// Stand-in for the host's Gallery: Android's Gallery, typed as the host's AdapterView for its listeners.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

public class Gallery extends android.widget.Gallery implements AdapterView<SpinnerAdapter> {
    public Gallery(Context context) {
        super(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The host's gallery pages through full-size pictures: an item that brings no layout params fills it. */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
