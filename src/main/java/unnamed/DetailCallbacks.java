/*
 * Connects a detail activity to the color-note callbacks. The provider comes from the activity,
 * and each listener getter builds a fresh listener bound to this object so that the listener can
 * reach the activity.
 */
package unnamed;

import com.belbebex.activity.BaseDetailActivity;

public class DetailCallbacks
  implements ColorNoteCallbacks
{
  final BaseDetailActivity activity;
  
  public DetailCallbacks(BaseDetailActivity paramBaseDetailActivity)
  {
    this.activity = paramBaseDetailActivity;
  }
  
  @Override
  public ColorNoteProvider getNoteProvider()
  {
    return this.activity.getDetailProvider();
  }
  
  @Override
  public ColorNoteAnimCallback getExtraSource()
  {
    return new ColorNoteAnimListener(this);
  }
  
  @Override
  public ColorNoteStateListener getNoteSource()
  {
    return new ColorNoteExitListener(this);
  }
}
