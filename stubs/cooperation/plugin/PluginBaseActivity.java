// Stand-in for the host's base of plug-in screens: here each screen is also its own proxy activity.
package cooperation.plugin;

import cooperation.belbebex.QfavPluginProxyActivity;

public class PluginBaseActivity extends QfavPluginProxyActivity {
}
