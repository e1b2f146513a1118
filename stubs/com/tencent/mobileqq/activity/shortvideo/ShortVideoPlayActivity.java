// Stand-in for the host app's ShortVideoPlayActivity, its short video player screen: not rebuilt here, it opens and shows nothing.
package com.tencent.mobileqq.activity.shortvideo;

import android.app.Activity;

public class ShortVideoPlayActivity extends Activity {
}
