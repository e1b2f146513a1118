// Stand-in for the host app's PhotoListActivity, its photo picker screen: not rebuilt here, it opens and shows nothing.
package com.tencent.mobileqq.activity.photo;

import android.app.Activity;

public class PhotoListActivity extends Activity {
}
