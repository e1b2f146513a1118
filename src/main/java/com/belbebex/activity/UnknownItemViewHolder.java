/*
 * Fallback row for favorites this list cannot display: a default image, a fixed message, no click
 * listener on the row, and no detail intent.
 */
package com.belbebex.activity;

import android.content.Intent;

import com.belbebex.data.FavoriteData;
import com.tencent.mobileqq.R;

import mqq.app.BaseActivity;

public class UnknownItemViewHolder extends BaseItemViewHolder
{

    public UnknownItemViewHolder(BaseActivity activity, ItemViewFactory itemViewFactory)
    {
        super(activity, itemViewFactory);
    }

    @Override
    protected void setData(FavoriteData data) {
        super.setData(data);

        mThumbnails.setImageResource(R.drawable.controller_defaultimg);
        mSummaryText.setText(mActivity.getString(R.string.qfav_menu_version_for_unknown));
        mHostingView.setOnClickListener(null);

    }

    @Override
    protected Intent prepareIntent() {
        return null;
    }
}
