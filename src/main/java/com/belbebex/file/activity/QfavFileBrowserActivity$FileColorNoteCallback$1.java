/*
 * Runnable holding a ColorNoteCallback; running it refreshes the file list of the browser that the
 * callback exposes through its browser field.
 */
package com.belbebex.file.activity;

import unnamed.ColorNoteCallback;

public class QfavFileBrowserActivity$FileColorNoteCallback$1
  implements Runnable
{
  final ColorNoteCallback callback;

  public QfavFileBrowserActivity$FileColorNoteCallback$1(ColorNoteCallback callback) {
    this.callback = callback;
  }
  
  @Override
  public void run()
  {
    this.callback.browser.refreshFileList();
  }
}
