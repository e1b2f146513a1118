/*
 * Plays the audio of one favorite at a time for the whole app, and tracks which id is playing and
 * which id is waiting for its download. requestPlay stops any current playback, then asks isReady.
 * If the content is missing and autoDownload is set, that id is recorded as delayed and playback
 * starts later from onContentDownloaded. doPlay sets the speaker, headset and Bluetooth state on
 * the AudioPlayer, starts the file and registers the proximity sensor. Broadcasts and sensor
 * readings change audio routing or stop playback while it runs. stop and onStop notify the single
 * current Listener, reset both ids and unregister the sensor, and unBindApp undoes the receiver
 * registration and clears the singleton.
 */
package com.belbebex.activity;

import android.bluetooth.BluetoothProfile;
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
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.av.audio.AudioSettingManager;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.activity.aio.AudioPlayer;
import com.tencent.mobileqq.utils.AudioHelper;
import com.tencent.mobileqq.utils.AudioUtil;
import com.tencent.qphone.base.util.QLog;

import mqq.app.AppRuntime;
import mqq.manager.Manager;

public class AudioMsgPlayer extends BroadcastReceiver implements
		SensorEventListener, FavoriteService.EventListener, AudioPlayer.AudioPlayerListener, Manager{
	private static final String TAG = AudioMsgPlayer.class.getSimpleName();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private AudioPlayer mPlayer;
	/**
	 * Sentinel stored in both id fields to mean that no favorite is playing or pending.
	 */
	private final long PLAYING_FAVID_INVALID = -2;
	private long mPlayingFavId = PLAYING_FAVID_INVALID;
	private long mPlayDelayedFavId = PLAYING_FAVID_INVALID;
	/**
	 * Only one listener is held at a time. Each request replaces it, and onStop clears it, so
	 * later callbacks reach nobody until the next request.
	 */
	private Listener mListener;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * Proximity readings below this value count as near the ear. The value is the sensor's maximum
	 * range capped at 10, so a range of 5 stays 5 and a range of 100 becomes 10.
	 */
	private float mFarValue;
	private boolean mNearToEar;
	private QfavAppInterface mApp;
	private boolean usingLoudSpeaker;
	private static AudioMsgPlayer instance = null;

	/**
	 * Creates the singleton on first use. Once unBindApp has cleared it, the next call builds a
	 * new instance that registers its own receiver.
	 */
	public static synchronized AudioMsgPlayer getInstance(AppRuntime app) {
		if (instance == null) {
			instance = new AudioMsgPlayer(app);
		}

		return instance;
	}

	public AudioMsgPlayer(AppRuntime app) {
		Context context = app.getApplication();
		mPlayer = new AudioPlayer(context, this);
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (mSensor != null) {
			mFarValue = mSensor.getMaximumRange();
			mFarValue = mFarValue > 10 ? 10 : mFarValue;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HEADSET_PLUG");
		filter.addAction("tencent.av.v2q.StartVideoChat");
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
     	filter.addAction("android.intent.action.SCREEN_OFF");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// bluetooth headset connection state changes
			filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
		}

		// Passing a permission means the receiver only gets broadcasts whose senders hold that
		// permission.
		context.registerReceiver(this, filter, "com.qidianpre.permission", null);
		mApp = (QfavAppInterface) app;
	}

	/**
	 * stop() runs first so that any listener is told playback ended before mApp is cleared.
	 * Methods that read mApp must not be used on this instance afterwards.
	 */
	public void unBindApp() {
		try {
			stop();
			if (mApp != null)
				mApp.getApp().unregisterReceiver(this);
			mApp = null;
		} catch (Exception e) {
			QLog.e(TAG, 1, "", e);
		}
		synchronized (AudioMsgPlayer.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/**
	 * Returns true as soon as the service returns content for the id. When autoDownload is set and
	 * nothing is returned, the id and listener are stored for onContentDownloaded and
	 * onDownloadStart fires. Without autoDownload, no state changes.
	 */
	public boolean isReady(long favId, boolean autoDownload, Listener listener) {
		FavoriteService ss = mApp.getFavoriteService();
		if (ss.queryContent(favId, autoDownload) != null)
			return true;
		if (autoDownload) {
			mPlayDelayedFavId = favId;
			mListener = listener;
			if (listener != null)
				listener.onDownloadStart(favId);
		}
		return false;
	}

	/**
	 * Sets up the output route before play is called. An empty file path or a failed play clears
	 * the listener and returns false without notifying it.
	 */
	private boolean doPlay(long favId, Listener listener) {
		if (AIOUtils.isRubbishSamsun()) {
			usingLoudSpeaker = true;
		} else
			usingLoudSpeaker = mApp.getLoudSpeakerState();
		boolean header_status = AudioSettingManager
				.a(BaseApplicationImpl.getContext());
		boolean bluetooth_status = AudioHelper.a(BaseApplicationImpl.getContext());
		mPlayer.switchEarOrLoudySpeaker(usingLoudSpeaker);
		mPlayer.setHeadsetStatus(header_status);
		mPlayer.setBluetoothHsStatus(bluetooth_status);
		mListener = listener;

		if (!TextUtils.isEmpty(mApp.getFavoriteService().queryPttFilePath(favId)) && mPlayer.play(mApp.getFavoriteService().queryPttFilePath(favId))) {
			mPlayingFavId = favId;
			replayed = false;
			if (QLog.isDevelopLevel()) {
				QLog.i("belbebex|" + TAG, 4,
						"onStop|mPlayingFavId=" + mPlayingFavId
						+ ", mListener=" + mListener);
			}
			if (mListener != null) {
				mListener.onPlayStart(mPlayingFavId);
				mListener.onHeadsetChanged(header_status, bluetooth_status,
						usingLoudSpeaker);
			}
			// Reset so that the first sensor reading that reports near counts as a change and
			// switches the output.
			mNearToEar = false;
			if (mSensor != null) {
				mSensorManager.registerListener(this, mSensor,
						SensorManager.SENSOR_DELAY_UI);
			}
			return true;
		} else {
			mListener = null;
			return false;
		}
	}

	/**
	 * stop() first sends onPlayStop or onDownloadEnd to the previous listener for its id, so a new
	 * request never leaves the old row animating.
	 */
	public boolean requestPlay(long favId, boolean autoDownload,
			Listener listener) {
		stop();
		if (isReady(favId, autoDownload, listener))
			return doPlay(favId, listener);
		return false;
	}

	/**
	 * The new state is only pushed to the player while something is playing and the state has
	 * changed, but it is stored in every case so the next doPlay or sensor change starts from it.
	 */
	public void updateSpeakPhone() {
		boolean us = mApp.getLoudSpeakerState();
		if (us != usingLoudSpeaker && isPlaying()) {
			mPlayer.switchEarOrLoudySpeaker(us);
			if (mListener != null) {
				mListener.onHeadsetChanged(AudioSettingManager
						.a(BaseApplicationImpl.getContext()), AudioHelper
						.a(BaseApplicationImpl.getContext()), us);
			}
		}
		usingLoudSpeaker = us;
	}

	public void stop() {
		mPlayer.stop();
		onStop();
	}

	void onStop() {
		if (QLog.isDevelopLevel()) {
			QLog.i("belbebex|" + TAG, 4,
					"onStop|mPlayingFavId=" + mPlayingFavId
					+ ", mListener=" + mListener);
		}
		// The listener is notified before the ids are reset to the sentinel, so it receives the
		// real ids. A pending download that is cancelled here is reported as onDownloadEnd with
		// success true.
		if (mListener != null) {
			if (mPlayingFavId != PLAYING_FAVID_INVALID)
				mListener.onPlayStop(mPlayingFavId);
			if (mPlayDelayedFavId != PLAYING_FAVID_INVALID) {
				long id = mPlayDelayedFavId;
				mPlayDelayedFavId = PLAYING_FAVID_INVALID;
				mListener.onDownloadEnd(true, id);
			}
			mListener = null;
		}
		mPlayingFavId = PLAYING_FAVID_INVALID;
		mPlayDelayedFavId = PLAYING_FAVID_INVALID;
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	boolean firstOnProximityChanged = true,replayed = false;
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Returns early when either check is true, so no readings are used and the route is not
		// changed.
		if (AudioSettingManager.a(BaseApplicationImpl.getContext())
				|| AIOUtils.isRubbishSamsun())
			return;
		System.out.println(event.values[0]);
		boolean nearVal = false;
		 
			nearVal = (event.values[0] < mFarValue) ? true : false;

		// Acts only when the near/far state flips, so repeated readings on the same side do
		// nothing.
		if (mNearToEar != nearVal) {
			boolean hs = AudioSettingManager
					.a(BaseApplicationImpl.getContext());
			mNearToEar = nearVal;
			if (!hs) {
				// Near while on the loudspeaker moves output to the earpiece, and far while on the
				// earpiece moves it back. Afterwards the loudspeaker flag is set to the opposite
				// of near in both branches.
				if (nearVal && usingLoudSpeaker) {
					mPlayer.switchEarOrLoudySpeaker(false);
					if (mListener != null)
						mListener.onNearToEar(mNearToEar, false);
				} else if (!nearVal && !usingLoudSpeaker) {
					mPlayer.switchEarOrLoudySpeaker(true);
					if (mListener != null)
						mListener.onNearToEar(mNearToEar, true);
				}
				usingLoudSpeaker = !mNearToEar;
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (action != null && action.equals("android.intent.action.HEADSET_PLUG")) {
			
			// An intent without the state extra is ignored. A state of 1 means plugged in, and the
			// player is only updated while a listener exists.
			if (intent.hasExtra("state")) {
				boolean headsetPlugged = intent.getIntExtra("state", 0) == 1;
				if (mListener != null) {
					mPlayer.setHeadsetStatus(headsetPlugged);
					mListener
							.onHeadsetChanged(
									headsetPlugged,
									AudioHelper
											.a(BaseApplicationImpl.getContext()),
									usingLoudSpeaker);
				}
			}
			
		}else if(action != null && action.equals("tencent.av.v2q.StartVideoChat")){
			stop();
		}else if(AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action) ){
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Any ringer mode other than normal moves a playing clip to the earpiece. The listener
			// is only told when the switch call returns true.
			if(audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL){
				if(mPlayer.isPlaying()){
					if(mPlayer.switchEarOrLoudySpeaker(false)){
						if(mListener != null){
							mListener.onNearToEar(false, false);
						}
					}
				}
				
			}
    
	    } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
			// Turning the screen off ends playback entirely.
			stop();
		    	
        } else if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
			// A missing extra reads as disconnected.
			int state = intent.getIntExtra(
					"android.bluetooth.profile.extra.STATE",
					BluetoothProfile.STATE_DISCONNECTED
			);
			// Intermediate states such as connecting or disconnecting are ignored.
			if(state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED){

				boolean bluetootoperState = state == BluetoothProfile.STATE_CONNECTED;
				mPlayer.setBluetoothHsStatus(bluetootoperState);

                if(mListener != null){
					 
					mListener.onHeadsetChanged(AudioSettingManager
							.a(BaseApplicationImpl.getContext()), bluetootoperState,
							usingLoudSpeaker);
                 }
				
			}
		}
       

	}

	public boolean isPlaying(long favId) {
		return mPlayingFavId == favId;
	}

	public boolean isPlayDelay(long favId) {
		return mPlayDelayedFavId == favId;
	}

	public long getPlayingMessage() {
		return mPlayingFavId;
	}

	public long getPlayDelayMessage() {
		return mPlayDelayedFavId;
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	public interface Listener {

		void onDownloadStart(long id);

		void onDownloadEnd(boolean success, long id);

		void onPlayStart(long id);

		void onPlayStop(long id);

		void onHeadsetChanged(boolean wiredHeadsetStatus,
				boolean bluetoothHeadsetStatus, boolean usingLoudSpeaker);

		void onNearToEar(boolean sensorStatus, boolean usingLoudSpeaker);

		void onPlayFailed(int reason, long id);
	}

	@Override
	public void onFavoriteEvent(int evType, Message msg) {
		
	}

	@Override
	public void onFavoriteEvent(int evType, Object... params) {
		// Expects params in the order Boolean success, Long id, CollectionContent. Other types
		// throw ClassCastException.
		switch(evType){
		case EVENT_ContentDownloaded:
			onContentDownloaded(((Boolean)params[0]).booleanValue(), ((Long)params[1]).longValue(), (VelneliaCommonMessage.CollectionContent)params[2]);
			break;
		}
	}

	public void onContentDownloaded(boolean success, long id,
			VelneliaCommonMessage.CollectionContent content) {
		// Playback starts only when the downloaded id is the delayed one and the download
		// succeeded. If doPlay fails, the failure is only logged.
		if (id == mPlayDelayedFavId) {
			if (success)
				if (!doPlay(id, mListener) && QLog.isColorLevel())
					QLog.e("belbebex", 2, "AudioMsgPlayer:onContentDownloaded:"
							+ success + ":" + id);
		}
		// The delayed id is cleared for every event, even one for another id. The current listener
		// also gets onDownloadEnd for whatever id arrived.
		mPlayDelayedFavId = PLAYING_FAVID_INVALID;
		if (mListener != null)
			mListener.onDownloadEnd(success, id);
	}

	@Override
	public void onVolumeStreamChanged(AudioPlayer player, int currentStream) {

	}

	@Override
	public void onPhoneVolumnChanged(AudioPlayer player, int currentVolumn) {

	}

	@Override
	public void onCompletion(AudioPlayer mp) {
		AudioUtil.b(2131623938, false);
		// stop() resets the ids and notifies the listener of the normal end of playback.
		stop();
		
	}

	@Override
	public void onError(final AudioPlayer player, final int errorCode) {
		// Listeners are called only on the main thread. From another thread this call is reposted,
		// and stop() then runs there as well.
		if(Looper.getMainLooper() == Looper.myLooper()){
			// onPlayFailed must run before stop(), because stop() resets mPlayingFavId to the
			// sentinel and the listener would then receive -2.
			if (mListener != null)
				mListener.onPlayFailed(errorCode, mPlayingFavId);
			stop();
		}else
			mHandler.post(new Runnable() {
			    
				@Override
				public void run() {
					onError(player, errorCode);
				}
			});
	}

	public void onDestroy() {
		unBindApp();
	}

	public interface Media {
	}
}
