/*
 * Binds one favorite audio item to a list row and keeps the row in step with the shared
 * AudioMsgPlayer singleton. inflate must run first, because it looks up the bubble button and note
 * view that setData and the animation methods use. setData fills in the rounded duration, the
 * bubble width and the optional note. setStatusIcon chooses between the loading animation and the
 * static status icon, and between the animated and static bubble, by asking the favorite service
 * and the player about this item's id. Taps on the bubble start or stop playback through the
 * player with the factory's listener, and any other tap goes to the base class.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.QfavText;
import com.tencent.qphone.base.util.QLog;

import mqq.app.BaseActivity;

public class AudioItemViewHolder extends BaseItemViewHolder{
	static final String TAG = "PttItemViewHolder";
	static final String PTT_EXT = ".amr";
	Button mPttMsgBtn = null;
	TextView mPttDesc = null;
	boolean mPlayAudioDelay = false;
	
	public AudioItemViewHolder(BaseActivity activity, ItemViewFactory factory) {
		super(activity, factory);
	}
	
	@Override
	protected void setData(FavoriteData data) {
		super.setData(data);
		VelneliaCommonMessage.CollectionSummary summary = data.getCollectionSummary();
		int duration = 0;
		String desc = null;
		if(summary.audio_summary.has()) {
			VelneliaCommonMessage.AudioSummary audioSummary = summary.audio_summary.get();
			// The duration is stored in milliseconds and rounded to the nearest second, so 1499 ms
			// gives (1499+500)/1000 = 1 and 1500 ms gives 2. With no audio summary the label shows
			// 0".
			duration = (audioSummary.duration.get() + 500) /1000;
			desc = audioSummary.note.get();
		}
		
		mPttMsgBtn.setText(duration + "\"");
		
		// bubble grows with the duration, capped by the screen width
		int width = (int) Math.min(mDensity * 70 + duration * 5, mActivity.getResources()
				.getDisplayMetrics().widthPixels - 138 * mDensity);
		// For example, with mDensity 2 and duration 10 the width is 140+50 = 190 px. On a 720 px
		// wide screen the cap is 720-276 = 444 px, which is reached at about 61 seconds. The max
		// width is set to the same value so the text cannot stretch the button further.
		mPttMsgBtn.setWidth(width);
		mPttMsgBtn.setMaxWidth(width);
		// A null, empty or whitespace-only note hides the line. Otherwise the note is trimmed,
		// given a string-resource prefix and passed through symbol conversion before display.
		if (TextUtils.isEmpty(desc)){
			mPttDesc.setVisibility(View.GONE);
		}else{
			String d = mActivity.getResources().getString(2131692019) + desc.trim();
			mPttDesc.setText(new QfavText(com.belbebex.util.TextUtils.FavoriteSymbol2Symbol(d), 3, 18));
			mPttDesc.setVisibility(View.VISIBLE);
		}
		
		if (QLog.isDevelopLevel()) {
			QLog.i("belbebex", 4, TAG
					+ ".setData(" + data.getId() + "): duration=" + duration);
		}
	}

	@Override
	protected void setStatusIcon() {
		// The loading animation wins when the service reports action status 1 or 3, or when the
		// player is holding this id until its download finishes. Otherwise an item whose mStatus
		// is 3 gets a tappable icon, and that tap reaches super.onClick because it is not the
		// bubble.
		int status = app.getFavoriteService().getActionStatus(mData.getId());
		if (status == 1
				|| status == 3
				|| AudioMsgPlayer.getInstance(app).isPlayDelay(mData.getId())) {
			startDownloadAmination();
		} else if (mData.mStatus == 3) {
			mItemStatus.setVisibility(View.VISIBLE);
			mItemStatus.setImageResource(2131166546);
			mItemStatus.setOnClickListener(this);
		} else {
			mItemStatus.setVisibility(View.GONE);
			mItemStatus.setOnClickListener(null);
		}

		// The bubble animates only while the activity is resumed and the player's current id
		// matches this item. In every other case the static drawable is put back.
		if (mActivity.isResume() && AudioMsgPlayer.getInstance(app).isPlaying(mData.getId())) {
			playBubbleAnimation();
		} else
			stopBubbleAnimation();
		setNickNameLeftOf();
	}
	
	@Override
	protected Intent prepareIntent() {
		Intent intent = new Intent(mActivity, AudioDetailActivity.class);
		super.addDefaultParams(intent);
		return intent;
	}

	@Override
	protected View inflate() {
		View v = mActivity.getLayoutInflater().inflate(2131428482,
				null);
		// A failed inflate returns null before any field is set, so mPttMsgBtn and mPttDesc stay
		// null.
		if (v == null)
			return null;
		initCommonView(v);
		mPttMsgBtn = (Button) v
				.findViewById(2131236652);
		mPttDesc = (TextView) v.findViewById(2131236655);
		if (mPttMsgBtn != null) {
			mPttMsgBtn.setSingleLine(true);
			mPttMsgBtn.setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onClick(View view) {
		// A bubble tap stops playback if this item is playing. It starts playback with
		// autoDownload set if this item is idle. A tap made while this item is still waiting for
		// its download does nothing.
		if (view == mPttMsgBtn) {
			if (AudioMsgPlayer.getInstance(app).isPlaying(mData.getId())) {
				AudioMsgPlayer.getInstance(app).stop();
				if (QLog.isDevelopLevel()) {
					QLog.i("belbebex|" + TAG, 4,
							"favId=" + mData.getId() + ", audio stop");
				}
			} else if (!AudioMsgPlayer.getInstance(app).isPlayDelay(mData.getId())) {
				AudioMsgPlayer.getInstance(app).requestPlay(mData.getId(), true,
						mFactory.mAudioMsgPlayerListener);
				if (QLog.isDevelopLevel()) {
					QLog.i("belbebex|" + TAG, 4,
							"favId=" + mData.getId() + ", audio start");
				}
			}
		} else
			super.onClick(view);
	}

	@Override
	protected void setContentDescription(FavoriteData data) {
		// The spoken description joins the nickname, the collect time and a fixed string resource,
		// with spaces between them. The bubble itself gets only the fixed string.
		StringBuilder builder = new StringBuilder(mNickName.getText()).append(" ")
			.append(mCollectTime.getText()).append(" ")
			.append(mActivity.getResources().getString(2131691995));
		if (mPttMsgBtn!= null)
			mPttMsgBtn.setContentDescription(mActivity.getResources().getString(2131691995));
		mHostingView.setContentDescription(builder);
	}

	/**
	 * 点击开始播放语音时，在气泡上播放动画
	 */
	public void playBubbleAnimation() {
		if (mPttMsgBtn != null) {
			// The resource must be an animation-list, because the cast to AnimationDrawable fails
			// for any other drawable.
			AnimationDrawable drawable = (AnimationDrawable) mActivity.getResources()
					.getDrawable(2130772143);
			mPttMsgBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
			drawable.start();
			if (QLog.isDevelopLevel()) {
				QLog.i("belbebex|" + TAG, 4,
						"favId=" + mData.getId() + ", bubble animation start" + " isrunning="
						+ drawable.isRunning() + ", isvisible="
						+ drawable.isVisible());
			}
		}
	}

	/**
	 * 下载语音开始时播放图标加载动画
	 */
	public void startDownloadAmination() {
		if (mItemStatus != null) {
			mItemStatus.setVisibility(View.VISIBLE);
			Drawable drawable = mActivity.getResources().getDrawable(
					2131166054);
			mItemStatus.setImageDrawable(drawable);
			((Animatable) drawable).start();
			mItemStatus.setOnClickListener(null);
			if (QLog.isDevelopLevel()) {
				QLog.i("belbebex|" + TAG, 4,
						"favId=" + mData.getId() + ", mItemStatus loading start");
			}
		}
	}

	/**
	 * 下载语音开始完停止图标动画
	 */
	public void stopDownloadAmination() {
		// Re-running setStatusIcon restores whatever icon the current status calls for, instead of
		// simply hiding the loading icon.
		setStatusIcon();
		if (QLog.isDevelopLevel()) {
			QLog.i("belbebex|" + TAG, 4,
					"favId=" + mData.getId() + ", mItemStatus loading stop");
		}
	}

	/**
	 * 停止播放语音时，在气泡上停止动画
	 */
	public void stopBubbleAnimation() {
		if (mPttMsgBtn != null) {
			// Putting a static resource in the left compound slot replaces the animated drawable
			// that playBubbleAnimation set.
			mPttMsgBtn.setCompoundDrawablesWithIntrinsicBounds(
					2131168455, 0, 0, 0);
			if (QLog.isDevelopLevel()) {
				QLog.i("belbebex|" + TAG, 4,
						"favId=" + mData.getId() + ", bubble animation stop");
			}
		}
	}
}
