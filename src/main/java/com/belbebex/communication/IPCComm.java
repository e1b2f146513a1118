/*
 * Process-wide singleton that links the app to a plugin interface and to video-chat broadcasts.
 * registerReceiver subscribes to ModelCenter event 1 and registers a receiver for the start and
 * stop video-chat actions; unregisterReceiver undoes both. getPluginInterface requests the
 * interface and waits on the load listener's monitor, and isVideoChatting uses the result to send
 * a remote command and read a boolean reply.
 */
package com.belbebex.communication;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.belbebex.util.FavLog;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;

import com.belbebex.util.EventDispatcher;

public class IPCComm implements EventDispatcher.IEventListener {
   private static IPCComm instance;
   private int[] eventIds;
   /**
    * Stored only through setPluginInterface; it may still be null or invalid when
    * getPluginInterface returns.
    */
   private PluginInterface pluginInterface;
   /**
    * Also the monitor that getPluginInterface waits on, so a notify meant to end that wait must
    * target this object.
    */
   private final PluginInterfaceHelper.OnPluginInterfaceLoadedListener pluginLoadedListener;
   private Application application;
   private BroadcastReceiver receiver;
   private IntentFilter filter;

   public static synchronized IPCComm getInstance() {
      if(instance == null) {
         instance = new IPCComm();
      }

      return instance;
   }

   private IPCComm() {
      this.pluginLoadedListener = new IPCCommPluginListener(this);
      this.application = BaseApplicationImpl.getApplication();
      this.receiver = new VideoChatReceiver(this);
      this.filter = new IntentFilter();
      this.filter.addAction("tencent.av.v2q.StartVideoChat");
      this.filter.addAction("tencent.av.v2q.StopVideoChat");
      // Only event 1 is subscribed; onEvent logs its first argument and ignores any other event.
      this.eventIds = new int[]{1};
   }

   public void onEvent(int event, Object source, Object... arguments) {
      switch(event) {
      case 1:
         FavLog.logEvent((String)null, 4, "AUDIO_CHANGE, " + arguments[0]);
         return;
      default:
      }
   }

   public void registerReceiver() {
      ModelCenter.getInstance().addListener(this, this.eventIds);
      this.application.registerReceiver(this.receiver, this.filter);
   }

   public void unregisterReceiver() {
      ModelCenter.getInstance().removeListener(this);
      this.application.unregisterReceiver(this.receiver);
   }

   // requests the plugin interface and waits up to one second for it to load
   public PluginInterface getPluginInterface() {
      // The helper is asked again whenever the cached interface is null or no longer valid. The
      // second check skips the wait if the interface arrived during the request.
      if(this.pluginInterface == null || !this.pluginInterface.isValid()) {
         PluginInterfaceHelper.getPluginInterface(this.application, this.pluginLoadedListener);
         if(this.pluginInterface == null || !this.pluginInterface.isValid()) {
            synchronized(this.pluginLoadedListener) {
               try {
                  // After the wait, the field is returned as it is, without another check, so the
                  // caller may get null.
                  this.pluginLoadedListener.wait(1000L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
         }
      }

      return this.pluginInterface;
   }

   public boolean isVideoChatting() {
      PluginInterface pi = this.getPluginInterface();
      if(pi != null) {
         Bundle data = new Bundle();
         // Sends command id 5 under the remote command key; a null interface or a null reply
         // yields false.
         data.putInt("com.tencent.belbebex.favoritesremotecommand.id", 5);
         Bundle result = pi.transfer("com.tencent.belbebex.favoritesremotecommand", data);
         if(result != null) {
            return result.getBoolean("isVideoChatting");
         }
      }

      return false;
   }

   /**
    * Static access points to private state; setPluginInterface returns the value it stores.
    */
   public static PluginInterface setPluginInterface(IPCComm comm, PluginInterface pluginInterface) {
      comm.pluginInterface = pluginInterface;
      return pluginInterface;
   }

   public static PluginInterfaceHelper.OnPluginInterfaceLoadedListener getPluginLoadedListener(IPCComm comm) {
      return comm.pluginLoadedListener;
   }
}
