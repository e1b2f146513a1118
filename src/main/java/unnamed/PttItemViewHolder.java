/*
 * Binds a favorited voice item in a list. It shows a button with the length in whole seconds,
 * sized by that length, an optional note line, and a status icon that shows loading, a clickable
 * icon for status 3, or nothing. Tapping the button toggles playback through the shared
 * AudioMsgPlayer; other clicks go to BaseItemViewHolder. createItemView must run before bindData
 * and updateStatusIcon, because it looks up the views they write to.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.R;
import com.belbebex.activity.AudioDetailActivity;
import com.belbebex.activity.AudioMsgPlayer;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$AudioSummary;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionSummary;
import com.tencent.mobileqq.widget.ShaderAnimLayout;
import com.tencent.qphone.base.util.QLog;

import mqq.app.BaseActivity;

public class PttItemViewHolder extends BaseItemViewHolder{

	final static String VIEW_HOLDER_NAME = "PttItemViewHolder";
	final static String AMR_SUFFIX = ".amr";
	/**
	 * 语音按钮
	 */
	Button pttButton = null;
	/**
	 * 语音备注
	 */
	TextView pttDesc= null;
	
	/**
	 * 气泡动画状态
	 */
	boolean animating =false;
	
	public PttItemViewHolder(BaseActivity activity,	ItemViewFactory host) {
		super(activity, host);
	}

	@Override
	protected void bindData(FavoriteData info) {
		super.bindData(info);
		VelneliaCommonMessage$CollectionSummary summary = info.getCollectionSummary();
		int duration = 0;
		String note = null;
		// Without an audio summary, duration stays 0 and note stays null, so the button reads 0"
		// and the note line is hidden.
		if (summary.audio_summary.has()) {
			VelneliaCommonMessage$AudioSummary audioSum = (VelneliaCommonMessage$AudioSummary) summary.audio_summary
					.get();
			// Rounds to the nearest thousandth unit: (1499 + 500) / 1000 = 1 and (1500 + 500) /
			// 1000 = 2.
			duration = (audioSum.duration.get() + 500) / 1000;
			note = audioSum.note.get();
		}
		pttButton.setText(duration + "\"");
		// Width starts at 70 dp and grows by 5 px per second, capped at the screen width minus 138
		// dp. With density 2 and a 720 px screen, 10 seconds gives min(190, 444) = 190.
		int pttWidth = (int) Math.min(70 * density + duration * 5, activity
				.getResources().getDisplayMetrics().widthPixels - 138 * density);
		pttButton.setWidth(pttWidth);
		pttButton.setMaxWidth(pttWidth);
		if (TextUtils.isEmpty(note)) {
			pttDesc.setVisibility(View.GONE);
		} else {
			// The note is trimmed and prefixed with a string resource, converted by
			// FaceTextUtils.toDisplayText, and wrapped in UrlSpan.
			pttDesc.setText(new UrlSpan(FaceTextUtils.toDisplayText(activity
					.getResources().getString(2131494522)
					+ note.trim()), 3, 18));
			pttDesc.setVisibility(View.VISIBLE);
		}
		if (QLog.isDevelopLevel()) {
			QLog.i("belbebex", 4,
					"PttItemViewHolder" + ".setData(" + info.getId() + "): duration=" + duration);
		}
	}
	
	@Override
	protected void updateStatusIcon() {
		// Service statuses 1 and 3, or a download still running in the player, show the loading
		// spinner. Otherwise the icon is visible and clickable only when mStatus is 3.
		int uin_type = appInterface.getFavoriteService().getDownloadStatus(favorite.getId());
		if ((uin_type!= 1&& uin_type!=3)
				&& !AudioMsgPlayer.getInstance(appInterface).isDownloading(favorite.getId())) {
			if (favorite.mStatus ==3) {
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(2130838144);
				statusIcon.setOnClickListener(this);
			} else {
				statusIcon.setVisibility(View.GONE);
				statusIcon.setOnClickListener(null);
			}
		} else {
			this.showLoading();
		}
		
		// The bubble animates only while the activity is resumed and this favorite is the one
		// playing, so a rebind after a pause stops it.
		if (activity.isResume() && AudioMsgPlayer.getInstance(appInterface).isPlaying(favorite.getId())) {
			this.startBubbleAnimation();
		} else {
			this.stopBubbleAnimation();
		}
		this.updateTimeAnchor();
		
	}
	
	@Override
	protected Intent createDetailIntent() {
		Intent intent = new Intent(activity,AudioDetailActivity.class);
		super.putFavoriteExtras(intent);
		return intent;
	}
	
	@Override
	protected View createItemView() {
		View ret = null;
		View root = activity.getLayoutInflater().inflate(
				R.layout.qfav_list_item_audio, null);
		if (root != null) {
			
			ret = root;
			
			userIcon =(ImageView) root
					.findViewById(R.id.favorites_item_user_icon);

			nickView = (TextView) root
					.findViewById(R.id.favorites_item_nick);
			timeView = (TextView) root
					.findViewById(R.id.favorites_item_time);
			statusIcon = (ImageView) root
					.findViewById(R.id.favorites_item_status);

			deleteArea = (ShaderAnimLayout)(Object) root.findViewById(R.id.shader);
			
			delButton = (Button) root
					.findViewById(R.id.favorites_item_delConBtn);
			container = root.findViewById(R.id.container);
			
			
			
			pttButton = (Button) root.findViewById(R.id.pttMsgBtn);
			pttDesc = (TextView) root.findViewById(R.id.ptt_desc);
			if (pttButton != null) {
				pttButton.setOnClickListener(this);
			}
			
			
		}
		
		return ret;
	}
	
	
	@Override
	public void onClick(View v) {
		// If this item is playing, a tap stops playback. Otherwise it starts playback, reporting
		// to the host's listener, but does nothing while the audio is still downloading.
		if (v == pttButton) {
			if (AudioMsgPlayer.getInstance(appInterface).isPlaying(favorite.getId())) {
				AudioMsgPlayer.getInstance(appInterface).stop();
				if (QLog.isDevelopLevel()) {
					QLog.i("belbebex|" + VIEW_HOLDER_NAME + "", 4, "favId=" + favorite.getId()
							+ ", audio stop");
				}
			} else {
				if (!AudioMsgPlayer.getInstance(appInterface).isDownloading(favorite.getId())) {
					AudioMsgPlayer.getInstance(appInterface).play(favorite.getId(), true,
							host.audioPlayListener);
					if (QLog.isDevelopLevel()) {
						QLog.i("belbebex|" + VIEW_HOLDER_NAME + "", 4, "favId=" + favorite.getId()
								+ ", audio start");
					}
				}
			}
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	protected void updateContentDescription(FavoriteData info){
		// The item's accessibility text is built from the nick and time only; the button gets its
		// own fixed description from a resource.
		StringBuilder descBuilder = new StringBuilder(nickView.getText());
		descBuilder.append(" ").append(timeView.getText()).append(" ");

		if (null != this.pttButton) {
			String s = activity.getResources().getString(
					2131494479);
			this.pttButton.setContentDescription(s);
		}

		itemView.setContentDescription(descBuilder);
	}
	
	public void startBubbleAnimation() {
		if (pttButton != null) {
			// Casts the inflated resource to AnimationDrawable and sets it as the button's left
			// drawable before starting it, replacing the still bubble image.
			AnimationDrawable animDrawable = (AnimationDrawable) activity.getResources()
					.getDrawable(R.anim.qfav_list_ptt_anim);
			pttButton.setCompoundDrawablesWithIntrinsicBounds(animDrawable, null, null,
					null);
			animDrawable.start();
			if (QLog.isDevelopLevel()) {
				QLog.i("belbebex|" + VIEW_HOLDER_NAME + "", 4, "favId=" + favorite.getId()
						+ ", bubble animation start isrunning="
						+ animDrawable.isRunning() + ", isvisible="
						+ animDrawable.isVisible());
			}
		}
	}
	
	public void showLoading() {
		if (statusIcon != null) {
			statusIcon.setVisibility(View.VISIBLE);
			// The drawable is cast to Animatable and started at once, and the click listener is
			// cleared so taps on the spinner do nothing.
			Drawable anim = activity.getResources().getDrawable(
					2130838005);
			statusIcon.setImageDrawable(anim);
			((Animatable) anim).start();
			statusIcon.setOnClickListener(null);
			if (QLog.isDevelopLevel()) {
				QLog.i("belbebex|" + VIEW_HOLDER_NAME + "", 4, "favId=" + favorite.getId()
						+ ", mItemStatus loading start");
			}
		}
	}
	
	public void hideLoading() {
		// Recomputes the icon from the current download and status values, so it still shows
		// loading if a download is running.
		updateStatusIcon();
		if (QLog.isDevelopLevel()) {
			QLog.i("belbebex|" + VIEW_HOLDER_NAME + "", 4, "favId=" + favorite.getId()
					+ ", mItemStatus loading stop");
		}
	}
	
	public void stopBubbleAnimation() {
		if (pttButton != null) {
			// Puts back the still bubble image, which also removes the running animation drawable
			// from the button.
			pttButton.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.qfav_list_bubble_ptt_action_r_3, 0, 0,
							0);
			if (QLog.isDevelopLevel()) {
				QLog.i("belbebex|" + VIEW_HOLDER_NAME + "", 4, "favId=" + favorite.getId()
						+ ", bubble animation stop");
			}
		}
	}
}
