/*
 * Completes the asynchronous connection of QQRemoteProxyForQfav to the plugin interface. It clears
 * the connecting flag and stores the interface. It then either starts the thread that drains
 * queued calls or, when no interface was loaded, discards the queued calls so none are sent later.
 */
package unnamed;

import com.belbebex.ipc.QQRemoteProxyForQfav;
import com.belbebex.util.Util;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;

public class PluginLoadedListener implements PluginInterfaceHelper.OnPluginInterfaceLoadedListener
{
    final QQRemoteProxyForQfav proxy;
    
    public PluginLoadedListener(final QQRemoteProxyForQfav proxy) {
        this.proxy = proxy;
    }
    
    @Override
    public void onPluginInterfaceLoaded(final PluginInterface pluginInterface) {
        // Cleared before either branch runs, so the proxy never stays marked as connecting after
        // this callback.
        QQRemoteProxyForQfav.setConnecting(this.proxy, false);
        QQRemoteProxyForQfav.setPluginInterface(this.proxy, pluginInterface);
        // A null interface means the load failed, and this selects the discard branch.
        if (QQRemoteProxyForQfav.getPluginInterface(this.proxy) != null) {
            this.proxy.startCallThread();
            Util.logInfo("QQRemoteProxyForQfav", "onPluginInterfaceLoaded:mRemoteProxyClient has connected.");
        }
        else {
            QQRemoteProxyForQfav.getPendingCalls(this.proxy).clear();
            Util.logInfo("QQRemoteProxyForQfav", "onPluginInterfaceLoaded:mRemoteProxyClient has disconnected.");
        }
    }
}
