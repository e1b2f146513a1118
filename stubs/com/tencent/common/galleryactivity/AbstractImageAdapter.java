// Stand-in for the host gallery's adapter over an image list model.
package com.tencent.common.galleryactivity;

import android.widget.BaseAdapter;

public abstract class AbstractImageAdapter extends BaseAdapter {
    protected AbstractImageListModel mModel;

    public void setData(AbstractImageListModel model) {
        mModel = model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModel == null ? 0 : mModel.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mModel == null ? null : mModel.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
