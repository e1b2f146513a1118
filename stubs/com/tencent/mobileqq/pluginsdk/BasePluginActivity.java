// Stand-in for the host's plug-in screen base: the plug-in's activity is itself the outer activity here.
package com.tencent.mobileqq.pluginsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import mqq.app.BaseActivity;

public class BasePluginActivity extends BaseActivity {
    protected Activity mOutActivity = this;
    /** The apk the host loaded this screen from: here always the one plug-in. */
    protected String mPluginID = "belbebex.apk";

    public Activity getOutActivity() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onConfig(new PluginConfig());
        super.onCreate(savedInstanceState);
    }

    public void onConfig(PluginConfig config) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IOnNewIntent(intent);
    }

    /** A re-delivered intent, passed on to the plug-in screen, which from now on reads it as its intent. */
    public void IOnNewIntent(Intent intent) {
        setIntent(intent);
    }

    public void setImmersiveConfig(ImmersiveConfig config) {
        if (config.isTranslate) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (config.isNeedColor) {
            getWindow().setStatusBarColor(config.mStatusColor);
        }
    }

    public static class PluginConfig {
        public boolean enableNight = true;
    }

    public static class ImmersiveConfig {
        public boolean isNeedColor;
        public boolean isTranslate;
        public int mStatusColor;

        public ImmersiveConfig(Activity activity) {
        }
    }
}
