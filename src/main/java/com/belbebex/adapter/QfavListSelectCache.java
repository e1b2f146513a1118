/*
 * Keeps a static, process-wide list of selected favorite ids that getItemView checks; remove takes
 * a Long, so it drops a matching id, not an index.
 */
package com.belbebex.adapter;

import java.util.ArrayList;

public class QfavListSelectCache
{
  private static ArrayList<Long> selected = new ArrayList();

  public static void add(Long id)
  {
    selected.add(id);
  }

  public static void clear()
  {
    selected.clear();
  }

  public static boolean isSelected(long id)
  {
    return selected.contains(Long.valueOf(id));
  }

  public static void remove(Long id)
  {
    selected.remove(id);
  }
}
