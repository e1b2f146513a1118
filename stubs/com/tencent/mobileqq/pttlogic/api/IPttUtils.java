// Stand-in for the host app's IPttUtils: voice-record helpers of the record panels.
package com.tencent.mobileqq.pttlogic.api;

import android.content.Context;

import com.tencent.mobileqq.ptt.IPttAudioDataManager;

public interface IPttUtils {
    IPttAudioDataManager creatPttAudioDataManager();

    void showDialogAboutMeizuRecordPermission(Context context);
}
