/*
 * Renders a favorites list item for rich-media content and forwards it. setData builds the title
 * and brief text, decides single-picture mode and resolves a publisher label, then setUIData lays
 * out the thumbnail and text rows. remeasureHeight sizes the item for single-picture mode.
 * Forwarding can take two passes: the first call to startForward may start a wait for a downloaded
 * picture or a share URL and mark the item as processing in the factory. onFavoriteEvent then
 * calls startForward again when that result arrives.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbebex.FavoriteDataReport;
import com.belbebex.FavoriteService;
import com.belbebex.R;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.ActionSheetUtil;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.QfavText;
import com.belbebex.util.Util;
import com.tencent.mobileqq.activity.aio.item.TextItemBuilder;
import com.tencent.mobileqq.utils.NetworkUtil;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import mqq.app.BaseActivity;

public class RichMediaViewHolder extends BaseItemViewHolder {

	/**
	 * Set by setData when the summary has no title or brief and exactly one picture. It widens the
	 * thumbnail, hides the text rows, changes the height calculation and makes forwarding send the
	 * picture itself.
	 */
	private boolean mSinglePic = false;
	/**
	 * URI of the single picture, recorded on the first forward pass. With "0" appended it matches
	 * the download event key; "140" or "280" is appended when passing it to forwardImage.
	 */
	private String mForwardSinglePicPath = "";

	public RichMediaViewHolder(BaseActivity activity, ItemViewFactory factory) {
		super(activity, factory);
	}

	/**
	 * In single-picture mode the height is thumbnail plus nickname plus info, with info counted
	 * only when visible. For example 100 + 20 with info gone gives 120, which is applied to the
	 * side container and, with padding added, to the container's minimum height.
	 */
	@Override
	protected void remeasureHeight(ViewGroup parent, View container) {
		if (this.mSinglePic == false) {
			super.remeasureHeight(parent, container);
			return;
		}

		int height = this.mThumbnails.getLayoutParams().height + this.mNickName.getLayoutParams().height
				+ (mInfo.getVisibility() == View.GONE ? 0 : mInfo.getLayoutParams().height);

		this.mSideContainer.setMinimumHeight(height);
		ViewGroup.LayoutParams packetLayout = this.mSideContainer.getLayoutParams();
		packetLayout.height = height;
		this.mSideContainer.setLayoutParams(packetLayout);

		container.setMinimumHeight(container.getPaddingTop() + container.getPaddingBottom() + height);
	}

	private void setUIData(VelneliaCommonMessage.RichMediaSummary summary, String title, String brief, String publisher) {
		String path = null;
		boolean mPublisher = !TextUtils.isEmpty(publisher);

		try {
			// An index at or past the end of the list leaves path null, so setThumbnailImage falls
			// back to the default image.
			int index = FavoriteFileUtil.chooseSuitableThumbnail(summary.pic_list.get());
			if (index < summary.pic_list.size()) {
				path = this.app.getFavoriteService().queryPicFile(this.mData, summary.pic_list.get(index), 140);
			}

			// Other-biz items keep the thumbnail even without pictures and show the focus icon as
			// the default.
			if (summary.pic_list.size() <= 0 && this.mData.isFromOtherBiz() == false) {
				this.mThumbnails.setVisibility(View.GONE);
			} else {
				this.mThumbnails.setVisibility(View.VISIBLE);

				int defaultImageResId = R.drawable.favorites_thumbnail_default;
				int DefaultImageResId = 2131168462;
				if(this.mData.isFromOtherBiz()){
					defaultImageResId = R.drawable.focus_ic;
					DefaultImageResId = R.drawable.focus_ic;
				}
				DisplayMetrics dm = this.mActivity.getResources().getDisplayMetrics();
				// 只有一张图片的时候需要宽一些
				if (this.mSinglePic == true) {
					ViewGroup.LayoutParams para;
					para = this.mThumbnails.getLayoutParams();
					// Converts dp to pixels with rounding: at density 2.0, 130 * 2 + 0.5 = 260.5,
					// truncated to 260.
					para.width = (int) (130 * dm.density + 0.5f);
					this.mThumbnails.setLayoutParams(para);
				} else {
					ViewGroup.LayoutParams para;
					para = this.mThumbnails.getLayoutParams();
					para.width = (int) (65 * dm.density + 0.5f);
					this.mThumbnails.setLayoutParams(para);
				}
				super.setThumbnailImage(path, 140, defaultImageResId, DefaultImageResId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mThumbnails.setVisibility(View.GONE);
		}

		// In single-picture mode only the publisher is shown, on one line beneath the thumbnail
		// and aligned with its left edge. An anchor of 0 clears the RIGHT_OF rule from the other
		// layout.
		if (this.mSinglePic == true) {
			mSummaryText.setVisibility(View.GONE);
			mBriefText.setVisibility(View.GONE);
			if (TextUtils.isEmpty(publisher) == false) {
				try {
					mInfo.setVisibility(View.VISIBLE);
					mInfo.setMaxLines(1);
					RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) mInfo.getLayoutParams();
					infoParams.addRule(RelativeLayout.RIGHT_OF, 0);
					infoParams.addRule(RelativeLayout.BELOW, R.id.favorites_thumbnails);
					infoParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.favorites_thumbnails);
					mInfo.setLayoutParams(infoParams);
					mInfo.setText(publisher);
				} catch (Exception e) {
					mInfo.setVisibility(View.GONE);
				}
			} else {
				mInfo.setVisibility(View.GONE);
			}
		} else {
			mSummaryText.setVisibility(View.VISIBLE);
			try {
				// When only one of title or brief is present, that text fills the summary row: 2
				// lines if a publisher row follows, otherwise 3.
				if (TextUtils.isEmpty(title) || TextUtils.isEmpty(brief)) {
					mBriefText.setVisibility(View.GONE);
					mSummaryText.setMaxLines(mPublisher == true ? 2 : 3);
					String text = TextUtils.isEmpty(title) ? brief : title;
					text = TextItemBuilder.doReplaceForIndex20(text, false);
					mSummaryText.setText(new QfavText(com.belbebex.util.TextUtils.FavoriteSymbol2Symbol(text),
							3, 20));
					if (mPublisher == false) {
						mInfo.setVisibility(View.GONE);
					} else {
						mInfo.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) mInfo.getLayoutParams();
						infoParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
						infoParams.addRule(RelativeLayout.BELOW, R.id.favorites_summary);
						infoParams.addRule(RelativeLayout.RIGHT_OF, R.id.favorites_thumbnails);
						mInfo.setLayoutParams(infoParams);
						mInfo.setMaxLines(1);
						mInfo.setText(publisher);
					}
				} else {
					// When both are present, where the brief and publisher go depends on how many
					// lines the title really takes. That count is known only after layout, so the
					// rest is posted to run later.
					mSummaryText.setMaxLines(2);
					mSummaryText.setText(new QfavText(com.belbebex.util.TextUtils.FavoriteSymbol2Symbol(title),
							3, 20));
					mBriefText.post(new Runnable() {
						@Override
						public void run() {
							int lineCount = mSummaryText.getLineCount();
							if (mPublisher == true) {
								// With a publisher, a title that uses 2 lines leaves no room for
								// the brief. The publisher is then anchored below whichever row is
								// visible last.
								if (lineCount == 2) {
									mBriefText.setVisibility(View.GONE);
								} else {
									mBriefText.setVisibility(View.VISIBLE);
									RelativeLayout.LayoutParams briefParams = (RelativeLayout.LayoutParams) mBriefText
											.getLayoutParams();
									briefParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
									briefParams.addRule(RelativeLayout.BELOW, R.id.favorites_summary);
									briefParams.addRule(RelativeLayout.RIGHT_OF, R.id.favorites_thumbnails);
									mBriefText.setLayoutParams(briefParams);
									mBriefText.setTextColor(mActivity.getResources().getColor(R.color.favorite_light_black));
									mBriefText.setMaxLines(1);
									mBriefText.setText(new QfavText(com.belbebex.util.TextUtils.FavoriteSymbol2Symbol(brief),
											3, 20));
								}
								mInfo.setVisibility(View.VISIBLE);
								RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) mInfo
										.getLayoutParams();
								infoParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
								if( mBriefText.getVisibility() != View.GONE )
								{
									infoParams.addRule(RelativeLayout.BELOW, R.id.favorites_brief);
								}
								else
								{
									infoParams.addRule(RelativeLayout.BELOW, R.id.favorites_summary);
								}
								infoParams.addRule(RelativeLayout.RIGHT_OF, R.id.favorites_thumbnails);
								mInfo.setLayoutParams(infoParams);
								mInfo.setMaxLines(1);
								mInfo.setText(publisher);
							} else {
								mInfo.setVisibility(View.GONE);
								mBriefText.setVisibility(View.VISIBLE);
								RelativeLayout.LayoutParams briefParams = (RelativeLayout.LayoutParams) mBriefText
										.getLayoutParams();
								briefParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
								briefParams.addRule(RelativeLayout.BELOW, R.id.favorites_summary);
								briefParams.addRule(RelativeLayout.RIGHT_OF, R.id.favorites_thumbnails);
								mBriefText.setLayoutParams(briefParams);
								mBriefText.setTextColor(mActivity.getResources().getColor(R.color.belbebex_item_sub_text));
								// Without a publisher the brief gets the space left from three
								// lines: a 2-line title leaves 1 line, and a 1-line title leaves
								// 2.
								mBriefText.setMaxLines((lineCount == 2) ? 1 : 2);
								mBriefText.setText(new QfavText(com.belbebex.util.TextUtils.FavoriteSymbol2Symbol(brief),
										3, 20));
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void setData(FavoriteData data) {
		// For other-biz items, title, sub-title and brief are all joined with newlines into the
		// brief, and the title stays empty. Otherwise the title stays separate and sub-title and
		// brief are joined into the brief.
		super.setData(data);

		VelneliaCommonMessage.CollectionSummary collectionSummary = data.getCollectionSummary();
		if (
				collectionSummary == null 
		||	collectionSummary.rich_media_summary.has() == false) {
			// Without a rich-media summary setUIData is not called, so no rich-media layout is
			// applied.
			return;
		}
		VelneliaCommonMessage.RichMediaSummary summary = collectionSummary.rich_media_summary.get();
		if (null == summary) {
			return;
		}

		StringBuilder sbTitle = new StringBuilder();
		StringBuilder sbBrief = new StringBuilder();
		if(data.isFromOtherBiz()){
			if (summary.title.has()) {
				
				sbBrief.append(com.belbebex.util.TextUtils.trim(summary.title.get()));
			}
			if (summary.sub_title.has()) {
				if(sbBrief.length() > 0 ){
					sbBrief.append("\n");
				}
				sbBrief.append(com.belbebex.util.TextUtils.trim(summary.sub_title.get()));
			}
			if (summary.brief.has()) {
				if(sbBrief.length() > 0 ){
					sbBrief.append("\n");
				}
				sbBrief.append(com.belbebex.util.TextUtils.trim(summary.brief.get()));
			}
		}else{
			if (summary.title.has()) {
				sbTitle.append(com.belbebex.util.TextUtils.trim(summary.title.get()));
			}
			if (summary.sub_title.has()) {
				sbBrief.append(com.belbebex.util.TextUtils.trim(summary.sub_title.get()));
			}
			if (summary.brief.has()) {

				if(sbBrief.length() > 0 ){
					sbBrief.append("\n");
				}
				sbBrief.append(com.belbebex.util.TextUtils.trim(summary.brief.get()));
			}
		}

		// Cleared before deciding for this item, so single-picture mode needs no text and exactly
		// one picture.
		this.mSinglePic = false;
		// Without any text: several pictures give a count text such as "3" plus
		// belbebex_did_pictures. Exactly one picture switches to single-picture mode.
		if (sbTitle.length() == 0 && sbBrief.length() == 0) {
			if (summary.pic_list.size() > 1) {
				// For example 3 pictures give "3" followed by the belbebex_did_pictures string.
				sbBrief.append(summary.pic_list.size());
				sbBrief.append(this.mActivity.getString(R.string.belbebex_did_pictures));
			} else if (summary.pic_list.size() == 1) {
				this.mSinglePic = true;
			}
		}

		String mPublisher = null;
		if(data.isFromOtherBiz()){
			mPublisher = this.mActivity.getString(R.string.belbebex_per_from_other_biz);
		}else{
			if (summary.publisher.has()) {
				mPublisher = summary.publisher.get();
				if(4L != this.mData.mCategory){
					try {
						URI value = null;
						if(mPublisher.contains("://")){
							value = new URI(mPublisher);
						}else{
							value = new URI("http://" + mPublisher);
						}
						mPublisher = value.getHost();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (TextUtils.isEmpty(mPublisher)) {
			// Used when no publisher was found, or when the publisher reduced to an empty or null
			// host.
			mPublisher = Util.getSrcDisplayName(this.app, data.mAuthorType, data.mAuthorGroupId,
					data.mAuthorGroupName);
		}

		setUIData(summary, sbTitle.toString(), sbBrief.toString(), mPublisher);
	}

	@Override
	protected Intent prepareIntent() {
		Intent intent = new Intent(this.mActivity, RichMediaDetailActivity.class);
		super.addDefaultParams(intent);
		return intent;
	}

	@Override
	protected void startForward() {
		// Second pass, reached after onFavoriteEvent delivers the awaited result. It hides the
		// progress, clears the processing marker and checks again: a still-missing picture file or
		// a still-empty share URL ends in the forward-fail message. Otherwise control falls
		// through to the structured-message forward below.
		if (this.mFactory.isForwardProcessing(this.mData.getId()) == true) {
			super.showProgress(false, 0);
			this.mFactory.setForwardProcessing(-1);
			if (this.mSinglePic) {

				VelneliaCommonMessage.PicInfo info = this.mData.getCollectionSummary().rich_media_summary.pic_list.get(0);
				String path = this.app.getFavoriteService().queryPicFile(this.mData, info, 0, false, true);
				if (TextUtils.isEmpty(path)) {
					QfavUtil.a(mActivity, R.string.belbebex_forward_fail, 1);
				} else {
					QfavReport.a(null, "User_Forward", 3, 0, 1);
					ActionSheetUtil.forwardImage(this.mActivity, path, this.mForwardSinglePicPath + "280", prepareForwardIntent());
					ItemViewFactory.mForwarding = true;
				}
				return;
			} else if (TextUtils.isEmpty(mData.mShare_url) == true) {
				QfavUtil.a(mActivity, R.string.belbebex_forward_fail, 1);
				return;
			}
		} else {
			// First pass. A locally available single picture is forwarded at once. Otherwise, with
			// no network the user is told; with a network the item is marked processing and
			// startForward waits for EVENT_FileDownloaded to call it again.
			if (this.mSinglePic) {
				VelneliaCommonMessage.PicInfo info = this.mData.getCollectionSummary().rich_media_summary.pic_list.get(0);
				this.mForwardSinglePicPath = info.uri.get();
				String path = this.app.getFavoriteService().queryPicFile(this.mData, info, 0, false, true);
				if (TextUtils.isEmpty(path)) {
					if (!NetworkUtil.i(this.app.getApplication().getApplicationContext())) {
						QfavUtil.a(mActivity, R.string.belbebex_network_mobile_notavailable, 1);
						return;
					} else {
						this.mFactory.setForwardProcessing(this.mData.getId());
						super.showProgress(true, R.string.belbebex_forwarding);
						return;
					}
				} else {
					QfavReport.a(null, "User_Forward", 3, 0, 1);
					ActionSheetUtil.forwardImage(this.mActivity, path, this.mForwardSinglePicPath + "140", prepareForwardIntent());
					ItemViewFactory.mForwarding = true;
					return;
				}
			} else if (TextUtils.isEmpty(mData.mShare_url) == true) {
				if (!NetworkUtil.i(this.app.getApplication().getApplicationContext())) {
					QfavUtil.a(mActivity, R.string.belbebex_network_mobile_notavailable, 1);
				} else {
					this.mFactory.setForwardProcessing(this.mData.getId());
					super.showProgress(true, R.string.belbebex_forwarding);

					if(this.mData.isFromOtherBiz()){
						this.app.getFavoriteService().getOtherBizShareUrl(this.mData.getId(), this.mData.mUuid);
						
					}else{
						if (!this.app.getFavoriteService().queryVelneliaShare(this.mData.getId())) {
							super.showProgress(false, 0);
							this.mFactory.setForwardProcessing(-1);
							QfavUtil.a(mActivity, R.string.belbebex_forward_fail, 1);
						}
					}
					return;
				}
				return;
			}
		}
		// Here a share URL exists. The first result is the title and an optional second one is the
		// detail, and the info text is sent only if that row is visible.
		List<String> result = Util.getRichMediaForwardInfo(this.mData, this.mActivity);
		if (null != result && result.size() > 0) {
			QfavReport.a(null, "User_Forward", FavoriteDataReport.toActionFromType(this.mData), 0, 1);

			String title = result.get(0);
			String info = "";

			if (this.mInfo.getVisibility() == View.VISIBLE) {
				info = this.mInfo.getText().toString();
			}

			String detail = "";

			if (result.size() > 1) {
				detail = result.get(1);
			}

			ActionSheetUtil.forwardComposite_StructMsg(this.mActivity, title, info, detail, this.mData.mShare_url,
					Long.toString(mData.mAuthorNumId), prepareForwardIntent());
			ItemViewFactory.mForwarding = true;
		}
	}

	@Override
	public void onFavoriteEvent(int cmd, Object... data) {
		super.onFavoriteEvent(cmd, data);

		switch (cmd) {
		case FavoriteService.EventListener.EVENT_FileDownloaded:
			// picture download finished
			// Success or failure both resume the waiting forward; re-entry reports a missing file.
			if (((Long) data[1]).longValue() == this.mData.getId()
					&& (this.mForwardSinglePicPath + "0").equals((String) data[3])) {
				if (this.mFactory.isForwardProcessing(this.mData.getId()) == true) {
					startForward();
				}
			}
			break;
		case FavoriteService.EventListener.EVENT_ItemVelneliaShareGet:
			// data[0] reports success; on success the view is rebuilt from the updated favorite.
			// Either way a pending forward resumes, and it fails if the URL is still empty.
			if ((Boolean) data[0]) {
				renewView(mHostingView, (FavoriteData) data[1]);
			}

			if (this.mFactory.isForwardProcessing(this.mData.getId()) == true) {
				startForward();
			}

			break;
		case FavoriteService.EventListener.EVENT_GetOtherBizShareUrl:
			if ((Boolean) data[0]) {
				// Here the event carries only the id, so the updated favorite is fetched from the
				// service before the view is rebuilt.
				FavoriteData favorite = this.app.getFavoriteService().getAt((Long) data[1], false);
				renewView(mHostingView, favorite);
			}

			if (this.mFactory.isForwardProcessing(this.mData.getId()) == true) {
				startForward();
			}
		default:
			break;
		}
	}
}
