// Stand-in for the host app's AppNetConnInfo: connection state, and handlers told of changes from Android's connectivity broadcast.
package com.tencent.mobileqq.msf.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.mobileqq.msf.sdk.handler.INetEventHandler;
import com.tencent.mobileqq.msf.sdk.handler.INetInfoHandler;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppNetConnInfo {
    private static final int NONE = 0, WIFI = 1, MOBILE = 2;
    private static final List<INetInfoHandler> infoHandlers = new CopyOnWriteArrayList<>();
    private static final List<INetEventHandler> eventHandlers = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver receiver;
    private static int state = -1;

    private static NetworkInfo active() {
        Context ctx = BaseApplication.getContext();
        ConnectivityManager cm = ctx == null ? null : (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    private static int currentState() {
        NetworkInfo info = active();
        return info == null ? NONE : info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }

    public static boolean isNetSupport() {
        return active() != null;
    }

    public static boolean isWifiConn() {
        return currentState() == WIFI;
    }

    public static boolean isMobileConn() {
        return currentState() == MOBILE;
    }

    public static void registerConnectionChangeReceiver(Context context, INetInfoHandler handler) {
        listen(context);
        if (handler != null && !infoHandlers.contains(handler)) {
            infoHandlers.add(handler);
        }
    }

    public static void unregisterNetInfoHandler(INetInfoHandler handler) {
        infoHandlers.remove(handler);
    }

    public static void registerNetChangeReceiver(Context context, INetEventHandler handler) {
        listen(context);
        if (handler != null && !eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    public static void unregisterNetEventHandler(INetEventHandler handler) {
        eventHandlers.remove(handler);
    }

    private static synchronized void listen(Context context) {
        if (receiver != null) {
            return;
        }
        state = currentState();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onConnectivityChanged();
            }
        };
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void onConnectivityChanged() {
        int old = state;
        int now = currentState();
        state = now;
        if (old == now) {
            return;
        }
        NetworkInfo info = active();
        String apn = info == null ? null : info.getExtraInfo();
        for (INetInfoHandler h : infoHandlers) {
            if (old == WIFI && now == NONE) h.onNetWifi2None();
            else if (old == WIFI && now == MOBILE) h.onNetWifi2Mobile(apn);
            else if (old == NONE && now == WIFI) h.onNetNone2Wifi(apn);
            else if (old == NONE && now == MOBILE) h.onNetNone2Mobile(apn);
            else if (old == MOBILE && now == WIFI) h.onNetMobile2Wifi(apn);
            else if (old == MOBILE && now == NONE) h.onNetMobile2None();
        }
        for (INetEventHandler h : eventHandlers) {
            h.onNetChangeEvent(now != NONE);
        }
    }
}
