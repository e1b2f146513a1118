/*
 * Runnable that, when run, refreshes the file list of the browser reached through the held
 * SyncSuccListener's browser field.
 */
package com.belbebex.file.activity;

import unnamed.SyncSuccListener;

public class QfavFileBrowserActivity$7$1
  implements Runnable
{
  final SyncSuccListener listener;

  public QfavFileBrowserActivity$7$1(SyncSuccListener listener) {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    this.listener.browser.refreshFileList();
  }
}
