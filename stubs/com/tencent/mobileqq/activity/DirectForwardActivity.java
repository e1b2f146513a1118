// Stand-in for the host's forward-to-chat screen: opens and shows nothing.
package com.tencent.mobileqq.activity;

import android.app.Activity;

public class DirectForwardActivity extends Activity {
}
