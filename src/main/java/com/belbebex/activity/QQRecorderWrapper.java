/*
 * Wraps one of two audio recorders behind a single interface: an AACRecorder when the API level is
 * above 9 and mAmr is false, otherwise a QQRecorder configured with a RecorderParam. Every public
 * method asks canAACRecord() again and forwards to the matching recorder. Only the recorder made
 * in the constructor exists, so the result of that check must not change once the object is built.
 */
package com.belbebex.activity;

import android.content.Context;

import com.belbebex.util.Util;
import com.tencent.mobileqq.utils.QQRecorder;
import com.tencent.mobileqq.utils.RecordParams;

/**
 * a wrapper of QQRecorder
 *
 */

public class QQRecorderWrapper {
  /**
   * 用于判断结束录音原因的变量，非正常，比如发送
   */
  public static int STOP_ON_DEFAULT = 0;
  /**
   *大于60结束录音
   */
  public static int STOP_ON_MAXDURATION_REACH = 1;

  private static final String TAG = "belbebex.QQRecorderWrapper";
  private QQRecorder mQQRecorder;
  private AACRecorder mAacRecorder;
  /**
   * Starts false and is not reassigned in this class, so on API 10 and above the AAC branch is
   * taken every time.
   */
  private boolean mAmr = false;

  public QQRecorderWrapper(Context context) {
    Util.colorLog(TAG, "QQRecorderWrapper|api level=" + android.os.Build.VERSION.SDK_INT + ", amr=" + mAmr);
    // Only one recorder field is assigned here; the other stays null and would throw if a later
    // method took the opposite branch.
    if (canAACRecord()) {
      mAacRecorder = new AACRecorder(context);
    } else {
      QQRecorder.RecorderParam param = new QQRecorder.RecorderParam(RecordParams.b, 0, 0);
      mQQRecorder = new QQRecorder(context);
      mQQRecorder.a(param);
    }
  }

  /**
   * Does nothing when the QQRecorder backend is in use.
   */
  public void stopOnMaxDurationReach() {
    if (canAACRecord()) {
      mAacRecorder.stopOnMaxDurationReach();
    }
  }

  public void stop(int stopType) {
    if (canAACRecord()) {
      // A max-duration stop on the AAC path only logs and does not call stop(); the QQRecorder
      // path ignores stopType.
      if (stopType == STOP_ON_MAXDURATION_REACH) {
        Util.usrLog(TAG, "stop|max duration reach stop");
      } else {
        mAacRecorder.stop();
      }
    } else {
      mQQRecorder.d();
    }
  }

  public void setOnQQRecorderListener(QQRecorder.OnQQRecorderListener l) {
    if (canAACRecord()) {
      mAacRecorder.setOnQQRecorderListener(l);
    } else {
      mQQRecorder.a(l);
    }
  }

  public int getMaxAmplitude() {
    if (canAACRecord()) {
      return mAacRecorder.getMaxAmplitude();
    } else {
      return mQQRecorder.a();
    }
  }

  public void start(String outputPath) {
    if (canAACRecord()) {
      mAacRecorder.start(outputPath);
    } else {
      mQQRecorder.a(outputPath);
    }
  }

  public boolean isRecording() {
    if (canAACRecord()) {
      return mAacRecorder.isRecording();
    } else {
      return mQQRecorder.b();
    }
  }

  public boolean isStop() {
    if (canAACRecord()) {
      return mAacRecorder.isStop();
    } else {
      return mQQRecorder.c();
    }
  }

  /**
   * 根据情况返回使用当前使用的录音方式：AAC或AMR
   */
  public boolean canAACRecord() {
    // API 9 or lower gives false and falls back to QQRecorder; API 10 or higher gives true while
    // mAmr is false.
    return android.os.Build.VERSION.SDK_INT > 9 && !mAmr;
  }

  /**
   * 如果是AAC格式，则duration以s为单位四舍五入后取整，超过60s的按照60s
   */
  public int getDuration(String path) {
    if (canAACRecord()) {
      // Adding 0.5 before the int cast rounds half up: 59600 gives 59.6 + 0.5 = 60.1, so 60, and
      // 2499 gives 2.999, so 2. A value of 61400 gives 61, which the next check clamps to 60.
      int second = (int) (mAacRecorder.getDuration(path) / 1000.0 + 0.5);
      if (second > 60) {
        second = 60;
      }
      Util.devLog(TAG, "getDuration|second=" + second);
      return second;
    } else {
      // The static QQRecorder result is returned as it is, without the rounding or the 60 cap.
      return QQRecorder.b(path);
    }
  }
}
