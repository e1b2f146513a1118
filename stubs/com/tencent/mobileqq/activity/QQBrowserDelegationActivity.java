// Stand-in for the host's in-app browser screen: opens and shows nothing.
package com.tencent.mobileqq.activity;

import android.app.Activity;

public class QQBrowserDelegationActivity extends Activity {
}
