/*
 * Defines callbacks for toggle start, per-id selection state, and whether selection is enabled.
 */
package com.belbebex.activity;

public abstract interface SelectionListener
{
  public abstract boolean onToggleStart();

  public abstract boolean isSelected(long paramLong);

  public abstract boolean setSelected(long paramLong, boolean paramBoolean);

  public abstract boolean isSelectEnabled();
}
