/*
 * Supplies preview settings to the preview file view from the controller's URL worker.
 * startPreview starts that worker. Each getter reads the worker's PreviewContext at call time, so
 * it returns whatever host, port and download key the worker holds at that moment. The file name
 * in the collection item's summary chooses the preview page name and the file type, both looked up
 * through QfavFileConfigMgr.
 */
package unnamed;

import com.belbebex.file.QfavFileConfigMgr;
import com.belbebex.file.controller.QfavPreviewFileController;
import com.belbebex.file.view.QfavPreviewFileView$IControlProxyAgent;
import com.belbebex.file.worker.QfavFilePreviewUrlWorker$PreviewContext;
import com.tencent.qphone.base.util.QLog;

public class PreviewControlProxyAgent implements QfavPreviewFileView$IControlProxyAgent
{
  
  final QfavPreviewFileController controller;
  
  public PreviewControlProxyAgent(QfavPreviewFileController paramController)
  {
    this.controller = paramController;
  }
  
  public void startPreview() {
    QfavPreviewFileController.getUrlWorker(this.controller).start();
  }
  

  public String getPreviewUrl()
  {
    String fileName = this.controller.getCollectionItem().getCollectionSummary().file_summary.src_file_info.name.get();
    QfavFilePreviewUrlWorker$PreviewContext localPreviewContext = QfavPreviewFileController.getUrlWorker(this.controller).getPreviewContext();
    String fileHtml = QfavFileConfigMgr.getPreviewPageName(fileName);
    return "http:" + "//" + localPreviewContext.host + ":" + localPreviewContext.port + "/" + "ftn_doc_previewer" + "/" + fileHtml;
  }
  

  public String getInitScript()
  {
    String fileName = this.controller.getCollectionItem().getCollectionSummary().file_summary.src_file_info.name.get();
    String fileType = QfavFileConfigMgr.getFileType(fileName);
    QfavFilePreviewUrlWorker$PreviewContext localPreviewContext = QfavPreviewFileController.getUrlWorker(this.controller).getPreviewContext();
    // Each value is wrapped in single quotes, so init receives the host, port, key and file type
    // all as strings, for example javascript:init('h','8080','k','1').
    return "javascript:init('" + localPreviewContext.host + "','" + localPreviewContext.port + "','" + localPreviewContext.downloadKey + "','" + fileType + "')";
  }
  



  public String getHost()
  {
    QfavFilePreviewUrlWorker$PreviewContext localPreviewContext = QfavPreviewFileController.getUrlWorker(this.controller).getPreviewContext();
    return localPreviewContext.host;
  }
  

  public String getDownloadKey()
  {
    QfavFilePreviewUrlWorker$PreviewContext localPreviewContext = QfavPreviewFileController.getUrlWorker(this.controller).getPreviewContext();
    return localPreviewContext.downloadKey;
  }
  
  public int getPort() {
    QfavFilePreviewUrlWorker$PreviewContext localPreviewContext = QfavPreviewFileController.getUrlWorker(this.controller).getPreviewContext();
    return localPreviewContext.port;
  }
  

  public int getFileType()
  {
    String fileName = this.controller.getCollectionItem().getCollectionSummary().file_summary.src_file_info.name.get();
    String fileType = QfavFileConfigMgr.getFileType(fileName);
    if (QLog.isColorLevel()) {
      QLog.i("QfavSimpleFileViewController", 2, "fileName[" + fileName + "],getFileType[" + fileType + "]");
    }
    // The config manager returns the type as a string, and parseInt turns it into a number; text
    // that is not a decimal integer makes it throw NumberFormatException.
    return Integer.parseInt(fileType);
  }
  
}
