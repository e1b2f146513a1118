/*
 * Delivers integer-typed events to listeners held only through weak references, so registering
 * does not keep a listener alive. A listener added with no types lands in the global set and
 * receives every event; otherwise it goes into one set per type. dispatchEvent copies the matching
 * references under the locks and calls onEvent after releasing them, so callbacks can add or
 * remove listeners. References to collected listeners are dropped only in removeListener.
 */
package com.belbebex.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class EventDispatcher
{
  private final HashSet<WeakReference<IEventListener>> globalListeners = new HashSet();
  private final ConcurrentHashMap<Integer, HashSet<WeakReference<IEventListener>>> listenersByType = new ConcurrentHashMap();
  
  public void addListener(IEventListener paramIEventListener, int... paramVarArgs)
  {
    if (paramIEventListener == null) {
      return;
    }
    // Removing first makes a second registration replace the earlier types: adding with types 1
    // and 2, then with 3, leaves the listener only under 3.
    removeListener(paramIEventListener);
    // One reference object is shared by every type set, and WeakReference keeps identity equality,
    // so removal has to compare referents by hand.
    WeakReference<IEventListener> localWeakReference = new WeakReference(paramIEventListener);
    if ((paramVarArgs == null) || (paramVarArgs.length == 0))
    {
      synchronized (this.globalListeners)
      {
        this.globalListeners.add(localWeakReference);
      }
      return;
    }
    synchronized (this.listenersByType)
    {
      for (int eventType : paramVarArgs)
      {
        if (this.listenersByType.containsKey(Integer.valueOf(eventType)))
        {
          this.listenersByType.get(Integer.valueOf(eventType)).add(localWeakReference);
        }
        else
        {
          HashSet<WeakReference<IEventListener>> localHashSet = new HashSet();
          localHashSet.add(localWeakReference);
          this.listenersByType.put(Integer.valueOf(eventType), localHashSet);
        }
      }
    }
  }
  
  /**
   * Type-specific listeners run before global ones. A type with no set reaches only global
   * listeners, and collected references are skipped but left in place.
   */
  public void dispatchEvent(int eventType, Object paramObject, Object... paramVarArgs)
  {
    ArrayList<WeakReference<IEventListener>> localArrayList = new ArrayList();
    synchronized (this.listenersByType)
    {
      HashSet<WeakReference<IEventListener>> localHashSet = this.listenersByType.get(Integer.valueOf(eventType));
      if (localHashSet != null) {
        localArrayList.addAll(localHashSet);
      }
    }
    synchronized (this.globalListeners)
    {
      localArrayList.addAll(this.globalListeners);
    }
    for (WeakReference<IEventListener> ref : localArrayList)
    {
      IEventListener listener = ref.get();
      if (listener != null) {
        listener.onEvent(eventType, paramObject, paramVarArgs);
      }
    }
  }
  
  public void removeListener(IEventListener paramIEventListener)
  {
    if (paramIEventListener == null) {
      return;
    }
    ArrayList<WeakReference<IEventListener>> localArrayList = new ArrayList();
    // Drops references to this listener and references whose listener was collected.
    synchronized (this.globalListeners)
    {
      for (WeakReference<IEventListener> ref : this.globalListeners)
      {
        IEventListener listener = ref.get();
        if ((listener == null) || (paramIEventListener == listener)) {
          localArrayList.add(ref);
        }
      }
      this.globalListeners.removeAll(localArrayList);
    }
    // A type's set stays in the map even after its last listener is removed.
    synchronized (this.listenersByType)
    {
      for (Integer eventType : this.listenersByType.keySet())
      {
        HashSet<WeakReference<IEventListener>> localHashSet = this.listenersByType.get(eventType);
        localArrayList.clear();
        for (WeakReference<IEventListener> ref : localHashSet)
        {
          IEventListener listener = ref.get();
          if ((listener == null) || (paramIEventListener == listener)) {
            localArrayList.add(ref);
          }
        }
        localHashSet.removeAll(localArrayList);
      }
    }
  }
  
  /**
   * Callback given the event type, payload and extra arguments exactly as they were passed to
   * dispatchEvent.
   */
  public static abstract interface IEventListener
  {
    public abstract void onEvent(int paramInt, Object paramObject, Object... paramVarArgs);
  }
}
