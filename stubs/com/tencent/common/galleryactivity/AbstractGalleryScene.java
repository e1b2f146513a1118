// Stand-in for the host gallery's screen: a full-screen Gallery of the model's images (no open/close animation).
package com.tencent.common.galleryactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.widget.AdapterView;
import com.tencent.widget.Gallery;

public abstract class AbstractGalleryScene implements AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    protected final Activity mActivity;
    protected final Context mContext;
    protected final AbstractImageListModel mListModel;
    protected RelativeLayout mRoot;
    protected Gallery mGallery;
    protected AbstractImageAdapter mAdapter;

    public AbstractGalleryScene(Activity activity, AbstractImageListModel model) {
        mActivity = activity;
        mContext = activity;
        mListModel = model;
    }

    public RelativeLayout createLayout() {
        return new RelativeLayout(mContext);
    }

    public AbstractGalleryPageView createGalleryPageView(Context context) {
        return null;
    }

    public AbstractImageAdapter createGalleryAdapter(Context context) {
        return new UrlGalleryAdapter();
    }

    /** Loads the scene's data; runs before onCreate. */
    public void initData() {
    }

    public void onCreate(ViewGroup parent) {
        mRoot = createLayout();
        mRoot.setBackgroundColor(Color.BLACK);
        parent.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGallery = findGallery(mRoot);
        if (mGallery == null) {
            mGallery = new Gallery(mContext);
            mRoot.addView(mGallery, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mAdapter = createGalleryAdapter(mContext);
        mAdapter.setData(mListModel);
        mGallery.setAdapter(mAdapter);
        mGallery.setOnItemSelectedListener(this);
        mGallery.setOnItemClickListener(this);
        mGallery.setOnItemLongClickListener(this);
        mGallery.setSelection(mListModel.getSelectedIndex());
    }

    private static Gallery findGallery(View v) {
        if (v instanceof Gallery) {
            return (Gallery) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Gallery g = findGallery(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    public boolean isAnimating() {
        return false;
    }

    public void onEnterAnimationStart() {
    }

    public void onEnterAnimationEnd() {
    }

    public void onExitAnimationStart() {
    }

    public void onExitAnimationEnd() {
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mListModel.setSelectedIndex(position);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** A tap on a picture closes the gallery. */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mActivity.finish();
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onDestroy() {
    }
}
