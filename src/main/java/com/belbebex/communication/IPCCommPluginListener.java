/*
 * Stores the interface in IPCComm first and only then wakes the waiters, so a thread woken here
 * finds the interface already set.
 */
package com.belbebex.communication;

import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;

/**
 * Hands the loaded plugin interface to IPCComm and wakes getPluginInterface, which waits on this
 * listener.
 */
class IPCCommPluginListener implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener {
   final IPCComm outer;

   IPCCommPluginListener(IPCComm outer) {
      this.outer = outer;
   }

   public void onPluginInterfaceLoaded(PluginInterface pluginInterface) {
      IPCComm.setPluginInterface(this.outer, pluginInterface);
      // notifyAll may only be called while holding this listener's monitor.
      synchronized(this) {
         this.notifyAll();
      }
   }
}
