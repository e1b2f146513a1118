/*
 * Handles one message code against the delegate reached through the listener's delegate field. It
 * can finish the delegate, dismiss or update progress, show an alert or file dialog, launch from
 * the current ShareModel entry, or create and show a progress dialog. Codes 2003 and 2013 read an
 * Integer from args[0], and code 2010 reads a FileTask from it. Code 2013 relies on an earlier
 * 2011 having created the progress dialog.
 */
package com.belbebex;

import com.belbebex.communication.ModelCenter;
import com.tencent.qphone.base.util.QLog;

import unnamed.DelegateShareListener;
import unnamed.DialogFactory;
import unnamed.FileDialogPrimaryListener;
import unnamed.FileDialogSecondaryListener;
import unnamed.FileIconHelper;
import unnamed.FileTask;
import unnamed.LaunchHelper;
import unnamed.ProgressCancelListener;
import unnamed.ProgressDismissListener;
import unnamed.ResourceUtils;
import unnamed.ShareModel;
import unnamed.SizeFormatter;

public class FavoriteIpcDelegateRunnable
  implements Runnable
{
  public final DelegateShareListener outer;
  /**
   * Selects the branch in run; any code not listed falls to default and does nothing.
   */
  final int what;
  /**
   * Payload whose first element's type depends on what; branches that read it throw if it is
   * missing or of another type.
   */
  final Object[] args;
  
  public FavoriteIpcDelegateRunnable(DelegateShareListener paramShareListener, int paramInt, Object[] paramArrayOfObject)
  {
    this.outer = paramShareListener;
    this.what = paramInt;
    this.args = paramArrayOfObject;
  }
  
  @Override
  public void run()
  {
    switch (this.what)
    {
    default: 
      return;
    case 2001: 
      this.outer.delegate.finish();
      return;
    case 2012: 
      this.outer.delegate.dismissProgress();
      return;
    // Dismisses progress, then picks one of three alert dialogs by args[0]; values other than 7, 8
    // and 9 only dismiss.
    case 2003: 
      this.outer.delegate.dismissProgress();
      
      int i = ((Integer)this.args[0]).intValue();
      switch (i)
      {
      case 7: 
        // The dialog is stored in the delegate's alertDialog before
        // FavoriteIpcDelegate.getAlertDialog is called to show it; the three cases differ only in
        // the message string.
        this.outer.delegate.alertDialog = DialogFactory.createAlertDialog(this.outer.delegate.getOutActivity(), this.outer.delegate.getString(2131653615), this.outer.delegate.getString(2131632427), this.outer.delegate.getString(2131626762), this.outer.delegate.dialogClickListener, null, null);
        
        FavoriteIpcDelegate.getAlertDialog(this.outer.delegate).show();
        return;
      case 8: 
        this.outer.delegate.alertDialog = DialogFactory.createAlertDialog(this.outer.delegate.getOutActivity(), this.outer.delegate.getString(2131653615), this.outer.delegate.getString(2131632426), this.outer.delegate.getString(2131626762), this.outer.delegate.dialogClickListener, null, null);
        
        FavoriteIpcDelegate.getAlertDialog(this.outer.delegate).show();
        return;
      case 9: 
        this.outer.delegate.alertDialog = DialogFactory.createAlertDialog(this.outer.delegate.getOutActivity(), this.outer.delegate.getString(2131653615), this.outer.delegate.getString(2131653598), this.outer.delegate.getString(2131626762), this.outer.delegate.dialogClickListener, null, null);
        
        FavoriteIpcDelegate.getAlertDialog(this.outer.delegate).show();
        return;
      }
      return;
    // The launch uses getOutActivity, so it must run before finish closes the delegate.
    case 2008: 
      this.outer.delegate.dismissProgress();
      
      LaunchHelper.launch(this.outer.delegate.getOutActivity(), ((ShareModel)ModelCenter.getModel()).getEntry().getValue(), true, null, false);
      this.outer.delegate.finish();
      return;
    case 2013: 
      // Progress is logged and then applied; progressDialog must already exist from a 2011
      // message, or setProgress is called on null.
      int j = ((Integer)this.args[0]).intValue();
      QLog.i("FavoriteIpcDelegate", 2, "SystemShare: " + j);
      this.outer.delegate.progressDialog.setProgress(j);
      return;
    case 2010: 
      this.outer.delegate.dismissProgress();
      
      // The FileTask is stored first because the dialog reads it back through getFileTask for the
      // icon, name and size.
      this.outer.delegate.fileTask = ((FileTask)this.args[0]);
      
      // The icon resource is chosen from the file name and the size is formatted by SizeFormatter;
      // both button listeners receive this runnable.
      this.outer.delegate.alertDialog = DialogFactory.createFileDialog(this.outer.delegate.getOutActivity(), this.outer.delegate.getResources().getDrawable(FileIconHelper.getIconResId(FavoriteIpcDelegate.getFileTask(this.outer.delegate).getFileInfo().name)), this.outer.delegate.getString(2131632361), FavoriteIpcDelegate.getFileTask(this.outer.delegate).getFileInfo().name, SizeFormatter.format(FavoriteIpcDelegate.getFileTask(this.outer.delegate).getFileInfo().size), this.outer.delegate.getResources().getString(2131625035), this.outer.delegate.getResources().getString(2131625463), new FileDialogPrimaryListener(this), new FileDialogSecondaryListener(this));
      
      FavoriteIpcDelegate.getAlertDialog(this.outer.delegate).show();
      return;
    case 2011: 
      // The progress dialog is built once with its cancel and dismiss listeners, and later 2011
      // messages only show it again.
      if (this.outer.delegate.progressDialog == null)
      {
        this.outer.delegate.progressDialog = DialogFactory.createProgressDialog(this.outer.delegate.getOutActivity(), this.outer.delegate.getString(2131625736), ResourceUtils.getString(2131638589), new ProgressCancelListener(this));
        
        this.outer.delegate.progressDialog.setOnDismissListener(new ProgressDismissListener(this));
      }
      this.outer.delegate.progressDialog.show();
      return;
    }
  }
}
