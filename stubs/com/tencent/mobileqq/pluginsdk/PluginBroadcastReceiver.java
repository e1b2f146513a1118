// Stand-in for the host app's PluginBroadcastReceiver: a plug-in's broadcast receiver, here a plain BroadcastReceiver.
package com.tencent.mobileqq.pluginsdk;

import android.content.BroadcastReceiver;

public abstract class PluginBroadcastReceiver extends BroadcastReceiver {
}
