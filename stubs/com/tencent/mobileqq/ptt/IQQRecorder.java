// Stand-in for the host app's IQQRecorder: only its listener, which the record panels implement.
package com.tencent.mobileqq.ptt;

import com.tencent.mobileqq.utils.RecordParams;

public interface IQQRecorder {

    interface OnQQRecorderListener {
        void onRecorderPrepare(String path, RecordParams.RecorderParam param);

        int onRecorderStart();

        int onBeginReceiveData(String path, RecordParams.RecorderParam param);

        void onInitSuccess();

        void onInitFailed(String path, RecordParams.RecorderParam param);

        void onRecorderSilceEnd(String path, byte[] data, int length, int volume, double duration, RecordParams.RecorderParam param);

        void onRecorderNotReady(String path);

        void onRecorderAbnormal(String path, RecordParams.RecorderParam param);

        void onRecorderVolumeStateChanged(int state);

        void onRecorderError(String path, RecordParams.RecorderParam param, String error);

        void onRecorderEnd(String path, RecordParams.RecorderParam param, double duration);
    }
}
