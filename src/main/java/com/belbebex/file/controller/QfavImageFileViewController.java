/*
 * Shows a swipeable gallery of favourited images and keeps the selected item's file state,
 * thumbnail and action bar in step with downloads. create reads the favourite id "lId" and the
 * optional id list "lsIDs" from the bundle, builds the gallery adapter and registers a network
 * listener that destroy later removes. Selecting an item loads its FavoriteData and shows the
 * local file if one exists; otherwise it shows progress or a default bar and may queue a download.
 * setDefaultUI requests a 640 thumbnail, and onDownloadContextUpdate puts the finished thumbnail
 * into the adapter item.
 */
package com.belbebex.file.controller;

import android.os.Bundle;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.QfavNetManager;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;
import com.belbebex.file.view.QfavImageFileView;
import com.belbebex.file.view.QfavImageFileViewAdapter;
import com.belbebex.file.view.QfavSimpleFileView;
import com.belbebex.file.worker.QfavFileDownloadWorker;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.qidian.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class QfavImageFileViewController extends QfavSimpleFileViewController {
    public final String TAG = "QfavFileViewerImageController";
    /**
     * Both fields stay null until getView and create run, and destroy nulls them again; the
     * callbacks below use them without checks, so they must only fire in between.
     */
    private QfavImageFileView mView = null;
    private QfavImageFileViewAdapter mImageAdapter = null;

    private QfavImageFileView.GalleryEventListener mGalleryEventListener =
        new QfavImageFileView.GalleryEventListener() {
            @Override
            public void onItemSelected(View item, int position, long id) {
                // mView is only built in getView, so getView must have run before any selection
                // arrives.
                QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData)mView.getViewData();
                // Clears the progress left over from the previously selected item.
                data.actionBarTransProgress = 0;
                mImageAdapter.setSelectedPos(position);
                // The gallery's row id is used directly as the favourite id.
                FavoriteData favData = QfavImageFileViewController.this.mAppInterface.getFavoriteService()
                    .getAt(id, false);
                // setData must come first because setDefaultUI and setSuccUI read the item through
                // getData().
                setData(favData);
                String strPath = FavoriteFileUtil.findFileSrcPath(favData);
                if (!strPath.isEmpty()) {
                    setFileLocalPath(strPath);
                    setSuccUI();
                } else {
                    QfavFileDownloadWorker.DownloadContext ctx = mAppInterface.getFileManager().getDownloadContext(id, 0);
                    // A null context or state 0 gives setDefaultUI(false), state 10 gives
                    // setDefaultUI(true), and any other state shows the transfer as downloadSize
                    // out of fileSize.
                    if (ctx != null && ctx.state != 0) {
                        if (10 == ctx.state) {
                            setDefaultUI(true);
                        } else {
                            setTransUI(ctx.downloadSize, ctx.fileSize);
                        }
                    } else {
                        setDefaultUI(false);
                    }
                    // files up to 3 MB are fetched right away
                    if ((favData.getCollectionSummary().file_summary.src_file_info.size.get() <= SIZE_AUTO_DOWNLOAD)
                            && !FileManagerUtil.b()) {
                        // Posting queues the download as a later message on mHandler instead of
                        // starting it inside the selection callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doActionDownloadSrcFile();
                            }
                        });
                    }
                }
            }

            @Override
            public void onItemClicked(View paramView, int paramInt, long paramLong) {
                QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData)mView.getViewData();
                // Each click toggles the title bar, and the bottom bar is always set to match it.
                data.showTitleBar = !data.showTitleBar;
                data.showBottomBar = data.showTitleBar;
                mView.update();
            }
    };

    private QfavNetManager.NetChangedListener mNetChangedListener = new QfavNetManager.NetChangedListener() {
        @Override
        public void onNetChanged(int oldType, int newType) {
            // network came back: retry the thumbnail of the selected item
            if (-1 == oldType && -1 != newType) {
                QfavImageFileViewAdapter.ImageItemInfo itemInfo = (QfavImageFileViewAdapter.ImageItemInfo) mImageAdapter.getItem(mImageAdapter.getSelectedPostion());
                // Only an item in state 3 is retried; moving it to state 1 means a second network
                // change will not request it again while it is pending.
                if (itemInfo != null && 3 == itemInfo.state) {
                    FavoriteData favData = mAppInterface.getFavoriteService().getAt(itemInfo.favoriteId, false);
                    // The same mStatus == 0 condition that setDefaultUI uses before it requests
                    // the 640 thumbnail.
                    if (favData != null && favData.mStatus == 0) {
                        String tmpPath = FavoriteFileUtil.getFileThumbSavePath(favData.mUuid, 640);
                        mAppInterface.getFileManager().download(favData, 640, tmpPath);
                        itemInfo.state = 1;
                        mImageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    public QfavImageFileViewController(QfavFileViewerActivity a, QfavAppInterface app) {
        super(a, app);
    }

    @Override
    public boolean create(Bundle b, View env) {
        int indexPosition = 0;
        // Without "lId" nothing is built and the controller reports failure.
        long cId = b.getLong("lId", -1L);
        if (-1 == cId) {
            return false;
        }
        long sCIds[] = b.getLongArray("lsIDs");
        List<Long> cContentIds = new ArrayList<Long>();
        if (null != sCIds) {
            // The selected position is the index of lId in the list, e.g. lsIDs [5, 9, 12] with
            // lId 9 gives 1; if lId is absent it stays 0, and with duplicates the last match wins.
            for (int i = 0; i < sCIds.length; i++) {
                cContentIds.add(sCIds[i]);
                if (sCIds[i] == cId) {
                    indexPosition = i;
                }
            }
        } else {
            // Without a list the gallery holds only the single favourite.
            cContentIds.add(cId);
        }

        super.create(b, env);
        // The adapter is built after super.create and is then bound to mView together with the
        // selection and the listener.
        mImageAdapter = new QfavImageFileViewAdapter(mActivity,cContentIds);
        mView.setGalleryAdapter(mImageAdapter);
        mView.setGallerySelection(indexPosition);
        mView.setGalleryEventListener(mGalleryEventListener);
        mAppInterface.getNetManager().registerNetChangedListener(mNetChangedListener);
        return true;
    }

    @Override
    public Object getView() {
        if (null == mView) {
            mView = new QfavImageFileView(mActivity);

            // The view attaches to mUIAttachView when one is supplied and otherwise creates its
            // own layout.
            if (null == mUIAttachView) {
                mView.create();
            } else {
                mView.attach(mUIAttachView);
            }
        }
        return mView;
    }

    @Override
    public void destroy() {
        // Unregistering first stops network callbacks from reaching mImageAdapter after it is
        // nulled below.
        mAppInterface.getNetManager().unregisterNetChangedListener(mNetChangedListener);
        mView.destroy();
        mView = null;
        mImageAdapter = null;
        super.destroy();
    }

    @Override
    public void setDefaultUI(boolean bTmp) {
        FavoriteData data = getData();
        QfavImageFileViewAdapter.ImageItemInfo itemInfo = (QfavImageFileViewAdapter.ImageItemInfo) mImageAdapter.getItemById(data.getId());
        // Only an item still in state 0 picks a thumbnail: an existing 640 thumbnail sets state 2;
        // otherwise a 128 or 64 one is shown, and the 640 one is requested (state 1) when mStatus
        // is 0, or the item goes to state 3.
        if (null != itemInfo && itemInfo.state == 0) {
            String originThumbPath = FavoriteFileUtil.findFileThumbPath(data, 640);
            if (!originThumbPath.isEmpty()) {
                itemInfo.state = 2;
            } else {
                // fall back to a smaller thumbnail while the 640 one is fetched
                originThumbPath = FavoriteFileUtil.findFileThumbPath(data, 128);
                if (originThumbPath.isEmpty()) {
                    originThumbPath = FavoriteFileUtil.findFileThumbPath(data, 64);
                }
                if (data.mStatus == 0) {
                    String tmpPath = FavoriteFileUtil.getFileThumbSavePath(data.mUuid, 640);
                    mAppInterface.getFileManager().download(data, 640, tmpPath);
                    itemInfo.state = 1;
                } else {
                    itemInfo.state = 3;
                }
            }
            itemInfo.isThumb = true;
            // originThumbPath can still be empty here when no thumbnail size exists on disk.
            itemInfo.path = originThumbPath;
            mImageAdapter.notifyDataSetChanged();
        }
        String title = LanguageUtils.getRString(bTmp ? 2131692391
                : 2131692366);
        long fileSize = getData().getCollectionSummary().file_summary.src_file_info.size.get();
        // With bTmp false the formatted file size is appended to the title; with bTmp true the
        // title is shown alone.
        String formatedSize = bTmp ? title : (title + formatSize(fileSize));
        QfavSimpleFileView.SimpleFileViewData data1 = (QfavSimpleFileView.SimpleFileViewData)mView.getViewData();
        // The position is shown 1-based, e.g. selected index 0 of 4 items gives "1/4".
        data1.titleBarText = String.valueOf(mImageAdapter.getSelectedPostion() + 1) + "/" + mImageAdapter.getCount();
        data1.showActionBarDefaultLayout = true;

        resetActionBarButton();
        addActionBar2ActionBar(formatedSize, 1);
        mView.update();
    }

    @Override
    public void setSuccUI() {
        // Setting state 2 also makes onDownloadContextUpdate skip later thumbnail results, so the
        // full image is not replaced by a thumbnail.
        QfavImageFileViewAdapter.ImageItemInfo itemInfo = (QfavImageFileViewAdapter.ImageItemInfo) mImageAdapter.getItemById(getData().getId());
        if (null != itemInfo) {
            itemInfo.isThumb = false;
            itemInfo.path = getFileLocalPath();
            itemInfo.state = 2;
        }
        mImageAdapter.notifyDataSetChanged();

        QfavSimpleFileView.SimpleFileViewData data = (QfavSimpleFileView.SimpleFileViewData)mView.getViewData();
        data.titleBarText = String.valueOf(mImageAdapter.getSelectedPostion() + 1) + "/" + mImageAdapter.getCount();
        data.showActionBarDefaultLayout = true;

        resetActionBarButton();
        // The bar is rebuilt with three buttons of action types 4, 5 and 6.
        addActionBar2ActionBar(mActivity.getString(2131692382),
                4);
        addActionBar2ActionBar(mActivity.getString(2131692394),
                5);
        addActionBar2ActionBar(mActivity.getString(2131697220),
                6);
        mView.update();
    }

    @Override
    public void onDownloadContextUpdate(QfavFileDownloadWorker.DownloadContext ctx) {
        // Format 0 is the source-file download the base class handles; apart from that, only 640
        // thumbnail contexts in state 10 are acted on and all others are ignored.
        if (ctx.format == 0) {
            super.onDownloadContextUpdate(ctx);
        } else if (640 == ctx.format
                && 10 == ctx.state ) {
            QfavImageFileViewAdapter.ImageItemInfo itemInfo = (QfavImageFileViewAdapter.ImageItemInfo) mImageAdapter.getItemById(ctx.favoriteId);
            if (null != itemInfo && 2 != itemInfo.state) {
                itemInfo.isThumb = true;
                // A non-zero result leaves the item in state 3, which the network listener retries
                // once the network returns.
                if (ctx.result == 0) {
                    itemInfo.path = ctx.downloadFinalPath;
                    itemInfo.state = 2;
                } else {
                    itemInfo.state = 3;
                }
                mImageAdapter.notifyDataSetChanged();
            }
        }
    }
}
