/*
 * Handles one dispatched event on the main thread, choosing by event code how to update the
 * delegate's dialogs. It reads and replaces the delegate's progress dialog, share dialog and model
 * binder through FavoriteIpcDelegate's static accessors, so these act as state shared across
 * events. Code 2011 creates and shows the progress dialog and 2013 updates it. Codes 2003, 2008,
 * 2010 and 2012 dismiss it. Code 2010 also stores the model binder before building the file dialog
 * whose buttons read it.
 */
package unnamed;

import android.app.Dialog;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.business.SystemShare$ModelBinder;
import com.belbebex.communication.BaseContext;
import com.belbebex.communication.ModelCenter;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.qphone.base.util.QLog;

import cooperation.qqfav.QfavHelper;

/**
 * Event runnable submitted by DispatchingEventListener to handle an ipc event.
 */
class IpcEventRunnable implements Runnable {
    /** The dispatching event listener.*/
    final DispatchingEventListener outer;
    
    /** The event type.*/
    final int what;
    
    /** The event params.*/
    final Object[] params;
    
    /**
     * @param outer  The dispatching event listener.
     * 
     * @param what  The event type.
     * 
     * @param params  The event params.
     */
    IpcEventRunnable(DispatchingEventListener outer, int what, Object[] params) {
        this.outer = outer;
        this.what = what;
        this.params = params;
    }
    
    @Override
    public void run() {
        switch (what) {
        case 2003:
            FavoriteIpcDelegate.dismissProgressDialog(outer.delegate);
            // params[0] must be an Integer result code. Only 7, 8 and 9 show a message dialog,
            // each with its own message text; any other code leaves only the progress dialog
            // dismissed.
            int code = ((Integer) params[0]).intValue();
            switch(code) {
            case 7:
            	// The message dialog replaces the delegate's share dialog, so later dismissals of
            	// the share dialog close this one. Its button uses the delegate's shared click
            	// listener.
            	FavoriteIpcDelegate.setShareDialog(outer.delegate, DialogUtil.createMessageDialog(outer.delegate.getOutActivity(),
                    outer.delegate.getString(2131496870), outer.delegate.getString(2131496963),
                    outer.delegate.getString(2131496866), FavoriteIpcDelegate.getClickListener(outer.delegate), null, null));
                FavoriteIpcDelegate.getShareDialog(outer.delegate).show();
            	break;
            case 8:
            	FavoriteIpcDelegate.setShareDialog(outer.delegate, DialogUtil.createMessageDialog(outer.delegate.getOutActivity(),
                        outer.delegate.getString(2131496870), outer.delegate.getString(2131496964),
                        outer.delegate.getString(2131496866), FavoriteIpcDelegate.getClickListener(outer.delegate), null, null));
                    FavoriteIpcDelegate.getShareDialog(outer.delegate).show();
                	break;
            case 9:
            	FavoriteIpcDelegate.setShareDialog(outer.delegate, DialogUtil.createMessageDialog(outer.delegate.getOutActivity(),
                        outer.delegate.getString(2131496870), outer.delegate.getString(2131501715),
                        outer.delegate.getString(2131496866), FavoriteIpcDelegate
                                .getClickListener(outer.delegate), null, null));
                    FavoriteIpcDelegate.getShareDialog(outer.delegate).show();
            	break;
            default:
            	break;
            }
            
            break;
        
        case 2008:
        	FavoriteIpcDelegate.dismissProgressDialog(outer.delegate);
        	// Opens favorites for the account of the current ModelCenter context, then finishes
        	// the delegate.
        	QfavHelper.openFavorites(outer.delegate.getOutActivity(), ((BaseContext) ModelCenter.getCurrentContext()).getAccountInfo().getAccount(), true,
    				null, false);
        	outer.delegate.finish();
        	break;
            
        case 2011:
            // The progress dialog is built once and reused. Later 2011 events only show it again,
            // keeping the same cancel and dismiss listeners.
            if (FavoriteIpcDelegate.getProgressDialog(outer.delegate) == null) {
                FavoriteIpcDelegate.setProgressDialog(outer.delegate, DialogUtil.createProgressDialog(outer.delegate.getOutActivity(),
                        outer.delegate.getString(2131501716), "取消",
                        new CancelClickListener(this)));

                // Any dismissal of the progress dialog resets the system share running flag
                // through ResetOnDismissListener.
                FavoriteIpcDelegate.getProgressDialog(outer.delegate).setOnDismissListener(new ResetOnDismissListener(this));
            }
            
            FavoriteIpcDelegate.getProgressDialog(outer.delegate).show();
            
            break;
            
        case 2013:
            // params[0] carries the new progress as an Integer. The value is logged and applied to
            // the dialog created by event 2011.
            int progress = ((Integer) params[0]).intValue();
            
            QLog.i("FavoriteIpcDelegate", 2, "SystemShare: " + progress);
            
            FavoriteIpcDelegate.getProgressDialog(outer.delegate).setProgress(progress);
            break;
            
        case 2012:
            FavoriteIpcDelegate.dismissProgressDialog(outer.delegate);
            break;
            
        case 2010:
            FavoriteIpcDelegate.dismissProgressDialog(outer.delegate);
            // The binder must be stored first, because the icon, name and size below are all read
            // back from it. The download and cancel calls of the file dialog's buttons also use
            // it.
            FavoriteIpcDelegate.setModelBinder(outer.delegate, (SystemShare$ModelBinder) params[0]);
            
            FavoriteIpcDelegate.setShareDialog(outer.delegate, (Dialog) DialogUtil.createFileDialog(outer.delegate.getOutActivity(),
                            outer.delegate.getResources().getDrawable(
                                    FavoriteFileUtil.getFileIconResId(FavoriteIpcDelegate.getModelBinder(outer.delegate).getFileInfo().name)),
                            outer.delegate.getString(2131496944), 
                                    FavoriteIpcDelegate.getModelBinder(outer.delegate).getFileInfo().name,
                                    FileUtil.formatFileSize(FavoriteIpcDelegate.getModelBinder(outer.delegate).getFileInfo().size),
                                    outer.delegate.getResources().getString(2131498422),
                                    outer.delegate.getResources().getString(2131497739),
                            new ConfirmClickListener(this), new DeleteOrSaveClickListener(this)));
            
            FavoriteIpcDelegate.getShareDialog(outer.delegate).show();
            break;
            
        default:
            break;
        }
    }
}
