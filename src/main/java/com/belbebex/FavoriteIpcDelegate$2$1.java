/*
 * Runnable that carries one event code and its argument array from the outer
 * SystemShareEventListener and, when run, updates the favorite delegate's UI. Depending on the
 * code it hides or shows the progress dialog, sets its progress, shows a file confirm dialog or an
 * error alert, or opens the current favorite data and finishes. All state it touches lives on
 * outer.delegate (dialog, progressDialog, selectedItem), so every event reuses the same delegate
 * fields. The button and progress listeners built here are given this runnable.
 */
package com.belbebex;

import com.belbebex.communication.ModelCenter;
import com.tencent.qphone.base.util.QLog;

import unnamed.ConfirmFirstButtonListener;
import unnamed.ConfirmSecondButtonListener;
import unnamed.DialogUtil;
import unnamed.FavFileItem;
import unnamed.FavModelCenter;
import unnamed.FileOpenUtil;
import unnamed.FileSizeUtil;
import unnamed.MediaUtils;
import unnamed.ProgressCancelListener;
import unnamed.ProgressDismissListener;
import unnamed.SystemShareEventListener;

public class FavoriteIpcDelegate$2$1
    implements Runnable
{

    public final SystemShareEventListener outer;
    /**
     * Selects the branch in run(); any code not listed there does nothing.
     */
    final int msgCode;
    /**
     * Layout depends on msgCode: a FavFileItem at index 0 for 2010, an Integer at index 0 for 2003
     * and 2013; other codes ignore it.
     */
    final Object[] args;

    public FavoriteIpcDelegate$2$1(SystemShareEventListener outerClass, int i, Object[] eventArgs)
    {
        this.outer = outerClass;
        this.msgCode = i;
        this.args = eventArgs;
    }

    @Override
    public void run()
    {
        switch (msgCode)
        {
            case 2012:
                outer.delegate.dismissProgress();
                break;
            case 2010:
                outer.delegate.dismissProgress();
                // Stored on the delegate first, because the dialog below reads the file name and
                // size through selectedItem.
                outer.delegate.selectedItem = ((FavFileItem)args[0]);

                outer.delegate.dialog = DialogUtil.createFileConfirmDialog( outer.delegate.getOutActivity(), outer.delegate.getResources().getDrawable(MediaUtils.getFileIconRes(outer.delegate.selectedItem.getFileInfo().name)),
                        outer.delegate.getResources().getString(2131496966), outer.delegate.selectedItem.getFileInfo().name,
                        FileSizeUtil.formatSize(outer.delegate.selectedItem.getFileInfo().size), outer.delegate.getResources().getString(R.string.favorite_to_wifi_download),
                        outer.delegate.getResources().getString(R.string.favorite_to_use_4g_download), new ConfirmFirstButtonListener(this), new ConfirmSecondButtonListener(this));
                outer.delegate.dialog.show();
                break;
            case 2003:
                outer.delegate.dismissProgress();
                // Only sub-codes 7, 8 and 9 show an alert; they share title, cancel text and
                // clickListener and differ only in message. Any other value just leaves the
                // progress dismissed.
                switch (((Integer)args[0]).intValue())
                {
                    case 9:
                        outer.delegate.dialog = DialogUtil.createAlertDialog(outer.delegate.getOutActivity(), outer.delegate.getString(R.string.favorite_open_tip_title), outer.delegate.getString(R.string.favorite_error_invalidlink), outer.delegate.getString(R.string.favorite_default_error_cancel), outer.delegate.clickListener, null, null);
                        outer.delegate.dialog.show();
                        break;
                    case 8:
                        outer.delegate.dialog = DialogUtil.createAlertDialog(outer.delegate.getOutActivity(), outer.delegate.getString(R.string.favorite_open_tip_title), outer.delegate.getString(R.string.favorite_open_tip_open_content), outer.delegate.getString(R.string.favorite_default_error_cancel), outer.delegate.clickListener, null, null);
                        outer.delegate.dialog.show();
                        break;
                    case 7:
                        outer.delegate.dialog = DialogUtil.createAlertDialog(outer.delegate.getOutActivity(), outer.delegate.getString(R.string.favorite_open_tip_title), outer.delegate.getString(R.string.favorite_open_tip_downloadfail), outer.delegate.getString(R.string.favorite_default_error_cancel), outer.delegate.clickListener, null, null);
                        outer.delegate.dialog.show();
                        break;
                }
                break;
            case 2011:
                // The progress dialog is created once and reused, so later 2011 events only show
                // it again.
                if (outer.delegate.progressDialog == null)
                {
                    outer.delegate.progressDialog = DialogUtil.createProgressDialog( outer.delegate.getOutActivity(),  outer.delegate.getString(R.string.loading), "取消", new ProgressCancelListener(this));
                    outer.delegate.progressDialog.setOnDismissListener(new ProgressDismissListener(this));
                }
                outer.delegate.progressDialog.show();
                break;
            case 2013:
                // The value is logged and passed to setProgress unchanged, which requires an
                // earlier 2011 event to have created progressDialog.
                int i = ((Integer)args[0]).intValue();
                QLog.i("FavoriteIpcDelegate", 2, "SystemShare: " + i);
                outer.delegate.progressDialog.setProgress(i);
                break;
            case 2008:
                // ModelCenter's singleton is cast to FavModelCenter to reach the current model's
                // favorite data, and the delegate finishes after openFile returns.
                outer.delegate.dismissProgress();
                FileOpenUtil.openFile(outer.delegate.getOutActivity(), ((FavModelCenter)ModelCenter.getInstance()).getCurrentModel().getFavoriteData(), true, null, false);
                outer.delegate.finish();
                break;
        }
    }
}
