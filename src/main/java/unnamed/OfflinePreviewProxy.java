/*
 * Control proxy for the offline preview view that takes all of its preview data from the view's
 * control proxy agent. It starts the preview through the agent and reports preview type 4. It also
 * builds javascript: URLs that call qpreview.onClientResponse: one for 'init' with the connection
 * parameters as JSON, and one for 'addMorePage' with an empty object.
 */
package unnamed;

import com.belbebex.file.view.QfavPreviewFileView$PreviewFileView;
import com.tencent.mobileqq.filemanager.fileviewer.FileView.PreviewingOfflineFileViewBase;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.HashMap;
import java.util.Map;

public class OfflinePreviewProxy implements PreviewingOfflineFileViewBase.IControllProxyInterface
{
  
  final QfavPreviewFileView$PreviewFileView view;
  
  public OfflinePreviewProxy(QfavPreviewFileView$PreviewFileView view)
  {
    this.view = view;
  }
  
  public void loadPreview() {
    QfavPreviewFileView$PreviewFileView.getProxyAgent(view).startPreview();
  }
  
  public void onPreviewStart() {}
  
  public void onPreviewStop() {}
  
  public int getPreviewType() {
    return 4;
  }
  
  public String getHost() {
    return QfavPreviewFileView$PreviewFileView.getProxyAgent(view).getHost();
  }
  
  public String getDownloadKey() {
    return QfavPreviewFileView$PreviewFileView.getProxyAgent(view).getDownloadKey();
  }
  
  public String getPreviewUrl() {
    return QfavPreviewFileView$PreviewFileView.getProxyAgent(view).getPreviewUrl();
  }
  
  public String getInitScript() {
    return QfavPreviewFileView$PreviewFileView.getProxyAgent(view).getInitScript();
  }
  
  /**
   * The map holds domain, fileType, port and downloadkey, each read from the agent at the moment
   * this method is called.
   */
  public String getInitString() {
    Map params = new HashMap();
    
    params.put("domain", getHost());
    params.put("fileType", QfavPreviewFileView$PreviewFileView.getProxyAgent(view).getFileType());
    params.put("port", QfavPreviewFileView$PreviewFileView.getProxyAgent(view).getPort());
    params.put("downloadkey", QfavPreviewFileView$PreviewFileView.getProxyAgent(view).getDownloadKey());
    
    // For example, host h, file type 1, port 80 and key k give
    // javascript:qpreview.onClientResponse('init',{...}) with those four entries, in whatever
    // order the HashMap yields them.
    String result = "javascript:qpreview.onClientResponse('init'," + FileManagerUtil.toJsonString(params) + ")";
    
    if (QLog.isColorLevel()) {
      QLog.i("QfavPreviewFileView<FileAssistant>", 2, "getInitString:" + result);
    }
    return result;
  }
  
  public String getAddMoreString() {
    String s = "javascript:qpreview.onClientResponse('addMorePage',{})";
    if (QLog.isColorLevel()) {
      QLog.i("QfavPreviewFileView<FileAssistant>", 2, "getAddMoreString:" + s);
    }
    return s;
  }
}
