/*
 * Runnable that, when run, refreshes the holder reached through the listener passed to its
 * constructor.
 */
package com.belbebex.file.view;

import unnamed.FileItemUpdateListener;

public class FileItemViewHolder$1$1
  implements Runnable
{
  final FileItemUpdateListener item;
  
  public FileItemViewHolder$1$1(FileItemUpdateListener paramFileItemUpdateListener)
  {
    this.item = paramFileItemUpdateListener;
  }
  
  @Override
  public void run()
  {
    // Both the listener and its holder must be non-null here, or this call throws a
    // NullPointerException.
    this.item.holder.refresh();
  }
}
