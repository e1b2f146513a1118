// Stand-in for the host's base of plug-in screens.
package cooperation.plugin;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;

public class PluginBaseActivity extends BasePluginActivity {
}
