// Stand-in for the host's pick-a-recent-chat forward screen: opens and shows nothing.
package com.tencent.qidian.forward.activity;

import android.app.Activity;

public class ForwardRecentActivity extends Activity {
}
