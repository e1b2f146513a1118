// Stand-in for the host app's AsyncImageView: an ImageView that decodes a local picture off the UI thread, scaled to a clip size.
package com.tencent.mobileqq.filemanager.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    private int defaultImage;
    private int clipWidth;
    private int clipHeight;
    private volatile String asyncPath;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImage(int resId) {
        this.defaultImage = resId;
    }

    public void setAsyncClipSize(int width, int height) {
        this.clipWidth = width;
        this.clipHeight = height;
    }

    /** Shows the default image, then the picture at path once it is decoded (if this view still wants it). */
    public void setAsyncImage(final String path) {
        asyncPath = path;
        if (defaultImage != 0) {
            setImageResource(defaultImage);
        } else {
            setImageDrawable(null);
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, clipWidth, clipHeight);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && path.equals(asyncPath)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "AsyncImageView").start();
    }

    static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
