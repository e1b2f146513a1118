/*
 * Plays a favorite's audio file through one AudioPlayer and keeps the output route in step with
 * the device. play stops any other file, then prepareFavorite looks for a local or fully
 * downloaded copy. When neither exists and autoDownload is set, the task waits as pending until a
 * content-downloaded event reaches onContentDownloaded, which calls startPlay. Sensor readings
 * during playback switch between loudspeaker and earpiece, and broadcasts for headset, Bluetooth,
 * ringer mode, screen off and video chat adjust or stop playback. One Listener at a time gets
 * every callback until resetState drops it.
 */
package com.belbebex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.communication.IPCComm;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FileExData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.qqaudio.audioplayer.AudioDeviceHelper;
import com.tencent.mobileqq.qqaudio.audioplayer.AudioPlayer;
import com.tencent.mobileqq.qqaudio.audioplayer.AudioPlayerBase;
import com.tencent.mobileqq.utils.AudioUtil;
import com.tencent.mobileqq.utils.DeviceInfoUtil;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavUtil;

import mqq.app.AppRuntime;
import mqq.manager.Manager;

public class AudioFilePlayer extends BroadcastReceiver
  implements SensorEventListener, FavoriteService.EventListener, AudioPlayerBase.AudioPlayerListener, Manager
{
  /**
   * Handed out by getInstance and replaced once release has cleared qqfavapp.
   */
  private static AudioFilePlayer instance;
  boolean enabled = true;
  private boolean isNear;
  /**
   * Set by prepareFavorite or startPlay and dropped by resetState or a failed start; headset-plug
   * updates reach the player only while one is set.
   */
  private Listener listener;
  /**
   * Seeded in startPlay, flipped by sensor readings and reported in onAudioDeviceChanged.
   */
  private boolean loudSpeakerOn;
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  boolean pendingStop = false;
  /**
   * -2 means no task in both task-id fields.
   */
  private long pendingTaskid = -2L;
  private String pendingfile = null;
  private long playingTaskid = -2L;
  private String playingfile = null;

  private AudioPlayer player;
  private Sensor proximitySensor;
  private QfavAppInterface qqfavapp;
  /**
   * Readings below this count as near; it is the sensor's maximum range capped at 10, so a maximum
   * of 5 stays 5 and one of 100 becomes 10.
   */
  private float range;
  private SensorManager sensorManager;

  /**
   * Registers for device broadcasts on the application context until release unregisters. runtime
   * must be a QfavAppInterface, as it is cast at the end.
   */
  public AudioFilePlayer(AppRuntime runtime)
  {
    Context context = runtime.getApplication();
    this.player = new AudioPlayer(context, this);
    this.sensorManager = ((SensorManager)context.getSystemService("sensor"));
    this.proximitySensor = this.sensorManager.getDefaultSensor(8);
    if (this.proximitySensor != null)
    {
      this.range = this.proximitySensor.getMaximumRange();
      if (this.range > 10.0F)
        this.range = 10.0F;
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.HEADSET_PLUG");
    filter.addAction("tencent.av.v2q.StartVideoChat");
    filter.addAction("android.media.RINGER_MODE_CHANGED");
    filter.addAction("android.intent.action.SCREEN_OFF");
    if (Build.VERSION.SDK_INT >= 11)
      filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
    context.registerReceiver(this, filter);
    this.qqfavapp = ((QfavAppInterface)runtime);
  }

  /**
   * Builds a new player when none exists or the old one was released (qqfavapp null); otherwise
   * the existing one is returned, even for a different runtime.
   */
  public static synchronized AudioFilePlayer getInstance(AppRuntime runtime)
  {
    if ((instance == null) || (instance.qqfavapp == null))
      instance = new AudioFilePlayer(runtime);
    return instance;
  }

  /**
   * Clearing qqfavapp makes the next getInstance build a fresh player. Exceptions are logged, not
   * thrown.
   */
  public void release()
  {
    try
    {
      stop();
      QfavAppInterface app = this.qqfavapp;
      if (app != null)
        app.getApp().unregisterReceiver(this);
      this.qqfavapp = null;
    }
    catch (Exception e)
    {
      QLog.e("AudioMsgPlayer", 1, "", e);
    }
  }

  /**
   * True when the audio can play now: the path exists on disk or the favorite's file entry for key
   * is complete. False for an unknown favorite or a missing file; with autoDownload the task and
   * path are kept as pending and the listener gets onPendingPlay, so play returns false and
   * playback starts later from onContentDownloaded.
   */
  public boolean prepareFavorite(long taskId, String key, String path, boolean autoDownload, AudioFilePlayer.Listener listener)
  {
    if ((!TextUtils.isEmpty(path)) && (FileUtil.fileExists(path)))
      return true;
    FavoriteData data = qqfavapp.getFavoriteService().getAt(taskId, autoDownload);
    if (data == null)
      return false;
    qqfavapp.getFavoriteService().queryContent(taskId, autoDownload);
    FileExData exData = data.getFileExData(key);
    if ((exData != null) && (exData.isFileComplete()))
      return true;
    if (autoDownload)
    {
      this.pendingTaskid = taskId;
      this.pendingfile = path;
      this.listener = listener;
      if (listener != null)
        listener.onPendingPlay(taskId, key);
    }
    return false;
  }

  /**
   * key is the file path to play. On success it becomes the playing file; on failure the listener
   * is dropped and false returned, and an empty key fails without touching the player.
   */
  private boolean startPlay(long taskId, String key, int offset, AudioFilePlayer.Listener listener)
  {
    if (DeviceInfoUtil.isLoudSpeakerForced())
      this.loudSpeakerOn = true;
    else
      this.loudSpeakerOn = this.qqfavapp.getLoudSpeakerState();
    boolean isHeadSetConnected = AudioDeviceHelper.isHeadsetConnected(BaseApplicationImpl.getContext());
    boolean isBluetoothConnected = AudioDeviceHelper.isBluetoothConnected(BaseApplicationImpl.getContext());
    this.player.setLoudSpeaker(this.loudSpeakerOn);
    this.player.setHeadsetConnected(isHeadSetConnected);
    this.player.setBluetoothConnected(isBluetoothConnected);
    this.listener = listener;
    this.player.setPlayMode(10);
    if ((!TextUtils.isEmpty(key)) && (this.player.startPlayback(key, offset)))
    {
      this.playingTaskid = taskId;
      this.playingfile = key;
      this.pendingStop = false;
      if (QLog.isDevelopLevel())
        QLog.i("belbebex|AudioMsgPlayer", 4, "onStop|mPlayingFavId=" + this.playingTaskid + ", mListener=" + this.listener);
      if (this.listener != null)
      {
        this.listener.onPlayStarted(this.playingTaskid, this.playingfile);
        this.listener.onAudioDeviceChanged(isHeadSetConnected, isBluetoothConnected, this.loudSpeakerOn);
      }
      // Reset so the first reading that counts as near switches the route; a far reading matches
      // false and changes nothing.
      this.isNear = false;
      if (this.proximitySensor != null)
        this.sensorManager.registerListener(this, this.proximitySensor, 2);
      return true;
    }
    this.listener = null;
    return false;
  }

  /**
   * Refuses with a toast during a video chat. path must not be null, as equals is called on it. A
   * different path stops the current file first, so the old listener gets its stopped and pending
   * callbacks. True only when the file was ready and playback began.
   */
  public boolean play(long taskId, String fileUuid, String path, int offset, boolean autoDownload, Listener listener)
  {
    if (IPCComm.getInstance().isVideoChatting())
    {
      QfavUtil.showToast(this.qqfavapp.getApp(), 2131893113, 1);
      return false;
    }
    if (!path.equals(this.playingfile))
      stop();
    // path is what startPlay plays; fileUuid only selects the favorite's file entry.
    return (prepareFavorite(taskId, fileUuid, path, autoDownload, listener)) && (startPlay(taskId, path, offset, listener));
  }

  public void stop()
  {
    // The player stops before resetState, so onPlayStopped follows the audio stopping.
    this.player.stopPlayback();
    resetState();
  }

  public boolean isPlayingFile(String file)
  {
    return (!TextUtils.isEmpty(this.playingfile)) && (this.playingfile.equals(file));
  }

  public boolean isPendingFile(String file)
  {
    return (!TextUtils.isEmpty(this.pendingfile)) && (this.pendingfile.equals(file));
  }

  public boolean isPlaying()
  {
    return this.player.isPlayerRunning();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy)
  {
  }

  /**
   * Starts the pending file at offset 0 only when the finished download is the pending task and
   * succeeded. A failed start drops the listener, so onContentReady is then skipped; otherwise it
   * is sent with a null file.
   */
  public void onContentDownloaded(boolean result, long id, VelneliaCommonMessage.CollectionContent content)
  {
    if ((id == this.pendingTaskid) && (result) && (!startPlay(id, this.pendingfile, 0, this.listener)) && (QLog.isColorLevel()))
      QLog.e("belbebex", 2, "AudioMsgPlayer:onContentDownloaded:" + result + ":" + id);
    this.pendingTaskid = -2L;
    this.pendingfile = null;
    if (this.listener != null)
      this.listener.onContentReady(result, id, null);
  }

  public void onDestroy()
  {
    release();
  }

  @Override
  public void onFavoriteEvent(int eventType, Object... args)
  {
    // args must hold, in order, the Boolean result, the Long task id and the CollectionContent;
    // other event types are ignored.
    if (eventType == EVENT_ContentDownloaded)
      onContentDownloaded(((Boolean)args[0]).booleanValue(), ((Long)args[1]).longValue(), (VelneliaCommonMessage.CollectionContent)args[2]);
  }

  @Override
  public void onFavoriteEvent(int eventType, Message message)
  {
  }

  public void onPlayCompleted(AudioPlayerBase base)
  {
    AudioUtil.playSound(2131230805, false);
    stop();
  }

  /**
   * Listener callbacks must run on the main thread. A call from another thread re-posts itself,
   * and stop then runs on the main thread as well.
   */
  public void onPlayerError(final AudioPlayerBase base, final int error)
  {
    if (Looper.getMainLooper() == Looper.myLooper())
    {
      if (this.listener != null)
        this.listener.onPlayError(error, this.playingTaskid, this.playingfile);
      stop();
    }
    else
    {
      // listener callbacks are delivered on the main thread
      this.mainHandler.post(new Runnable()
      {
        public void run()
        {
          AudioFilePlayer.this.onPlayerError(base, error);
        }
      });
    }
  }

  public void onPlayerProgress(AudioPlayerBase base, int progress)
  {
    if (this.listener != null)
    {
      int duration = 0;
      if (this.player != null)
        duration = this.player.getDuration();
      this.listener.onPlayProgress(this.playingTaskid, this.playingfile, progress, duration);
    }
  }

  public void onPlayerStarted(AudioPlayerBase base, int value)
  {
  }

  public void onPlayerStopped(AudioPlayerBase base, int value)
  {
  }

  /**
   * Tells the listener the playing file stopped and, for a file still waiting on download, sends
   * onContentReady with its path; then forgets the listener, both task ids and files, and stops
   * sensor updates.
   */
  void resetState()
  {
    if (QLog.isDevelopLevel())
      QLog.i("belbebex|AudioMsgPlayer", 4, "onStop|mPlayingFavId=" + this.playingTaskid + ", mListener=" + this.listener);
    if (this.listener != null)
    {
      if (this.playingTaskid != -2L)
        this.listener.onPlayStopped(this.playingTaskid, this.playingfile);
      long pendingTaskId = this.pendingTaskid;
      if (pendingTaskId != -2L)
      {
        String pendingFile = this.pendingfile;
        // Pending fields are cleared before the callback, so a listener calling back in sees
        // nothing pending.
        this.pendingTaskid = -2L;
        this.pendingfile = "";
        this.listener.onContentReady(true, pendingTaskId, pendingFile);
      }
      this.listener = null;
    }
    this.playingTaskid = -2L;
    this.pendingTaskid = -2L;
    this.playingfile = null;
    this.pendingfile = null;
    this.sensorManager.unregisterListener(this);
  }

  /**
   * Acts only with no wired headset and no forced loudspeaker, and only when near/far changes.
   * With range 10 a reading of 3 is near and 10 is far; near with loudspeaker on turns it off, far
   * with it off turns it on, and the listener hears of either switch.
   */
  @Override
  public void onSensorChanged(SensorEvent event)
  {
    if ((!AudioDeviceHelper.isHeadsetConnected(BaseApplicationImpl.getContext())) && (!DeviceInfoUtil.isLoudSpeakerForced()))
    {
      System.out.println(event.values[0]);
      boolean isNear = event.values[0] < this.range;
      if (this.isNear != isNear)
      {
        boolean isHeadSeatConnect = AudioDeviceHelper.isHeadsetConnected(BaseApplicationImpl.getContext());
        this.isNear = isNear;
        // near the ear: earpiece; away from it: loudspeaker
        if (!isHeadSeatConnect)
        {
          if ((isNear) && (this.loudSpeakerOn))
          {
            this.player.setLoudSpeaker(false);
            if (this.listener != null)
              this.listener.onLoudSpeakerChanged(this.isNear, false);
          }
          else if ((!isNear) && (!this.loudSpeakerOn))
          {
            this.player.setLoudSpeaker(true);
            if (this.listener != null)
              this.listener.onLoudSpeakerChanged(this.isNear, true);
          }
          this.loudSpeakerOn = (!this.isNear);
        }
      }
    }
  }

  /**
   * Headset plug reads state 1 as connected. A ringer mode other than normal turns the loudspeaker
   * off while playing, telling the listener only when setLoudSpeaker returns true. Screen off and
   * the video-chat broadcast stop playback.
   */
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ((action != null) && (action.equals("android.intent.action.HEADSET_PLUG")))
    {
      if (intent.hasExtra("state"))
      {
        boolean isHeadSetConnected = intent.getIntExtra("state", 0) == 1;
        if (this.listener != null)
        {
          this.player.setHeadsetConnected(isHeadSetConnected);
          boolean isBluetoothConnected = AudioDeviceHelper.isBluetoothConnected(BaseApplicationImpl.getContext());
          this.listener.onAudioDeviceChanged(isHeadSetConnected, isBluetoothConnected, this.loudSpeakerOn);
        }
      }
    }
    else if ((action != null) && (action.equals("tencent.av.v2q.StartVideoChat")))
      stop();
    else if ("android.media.RINGER_MODE_CHANGED".equals(action))
    {
      if (((AudioManager)context.getSystemService("audio")).getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
        if ((this.player.isPlayerRunning()) && (this.player.setLoudSpeaker(false)) && (this.listener != null))
          this.listener.onLoudSpeakerChanged(false, false);
    }
    else if ("android.intent.action.SCREEN_OFF".equals(action))
      stop();
    else if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action))
    {
      // State 2 counts as connected and 0 as disconnected; other states are ignored. The player is
      // updated even with no listener.
      int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
      if ((state == 2) || (state == 0))
      {
        boolean isBluetoothConnected = state == 2;
        this.player.setBluetoothConnected(isBluetoothConnected);
        if (this.listener != null)
        {
          boolean isHeadSetConnected = AudioDeviceHelper.isHeadsetConnected(BaseApplicationImpl.getContext());
          this.listener.onAudioDeviceChanged(isHeadSetConnected, isBluetoothConnected, this.loudSpeakerOn);
        }
      }
    }
  }

  public static abstract interface Listener
  {
    public abstract void onAudioDeviceChanged(boolean headsetConnected, boolean bluetoothConnected, boolean loudSpeakerOn);

    public abstract void onContentReady(boolean success, long taskId, String file);

    public abstract void onLoudSpeakerChanged(boolean near, boolean loudSpeakerOn);

    public abstract void onPendingPlay(long taskId, String key);

    public abstract void onPlayError(int error, long taskId, String file);

    public abstract void onPlayProgress(long taskId, String file, int progress, int duration);

    public abstract void onPlayStarted(long taskId, String file);

    public abstract void onPlayStopped(long taskId, String file);
  }

  public static abstract interface Media
  {
  }
}
