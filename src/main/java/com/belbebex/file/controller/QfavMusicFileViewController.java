/*
 * Plays favourited audio files one at a time, with previous and next over a list of favourite ids
 * taken from "lsIDs" or a single "lId". setFileSelected loads the item at a position, drops
 * favourites that no longer exist and chooses between the finished, in-progress and default action
 * bars. The listener's prev and next callbacks move the position by one, and the adapter tells the
 * view whether neighbours exist and supplies the current file's name, size and path. Activity
 * pause and resume, and forwarding, are passed to the music view.
 */
package com.belbebex.file.controller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.view.FileViewAdapter4Qfav;
import com.belbebex.file.view.FileViewListener4Qfav;
import com.belbebex.file.view.QfavMusicFileView;
import com.belbebex.file.worker.QfavFileDownloadWorker;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewListener;
import com.tencent.mobileqq.filemanager.fileviewer.IFileViewerAdapter;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.qidian.language.LanguageUtils;

import java.io.File;
import java.util.ArrayList;

public class QfavMusicFileViewController extends QfavSimpleFileViewController {
    public static final int ACTION_TYPE_DOWNLOAD = 1;

    public static final int ACTION_TYPE_OPEN_WITH_QQMUSIC = 2;

    public static final int ACTION_TYPE_OPEN_WITH_DEFAULT = 3;

    private QfavMusicFileView mView = null;

    /**
     * Index into mDataList of the item shown; hasPrevItem and hasNextItem are derived from it.
     */
    private int mCurrentSelectedPos = 0;

    /**
     * Favourite ids in display order, filled by create and shrunk by setFileSelected when a
     * favourite is missing.
     */
    private ArrayList<Long> mDataList = new ArrayList();

    public QfavMusicFileViewController(Activity a, QfavAppInterface app) {
        super(a, app);
    }

    @Override
    public void doActionForward() {
        // Playback is stopped before the base class forwards the file.
        mView.stopPlay();
        super.doActionForward();
    }

    @Override
    public boolean create(Bundle b, View env) {
        // Unlike the image controller, create returns true even without a valid "lId".
        int indexPosition = 0;
        long cId = b.getLong("lId", -1L);
        long sCIds[] = b.getLongArray("lsIDs");
        if (null != sCIds) {
            for (int i = 0; i < sCIds.length; i++) {
                mDataList.add(sCIds[i]);
                if (sCIds[i] == cId) {
                    indexPosition = i;
                }
            }
        } else {
            // Without a list only a positive id is kept, so the default -1 leaves the list empty.
            if(0 < cId){
                mDataList.add(cId);
            }
        }

        // super.create runs first because setFileSelected writes into mView's data.
        super.create(b, env);
        setFileSelected(indexPosition);
        return true;
    }

    @Override
    public Object getView() {
        if (null == mView) {
            mView = new QfavMusicFileView(mActivity);
            mView.setAdapter(mAdapter4Qfav);
            mView.setListener(mListener4Qfav);

            if (null == mUIAttachView) {
                mView.create();
            } else {
                mView.attach(mUIAttachView);
            }
        }
        return mView;
    }

    @Override
    public void doOnActivityPause() {
        mView.doOnActivityPause();
    }

    @Override
    public void doOnActivityResume() {
        mView.doOnActivityResume();
    }

    @Override
    public void destroy() {
        // Clearing the list resets navigation, so hasNextItem then reports false.
        mDataList.clear();
        mView.destroy();
        mView = null;
        super.destroy();
    }

    @Override
    public void setDefaultUI(boolean bTmp) {
        String title = LanguageUtils.getRString(bTmp ? 2131692391
                : 2131692366);
        long fileSize = getData().getCollectionSummary().file_summary.src_file_info.size.get();
        String formatedSize = bTmp ? title : (title + formatSize(fileSize));
        QfavMusicFileView.MusicFileViewData data1 = (QfavMusicFileView.MusicFileViewData) mView.getViewData();
        data1.showActionBarDefaultLayout = true;
        // Both setDefaultUI and setSuccUI set updateMusicView so the music view redraws along with
        // the bar.
        data1.updateMusicView = true;

        resetActionBarButton();
        addActionBar2ActionBar(formatedSize, ACTION_TYPE_DOWNLOAD);
        mView.update();
    }

