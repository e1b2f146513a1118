/*
 * Receives file update events for one list item and has its view holder redraw the status icon;
 * the event code, result and args are not used.
 */
package unnamed;

import com.belbebex.execution.FavExecutors;

public class FileItemUpdateListener implements EventListener {
  
  public final FileItemViewHolder holder;
  
  FileItemUpdateListener(FileItemViewHolder holder) {
    this.holder = holder;
  }
  
  public void onFileUpdate(int msgWhat, Object result, Object... args) {
    // refresh the status icon on the main thread
    FavExecutors.getInstance().getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        holder.setStatusIcon();
      }
    });
  }
  
}
