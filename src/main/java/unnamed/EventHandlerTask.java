/*
 * Handles one dispatcher event for the delegate on the main thread, choosing by event id. Id 2010
 * stores the model binder passed in args and shows a file dialog wired to ConfirmActionListener
 * and ShareSizeClickListener. Id 2008 opens favorites and finishes the delegate. Id 2003 shows a
 * message dialog for codes 7 or 8. Other ids and other 2003 codes do nothing.
 */
package unnamed;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.business.SystemShare.ModelBinder;
import com.belbebex.communication.BaseContext;
import com.belbebex.communication.ModelCenter;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.utils.DialogUtil;

import cooperation.belbebex.QfavHelper;

class EventHandlerTask implements Runnable{
    /**
     * Its owner field is the delegate that every case acts on.
     */
    final EventDispatchListener owner;
    final Object[] args;
    final int eventId;

    EventHandlerTask(EventDispatchListener fid, int eventId, Object[] obj)
    {
        owner = fid;
        this.eventId = eventId;
        args = obj;
    }

    public void run()
    {
        switch (eventId) {
            case 2010:

                // The binder must be stored first, because the dialog arguments below read its
                // file info through getModelBinder. The cast throws if args[0] is not a
                // ModelBinder.
                FavoriteIpcDelegate.setModelBinder(owner.owner, (ModelBinder) args[0]);
                FavoriteIpcDelegate.setWaitingDialog(owner.owner ,DialogUtil.createFileDialog(owner.owner.getOutActivity(), owner.owner.getResources()
                        .getDrawable(FavoriteFileUtil.getFileIconRes(FavoriteIpcDelegate.getModelBinder(owner.owner).getFileInfo().name)),
                        owner.owner.getString(2131366109), FavoriteIpcDelegate.getModelBinder(owner.owner).getFileInfo().name, FileUtil.formatFileSize(FavoriteIpcDelegate.getModelBinder(owner.owner).getFileInfo().size),
                        owner.owner.getResources().getString(2131367263), owner.owner.getResources().getString(2131366716), new ConfirmActionListener(this), new ShareSizeClickListener(this)));
                // The dialog is stored before it is shown, so the button listeners can reach it
                // through getWaitingDialog.
                FavoriteIpcDelegate.getWaitingDialog(owner.owner).show();
            break;
            case 2008:
                // The session object comes from the model center's favorite context.
                QfavHelper.openFavorites(owner.owner.getOutActivity(), ((BaseContext)ModelCenter.getInstance()).getFavContext().getSessionObject(), true, null, false);
                owner.owner.finish();
                break;
            case 2003:
                // Unboxing throws if args[0] is null or not an Integer. Codes 7 and 8 differ only
                // in the message string, and both use the delegate's shared click listener.
                switch ((Integer)args[0]) {
                    case 7:
                        FavoriteIpcDelegate.setWaitingDialog(owner.owner, DialogUtil.createMessageDialog(owner.owner.getOutActivity(), owner.owner.getString(2131366038), owner.owner.getString(2131366127), owner.owner.getString(2131366034), FavoriteIpcDelegate.getDialogClickListener(owner.owner), null, null));
                        FavoriteIpcDelegate.getWaitingDialog(owner.owner).show();
                        break;
                    case 8:
                        FavoriteIpcDelegate.setWaitingDialog(owner.owner, DialogUtil.createMessageDialog(owner.owner.getOutActivity(), owner.owner.getString(2131366038), owner.owner.getString(2131366128), owner.owner.getString(2131366034), FavoriteIpcDelegate.getDialogClickListener(owner.owner), null, null));
                        FavoriteIpcDelegate.getWaitingDialog(owner.owner).show();
                        break;
                }
            break;
        }

    }

}
