package com.belbebex.activity;

import android.content.Intent;

import com.belbebex.file.activity.QfavFileBrowserActivity;

class OpenFileRunnable implements Runnable{
  final RichMediaJavascriptBridge owner;
  final String filePath;
  
  OpenFileRunnable(RichMediaJavascriptBridge owner,String filePath){
    this.owner=owner;
    this.filePath=filePath;
  }

  @Override
  public void run() {
    Intent intent = QfavFileBrowserActivity.buildBrowserIntent(owner.activity.appInterface, owner.activity,owner.activity.localId,filePath);
    owner.activity.startActivity(intent);
  }
    
}
