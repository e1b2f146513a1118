// Stand-in for the host's receiver that pre-starts its web process: does nothing.
package com.tencent.mobileqq.webprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WebProcessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
