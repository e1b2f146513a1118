/*
 * Shows a saved audio favorite with a play button, its duration and note, and a speaker toggle.
 * setData reads duration and note from the favorite's collection summary and sizes the button, and
 * clicks start or stop playback through the shared AudioMsgPlayer instance with this activity as
 * listener. The player's callbacks drive the bubble animation, the keep-screen-on flag, the
 * speaker layout and the near-ear mask dialog. speakerPhoneOn mirrors the app's loudspeaker state
 * and is refreshed in onCreate, onNewIntent and the headset and proximity callbacks.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belbebex.FavoriteDataReport;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.AudioPlayHelper;
import com.belbebex.util.QfavText;
import com.tencent.widget.FadeIconImageView;

import cooperation.belbebex.QfavUtil;
import cooperation.qqfav.widget.FavoriteActionSheet;

public class AudioDetailActivity extends BaseDetailActivity implements
		View.OnClickListener, AudioMsgPlayer.Listener {
	static final String TAG = "AudioDetailActivity";
	/**
	 * Request code for the note editor; onActivityResult uses it to pick up the edited note.
	 */
	static final int EDIT_CODE = 1;
	static final int MSG_AUDIO_UIBIND = 16711681;
	static final String PTT_EXT = ".amr";
	Button mPttMsgBtn = null;
	TextView mPttDesc = null;
	boolean mPlayAudioDelay = false;
	public boolean speakerPhoneOn = true;
	private ViewGroup speakerPhoneLayout;
	private TextView speakerPhoneTextView;
	private FadeIconImageView mRedDotView = null;
	private boolean mHasRedDot = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		speakerPhoneOn = app.getLoudSpeakerState();
		this.rightViewImg.setImageResource(2131166864);
		this.rightViewImg
				.setContentDescription(getString(2131693316));
		this.rightViewImg.setVisibility(View.VISIBLE);
		// The red dot is shown when QfavUtil.a() returns false, and mHasRedDot records that so the
		// first action-sheet click can clear it.
		mRedDotView = (FadeIconImageView) findViewById(2131234897); // 添加小红点
		if (!QfavUtil.a()) {
			if (mRedDotView != null) {
				mRedDotView.setVisibility(View.VISIBLE);
				mHasRedDot = true;
			}
		} else {
			if (mRedDotView != null) {
				mRedDotView.setVisibility(View.GONE);
			}
		}
		FavoriteActionSheet actionSheet = new FavoriteActionSheet(this,
				new FavoriteActionSheet.DefaultActions() {
					@Override
					public void editFavoriteNote() {
						Intent localIntent = new Intent(
								AudioDetailActivity.this,
								AddPttFavActivity.class);
						// Opens AddPttFavActivity in edit mode for this favorite; the result comes
						// back through onActivityResult with a note extra.
						localIntent.putExtra("lId",
								AudioDetailActivity.this.mFavId);
						localIntent.putExtra("bEdit", true);
						AudioDetailActivity.this.startActivityForResult(
								localIntent, EDIT_CODE);
						FavoriteDataReport
								.reportModify(
										AudioDetailActivity.this.app,
										AudioDetailActivity.this.mFavoriteData);
					}

					@Override
					public void moveToGroup() {
						AudioDetailActivity.this.moveToGroup();
					}
				}, 96, FavoriteDataReport
						.toActionFromType(this.mFavoriteData), this.app) {
			@Override
			public void onClick(View v) {
				// Clears the red dot before the default action-sheet handling runs.
				if (AudioDetailActivity.this.mHasRedDot) {
					QfavUtil.a(true);
					if (AudioDetailActivity.this.mRedDotView != null) {
						AudioDetailActivity.this.mRedDotView
								.setVisibility(View.GONE);
					}
				}
				super.onClick(v);
			}
		};
		this.rightViewImg.setOnClickListener(actionSheet);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		speakerPhoneOn = app.getLoudSpeakerState();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		// Stops playback before the screen stops so audio from this page does not keep playing
		// while it is hidden.
		AudioMsgPlayer.getInstance(app).stop();
		super.onStop();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful edit result updates the note.
		if (resultCode == RESULT_OK)
			if (requestCode == EDIT_CODE) {
				setPttNote(data.getStringExtra("note"));
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void displayLoadingView(boolean loadingOk) {
		super.displayLoadingView(loadingOk);
		// The play button is visible only when loading succeeded.
		this.mPttMsgBtn.setVisibility(loadingOk ? View.VISIBLE : View.GONE);
	}

	protected void initUI() {
		super.setContentView(2131428461);
		super.setTitle(2131692990);
		mPttMsgBtn = (Button) findViewById(2131236652);
		if (mPttMsgBtn != null) {
			mPttMsgBtn.setOnClickListener(this);
		}
		mPttDesc = (TextView) findViewById(2131236655);
		this.speakerPhoneLayout = ((ViewGroup) findViewById(2131231040));
		this.speakerPhoneLayout.setOnClickListener(this);
		this.speakerPhoneTextView = (TextView) findViewById(2131231041);
	}

	protected void setContentDescription() {
		super.setContentDescription();
		mPttMsgBtn.setContentDescription(getResources().getString(
				2131691995));
	}

	protected void setData() {
		super.setData();
		int dur = 0;
		String note = null;
		// 获取语音时长和备注
		VelneliaCommonMessage.CollectionSummary summary = mFavoriteData
				.getCollectionSummary();
		if (summary != null && summary.audio_summary.has()) {
			VelneliaCommonMessage.AudioSummary audioSum = summary.audio_summary
					.get();
			// Duration is integer-divided by 1000, e.g. 65400 becomes 65.
			dur = audioSum.duration.get() / 1000;
			note = audioSum.note.get();
		}

		// 并将语音时长和备注设置到UI中
		mPttMsgBtn.setText(dur + "\"");
		// Width grows 5 px per unit up to 60, e.g. density 2 and dur 65 gives 140 + 300 = 440.
		mPttMsgBtn.setWidth((int) (70.0F * this.mDensity) + Math.min(dur, 60)
				* 5);

		setPttNote(note);
	}

	private void setPttNote(String note) {
		// A null or empty note hides the description view.
		if (TextUtils.isEmpty(note)) {
			mPttDesc.setVisibility(View.GONE);
		} else {
			note = note.trim();
			// The trimmed note is prefixed by a resource string and converted with
			// FavoriteSymbol2Symbol before being shown.
			mPttDesc.setText(new QfavText(
					com.belbebex.util.TextUtils
							.FavoriteSymbol2Symbol(getResources().getString(
									2131692019)
									+ note), 3, 22));

			mPttDesc.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		long id = v.getId();

		if (id == mPttMsgBtn.getId()) {
			if (AudioMsgPlayer.getInstance(app).isPlaying(
					mFavoriteData.getId())) {
				AudioMsgPlayer.getInstance(app).stop();
			} else
				AudioMsgPlayer.getInstance(app).requestPlay(
						mFavoriteData.getId(), false, this);
		} else if (id == 2131231040L) {
			// Flips the app's loudspeaker state from the current speakerPhoneOn and lets the
			// player apply it; speakerPhoneOn itself is refreshed by the player's callbacks.
			this.app.setLoudSpeakerState(!this.speakerPhoneOn);
			AudioMsgPlayer.getInstance(app).updateSpeakPhone();
		}
	}

	public void playBubbleAnimation() {
		AnimationDrawable localAnimationDrawable = (AnimationDrawable) getResources()
				.getDrawable(2130772143);
		this.mPttMsgBtn.setCompoundDrawablesWithIntrinsicBounds(
				localAnimationDrawable, null, null, null);
		localAnimationDrawable.start();
	}

	public void stopBubbleAnimation() {
		this.mPttMsgBtn.setCompoundDrawablesWithIntrinsicBounds(
				2131168455, 0, 0, 0);
	}

	public void onDownloadEnd(boolean success, long favId) {
	}

	public void onDownloadStart(long favId) {
	}

	@Override
	public void onPlayStart(long favId) {
		// Shows the speaker layout with the current state and keeps the screen on while playing.
		AudioPlayHelper.updateSpeakerPhoneLayout(this.speakerPhoneLayout,
				this.speakerPhoneTextView, true, this.speakerPhoneOn);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		playBubbleAnimation();
	}

	public void onPlayStop(long favId) {
		// Resets the volume stream, hides the speaker layout, dismisses the mask dialog, clears
		// the keep-screen-on flag and restores the static icon.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AudioPlayHelper.updateSpeakerPhoneLayout(this.speakerPhoneLayout,
				this.speakerPhoneTextView, false, false);
		AudioPlayHelper.dismissPttMaskDialog();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		stopBubbleAnimation();
	}

	public void onPlayFailed(int errorCode, long favId) {
		// Resets the volume stream, hides the speaker layout and restores the icon.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AudioPlayHelper.updateSpeakerPhoneLayout(this.speakerPhoneLayout,
				this.speakerPhoneTextView, false, false);
		stopBubbleAnimation();
	}

	public void onHeadsetChanged(boolean hasWiredHeadset,
			boolean hasBluetoothHeadset, boolean speakerOn) {
		AudioPlayHelper.showPttToast(this, speakerOn, hasWiredHeadset,
				hasBluetoothHeadset, getTitleBarHeight());
		if (AudioMsgPlayer.getInstance(this.app).isPlaying()) {
			// While playing, the speaker layout is shown only with neither wired nor bluetooth
			// headset, e.g. plugging in a wired headset hides it.
			AudioPlayHelper.updateSpeakerPhoneLayout(this.speakerPhoneLayout,
					this.speakerPhoneTextView, !hasWiredHeadset
							&& !hasBluetoothHeadset, speakerOn);
		}
		this.speakerPhoneOn = speakerOn;
	}

	public void onNearToEar(boolean nearToEar, boolean speakerOn) {
		// Only a resumed screen shows the mask dialog, toast or layout, but the speaker state is
		// stored either way.
		if (isResume()) {
			if (nearToEar) {
				if (!isFinishing())
					AudioPlayHelper.showPttMaskDialog(this);
			} else
				AudioPlayHelper.dismissPttMaskDialog();
			AudioPlayHelper.showPttToast(this, speakerOn, false, false,
					getTitleBarHeight());
			AudioPlayHelper.updateSpeakerPhoneLayout(this.speakerPhoneLayout,
					this.speakerPhoneTextView, true, speakerOn);
		}
		this.speakerPhoneOn = speakerOn;
	}
}
