/*
 * Connects the local file preview manager to the local preview view. A load result is passed on to
 * the view's file view listener as a content-state change, so an error is reported as no content.
 * State changes and action-button requests are ignored.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.belbebex.file.view.QfavLocalFilePreviewView;
import com.tencent.mobileqq.filemanager.fileviewer.FileView.LocalTbsViewManager;

public class LocalPreviewViewCallback implements LocalTbsViewManager.LocalTbsViewManagerCallback
{
  
  final QfavLocalFilePreviewView view;
  
  public LocalPreviewViewCallback(QfavLocalFilePreviewView view)
  {
    this.view = view;
  }
  
  public void onLoadResult(boolean error) {
    this.view.fileViewListener.onContentStateChanged(error);
  }
  
  public void onStateChanged(boolean paramBoolean)
  {
  }
  
  public void setActionButton(String paramString, Drawable paramDrawable1, Drawable paramDrawable2, View.OnClickListener paramOnClickListener)
  {
  }
}
