/*
 * Runs a dialog in which the user holds a button to record a voice clip of up to 60 seconds, then
 * replays it and either hands it to the VoiceHelper through publishVoicePtt or records again; it
 * can also replay or delete a clip already stored on the server. Recorder callbacks on other
 * threads talk to the UI only by posting MSG_ codes to one Handler, which updates the views.
 * touchStartTime, recordStartTime and touch_1s_more are shared between the touch handlers,
 * stopRecord and the recorder listener, and they decide whether a clip is kept. A flip animation
 * swaps the record views for the player views at its halfway point.
 */
package com.belbebex.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.config.AppSetting;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.streamtransfile.StreamDataManager;
import com.tencent.mobileqq.transfile.BuddyTransfileProcessor;
import com.tencent.mobileqq.util.ProfileCardUtil;
import com.tencent.mobileqq.utils.AudioUtil;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.QQRecorder;
import com.tencent.mobileqq.utils.RecordParams;
import com.tencent.mobileqq.utils.VoiceHelper;
import com.tencent.mobileqq.utils.VoicePlayer;
import com.tencent.mobileqq.widget.MicroPhoneClipImageView;
import com.tencent.mobileqq.widget.OvalProgress;
import com.tencent.mobileqq.widget.QQToastNotifier;
import com.tencent.mobileqq.widget.RotateAnimation;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.qphone.base.util.QLog;

import java.io.File;

import mqq.app.AppRuntime;

/**
 * The dialog is its own click listener for the close, record-again, publish-or-delete and player
 * views, its own VoicePlayer listener, and its own listener for RotateAnimation progress.
 */
