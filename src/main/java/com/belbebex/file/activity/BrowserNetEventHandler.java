/*
 * Handles network change events for one file browser activity; its change callback ignores the
 * event.
 */
package com.belbebex.file.activity;

import com.tencent.mobileqq.msf.sdk.handler.INetEventHandler;

public class BrowserNetEventHandler
  implements INetEventHandler
{
  final QfavFileBrowserActivity browser;
  
  public BrowserNetEventHandler(QfavFileBrowserActivity paramQfavFileBrowserActivity)
  {
    this.browser = paramQfavFileBrowserActivity;
  }
  
  public void onNetChangeEvent(boolean paramBoolean) {}
}
