/*
 * Serves as the shared base for the file viewers. It holds the current favorite and its local
 * path, listens to the file manager for that favorite's transfer events, and turns those events
 * into action-bar updates. Subclasses supply the action bar through getActionBarModel and override
 * showCompletedActions and onDownloadFailed. This class fills up to three action slots, dispatches
 * clicks to download, open, share or cancel, and throttles progress updates. setFavorite has to
 * run before download, cancel or destroy, since each of them reads the favorite's id.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$FileSummary;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

public abstract class FavoriteFileViewController extends BaseFileController
                                                 implements FileTransferListener, FileViewCallback {
    public static final String TAG = "QfavSimpleFileViewController";
    public final int ACTION_CANCEL = 5;
    public final int ACTION_DOWNLOAD = 1;
    public final int ACTION_OPEN_BROWSER = 4;
    public final int ACTION_OPEN_FILE = 2;
    public final int ACTION_OPEN_OTHER = 3;
    public final int ACTION_SHARE_FILE = 6;
    private FavoriteData mFavorite = null;
    private String mLocalPath = null;
    /**
     * Time in milliseconds of the last progress update passed on by onFileProgress. It starts at
     * 0, so the first event always gets through.
     */
    private long mLastProgressTime = 0;

    public abstract Object getActionBarModel();

    public FavoriteFileViewController(Activity context, QfavAppInterface appInterface) {
        super(context, appInterface);
    }

    public void setFavorite(FavoriteData favorite) {
        // Moves the listener registration from the old favorite to the new one, so events for a
        // previously shown file stop arriving. favorite must not be null, because its id is read
        // immediately.
        if (this.mFavorite != null) {
            this.appInterface.getFileManager().unregisterListener(this.mFavorite.getId(), this);
        }
        this.mFavorite = favorite;
        this.appInterface.getFileManager().registerListener(this.mFavorite.getId(), this);
    }

    public FavoriteData getFavorite() {
        return this.mFavorite;
    }

    public void setLocalPath(String path) {
        this.mLocalPath = path;
    }

    public String getLocalPath() {
        return this.mLocalPath;
    }

    public void onDownloadFailed(boolean showRetry) {
    }

    public void onProgress(long current, long total) {
        ViewControllerBase actionBar = (ViewControllerBase) getActionBarModel();
        ActionBarModel model = (ActionBarModel) actionBar.getModel();
        model.indeterminate = false;
        // Computes an integer percentage as 100 * current / total; for example, 3145728 of
        // 12582912 bytes gives 25. total must be non-zero, because long division by zero throws.
        model.progress = (int) ((100 * current) / total);
        model.progressText = this.activity.getString(2131493065) + "(" + FileNameUtil
                .formatSize(current) + "/" + FileNameUtil.formatSize(total) + ")";
        actionBar.refresh();
    }

    public void showCompletedActions() {
    }

    public void clearActionBar() {
        // Empties all three slots without refreshing; callers add their actions and refresh
        // afterwards.
        ViewControllerBase actionBar = (ViewControllerBase) getActionBarModel();
        ActionBarModel model = (ActionBarModel) actionBar.getModel();
        model.action1Label = "";
        model.action2Label = "";
        model.action3Label = "";
        model.action1Data = null;
        model.action2Data = null;
        model.action3Data = null;
    }

    // Puts the action into the first free of the three action bar buttons.
    public void addAction(String label, Object data) {
        ViewControllerBase actionBar = (ViewControllerBase) getActionBarModel();
        ActionBarModel model = (ActionBarModel) actionBar.getModel();
        if (TextUtils.isEmpty(model.action1Label)) {
            model.action1Label = label;
            model.action1Data = data;
        } else if (TextUtils.isEmpty(model.action2Label)) {
            model.action2Label = label;
            model.action2Data = data;
        } else if (TextUtils.isEmpty(model.action3Label)) {
            model.action3Label = label;
            model.action3Data = data;
        } else {
            // A fourth addAction without a clearActionBar in between throws, which is why the
            // subclasses clear first and add at most three actions.
            throw new IllegalArgumentException("actionbar has no free button!");
        }
    }

    @Override
    public boolean initFromBundle(Bundle args, View anchor) {
        super.initFromBundle(args, anchor);
        ((ViewControllerBase) getActionBarModel()).setCallback(this);
        return true;
    }

    @Override
    public void onActionClick(int type, View v) {
        // Type 1 cancels the running download. Types 10, 20 and 30 read an Integer tag from the
        // clicked view and pass it to onActionId, so that view must carry one.
        switch (type) {
            case 1:
                cancelDownload();
                return;
            case 10:
            case 20:
            case 30:
                onActionId(((Integer) v.getTag()).intValue());
                return;
            default:
                return;
        }
    }

    @Override
    public View getContentView() {
        return ((ViewControllerBase) getActionBarModel()).getView();
    }

    @Override
    public void onDestroy() {
        // Requires that setFavorite ran earlier, since the favorite's id is read here.
        this.appInterface.getFileManager().unregisterListener(this.mFavorite.getId(), this);
        super.onDestroy();
    }

    @Override
    public void onFileEvent(DownloadState state) {
        // Only events with status 0 are handled. Type 2 goes to the error handler, 3 to progress
        // and 10 to completion.
        if (state.status != 0) {
            return;
        }
        switch (state.type) {
            case 2:
                onFileError(state);
                return;
            case 3:
                onFileProgress(state);
                return;
            case 10:
                onFileComplete(state);
                return;
            default:
                return;
        }
    }

    public void onFileError(DownloadState state) {
        if (state.showToast && !TextUtils.isEmpty(state.toastMessage)) {
            QfavUtil.showToastMsg(this.activity, state.toastMessage, 1);
        }
    }

    // Progress updates are throttled to at most one every 250 ms.
    public void onFileProgress(DownloadState state) {
        long now = System.currentTimeMillis();
        // Example: after an update at 1000, an event at 1200 is dropped and one at 1251 goes
        // through.
        if (this.mLastProgressTime + 250 < now) {
            this.mLastProgressTime = now;
            onProgress(state.current, state.total);
        }
    }

    public void onFileComplete(DownloadState state) {
        // A zero error code still needs UrlUtils.verifyFile to accept the path against the
        // expected total. Only then is the path stored, a toast shown and the completed actions
        // displayed; otherwise the retry state appears.
        if (state.errorCode == 0) {
            if (UrlUtils.verifyFile(state.localPath, state.total)) {
                this.mLocalPath = state.localPath;
                String descriptor = ByteUtil.getTypeName(ByteUtil.getFileType(this.mLocalPath)) + this.activity
                        .getString(2131493052) + UrlUtils.FILE_SUFFIX;
                QfavUtil.showToastMsg(this.activity, descriptor, 2);
                showCompletedActions();
                return;
            }
            onDownloadFailed(true);
            return;
        }
        // On failure the toast appears only when there is a message, while the retry state is
        // always shown.
        if (!TextUtils.isEmpty(state.errorMessage)) {
            QfavUtil.showToastMsg(this.activity, state.errorMessage, 1);
        }
        onDownloadFailed(true);
    }

    /**
     * Action ids passed as addAction data map as follows: 1 downloads, 2 opens in the music app, 3
     * in the external app, 4 calls openFile, 5 opens with the system default and 6 shares. Any
     * other id is ignored.
     */
    public void onActionId(int id) {
        switch (id) {
            case 1:
                doDownload();
                return;
            case 2:
                openInMusicApp();
                return;
            case 3:
                openInExternalApp();
                return;
            case 4:
                openFile();
                return;
            case 5:
                openSystemDefault();
                return;
            case 6:
                shareFile();
                return;
            default:
                return;
        }
    }

    /**
     * Checks run in order: network, current status, size limit, then size on a mobile network. It
     * returns false when a check stops the download, and true both when the download starts and
     * when a confirmation dialog is shown instead.
     */
    public boolean doDownload() {
        if (!NetworkUtil.isNetworkAvailable(this.appInterface.getApplication())) {
            QfavUtil.showToastMsg(this.activity, 2131496075, 1);
            QfavReport.report(this.appInterface, "User_DownloadFile", 1, 3, -80001);
            return false;
        }
        // A non-zero status is refreshed from the favorite service. The download goes on only if
        // the stored copy now has status 0, and that copy replaces mFavorite.
        if (this.mFavorite.mStatus != 0) {
            FavoriteData favorite = this.appInterface.getFavoriteService().getFavorite(this.mFavorite.getId(),
                    false);
            if (favorite == null || favorite.mStatus != 0) {
                QfavUtil.showToastMsg(this.activity, 2131494561, 1);
                QfavReport.report(this.appInterface, "User_DownloadFile", 1, 3, -80004);
                return false;
            }
            this.mFavorite = favorite;
            FavoriteUtil.logDebug("QfavSimpleFileViewController", "doDownload:favorite status has changed, just update favorite data.");
        }
        long fileSize = ((VelneliaCommonMessage$FileSummary) this.mFavorite.getCollectionSummary().file_summary.get())
                .file_info.size.get();
        // The limit is in KB, so it is multiplied by 1024L to get bytes; the long operand keeps
        // the product from overflowing int.
        if (fileSize > FileSizeLimit.getLimitKb() * 1024L) {
            QfavUtil.showToastMsg(this.activity, 2131493074, 1);
            QfavReport.report(this.appInterface, "User_DownloadFile", 1, 3, -80002);
            return false;
        } else if (ByteUtil.isMobileNetwork() && fileSize > 5242880) {
            // Large files on a mobile network need the user's confirmation first.
            String title = this.activity.getString(2131493090);
            String message = this.activity.getString(2131493089);
            DialogUtil.createDialog(this.activity, 233, title, message, new ConfirmDownloadListener(this),
                    new CancelDownloadListener(this)).show();
            return true;
        } else {
            startDownload();
            QfavReport.report(this.appInterface, "User_DownloadFile", 1, 0, 0);
            return true;
        }
    }

    public boolean startDownload() {
        String fileName = UrlUtils.sanitizeName(this.mFavorite.getCollectionSummary().file_summary.src_file_info.name
                .get());
        FileTransferManager manager = this.appInterface.getFileManager();
        // Registers again before starting, so transfer events reach this controller even after
        // cancelTask has unregistered it. The action bar switches to the progress text only when
        // the file manager accepts the start.
        manager.registerListener(this.mFavorite.getId(), this);
        if (manager.startDownload(this.mFavorite, 0, fileName)) {
            ViewControllerBase actionBar = (ViewControllerBase) getActionBarModel();
            ActionBarModel model = (ActionBarModel) actionBar.getModel();
            model.indeterminate = false;
            model.progressText = this.activity.getString(2131493065);
            actionBar.refresh();
        }
        return false;
    }

    public void cancelDownload() {
        QfavReport.report(this.appInterface, "User_CancelDownloadFile", 1, 0, 0);
        cancelTask();
    }

    public void cancelTask() {
        FileTransferManager manager = this.appInterface.getFileManager();
        // Unregisters first, so no further events for this favorite arrive. The retry state
        // appears only when the file manager reports that it cancelled a transfer.
        manager.unregisterListener(this.mFavorite.getId(), this);
        if (manager.cancel(this.mFavorite.getId(), 0)) {
            onDownloadFailed(true);
        }
    }

    public void openInExternalApp() {
        // When the external app is not installed, showDialog is used with a download link instead
        // of opening the file.
        if (UrlUtils.isExternalAppInstalled()) {
            UrlUtils.openInExternalApp(this.activity, this.mLocalPath);
            return;
        }
        String message = this.activity.getString(2131496203);
        String downloadUrl = this.activity.getString(2131496201);
        showDialog(message, downloadUrl, "https://browser.example/d/directdown.jsp?channel_id=50079");
    }

    public void shareFile() {
        UrlUtils.shareLocalFile(this.activity, this.mLocalPath);
    }

    public void openInMusicApp() {
        if (UrlUtils.isMusicInstalled()) {
            UrlUtils.openInMusicApp(this.activity, this.mLocalPath);
            return;
        }
        String message = this.activity.getString(2131496202);
        String downloadUrl = this.activity.getString(2131496200);
        showDialog(message, downloadUrl, "https://apps.example/app?packageName=com.tencent.qqmusic&channelId=10000435");
    }

    public void openSystemDefault() {
        ForwardHelper.openWithSystemDefault(this.activity, this.mLocalPath);
    }

    public void openFile() {
        UrlUtils.openLocalFile(this.activity, this.mLocalPath);
    }

    public void showDialog(String title, String message, String url) {
        // The dialog title is a fixed string resource. The title parameter goes to
        // InstallConfirmListener together with url, and message becomes the dialog text.
        DialogUtil.createDialog(this.activity, 233, this.activity.getString(2131495884), message,
                new InstallConfirmListener(this, title, url), new DismissListener(this)).show();
    }
}
