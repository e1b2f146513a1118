/*
 * Shows a favorite video: create loads the item by id from the bundle, takes its local path from
 * findFileSrcPath, builds the view and shows a success layout with open-with-other-app and forward
 * buttons. The view is built lazily in getView with an adapter that reports file name, size and
 * path, and a listener that hides the bars in full screen; activity lifecycle events are passed
 * straight to the view.
 */
package com.belbebex.file.controller;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.view.FileViewAdapter4Qfav;
import com.belbebex.file.view.FileViewListener4Qfav;
import com.belbebex.file.view.QfavSimpleFileView;
import com.belbebex.file.view.QfavVideoFileView;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;

public class QfavVideoFileViewController extends QfavSimpleFileViewController {

    /**
     * Built on the first getView call; the lifecycle methods and setSuccUI read this field
     * directly, so they need create to have run.
     */
    private QfavVideoFileView mView = null;

    /**
     * Entering full screen hides the title and bottom bars together; leaving shows both again.
     */
    private IFileViewListener mListener4Qfav = new FileViewListener4Qfav(){
        @Override
        public void onFullScreen(boolean bFull) {
            QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData) mView.getViewData();
            data.showTitleBar = !bFull;
            data.showBottomBar = data.showTitleBar;
            mView.update();
        }
    };

    /**
     * Name and size come from the item's source file info; the path is read from the controller on
     * each call, so it follows later setFileLocalPath calls.
     */
    private IFileViewerAdapter mAdapter4Qfav = new FileViewAdapter4Qfav(){
        @Override
        public String getFileName() {
            return getData().getCollectionSummary().file_summary.src_file_info.name.get();
        }

        @Override
        public long getFileSize() {
            return getData().getCollectionSummary().file_summary.src_file_info.size.get();
        }

        @Override
        public String getFilePath() {
            return getFileLocalPath();
        }
    };

    public QfavVideoFileViewController(Activity activity,QfavAppInterface appInterface){
        super(activity,appInterface);
    }

    @Override
    public boolean create(Bundle bundle, View attachView){
        // The item id is read under lId with -1 as default; if no item is found, create returns
        // false before any view is built.
        FavoriteData favoriteData = mAppInterface.getFavoriteService().getAt(
                bundle.getLong("lId", -1), false);
        if (favoriteData == null) {
            return false;
        }
        setData(favoriteData);
        setFileLocalPath(FavoriteFileUtil.findFileSrcPath(favoriteData));
        // Base create calls getView, which creates mView; setSuccUI must follow because it uses
        // mView directly.
        super.create(bundle, attachView);
        setSuccUI();
        return true;
    }

    @Override
    public Object getView(){
        if (mView == null) {
            mView = new QfavVideoFileView(mActivity, mProxyActivity);
            mView.setAdapter(mAdapter4Qfav);
            mView.setListener(mListener4Qfav);
            // Without an attach view the view builds its own layout; otherwise it attaches to the
            // given one.
            if (mUIAttachView == null) {
                mView.create();
            } else {
                mView.attach(mUIAttachView);
            }
        }
        return mView;
    }

    @Override
    public void doOnActivityPause()
    {
        mView.doOnActivityPause();
    }

    @Override
    public void doOnActivityResume()
    {
        mView.doOnActivityResume();
    }

    @Override
    public void  doOnActivityConfigurationChanged(Configuration newConfig)
    {
        mView.doOnActivityOrientationChanged(newConfig);
    }

    @Override
    public void destroy(){
        // The view is torn down and cleared before the base destroy removes the download callback.
        mView.destroy();
        mView = null;
        super.destroy();
    }

    @Override
    public void setSuccUI()
    {
        // The title bar shows a name derived from the local path.
        String name = FileManagerUtil.a(getFileLocalPath());
        QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData) mView.getViewData();
        data.titleBarText = name;

        // Clears the slots, then fills two; their tags are the action ids that doAction
        // dispatches.
        resetActionBarButton();
        addActionBar2ActionBar(mActivity.getString(2131692382)
                ,ACTION_TYPE_OPEN_WITH_OTHER_APP);
        addActionBar2ActionBar(mActivity.getString(2131697220)
                ,ACTION_TYPE_FORWARD_FILE);
        mView.update();
    }

    @Override
    public boolean isSupportUnspecifiedOrien(){
        return true;
    }
}
