/*
 * Singleton that caches the device network type. getNetworkType fills the cache on first use: it
 * registers a connection-change handler and maps no network to 0, Wi-Fi to 6 and mobile to 5. Once
 * registerListener has run, ModelCenter event 0 overwrites the cache with the event's integer
 * argument.
 */
package com.belbebex.communication;

import android.app.Application;

import com.belbebex.util.FavLog;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;

import com.belbebex.util.EventDispatcher;

public class NetworkComm implements EventDispatcher.IEventListener {
   private int networkType;
   private static NetworkComm instance;
   private int[] eventIds;
   private NetInfoHandler connectionListener;
   private Application application;

   public static synchronized NetworkComm getInstance() {
      if(instance == null) {
         instance = new NetworkComm();
      }

      return instance;
   }

   private NetworkComm() {
      this.networkType = -1;
      this.connectionListener = new NetInfoHandler(this);
      this.application = BaseApplicationImpl.getApplication();
      this.eventIds = new int[]{0};
   }

   public void onEvent(int event, Object source, Object... arguments) {
      switch(event) {
      case 0:
         FavLog.logEvent((String)null, 4, "NET_TYPE_CHANGE, " + arguments[0]);
         this.networkType = ((Integer)arguments[0]).intValue();
         return;
      default:
      }
   }

   // -1 means unknown; the first query registers for connection changes
   public int getNetworkType() {
      if(this.networkType == -1) {
         AppNetConnInfo.registerConnectionChangeReceiver(this.application.getApplicationContext(), this.connectionListener);
         // If network support is reported but neither Wi-Fi nor mobile is connected, the value
         // stays -1, so the next call registers the handler again and queries again.
         if(!AppNetConnInfo.isNetSupport()) {
            this.networkType = 0;
         } else if(AppNetConnInfo.isWifiConn()) {
            this.networkType = 6;
         } else if(AppNetConnInfo.isMobileConn()) {
            this.networkType = 5;
         }
      }

      return this.networkType;
   }

   public void registerListener() {
      ModelCenter.getInstance().addListener(this, this.eventIds);
   }

   public void unregisterListener() {
      ModelCenter.getInstance().removeListener(this);
      // Also detaches the connection handler that getNetworkType registered.
      AppNetConnInfo.unregisterNetInfoHandler(this.connectionListener);
   }
}
