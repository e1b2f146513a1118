/*
 * Forwards a gallery tap to the host's ItemListener as onItemToggle, and does nothing when no
 * listener is set.
 */
package unnamed;

import android.view.View;

import com.tencent.widget.AdapterView;

class GalleryItemClickListener implements GalleryItemClickCallback {
    final GalleryFileViewController host;

    GalleryItemClickListener(GalleryFileViewController controller) {
        this.host = controller;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (this.host.mClickListener != null) {
            this.host.mClickListener.onItemToggle(view, position, id);
        }
    }
}
