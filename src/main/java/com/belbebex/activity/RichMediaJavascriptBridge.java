/*
 * Exposes openImage and openFile to script in the activity's web view. Each logs its call, and
 * openFile also reports a click event. The work then goes to a runnable through runOnUiThread,
 * because script interface calls arrive off the UI thread.
 */
package com.belbebex.activity;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.qphone.base.util.QLog;

public class RichMediaJavascriptBridge  {
  
  final RichMediaDetailActivity activity;
  
  /**
   * outActivity is accepted but not stored.
   */
  public RichMediaJavascriptBridge(RichMediaDetailActivity activity,Activity outActivity) {
    this.activity=activity;
  }
   
  @JavascriptInterface
  public void openImage(String data,String url,int left,int top,int width,int height) {
    if (QLog.isDevelopLevel())
      QLog.d("belbebex", 4, "RichMediaActivity#JavascriptInterface#openImage("
          + data + "," + url + ")");
    // Calls are dropped while the activity's web view is null.
    if (activity.webView != null) {
      // The runnable takes width, height, top, left, which is not the order of this method's
      // parameters.
      activity.runOnUiThread(new OpenImageRunnable(this,width,height,top,left,data));
    }
  }
  
  @JavascriptInterface
  public void openFile(String filePath){
    if (QLog.isColorLevel())
      QLog.d("belbebex", 2, "RichMediaActivity#JavascriptInterface#openFile("
          + filePath);
    ReportController.reportClickEvent(null, "dc00898", "", "", "0X8009C5C", "0X8009C5C", 0, 0, "", "", "", "");
    if (activity.webView != null) {
      activity.runOnUiThread(new OpenFileRunnable(this,filePath));
    }
  }
    
}
