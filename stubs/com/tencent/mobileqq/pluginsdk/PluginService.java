// Stand-in for the host app's PluginService: a plug-in's service, here a plain Service.
package com.tencent.mobileqq.pluginsdk;

import android.app.Service;

public abstract class PluginService extends Service {
}
