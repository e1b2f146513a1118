// Stand-in for the host gallery's adapter of URL images: one URLImageView per page, with load callbacks.
package com.tencent.common.galleryactivity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.tencent.image.URLDrawable;
import com.tencent.image.URLImageView;

public class UrlGalleryAdapter extends AbstractImageAdapter {
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        URLImageView view = new URLImageView(parent.getContext()) {
            @Override
            public void invalidateDrawable(Drawable d) {
                super.invalidateDrawable(d);
                if (d instanceof URLDrawable) {
                    onLoadProgressUpdate(this, position);
                }
            }
        };
        view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        URLGalleryImage image = (URLGalleryImage) getItem(position);
        Drawable d = image == null ? null : image.getImageDrawable();
        view.setImageDrawable(d);
        if (d instanceof URLDrawable) {
            setRotateTags(view, (URLDrawable) d);
            onLoadProgressUpdate(view, position);
        }
        return view;
    }

    /** Loading of a page started or progressed (progress in percent). */
    public void onLoadStart(int position, int progress) {
    }

    public void onLoadFinish(int position, boolean isSuccess) {
    }

    public void setRotateTags(View view, URLDrawable drawable) {
    }

    /** The page's drawable changed state; reports start/finish from its status. */
    public void onLoadProgressUpdate(View view, int position) {
        URLDrawable d = (URLDrawable) ((URLImageView) view).getDrawable();
        if (d.l() == URLDrawable.LOADING) {
            onLoadStart(position, d.m() / 100);
        } else {
            onLoadFinish(position, d.l() == URLDrawable.SUCCESSED);
        }
    }
}
