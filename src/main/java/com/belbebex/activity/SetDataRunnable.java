package com.belbebex.activity;

import unnamed.FavoriteUtil;
import unnamed.RichMediaHtmlTask;

public class SetDataRunnable implements Runnable{

  final RichMediaHtmlTask owner;
    final String html;
    
    public SetDataRunnable(RichMediaHtmlTask owner,String html){
      this.owner=owner;
      this.html=html;
    }
    
  @Override
  public void run() {
    try {
      owner.activity.webView.loadDataWithBaseURL("file://", html, "text/html",
          "utf-8", null);
    } catch (Exception e) {
      // Any load failure is only logged under the activity's tag and goes no further.
      FavoriteUtil.logInfoAlways(owner.activity.logTag, "setData|onPostExecute|exp:" + e.getMessage());
    }
    
  }

}
