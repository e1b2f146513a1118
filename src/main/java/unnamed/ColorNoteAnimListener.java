/*
 * When the color-note animation finishes, refreshes the detail activity's helper and then calls
 * BaseDetailActivity.finishFromHelper on the activity.
 */
package unnamed;

import com.belbebex.activity.BaseDetailActivity;

class ColorNoteAnimListener
  implements ColorNoteAnimCallback
{
  final DetailCallbacks activity;
  
  ColorNoteAnimListener(DetailCallbacks paramDetailCallbacks)
  {
    this.activity = paramDetailCallbacks;
  }
  
  public void onColorNoteAnimFinish()
  {
    this.activity.activity.refreshHelper();
    BaseDetailActivity.finishFromHelper(this.activity.activity);
  }
}
