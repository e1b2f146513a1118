/*
 * Shows the detail page of a single favorited file. initFromBundle looks up the favorite by the
 * "lId" argument, records its local path and fills the action bar with two actions. The
 * ItemPresenterView action bar is created lazily by getActionBarModel and wired to two listener
 * objects built from this controller. The lifecycle callbacks for pause, resume, configuration
 * change and destroy then drive it.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;

public class FavoriteFileDetailController extends FavoriteFileViewController {
    ItemPresenterView mActionBar = null;
    private ActionBarListener mPageListener = new DetailPageListener(this);
    private FileInfoSource mItemListener = new DetailItemListener(this);

    public FavoriteFileDetailController(Activity host, QfavAppInterface app) {
        super(host, app);
    }

    @Override
    public boolean needsTitleBar() {
        return true;
    }

    @Override
    public boolean initFromBundle(Bundle args, View anchor) {
        boolean success = false;
        // A missing "lId" gives -1. When the service finds no favorite, the method returns false
        // and leaves the action bar untouched.
        long id = args.getLong("lId", -1);
        FavoriteData favorite = this.appInterface.getFavoriteService().getFavorite(id, false);
        if (favorite != null) {
            setFavorite(favorite);
            setLocalPath(UrlUtils.getLocalPath(favorite));
            super.initFromBundle(args, anchor);
            // This must run after super.initFromBundle, whose getActionBarModel call creates
            // mActionBar; showCompletedActions reads that field directly.
            showCompletedActions();
            success = true;
        }
        return success;
    }

    @Override
    public Object getActionBarModel() {
        if (this.mActionBar == null) {
            this.mActionBar = new ItemPresenterView(this.activity, this.presenterMode);
            this.mActionBar.addListener(this.mItemListener);
            this.mActionBar.addCallback(this.mPageListener);
            // savedState decides between building a fresh view and restoring the view from saved
            // state.
            if (this.savedState == null) {
                this.mActionBar.createView();
            } else {
                this.mActionBar.onViewCreated(this.savedState);
            }
        }
        return this.mActionBar;
    }

    @Override
    public void onPause() {
        // onPause, onResume and onConfigurationChanged use mActionBar directly, so
        // getActionBarModel must already have run.
        this.mActionBar.pause();
    }

    @Override
    public void onResume() {
        this.mActionBar.resume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This only stops the action bar; unlike onDestroy, it keeps mActionBar for later use.
        this.mActionBar.stop();
    }

    @Override
    public void onDestroy() {
        this.mActionBar.release();
        this.mActionBar = null;
        super.onDestroy();
    }

    @Override
    public void showCompletedActions() {
        String fileName = ByteUtil.getFileName(getLocalPath());
        ((ActionBarModel) this.mActionBar.getModel()).title = fileName;
        clearActionBar();
        // Integers 4 and 6 are the ids that onActionId maps to openFile and shareFile. Because
        // clearActionBar has just emptied all three slots, they land in slots one and two.
        addAction(this.activity.getString(2131493060), Integer.valueOf(4));
        addAction(this.activity.getString(2131494562), Integer.valueOf(6));
        this.mActionBar.refresh();
    }
}
