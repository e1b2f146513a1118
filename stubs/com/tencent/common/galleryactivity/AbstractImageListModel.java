// Stand-in for the host gallery's image list model.
package com.tencent.common.galleryactivity;

public interface AbstractImageListModel {
    int getCount();

    URLGalleryImage getItem(int index);

    int getSelectedIndex();

    void setSelectedIndex(int index);

    URLGalleryImage getSelectedItem();
}
