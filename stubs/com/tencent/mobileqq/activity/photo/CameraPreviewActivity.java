// Stand-in for the host app's CameraPreviewActivity, its photo preview screen (shows a picked photo before sending): not rebuilt here, it opens and shows nothing.
package com.tencent.mobileqq.activity.photo;

import android.app.Activity;

public class CameraPreviewActivity extends Activity {
}
