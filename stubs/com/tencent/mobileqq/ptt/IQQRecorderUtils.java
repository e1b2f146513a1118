// Stand-in for the host app's IQQRecorderUtils: storage checks made before recording.
package com.tencent.mobileqq.ptt;

public interface IQQRecorderUtils {
    boolean checkExternalStorageForRecord();

    boolean checkIntenalStorageForRecord(int audioType);
}
