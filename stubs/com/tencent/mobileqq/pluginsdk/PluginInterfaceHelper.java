// Stand-in for the host app's PluginInterfaceHelper: binds the plug-in to the host process and hands back its PluginInterface.
package com.tencent.mobileqq.pluginsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PluginInterfaceHelper {
    public interface OnPluginInterfaceLoadedListener {
        void onPluginInterfaceLoaded(PluginInterface pluginInterface);
    }

    private static PluginInterface sInterface;

    /** Answers on the main thread, as a binding would. */
    public static void getPluginInterface(Context context, final OnPluginInterfaceLoadedListener listener) {
        synchronized (PluginInterfaceHelper.class) {
            if (sInterface == null) {
                sInterface = new PluginInterface();
            }
        }
        final PluginInterface pi = sInterface;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPluginInterfaceLoaded(pi);
            }
        });
    }

    public static void destory(Context context) {
        synchronized (PluginInterfaceHelper.class) {
            sInterface = null;
        }
    }
}
