// Stand-in for the host's main (chat) screen: opens and shows nothing.
package com.tencent.mobileqq.activity;

import android.app.Activity;

public class SplashActivity extends Activity {
}