    @Override
    public void setSuccUI() {
        // Only the result of FileManagerUtil.a on the local path is checked for the
        // open-with-music button.
        String strPath = FileManagerUtil.a(getFileLocalPath());
        QfavMusicFileView.MusicFileViewData data = (QfavMusicFileView.MusicFileViewData) mView.getViewData();
        data.showActionBarDefaultLayout = true;
        data.updateMusicView = true;

        resetActionBarButton();
        addActionBar2ActionBar(LanguageUtils.getRString(2131692382), ACTION_TYPE_OPEN_WITH_DEFAULT);
        if (FavoriteFileUtil.isQQMusicFile(strPath)) {
            addActionBar2ActionBar(LanguageUtils.getRString(2131693824), ACTION_TYPE_OPEN_WITH_QQMUSIC);
        }
        addActionBar2ActionBar(LanguageUtils.getRString(2131697220),
                6);
        mView.update();
    }

    private void setFileSelected(int pos) {
        // Progress and title are reset, and the position is recorded, before the favourite is
        // looked up.
        QfavMusicFileView.MusicFileViewData data = (QfavMusicFileView.MusicFileViewData) mView.getViewData();
        data.actionBarTransProgress = 0;
        data.titleBarText = LanguageUtils.getRString(2131692386);
        this.mCurrentSelectedPos = pos;
        long cId = mDataList.get(pos);
        FavoriteData fData = mAppInterface.getFavoriteService().getAt(cId, false);
        if (null == fData) {
            // the favourite is gone: drop it from the list and show its neighbour instead
            mDataList.remove(pos);
            if (!mDataList.isEmpty()) {
                setFileSelected(Math.min(pos, mDataList.size() - 1));
            }
            // When the list empties, nothing new is selected and mCurrentSelectedPos keeps the
            // removed position.
            return;
        }
        this.setData(fData);
        String strPath = FavoriteFileUtil.findFileSrcPath(fData);
        // The path is stored even when empty, so getFilePath never reports the previous item's
        // file.
        this.setFileLocalPath(strPath);
        if (!TextUtils.isEmpty(strPath)) {
            setSuccUI();
        } else {
            QfavFileDownloadWorker.DownloadContext ctx = mAppInterface.getFileManager().getDownloadContext(fData.getId(), 0);
            // A null context or state 0 leads to the temp-file check; state 10 gives
            // setDefaultUI(true) and any other state shows progress.
            if (ctx != null && ctx.state != 0) {
                if (10 == ctx.state) {
                    setDefaultUI(true);
                } else {
                    setTransUI(ctx.downloadSize, ctx.fileSize);
                }
            } else {
                String tmpFilePath = FavoriteFileUtil.getFileDownloadTmpPath(fData.mUuid, 0);
                File tmpFile = new File(tmpFilePath);
                // An existing temporary download file passes true, so only the title is shown,
                // without the size.
                setDefaultUI(tmpFile.exists());
                // files up to 3 MB are fetched right away
                if ((fData.getCollectionSummary().file_summary.src_file_info.size.get() <= SIZE_AUTO_DOWNLOAD)
                        && !FileManagerUtil.b()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doActionDownloadSrcFile();
                        }
                    });
                }
            }
        }
    }

    private IFileViewListener mListener4Qfav = new FileViewListener4Qfav() {
        @Override
        public void onPrev(boolean isNeedStartPlay) {
            // The start-play flag is handed to the adapter before the selection moves one step
            // back.
            mAdapter4Qfav.setNeedStartPlay(isNeedStartPlay);
            setFileSelected(mCurrentSelectedPos - 1);
        }

        @Override
        public void onNext(boolean isNeedStartPlay) {
            // The same as onPrev, moving one step forward instead.
            mAdapter4Qfav.setNeedStartPlay(isNeedStartPlay);
            setFileSelected(mCurrentSelectedPos + 1);
        }

    };

    private IFileViewerAdapter mAdapter4Qfav = new FileViewAdapter4Qfav() {
        @Override
        public String getFileName() {
            FavoriteData data = getData();
            // These getters check for null because getData() is empty until setFileSelected has
            // stored an item.
            if (data != null) {
                return data.getCollectionSummary().file_summary.src_file_info.name.get();
            }
            return null;
        }

        @Override
        public long getFileSize() {
            FavoriteData data = getData();
            if (data != null) {
                return data.getCollectionSummary().file_summary.src_file_info.size.get();
            }
            return 0;
        }

        @Override
        public String getFilePath() {
            return getFileLocalPath();
        }

        @Override
        public boolean hasPrevItem() {
            return mCurrentSelectedPos > 0;
        }

        @Override
        public boolean hasNextItem() {
            // For example, with 3 ids and position 2 this gives 3 < 3, which is false.
            return (mCurrentSelectedPos + 1) < mDataList.size();
        }
    };

}
