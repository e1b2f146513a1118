// Stand-in for the host's AdapterView type: an interface that the stand-in adapter views (on Android's) implement.
package com.tencent.widget;

import android.view.View;
import android.widget.Adapter;

public interface AdapterView<T extends Adapter> {
    /** Also an Android listener: Android's callback is passed on with the view as the host's type. */
    interface OnItemClickListener extends android.widget.AdapterView.OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        default void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            onItemClick((AdapterView<?>) parent, view, position, id);
        }
    }

    interface OnItemLongClickListener extends android.widget.AdapterView.OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);

        default boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            return onItemLongClick((AdapterView<?>) parent, view, position, id);
        }
    }

    interface OnItemSelectedListener extends android.widget.AdapterView.OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);

        default void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
            onItemSelected((AdapterView<?>) parent, view, position, id);
        }

        default void onNothingSelected(android.widget.AdapterView<?> parent) {
            onNothingSelected((AdapterView<?>) parent);
        }
    }
}
