/*
 * Base for screens that show one favorite's file. onCreate reads the favorite id from the "lId"
 * extra, which defaults to 0, builds the subclass UI, and calls setFileEntity(null). When that
 * returns true, title progress starts and the right button stays hidden until onFileDownloaded
 * arrives for the same id. That callback sets the entity on success and stops the progress in both
 * outcomes.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belbebex.util.ActionSheetUtil;

import cooperation.qqfav.widget.FavoriteActionSheet;

public abstract class AbsFavoriteFileViewer extends AbsFavoriteActivity implements View.OnClickListener {
    public static final String TAG = "AbsFavoriteFileViewer";
    protected String mFilePath = null;
    protected long mFavId = -1;
    protected FavoriteActionSheet mActionSheet = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFavId = getIntent().getLongExtra("lId", 0);
        initUI();
        boolean hasEntity = setFileEntity(null);
        if (hasEntity) {
            super.startTitleProgress();
        }

        rightViewImg.setVisibility(hasEntity ? View.INVISIBLE : View.VISIBLE);
    }
    
    protected abstract void initUI();
    protected abstract boolean setFileEntity(String filePath);
    
    @Override
    public void onClick(View v) {
        // Opens the subclass's action sheet, if one was set, when the right title image is tapped.
        if (v == rightViewImg) {
            if (mActionSheet != null) {
                mActionSheet.onClick(null);
            }
        }
    }

    @Override
    public void onFileDownloaded(boolean sucess, long mainId, long itemId, String path, String drawableUrl) {
        // Downloads for other favorites are ignored.
        if (mFavId != mainId) {
            return;
        }
        if (sucess) {
            setFileEntity(drawableUrl);
            rightViewImg.setVisibility(View.VISIBLE);
        } else {
            rightViewImg.setVisibility(View.INVISIBLE);
        }
        stopTitleProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The forward-target helper sees the result before the base class handles it.
        ActionSheetUtil.onSelectForwardTarget(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