public class MicroPhoneDialog
  extends Dialog
  implements View.OnClickListener, VoicePlayer.VoicePlayerListener, RotateAnimation.InterpolatedTimeListener
{
  /**
   * Both thresholds in onRecorderSilceEnd come from these constants: 54940 is
   * MAX_SOUND_TIME_LENGTH minus COUNTDOWN_TIME_LENGTH minus this buffer, and 59450 is
   * MAX_SOUND_TIME_LENGTH minus TIME_MORE minus this buffer.
   */
  public static final long BUFFER_TIME_LENGTH = 60L;
  public static final long COUNTDOWN_TIME_LENGTH = 5000L;
  public static final int DELAY_TIME_WAVE_RECOVER = 100;
  public static final long MAX_SOUND_TIME_LENGTH = 60000L;
  /**
   * stopRecord repeats this one-second minimum as the literal 1000L rather than reading this
   * constant.
   */
  public static final long MIN_SOUND_TIME_LENGTH = 1000L;
  public static final int MSG_PLAY_AFTER_DOWNLOAD = 10;
  public static final int MSG_RECOVER_PLAYER = 7;
  public static final int MSG_RECOVER_PLAYER_BUTTON = 9;
  public static final int MSG_SHOW_COUNTDOWN = 8;
  public static final int MSG_SHOW_NOT_ENOUGH_TIME = 4;
  public static final int MSG_SHOW_PLAYER = 6;
  public static final int MSG_SHOW_PLAYING_ERROR_HINT = 12;
  public static final int MSG_SHOW_RECORD_TIME_LENGTH = 11;
  public static final int MSG_SOUND_WAVE_RECOVER = 3;
  public static final int MSG_SOUND_WAVE_UPDATE = 2;
  public static final int MSG_UNSHOW_NOT_ENOUGH_TIME = 5;
  public static final int MSG_VOICE_DELAY_STOP = 1;
  public static final int ROTATE_TO_PLAYER = 1;
  public static final int ROTATE_TO_RECORD = 2;
  /**
   * stopRecord waits this long before sending MSG_VOICE_DELAY_STOP unless the recorder can record
   * AAC.
   */
  public static final int TIME_MORE = 490;
  private static final String VIDEO_PROCESS_NAME = "com.tencent.qidian:video";
  protected Button btnPressed2Talk;
  protected Button btnRecordAgain;
  protected Button btnRecordPublishOrDelete;
  /**
   * Matches the 1000 ms delay stopRecord uses before it hides the "not enough time" hint.
   */
  public final int SHOW_NOT_ENOUGH_TIME_LENGTH = 1000;
  protected AppRuntime app;
  /**
   * Holds the whole seconds left that showTimeCountDown shows. At -1 no countdown has been shown
   * yet, and a new MSG_SHOW_COUNTDOWN is sent only when the value changes.
   */
  protected int countdownValue = -1;
  /**
   * Set to true when a flip starts and cleared at its halfway point. While it is true, touches on
   * the talk button are swallowed and record-again skips starting another flip.
   */
  protected boolean enableRotate = false;
  protected Handler handler;
  protected ImageView imgLoading;
  protected MicroPhoneClipImageView imgMicroPhone;
  protected ImageView imgPlayer;
  protected boolean isLoadingVoice = false;
  /**
   * Chooses what the publish-or-delete button does: 0 does nothing, 1 (set by showPlayer after a
   * fresh recording) publishes pathRecord, and 2 (set by setVoiceData for a server clip) deletes
   * the stored voice.
   */
  protected int iRecordPublishOrDelete = 0;
  protected RelativeLayout layoutBtns;
  protected RelativeLayout layoutMain;
  protected Context mActOwner;
  protected VoicePlayer mPlayer;
  protected OvalProgress ovalProgress;
  /**
   * pathRecord is the local file of the current recording. pathServer is the cached path of the
   * server clip, and handleSoundAction plays pathServer in preference to pathRecord whenever it is
   * non-empty.
   */
  protected String pathRecord;
  protected String pathServer;
  protected QQRecorderWrapper recorderWrapper;
  /**
   * Long.MAX_VALUE marks "not recording". onRecorderPrepare sets the real start time and
   * onRecorderEnd resets it to the marker.
   */
  protected long recordStartTime = Long.MAX_VALUE;
  protected long recordTimeLength;
  protected QQToastNotifier qqToast;
  protected int rotate2what;
  /**
   * Long.MAX_VALUE means no press is active. isRecoding and the countdown check both compare
   * against this marker, and only showRecord resets it.
   */
  protected long touchStartTime = Long.MAX_VALUE;
  /**
   * Set by stopRecord before the recorder is actually stopped, so that onRecorderEnd can tell
   * whether to keep the clip (press held at least one second) or to discard it and zero
   * recordTimeLength.
   */
  protected boolean touch_1s_more;
  protected TextView txtLengthOfTime;
  protected TextView txtMicroPhoneHint;
  protected TextView txtTimeCountdown;
  protected TextView txtTimeNotEnough;
  protected String voiceFileKey = null;
  protected VoiceHelper voiceHelper;
  protected PowerManager.WakeLock wakeLock;
  
  public MicroPhoneDialog(Context context, AppRuntime app, VoiceHelper voiceHelper)
  {
    super(context, 2131755290);
    // The Handler is created with the no-argument constructor, so it runs on the looper of the
    // thread that builds the dialog. Recorder and player callbacks post to it instead of touching
    // views directly.
    this.handler = new Handler()
    {
      public void handleMessage(Message message)
      {
        switch (message.what)
        {
        // arg1 == 1 only when stopRecord saw a press long enough to keep, so only a kept recording
        // flips to the player. For short presses arg2 is left at 0.
        case MSG_VOICE_DELAY_STOP: 
          if (MicroPhoneDialog.this.recorderWrapper != null) {
            MicroPhoneDialog.this.recorderWrapper.stop(message.arg2);
          }
          AudioUtil.a(MicroPhoneDialog.this.mActOwner, false);
          if (1 == message.arg1) {
            MicroPhoneDialog.this.handler.sendEmptyMessage(MSG_SHOW_PLAYER);
          }
          return;
        case MSG_SOUND_WAVE_UPDATE: 
          MicroPhoneDialog.this.imgMicroPhone.setSoundWave(message.arg1);
          return;
        case MSG_SOUND_WAVE_RECOVER: 
          MicroPhoneDialog.this.imgMicroPhone.setSoundWave(0);
          return;
        case MSG_SHOW_NOT_ENOUGH_TIME: 
          MicroPhoneDialog.this.showNotEnoughTime(true);
          return;
        case MSG_UNSHOW_NOT_ENOUGH_TIME: 
          MicroPhoneDialog.this.showNotEnoughTime(false);
          return;
        case MSG_SHOW_PLAYER: 
          MicroPhoneDialog.this.showPlayer();
          return;
        // Clears the progress ring and restores the same player image that
        // MSG_RECOVER_PLAYER_BUTTON uses.
        case MSG_RECOVER_PLAYER: 
          MicroPhoneDialog.this.ovalProgress.setProgressParams(0L, 0L);
          MicroPhoneDialog.this.imgPlayer.setImageResource(2131169406);
          return;
        case MSG_SHOW_COUNTDOWN: 
          MicroPhoneDialog.this.showTimeCountDown();
          return;
        case MSG_RECOVER_PLAYER_BUTTON: 
          MicroPhoneDialog.this.cancelLoading();
          MicroPhoneDialog.this.imgPlayer.setImageResource(2131169406);
          return;
        case MSG_PLAY_AFTER_DOWNLOAD: 
          MicroPhoneDialog.this.cancelLoading();
          MicroPhoneDialog.this.handleSoundAction();
          return;
        case MSG_SHOW_RECORD_TIME_LENGTH: 
          // Rounds milliseconds to whole seconds for display, for example 4600 ms gives 4.6, which
          // rounds to 5 and shows as 5".
          MicroPhoneDialog.this.txtLengthOfTime.setText(Integer.toString((int)Math.round(1.0D * MicroPhoneDialog.this.recordTimeLength / 1000.0D)) + "\"");
          return;
        case MSG_SHOW_PLAYING_ERROR_HINT: 
          MicroPhoneDialog.this.notifyToast(2131694320, 1);
          return;
        default: 
          return;
        }
      }
    };
    this.voiceHelper = voiceHelper;
    this.mActOwner = context;
    this.app = app;
    // The content view must be set before initViews, because initViews looks up every view with
    // findViewById.
    setContentView(2131428961);
    initViews();
  }
  
  /**
   * The wrapper is created lazily and reused across recordings. A fresh pathRecord is taken from
   * BuddyTransfileProcessor for every start, and a new listener is installed each time.
   */
  private void startRecord()
  {
    if (this.recorderWrapper == null) {
      this.recorderWrapper = new QQRecorderWrapper(this.app.getApplication().getApplicationContext());
    }
    this.touch_1s_more = false;
    this.pathRecord = BuddyTransfileProcessor.getTransferFilePath(this.app.getAccount(), null, 2, null);
    if (QLog.isColorLevel()) {
      QLog.d("Q.profilecard.MicroPhone", 2, "path: " + this.pathRecord);
    }
    this.recorderWrapper.setOnQQRecorderListener(new QQRecorder.OnQQRecorderListener()
    {
      public int onBeginReceiveData(String path, QQRecorder.RecorderParam param)
      {
        return -1;
      }
      
      public void onInitFailed(String path, QQRecorder.RecorderParam param) {}
      
      public void onInitSuccess() {}
      
      public void onRecorderAbnormal(String path, QQRecorder.RecorderParam param) {}
      
      // Runs after the recorder stops. The length is measured from recordStartTime, and
      // touch_1s_more decides the keep flag passed to StreamDataManager. A kept clip also resets
      // the sound wave and shows its length.
      public void onRecorderEnd(String path, QQRecorder.RecorderParam param, double recordTime)
      {
        MicroPhoneDialog.this.wakeLockRelease();
        MicroPhoneDialog.this.recordTimeLength = (System.currentTimeMillis() - MicroPhoneDialog.this.recordStartTime);
        if (QLog.isColorLevel()) {
          QLog.d("MicroPhoneRecord", 2, "onRecorderEnd time=" + System.currentTimeMillis() + " len=" + MicroPhoneDialog.this.recordTimeLength + " path=" + path);
        }
        boolean keep = false;
        if (MicroPhoneDialog.this.touch_1s_more)
        {
          MicroPhoneDialog.this.handler.sendEmptyMessage(MSG_SOUND_WAVE_RECOVER);
          MicroPhoneDialog.this.handler.sendEmptyMessage(MSG_SHOW_RECORD_TIME_LENGTH);
          keep = true;
        }
        else
        {
          if (QLog.isColorLevel()) {
            QLog.d("Q.profilecard.MicroPhone", 2, "remove amr:" + path);
          }
          MicroPhoneDialog.this.recordTimeLength = 0L;
        }
        StreamDataManager.a(path, keep);
        StreamDataManager.a(path);
        // Puts the marker back so that a later recording starts from a clean state.
        MicroPhoneDialog.this.recordStartTime = Long.MAX_VALUE;
      }
      
      public void onRecorderError(String path, QQRecorder.RecorderParam param, String error) {}
      
      public void onRecorderNotReady(String path) {}
      
      public void onRecorderPrepare(String path, QQRecorder.RecorderParam param)
      {
        if (QLog.isColorLevel()) {
          QLog.d("MicroPhoneRecord", 2, "onRecorderStart time=" + System.currentTimeMillis() + " thread[" + Thread.currentThread().getName() + "] path=" + path);
        }
        // The two StreamDataManager calls are made only when the wrapper reports that it cannot
        // record AAC.
        if (!MicroPhoneDialog.this.recorderWrapper.canAACRecord())
        {
          StreamDataManager.a(null, 0, path, 0, (int)(System.currentTimeMillis() / 1000L));
          StreamDataManager.a(path, RecordParams.a(), RecordParams.b(), (short)0);
        }
        MicroPhoneDialog.this.wakeLockAcquire();
        try
        {
          // play the start-record sound before recording begins
          new VoicePlayer(MicroPhoneDialog.this.mActOwner, 2131623940).a();
          if (QLog.isColorLevel()) {
            QLog.d("Q.profilecard.MicroPhone", 2, "play ptt_startrecord ok...");
          }
          // recordStartTime is taken only after this 200 ms pause, so the measured
          // recordTimeLength does not include the pause.
          Thread.sleep(200L);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        MicroPhoneDialog.this.recordTimeLength = 0L;
        MicroPhoneDialog.this.recordStartTime = System.currentTimeMillis();
      }
      
      public int onRecorderStart()
      {
        return -1;
      }
      
      public void onRecorderVolumeStateChanged(int state) {}
      
      // Called per recorded slice. When present, the slice is passed to StreamDataManager, and the
      // slice's peak amplitude is posted to drive the microphone wave image.
      public void onRecorderSilceEnd(String path, byte[] sliceData, int sliceLength, int maxAmplitude, double recordTime, QQRecorder.RecorderParam param)
      {
        if (sliceData != null) {
          StreamDataManager.a(path, sliceData, sliceLength, (short)0);
        }
        Message message = MicroPhoneDialog.this.handler.obtainMessage();
        message.what = MSG_SOUND_WAVE_UPDATE;
        message.arg1 = maxAmplitude;
        MicroPhoneDialog.this.handler.sendMessage(message);
        long recordTimeMs = (long)recordTime;
        // near the maximum length: show a countdown, then stop automatically
        if (recordTimeMs >= 54940L)
        {
          if (recordTimeMs >= 59450L)
          {
            MicroPhoneDialog.this.stopRecord(QQRecorderWrapper.STOP_ON_MAXDURATION_REACH);
          }
          else
          {
            // Rounds the time left up to whole seconds: 55500 ms leaves 4.5 s, which shows as 5,
            // and 59000 ms leaves exactly 1.0 s, which shows as 1.
            int countdown = (int)Math.ceil((60000L - recordTimeMs) / 1000.0D);
            if (countdown > 5000L) {
              countdown = 5000;
            }
            // The countdown is posted only when the displayed second changes and a press is still
            // active, so each second is posted once rather than on every slice.
            if ((MicroPhoneDialog.this.countdownValue != countdown) && (MicroPhoneDialog.this.touchStartTime != Long.MAX_VALUE))
            {
              MicroPhoneDialog.this.countdownValue = countdown;
              MicroPhoneDialog.this.handler.sendEmptyMessage(MSG_SHOW_COUNTDOWN);
            }
          }
        }
        if (QLog.isColorLevel()) {
          QLog.d("MicroPhoneRecord", 2, "onRecorderSilceEnd maxAmplitude=" + maxAmplitude + " curtime=" + System.currentTimeMillis() + " recordtime=" + recordTime + " starttime=" + MicroPhoneDialog.this.recordStartTime + " sliceData.len=" + (sliceData == null ? 0 : sliceLength) + " path=" + path);
        }
      }
    });
    AudioUtil.a(this.mActOwner, true);
    if (QLog.isColorLevel()) {
      QLog.d("Q.profilecard.MicroPhone", 2, "QQRecorder start() is called,time is:" + System.currentTimeMillis());
    }
    // The recorder callbacks above fire only after this start call, so every listener field they
    // read has been set by then.
    this.recorderWrapper.start(this.pathRecord);
  }
  
  /**
   * Decides the clip's fate from how long the press lasted, measured from touchStartTime and not
   * from recordStartTime. For one second or more, the clip is marked as kept and the stop is
   * posted with arg1 = 1, which also flips to the player. For AAC the stop is posted with no
   * delay, and a max-duration stop is first passed to stopOnMaxDurationReach.
   */
  void stopRecord(int stopType)
  {
    wakeLockRelease();
    AudioUtil.a(this.mActOwner, false);
    if (System.currentTimeMillis() - this.touchStartTime >= 1000L)
    {
      this.touch_1s_more = true;
      Message message = Message.obtain();
      message.what = MSG_VOICE_DELAY_STOP;
      message.arg1 = 1;
      message.arg2 = stopType;
      long delay = 490L;
      if ((this.recorderWrapper != null) && (this.recorderWrapper.canAACRecord()))
      {
        delay = 0L;
        if (stopType == QQRecorderWrapper.STOP_ON_MAXDURATION_REACH) {
          this.recorderWrapper.stopOnMaxDurationReach();
        }
      }
      this.handler.sendMessageDelayed(message, delay);
      return;
    }
    // A press shorter than one second stops right away without the player. It shows the "not
    // enough time" hint and hides it again 1000 ms later.
    this.touch_1s_more = false;
    this.handler.sendEmptyMessage(MSG_VOICE_DELAY_STOP);
    this.handler.sendEmptyMessage(MSG_SHOW_NOT_ENOUGH_TIME);
    this.handler.sendEmptyMessageDelayed(MSG_UNSHOW_NOT_ENOUGH_TIME, 1000L);
  }
  
  /**
   * The wake lock is created once and reused. It is acquired in onRecorderPrepare and released in
   * onRecorderEnd and stopRecord.
   */
  void wakeLockAcquire()
  {
    if (this.wakeLock == null) {
      this.wakeLock = ((PowerManager)this.mActOwner.getSystemService("power")).newWakeLock(6, "SoundRecorder");
    }
    this.wakeLock.acquire();
  }
  
  void wakeLockRelease()
  {
    // Checking isHeld lets both release paths call this without releasing a lock that is not held.
    if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
      this.wakeLock.release();
    }
  }
  
  /**
   * Swaps the microphone image for the "not enough time" text. When hiding the text, the wave is
   * reset only if the microphone image was not already visible.
   */
  void showNotEnoughTime(boolean show)
  {
    if (show)
    {
      if (this.imgMicroPhone.getVisibility() != View.INVISIBLE) {
        this.imgMicroPhone.setVisibility(View.INVISIBLE);
      }
      if (this.txtTimeNotEnough.getVisibility() != View.VISIBLE) {
        this.txtTimeNotEnough.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      if (this.imgMicroPhone.getVisibility() != View.VISIBLE)
      {
        this.imgMicroPhone.setVisibility(View.VISIBLE);
        this.imgMicroPhone.setSoundWave(0);
      }
      if (this.txtTimeNotEnough.getVisibility() != View.INVISIBLE) {
        this.txtTimeNotEnough.setVisibility(View.INVISIBLE);
      }
    }
  }
  
  /**
   * Reverses showLoading: it restores the player image and length text, hides the spinner and
   * stops its animation if it is running.
   */
  private void cancelLoading()
  {
    if (this.imgPlayer.getVisibility() != View.VISIBLE) {
      this.imgPlayer.setVisibility(View.VISIBLE);
    }
    if (this.txtLengthOfTime.getVisibility() != View.VISIBLE) {
      this.txtLengthOfTime.setVisibility(View.VISIBLE);
    }
    if (this.imgLoading.getVisibility() != View.GONE) {
      this.imgLoading.setVisibility(View.GONE);
    }
    Animatable drawable = (Animatable)this.imgLoading.getDrawable();
    if ((drawable != null) && (drawable.isRunning())) {
      drawable.stop();
    }
  }
  
  /**
   * Calls mPlayer.c() only when mPlayer.e() reports 2, the same state in which handleSoundAction
   * calls c() on a click.
   */
  public void checkPause()
  {
    if ((this.mPlayer != null) && (this.mPlayer.e() == 2)) {
      this.mPlayer.c();
    }
  }
  
  /**
   * Dialog.cancel also calls dismiss, so the overridden dismiss below runs as part of closing.
   */
  private void closeDialog()
  {
    if (this.mPlayer != null) {
      this.mPlayer.d();
    }
    if (this.qqToast != null) {
      this.qqToast.a();
    }
    cancel();
  }
  
  public void dismiss()
  {
    try
    {
      // Any exception from dismissing the window is swallowed, so the player cleanup below always
      // runs.
      super.dismiss();
    }
    catch (Exception e) {}
    if (this.mPlayer != null)
    {
      this.mPlayer.d();
      this.mPlayer = null;
    }
  }
  
  /**
   * Picks the file to play: pathServer when it is set, otherwise pathRecord. A server clip for
   * which FileUtil.a returns false triggers a download instead. When the download finishes,
   * playAfterDownload posts MSG_PLAY_AFTER_DOWNLOAD, which calls this method again.
   */
  private void handleSoundAction()
  {
    String path;
    if (!TextUtils.isEmpty(this.pathServer))
    {
      if (!FileUtil.a(this.pathServer))
      {
        // the server voice is not cached yet, download it first
        if (!this.isLoadingVoice)
        {
          if (QLog.isColorLevel()) {
            QLog.d("Q.profilecard.MicroPhone", 2, "scaleType=" + this.imgPlayer.getScaleType());
          }
          showLoading();
          this.isLoadingVoice = true;
          if (this.voiceHelper != null) {
            this.voiceHelper.downloadSelfVoice();
          }
        }
        return;
      }
      path = this.pathServer;
    }
    else
    {
      path = this.pathRecord;
    }
    if (path == null) {
      return;
    }
    if (isVideoChatting())
    {
      notifyToast(2131694350, 1);
      return;
    }
    // The first click builds a new player, registers this dialog as its listener, and shows the
    // image that state 3 also sets.
    if (this.mPlayer == null)
    {
      this.mPlayer = new VoicePlayer(path, this.handler);
      this.mPlayer.a(getContext());
      this.mPlayer.f();
      this.mPlayer.a(this);
      this.mPlayer.a();
      this.imgPlayer.setImageResource(2131169407);
      return;
    }
    // Later clicks toggle on the value of mPlayer.e(): 2 calls c() and shows the recover image, 3
    // calls a() and shows the other image, and any other value is ignored.
    switch (this.mPlayer.e())
    {
    case 2: 
      this.mPlayer.c();
      this.imgPlayer.setImageResource(2131169406);
      return;
    case 3: 
      this.mPlayer.a();
      this.imgPlayer.setImageResource(2131169407);
      return;
    default: 
      return;
    }
  }
  
  private void initViews()
  {
    this.layoutMain = ((RelativeLayout)findViewById(2131233043));
    View closeView = this.layoutMain.findViewById(2131240414);
    closeView.setOnClickListener(this);
    if (AppSetting.enableTalkBack) {
      closeView.setContentDescription(getContext().getString(2131690570));
    }
    this.txtMicroPhoneHint = ((TextView)this.layoutMain.findViewById(2131240143));
    this.imgMicroPhone = ((MicroPhoneClipImageView)this.layoutMain.findViewById(2131234573));
    this.imgMicroPhone.setSoundWave(0);
    this.btnPressed2Talk = ((Button)this.layoutMain.findViewById(2131231791));
    // A press starts recording and a release or cancel stops it. Other move events return false,
    // so they are not consumed.
    this.btnPressed2Talk.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View view, MotionEvent event)
      {
        if (MicroPhoneDialog.this.enableRotate)
        {
          if (QLog.isColorLevel()) {
            QLog.d("Q.profilecard.MicroPhone", 2, "enableRotate true, refuse onTouch..");
          }
          return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
          MicroPhoneDialog.this.touch2startRecord();
          return true;
        }
        if ((action != MotionEvent.ACTION_CANCEL) && (action != MotionEvent.ACTION_UP)) {
          return false;
        }
        MicroPhoneDialog.this.touch2stopRecord();
        return true;
      }
    });
    this.txtTimeNotEnough = ((TextView)this.layoutMain.findViewById(2131240148));
    this.txtTimeCountdown = ((TextView)this.layoutMain.findViewById(2131240147));
    this.ovalProgress = ((OvalProgress)findViewById(2131236094));
    this.ovalProgress.setOnClickListener(this);
    this.imgPlayer = ((ImageView)findViewById(2131234545));
    this.txtLengthOfTime = ((TextView)this.layoutMain.findViewById(2131240142));
    this.imgLoading = ((ImageView)findViewById(2131234543));
    this.layoutBtns = ((RelativeLayout)this.layoutMain.findViewById(2131231901));
    this.btnRecordAgain = ((Button)this.layoutBtns.findViewById(2131231792));
    this.btnRecordAgain.setOnClickListener(this);
    this.btnRecordPublishOrDelete = ((Button)this.layoutBtns.findViewById(2131231793));
    this.btnRecordPublishOrDelete.setOnClickListener(this);
    // The button starts with no action until showPlayer or setVoiceData sets mode 1 or 2.
    this.iRecordPublishOrDelete = 0;
    if (QLog.isColorLevel()) {
      QLog.d("Q.profilecard.MicroPhone", 2, "QLog.isColorLevel()=" + QLog.isColorLevel() + " density=" + this.mActOwner.getResources().getDisplayMetrics().density + " densityDpi=" + this.mActOwner.getResources().getDisplayMetrics().densityDpi);
    }
  }
  
  public boolean isLoadingVoice()
  {
    return this.isLoadingVoice;
  }
  
  /**
   * QQAppInterface answers directly; other runtimes fall back to the process scan below.
   */
  private boolean isVideoChatting()
  {
    if ((this.app instanceof QQAppInterface)) {
      return ((QQAppInterface)this.app).isVideoChatting();
    }
    // outside the main process, look for the running video process
    for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager)this.app.getApplication().getSystemService("activity")).getRunningAppProcesses()) {
      if (info.processName.equals("com.tencent.qidian:video")) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Reads touchStartTime, so it stays true after a release until showRecord resets the marker.
   */
  public boolean isRecoding()
  {
    return this.touchStartTime != Long.MAX_VALUE;
  }
  
  public void onClick(View view)
  {
    if (view == null) {
      return;
    }
    switch (view.getId())
    {
    // ProfileCardUtil.g receives pathRecord after closing; the publish branch clears pathRecord
    // before closing instead.
    case 2131240414: 
      closeDialog();
      ProfileCardUtil.g(this.pathRecord);
      return;
    case 2131231792: 
      // Clearing pathServer makes the next playback use the new local recording instead of the
      // server clip.
      this.pathServer = null;
      if (!this.enableRotate) {
        showRecord();
      }
      ProfileCardUtil.g(this.pathRecord);
      if (this.mPlayer != null)
      {
        this.mPlayer.d();
        this.mPlayer = null;
        this.handler.sendEmptyMessage(MSG_RECOVER_PLAYER);
      }
      return;
    case 2131231793: 
      if (this.iRecordPublishOrDelete == 2)
      {
        this.pathServer = null;
        if (this.voiceHelper != null) {
          this.voiceHelper.deleteVoice();
        }
        closeDialog();
        return;
      }
      if (this.iRecordPublishOrDelete == 1)
      {
        if ((this.voiceHelper != null) && (this.recorderWrapper != null))
        {
          boolean canAACRecord = this.recorderWrapper.canAACRecord();
          int duration = this.recorderWrapper.getDuration(this.pathRecord);
          // The duration is capped at 60000 ms. Nothing is published unless both the helper and
          // the recorder wrapper exist, but the dialog closes either way.
          this.voiceHelper.publishVoicePtt(this.pathRecord, Math.min(duration, 60000L), canAACRecord);
        }
        this.pathRecord = null;
        closeDialog();
      }
      return;
    case 2131236094: 
      if (QLog.isColorLevel()) {
        QLog.d("Q.profilecard.MicroPhone", 2, "click player button... for test time=" + System.currentTimeMillis());
      }
      handleSoundAction();
      return;
    default: 
      return;
    }
  }
  
  /**
   * A result of 8 posts the error hint and passes the path to FileUtils.e. Every outcome resets
   * the player view and drops the player, so the next click builds a new one.
   */
  public void playerCompletion(int result, String path, int extra)
  {
    if (result == 8)
    {
      this.handler.sendEmptyMessage(MSG_SHOW_PLAYING_ERROR_HINT);
      FileUtils.e(path);
    }
    this.handler.sendEmptyMessage(MSG_RECOVER_PLAYER);
    if (this.mPlayer != null) {
      this.mPlayer.d();
    }
    this.mPlayer = null;
  }
  
  public void playerProgress(String path, int progress, int total)
  {
    // This sets the progress ring directly from the callback and does not go through the Handler.
    this.ovalProgress.setProgressParams(progress, total);
  }
  
  public void playerPause(String path, int progress, int total)
  {
    this.handler.sendEmptyMessage(MSG_RECOVER_PLAYER_BUTTON);
  }
  
  /**
   * isLoadingVoice is cleared on both outcomes, so a failed download can be retried by clicking
   * again.
   */
  public void playAfterDownload(boolean success)
  {
    this.isLoadingVoice = false;
    if (success)
    {
      this.handler.sendEmptyMessage(MSG_PLAY_AFTER_DOWNLOAD);
      return;
    }
    this.handler.sendEmptyMessage(MSG_RECOVER_PLAYER_BUTTON);
  }
  
  /**
   * Both fields are stored even when the key is empty or the length is 0 or less, but the views
   * change only for a usable clip. For example, 3400 ms shows as 3" and puts the button into
   * delete mode 2.
   */
  public void setVoiceData(String voiceFileKey, int timeLength)
  {
    this.voiceFileKey = voiceFileKey;
    this.recordTimeLength = timeLength;
    if ((TextUtils.isEmpty(this.voiceFileKey)) || (this.recordTimeLength <= 0L)) {
      return;
    }
    this.pathServer = ProfileCardUtil.a(this.app.getAccount(), this.voiceFileKey);
    showRecordViews(false);
    showPlayerView(true);
    this.txtLengthOfTime.setText(Integer.toString((int)Math.round(1.0D * this.recordTimeLength / 1000.0D)) + "\"");
    this.btnRecordPublishOrDelete.setText(2131699491);
    this.iRecordPublishOrDelete = 2;
  }
  
  private void showLoading()
  {
    if (this.imgPlayer.getVisibility() != View.INVISIBLE) {
      this.imgPlayer.setVisibility(View.INVISIBLE);
    }
    if (this.txtLengthOfTime.getVisibility() != View.INVISIBLE) {
      this.txtLengthOfTime.setVisibility(View.INVISIBLE);
    }
    if (this.imgLoading.getVisibility() != View.VISIBLE) {
      this.imgLoading.setVisibility(View.VISIBLE);
    }
    Animatable drawable = (Animatable)this.imgLoading.getDrawable();
    if ((drawable != null) && (!drawable.isRunning())) {
      drawable.start();
    }
  }
  
  /**
   * Puts the button into publish mode 1 and starts the flip. The record and player views are
   * swapped later, in interpolatedTime.
   */
  protected void showPlayer()
  {
    this.btnRecordPublishOrDelete.setText(2131699492);
    this.iRecordPublishOrDelete = 1;
    this.enableRotate = true;
    this.rotate2what = ROTATE_TO_PLAYER;
    int widthPixels = this.mActOwner.getResources().getDisplayMetrics().widthPixels;
    // Rotates around the centre of the main layout. Apart from the target, it differs from
    // showRecord only in the boolean passed to RotateAnimation.
    RotateAnimation animation = new RotateAnimation(this.layoutMain.getWidth() / 2, this.layoutMain.getHeight() / 2, false, widthPixels);
    animation.a(this);
    animation.setFillAfter(true);
    this.layoutMain.startAnimation(animation);
  }
  
  private void showPlayerView(boolean show)
  {
    if (show)
    {
      if (this.ovalProgress.getVisibility() != View.VISIBLE)
      {
        this.ovalProgress.setVisibility(View.VISIBLE);
        this.ovalProgress.setBackgroundColor(0);
      }
      if (this.imgPlayer.getVisibility() != View.VISIBLE) {
        this.imgPlayer.setVisibility(View.VISIBLE);
      }
      if (this.txtLengthOfTime.getVisibility() != View.VISIBLE) {
        this.txtLengthOfTime.setVisibility(View.VISIBLE);
      }
      if (this.layoutBtns.getVisibility() != View.VISIBLE) {
        this.layoutBtns.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      if (this.ovalProgress.getVisibility() != View.INVISIBLE) {
        this.ovalProgress.setVisibility(View.INVISIBLE);
      }
      if (this.imgPlayer.getVisibility() != View.INVISIBLE) {
        this.imgPlayer.setVisibility(View.INVISIBLE);
      }
      if (this.txtLengthOfTime.getVisibility() != View.INVISIBLE) {
        this.txtLengthOfTime.setVisibility(View.INVISIBLE);
      }
      if (this.layoutBtns.getVisibility() != View.INVISIBLE) {
        this.layoutBtns.setVisibility(View.INVISIBLE);
      }
    }
  }
  
  protected void showRecord()
  {
    this.imgMicroPhone.setRecordState(false);
    this.btnPressed2Talk.setText(LanguageUtils.getRString(2131689914));
    // Resetting touchStartTime here is what makes isRecoding report false again.
    this.touchStartTime = Long.MAX_VALUE;
    this.enableRotate = true;
    this.rotate2what = ROTATE_TO_RECORD;
    int widthPixels = this.mActOwner.getResources().getDisplayMetrics().widthPixels;
    RotateAnimation animation = new RotateAnimation(this.layoutMain.getWidth() / 2, this.layoutMain.getHeight() / 2, true, widthPixels);
    animation.a(this);
    animation.setFillAfter(true);
    this.layoutMain.startAnimation(animation);
  }
  
  private void showRecordViews(boolean show)
  {
    if (show)
    {
      if (this.imgMicroPhone.getVisibility() != View.VISIBLE) {
        this.imgMicroPhone.setVisibility(View.VISIBLE);
      }
      if (this.txtMicroPhoneHint.getVisibility() != View.VISIBLE) {
        this.txtMicroPhoneHint.setVisibility(View.VISIBLE);
      }
      if (this.txtTimeNotEnough.getVisibility() != View.INVISIBLE) {
        this.txtTimeNotEnough.setVisibility(View.INVISIBLE);
      }
      if (this.btnPressed2Talk.getVisibility() != View.VISIBLE) {
        this.btnPressed2Talk.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      if (this.imgMicroPhone.getVisibility() != View.INVISIBLE) {
        this.imgMicroPhone.setVisibility(View.INVISIBLE);
      }
      if (this.txtMicroPhoneHint.getVisibility() != View.INVISIBLE) {
        this.txtMicroPhoneHint.setVisibility(View.INVISIBLE);
      }
      if (this.txtTimeNotEnough.getVisibility() != View.INVISIBLE) {
        this.txtTimeNotEnough.setVisibility(View.INVISIBLE);
      }
      if (this.btnPressed2Talk.getVisibility() != View.INVISIBLE) {
        this.btnPressed2Talk.setVisibility(View.INVISIBLE);
      }
    }
    // The countdown text is hidden on both branches.
    if (this.txtTimeCountdown.getVisibility() != View.INVISIBLE) {
      this.txtTimeCountdown.setVisibility(View.INVISIBLE);
    }
  }
  
  private void showTimeCountDown()
  {
    if (this.imgMicroPhone.getVisibility() != View.INVISIBLE) {
      this.imgMicroPhone.setVisibility(View.INVISIBLE);
    }
    if (this.txtTimeCountdown.getVisibility() != View.VISIBLE) {
      this.txtTimeCountdown.setVisibility(View.VISIBLE);
    }
    this.txtTimeCountdown.setText(Integer.toString(this.countdownValue));
  }
  
  /**
   * The swap happens on the first frame at or past the halfway point. Clearing enableRotate makes
   * it happen once per flip and lets touches through again; rotate2what is then reset to 0.
   */
  public void interpolatedTime(float interpolatedTime)
  {
    if (!this.enableRotate) {
      return;
    }
    // swap the views once the rotation is half done
    if (interpolatedTime < 0.5F) {
      return;
    }
    this.enableRotate = false;
    if (this.rotate2what == ROTATE_TO_PLAYER)
    {
      showRecordViews(false);
      showPlayerView(true);
    }
    else if (this.rotate2what == ROTATE_TO_RECORD)
    {
      showRecordViews(true);
      showPlayerView(false);
    }
    this.rotate2what = 0;
  }
  
  /**
   * touchStartTime is set before any check, so a later stop measures the press even when recording
   * never began. The checks run in this order: storage mounted and writable, more than one free
   * block, not already recording, not in a video call. Each failure except already-recording shows
   * a toast.
   */
  private void touch2startRecord()
  {
    this.btnPressed2Talk.setBackgroundResource(2131169395);
    this.imgMicroPhone.setRecordState(true);
    this.touchStartTime = System.currentTimeMillis();
    showNotEnoughTime(false);
    File storageDir = Environment.getExternalStorageDirectory();
    boolean writable = (storageDir.exists()) && (storageDir.canWrite());
    if ((Environment.getExternalStorageState().equals("mounted")) && (writable))
    {
      if (new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getAvailableBlocks() > 1)
      {
        if ((this.recorderWrapper != null) && (this.recorderWrapper.isRecording()))
        {
          if (QLog.isColorLevel()) {
            QLog.d("Q.profilecard.MicroPhone", 2, "isRecording is true,time is:" + System.currentTimeMillis());
          }
        }
        else if (isVideoChatting())
        {
          if (QLog.isColorLevel()) {
            QLog.d("Q.profilecard.MicroPhone", 2, "app$isVideoChatting is true, time is:" + System.currentTimeMillis());
          }
          notifyToast(2131694350, 1);
        }
        else
        {
          if (QLog.isColorLevel()) {
            QLog.d("Q.profilecard.MicroPhone", 2, "startAudioRecord() is called,time is:" + System.currentTimeMillis());
          }
          startRecord();
        }
      }
      else
      {
        notifyToast(2131694321, 1);
      }
    }
    else
    {
      notifyToast(2131694322, 1);
    }
    // The button text is changed whether or not recording actually started.
    this.btnPressed2Talk.setText(2131693229);
  }
  
  public void touch2stopRecord()
  {
    this.imgMicroPhone.setRecordState(false);
    // stopRecord runs only if a wrapper exists and reports that it is not already stopped.
    if ((this.recorderWrapper != null) && (!this.recorderWrapper.isStop())) {
      stopRecord(QQRecorderWrapper.STOP_ON_DEFAULT);
    }
    this.btnPressed2Talk.setText(LanguageUtils.getRString(2131689914));
    this.btnPressed2Talk.setBackgroundResource(2131169394);
  }
  
  /**
   * A single notifier is created on first use and reused, and closeDialog also calls a() on it.
   */
  private void notifyToast(int textResId, int type)
  {
    if (this.qqToast == null) {
      this.qqToast = new QQToastNotifier(this.mActOwner);
    }
    this.qqToast.a(textResId, this.mActOwner.getResources().getDimensionPixelSize(2131101424), 0, type);
  }
}
