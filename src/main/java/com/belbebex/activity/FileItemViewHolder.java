/*
 * View holder for a file entry in the favorites list: it inflates its own item layout and leaves
 * data binding to the base class.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.view.View;

import com.belbebex.data.FavoriteData;

import mqq.app.BaseActivity;

/**
 * 文件Item
 *
 */
public class FileItemViewHolder extends BaseItemViewHolder {

    public FileItemViewHolder(BaseActivity activity, ItemViewFactory factory) {
        super(activity, factory);
    }

    @Override
    protected View inflate() {
        return mActivity.getLayoutInflater().inflate(2130903627, null);
    }

    @Override
    protected void setData(FavoriteData data) {
        super.setData(data);
    }

    /**
     * Returns null, so this holder supplies no intent.
     */
    @Override
    protected Intent prepareIntent() {
        return null;
    }
}
