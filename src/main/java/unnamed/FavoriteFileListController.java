/*
 * Lets the user step through a set of favorited files passed in the "lsIDs" argument, starting at
 * the one whose id matches "lId". loadFileAt resolves the favorite at an index and decides what
 * the ListPresenterView action bar shows: the completed actions when a local copy exists, a
 * download or retry choice when no transfer is running or one has completed, and progress
 * otherwise. mFileIds and mCurrentIndex hold the list and the position. The action bar is created
 * lazily and released in onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;

import java.io.File;
import java.util.ArrayList;

public class FavoriteFileListController extends FavoriteFileViewController {
    public static final int ACTION_OPEN = 3;
    public static final int ACTION_SAVE = 1;
    public static final int ACTION_SHARE = 2;
    private ListPresenterView mTitleBar = null;
    int mCurrentIndex = 0;
    /**
     * Holds boxed Long ids in the order they appear in "lsIDs".
     */
    ArrayList mFileIds = new ArrayList();
    private ActionBarListener mActionListener = new FileListActionListener(this);
    FileInfoSource mFileInfoListener = new FileListInfoSource(this);

    public FavoriteFileListController(Activity host, QfavAppInterface app) {
        super(host, app);
    }

    @Override
    public void openFile() {
        this.mTitleBar.pause();
        super.openFile();
    }

    @Override
    public boolean initFromBundle(Bundle args, View anchor) {
        long id = args.getLong("lId", -1);
        // Falls back to index 0 when no entry equals lId; if several entries match, the last one
        // wins. Example: lsIDs {7, 9, 12} with lId 9 gives index 1.
        int index = 0;
        long[] filterIds = args.getLongArray("lsIDs");
        // "lsIDs" must be present, because its length is read directly.
        for (int i = 0; i < filterIds.length; i++) {
            this.mFileIds.add(Long.valueOf(filterIds[i]));
            if (filterIds[i] == id) {
                index = i;
            }
        }
        // super.initFromBundle creates mTitleBar through getActionBarModel, and loadFileAt reads
        // its model right after.
        super.initFromBundle(args, anchor);
        loadFileAt(index);
        return true;
    }

    @Override
    public Object getActionBarModel() {
        if (this.mTitleBar == null) {
            this.mTitleBar = new ListPresenterView(this.activity);
            this.mTitleBar.addListener(this.mFileInfoListener);
            this.mTitleBar.addCallback(this.mActionListener);
            if (this.savedState == null) {
                this.mTitleBar.createView();
            } else {
                this.mTitleBar.onViewCreated(this.savedState);
            }
        }
        return this.mTitleBar;
    }

    @Override
    public void onPause() {
        this.mTitleBar.pause();
    }

    @Override
    public void onResume() {
        this.mTitleBar.resume();
    }

    @Override
    public void onDestroy() {
        this.mFileIds.clear();
        this.mTitleBar.release();
        this.mTitleBar = null;
        super.onDestroy();
    }

    @Override
    public void onDownloadFailed(boolean retry) {
        // retry only chooses between two label strings. Both variants use action id 1, which
        // onActionId routes to doDownload.
        String action = this.activity.getString(retry ? 2131493062 : 2131493058);
        PresenterState model = (PresenterState) this.mTitleBar.getModel();
        model.busy = true;
        model.dirty = true;
        clearActionBar();
        addAction(action, Integer.valueOf(1));
        this.mTitleBar.refresh();
    }

    @Override
    public void showCompletedActions() {
        String fileName = ByteUtil.getFileName(getLocalPath());
        PresenterState model = (PresenterState) this.mTitleBar.getModel();
        model.busy = true;
        model.dirty = true;
        clearActionBar();
        // A leading action with id 2, which onActionId routes to openInMusicApp, is added only
        // when UrlUtils.isTempFile accepts the name. This uses at most three slots, so addAction
        // never runs out.
        if (UrlUtils.isTempFile(fileName)) {
            addAction(this.activity.getString(2131496194), Integer.valueOf(2));
        }
        addAction(this.activity.getString(2131493060), Integer.valueOf(3));
        addAction(this.activity.getString(2131494562), Integer.valueOf(6));
        this.mTitleBar.refresh();
    }

    private void loadFileAt(int index) {
        PresenterState model = (PresenterState) this.mTitleBar.getModel();
        // Progress and title are reset before the lookup, so a missing favorite still leaves the
        // bar in its reset state.
        model.progress = 0;
        model.title = this.activity.getString(2131493055);
        this.mCurrentIndex = index;
        // The index must lie within mFileIds, so "lsIDs" needs at least one entry.
        long id = ((Long) this.mFileIds.get(this.mCurrentIndex)).longValue();
        FavoriteData favorite = this.appInterface.getFavoriteService().getFavorite(id, false);
        if (favorite == null) {
            return;
        }
        setFavorite(favorite);
        String localPath = UrlUtils.getLocalPath(favorite);
        setLocalPath(localPath);
        if (TextUtils.isEmpty(localPath)) {
            // Without a local path, the transfer state of kind 0 (the kind startDownload uses)
            // decides what is shown. No state or type 0 leads to a failed state whose retry flag
            // depends on whether a file already exists at UrlUtils.getFilePath. Type 10 shows the
            // retry variant, and any other type shows the current progress.
            DownloadState state = this.appInterface.getFileManager().getState(favorite.getId(), 0);
            if (state == null || state.type == 0) {
                String filePath = UrlUtils.getFilePath(favorite.mUuid, 0);
                if (new File(filePath).exists()) {
                    onDownloadFailed(true);
                } else {
                    onDownloadFailed(false);
                }
            } else if (10 == state.type) {
                onDownloadFailed(true);
            } else {
                onProgress(state.current, state.total);
            }
        } else {
            showCompletedActions();
        }
    }
}
