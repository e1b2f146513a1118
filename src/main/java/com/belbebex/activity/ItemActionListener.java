/*
 * Callback contract for item events that an implementer receives; the two flag callbacks pass only
 * boolean states, while the other five each carry a long value alongside any flag or status.
 */
package com.belbebex.activity;

public abstract interface ItemActionListener
{
  public abstract void onAllFlagsChanged(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3);
  
  public abstract void onFlagsChanged(boolean paramBoolean1, boolean paramBoolean2);
  
  public abstract void onItemRemoved(long paramLong);
  
  public abstract void onItemSelected(long paramLong);
  
  public abstract void onItemToggled(boolean paramBoolean, long paramLong);
  
  public abstract void onItemUpdated(long paramLong);
  
  public abstract void onStatusChanged(int paramInt, long paramLong);
}
