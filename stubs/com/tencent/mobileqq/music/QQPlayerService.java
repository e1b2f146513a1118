// Stand-in for the host app's QQPlayerService, its music player service: not rebuilt here, it offers no binder.
package com.tencent.mobileqq.music;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class QQPlayerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
