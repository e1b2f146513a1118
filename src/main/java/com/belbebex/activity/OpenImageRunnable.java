/*
 * Opens the image detail screen, starting from where the tapped image sits on screen. Page script
 * gives the image box in density-independent units. The box is turned into pixels, placed at the
 * web view's screen position, and passed on with the ids parsed from imageData.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.tencent.qphone.base.util.QLog;

class OpenImageRunnable implements Runnable{
  final RichMediaJavascriptBridge owner;
  final  int width;
  final  int height;
  final  int top;
  final  int left;
  final  String imageData;
  OpenImageRunnable(RichMediaJavascriptBridge owner,int width,int height,int top,int left,String imageData){
    this.owner=owner;
    this.width=width;
    this.height=height;
    this.top=top;
    this.left=left;
    this.imageData=imageData;
  }
  @Override
  public void run() {
      DisplayMetrics dm = owner.activity.getResources().getDisplayMetrics();
    // Adding 0.5 before the cast rounds instead of truncating: width 11 at density 1.5 gives 16.5,
    // then 17.
    int imageWidth = (int) (width * dm.density + 0.5f);
    int imageHeight = (int) (height * dm.density + 0.5f);
    int imageTop = (int) (top * dm.density + 0.5f);
    int imageLeft = (int) (left * dm.density + 0.5f);
    Rect webRect = ViewBoundsUtils.getScreenRect(owner.activity.webView);
    if(QLog.isDevelopLevel()) QLog.d(owner.activity.logTag,4,"JavascriptInterface|openImage|webview rect:"+webRect.toString());
    if(QLog.isDevelopLevel()) QLog.d(owner.activity.logTag,4,"JavascriptInterface|openImage|img("+imageLeft+","+imageTop+"),"+"("+imageWidth+","+imageHeight+")");
    // The offsets are relative to the web view. With the view at (0,200) and the image at (30,40),
    // the rectangle starts at (30,240).
    Rect initRect=new Rect(webRect.left+imageLeft, webRect.top+imageTop, webRect.left+imageLeft+imageWidth,webRect.top+imageTop+imageHeight);
    if(QLog.isDevelopLevel()) QLog.d(owner.activity.logTag,4,"JavascriptInterface|openImage|init rect:"+initRect.toString());
    String[] sArray = imageData.split("\\|");
      
        // imageData needs at least three '|'-separated fields: a long and then two ints. Otherwise
        // this throws on the UI thread.
        Intent intent = ImageDetailActivity.prepareIntent(owner.activity, Long.parseLong(sArray[0]),
                     Integer.parseInt(sArray[1]), Integer.parseInt(sArray[2]), initRect,owner.activity.richMediaFlag);
        owner.activity.startActivity(intent);
  }
  
}
