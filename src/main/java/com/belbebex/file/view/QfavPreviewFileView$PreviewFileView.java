/*
 * Adapts the offline file preview base view for a QfavPreviewFileView. It keeps a link to that
 * outer view, supplies an OfflinePreviewProxy as its control proxy, and holds a proxy agent that
 * is set separately and read through a static getter. Both the proxy and the agent are cleared on
 * destroy.
 */
package com.belbebex.file.view;

import android.app.Activity;

import com.tencent.mobileqq.filemanager.fileviewer.FileView.PreviewingOfflineFileViewBase;

import unnamed.OfflinePreviewProxy;

public class QfavPreviewFileView$PreviewFileView extends PreviewingOfflineFileViewBase
{
  /**
   * Built with this view as its argument when the instance is created, before the constructor body
   * runs.
   */
  private PreviewingOfflineFileViewBase.IControllProxyInterface controlProxyInterface = new OfflinePreviewProxy(this);
  private QfavPreviewFileView$IControlProxyAgent proxyAgent;
  final QfavPreviewFileView outerView;

  public QfavPreviewFileView$PreviewFileView(QfavPreviewFileView outerView, Activity paramActivity)
  {
    super(paramActivity);
    this.outerView = outerView;
  }

  public static QfavPreviewFileView$IControlProxyAgent getProxyAgent(QfavPreviewFileView$PreviewFileView paramPreviewFileView){
    return paramPreviewFileView.proxyAgent;
  }

  @Override
  public boolean canClose(){
    return super.canClose();
  }

  protected PreviewingOfflineFileViewBase.IControllProxyInterface getControlProxyInterface()
  {
    return this.controlProxyInterface;
  }

  public void handleEvent(long paramLong, String paramString1, String paramString2)
  {
  }

  public boolean isEnabled()
  {
    return true;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Cleared after the base teardown, so getControlProxyInterface returns null from then on.
    this.controlProxyInterface = null;
    this.proxyAgent = null;
  }

  public void setFinished()
  {
    this.finished = true;
  }

  public void setProxyAgent(QfavPreviewFileView$IControlProxyAgent proxyAgent){
    this.proxyAgent = proxyAgent;
  }
}
