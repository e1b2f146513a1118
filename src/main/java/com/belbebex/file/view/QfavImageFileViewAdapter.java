/*
 * Gallery adapter that holds one ImageItemInfo per favorite id, in the order given. Each item
 * starts in IIS_INIT with an empty path. Its fields are public, and getItemById finds an item by
 * favorite id. getView builds a URLDrawable from the item's current path and shows the progress
 * bar only while the item is IIS_LOADING. The selected position is stored only for callers and is
 * not used by the adapter itself.
 */
package com.belbebex.file.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.belbebex.R;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.image.URLDrawable;
import com.tencent.image.URLDrawable.URLDrawableOptions;
import com.tencent.image.URLImageView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QfavImageFileViewAdapter extends BaseAdapter
{
    /**
     * Item load states; of these, only IIS_LOADING changes what getView shows.
     */
    public static final int IIS_INIT = 0;
    public static final int IIS_LOADING = 1;
    public static final int IIS_SUCC = 2;
    public static final int IIS_ERROR = 3;

    /**
     * The adapter never reads isThumb; it stays true unless changed elsewhere.
     */
    public class ImageItemInfo
    {
        public boolean isThumb = true;
        public int state = IIS_INIT;
        public long favoriteId = 0;
        public String path = "";
    }   
    
    private Activity mActivity = null;
    private List<ImageItemInfo> mImageItemInfos = new ArrayList<ImageItemInfo>();
    private Drawable mDefaultDrawable = null;
    private Drawable mLoadingdDrawable = null;
    protected float mDensity = 0f;
    /**
     * Twice the screen's densityDpi; for example, densityDpi 320 gives 640. getView passes it to
     * every drawable.
     */
    private int mTagetDensity = 0;
    private int mSelectedPosition = 0;

    public QfavImageFileViewAdapter(Activity activity, List<Long> lsIDs)
    {
        mActivity = activity;
        // Position i maps to the i-th id. Duplicate ids make separate items, but getItemById
        // returns only the first of them.
        for (int i = 0, len = lsIDs.size(); i < len; ++i)
        {
            ImageItemInfo imgItemInfo = new ImageItemInfo();
            imgItemInfo.favoriteId = lsIDs.get(i);
            mImageItemInfos.add(imgItemInfo);
        }

        mDensity = mActivity.getResources().getDisplayMetrics().density;
        mTagetDensity = mActivity.getResources().getDisplayMetrics().densityDpi * 2;
        mDefaultDrawable = mActivity.getResources().getDrawable(R.drawable.qfav_common_loading_failed);
        mLoadingdDrawable = mActivity.getResources().getDrawable(R.drawable.qfav_common_loading);
    }

    /**
     * Linear scan that returns the first item with this id, or null.
     */
    public Object getItemById(long id)
    {
        Iterator<ImageItemInfo> iter = mImageItemInfos.iterator();
        while (iter.hasNext())
        {
            ImageItemInfo img = iter.next();
            if (id == img.favoriteId)
                return img;
        }

        return null;
    }

    public void setSelectedPos(int selectedPosition)
    {
        mSelectedPosition = selectedPosition;
    }

    public int getSelectedPostion()
    {
        return mSelectedPosition;
    }

    @Override
    public int getCount()
    {
        return mImageItemInfos.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Positions at or past the end return null instead of throwing.
        if (position < mImageItemInfos.size())
            return mImageItemInfos.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position)
    {
        // Positions past the end give -1.
        if (position < mImageItemInfos.size())
            return mImageItemInfos.get(position).favoriteId;
        else
            return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageItemHodler hodler = null;
        // Recycled views reuse the holder stored in their tag. New views inflate the item layout
        // and cache the image and progress views in a holder.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.qfav_file_viewer_gallery_item, null);
            hodler = new ImageItemHodler();
            hodler.imageView = (URLImageView) (convertView.findViewById(R.id.image));
            hodler.progressBar = (ProgressBar) (convertView.findViewById(R.id.progress));
            convertView.setTag(hodler);
        }
        else
        {
            hodler = (ImageItemHodler) (convertView.getTag());
        }

        Object obj = getItem(position);
        if (obj != null)
        {
            ImageItemInfo imageItemInfo = (ImageItemInfo) obj;
            // A new drawable is built on every bind, including for an empty path.
            // mLoadingdDrawable and mDefaultDrawable go into the options, and mTagetDensity goes
            // to drawable.a.
            URL url = FavoriteFileUtil.newImageURL(imageItemInfo.path);
            URLDrawableOptions opt = URLDrawableOptions.a();
            opt.d = mLoadingdDrawable;
            opt.e = mDefaultDrawable;
            opt.f = true;
            URLDrawable drawable = URLDrawable.a(url, opt);
            drawable.a(mTagetDensity);
            hodler.imageView.setImageDrawable(drawable);
        }

        // Visibility is set on every bind, so a recycled view never keeps a stale progress bar.
        // INIT, SUCC, ERROR and missing items all hide it.
        if (obj != null && ((ImageItemInfo) obj).state == IIS_LOADING)
            hodler.progressBar.setVisibility(View.VISIBLE);
        else
            hodler.progressBar.setVisibility(View.GONE);

        return convertView;
    }

    class ImageItemHodler
    {
        URLImageView imageView = null;
        ProgressBar progressBar = null;
    }
}
