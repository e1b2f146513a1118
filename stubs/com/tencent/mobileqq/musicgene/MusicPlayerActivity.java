// Stand-in for the host app's MusicPlayerActivity, its music player screen: not rebuilt here, it opens and shows nothing.
package com.tencent.mobileqq.musicgene;

import android.app.Activity;

public class MusicPlayerActivity extends Activity {
}
