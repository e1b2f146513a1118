/*
 * Turns a gallery selection into onItemOpen on the host's ItemListener, so moving to an item opens
 * it. Clearing the selection is ignored.
 */
package unnamed;

import android.view.View;

import com.tencent.widget.AdapterView;

class GalleryItemSelectedListener implements GalleryItemSelectListener {
    final GalleryFileViewController host;

    GalleryItemSelectedListener(GalleryFileViewController controller) {
        this.host = controller;
    }

    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        if (this.host.mClickListener != null) {
            this.host.mClickListener.onItemOpen(view, position, id);
        }
    }

    public void onNothingSelected(AdapterView adapterView) {
    }
}
