/*
 * Renders a favorited link entry in the list and handles its actions. setData reads the link
 * summary from the FavoriteData, requests the first picture as the thumbnail, and fills the
 * summary, brief and info text views in one of three layouts depending on which of title and brief
 * are empty. Entries whose link summary type is 2 get a thumbnail whose foreground image reflects
 * whether the app's music player reports this favorite id as playing, and clicking that thumbnail
 * toggles playback. prepareIntent opens the link in a browser instead of returning an Intent, and
 * startForward reuses the text already shown in the views, so it depends on setData having run
 * first.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbebex.FavoriteDataReport;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.ActionSheetUtil;
import com.belbebex.util.TextUtils;
import com.belbebex.util.Util;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.music.SongInfo;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;

import java.net.URI;
import java.net.URISyntaxException;

import mqq.app.BaseActivity;

/**
 *  收藏列表项，分享消息类型
 */
public class LinkItemViewHolder extends BaseItemViewHolder {

    private static final String TAG = "LinkItemViewHolder";
    
    /**
     * Set in setData to "2" followed by the favorite id, e.g. id "abc" gives "2abc".
     */
    String musicToken = null;
    
    public LinkItemViewHolder(BaseActivity activity, ItemViewFactory factory) {
        super(activity, factory);
    }

    /**
     * For type-2 links the cover is drawn as the view background, sized from the thumbnail's
     * current width and height (0 until the view has been laid out). The foreground switches
     * between two icons depending on whether the player reports this id as playing. Other links
     * use the base implementation.
     */
    @Override
    protected void setThumbnailImage(String url, int size,
            int bizType, int defaultResId) {
        
        if (mThumbnails != null && isAudioType()) {
            // 缩略图
            mThumbnails
                    .setContentDescription(mActivity.getResources().getString(2131690794));
            URLDrawable coverDrawable = mFactory.getURLDrawable(url,
                    mThumbnails.getWidth(), mThumbnails.getHeight(), bizType,
                    defaultResId);
            mThumbnails.setBackgroundDrawable(coverDrawable);
            if(app.getMusicPlayer().isPlaying(mData.getId())){
                mThumbnails
                .setImageResource(2131168459);
                if (QLog.isDevelopLevel()) {
                    QLog.i(TAG, 4, "setdata,qfav_list_music_stop");
                }
            }
            else{
                mThumbnails
                .setImageResource(2131168458);
                if (QLog.isDevelopLevel()) {
                    QLog.i(TAG, 4, "setdata,qfav_list_music_play");
                }
            }
            
        } else if (mThumbnails != null) {
            // 缩略图
            mThumbnails
                    .setContentDescription(mActivity.getResources().getString(2131690795));
            super.setThumbnailImage(url, size, bizType, defaultResId);
        }
        
        // 非音频时缩略图不可获取焦点
        if (mThumbnails != null && !isAudioType()) {
            // Type-2 thumbnails keep their focusability because onClick uses them to toggle
            // playback.
            mThumbnails.setFocusable(false);
        }
        
    }

    @Override
    protected void setData(FavoriteData data) {
        // The type check and the play-state check read mData rather than the data parameter, so
        // they rely on mData reflecting this entry once the base call returns.
        super.setData(data);
        
        // 分享
        VelneliaCommonMessage.CollectionSummary cs = data.getCollectionSummary();
        // A missing collection summary or an unset link_summary leaves only what the base setData
        // drew; none of the link-specific views are touched.
        VelneliaCommonMessage.LinkSummary ls = (cs != null && cs.link_summary.has()) ? cs.link_summary.get() : null;
        if (ls == null) return;

        // 缩略图
        String thumbnailPath = null;
        if (ls.pic_list.size() > 0) {
            VelneliaCommonMessage.PicInfo pi = ls.pic_list.get(0);
            // Only the first picture is used, requested at size 140, the same size passed to
            // setThumbnailImage. With no pictures, thumbnailPath is passed on as null.
            thumbnailPath = app.getFavoriteService().queryPicFile(data, pi, 140);
        }
        musicToken = "2" + mData.getId();
        setThumbnailImage(thumbnailPath, 140,
                2131168465, 2131168465);

        // 摘要，描述，来源
        String s = ls.title.get();
        final String title = s;

        s = ls.brief.get();
        final String brief = s;

        // 来源
        s = TextUtils.trim(ls.publisher.get());
        String publisher = s;

        // 来源为空时取URL的主机名
        boolean isPublisherBlank = android.text.TextUtils.isEmpty(publisher);
        if (isPublisherBlank) {
            try {
                s = ls.uri.get();
                if (!s.contains("://")) {
                    s = "http://" + s;
                }
                URI uri = new URI(s);
                publisher = uri.getHost();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        // 显示消息URL
        boolean isTitleBlank = android.text.TextUtils.isEmpty(title);
        boolean isBriefBlank = android.text.TextUtils.isEmpty(brief);
        // With neither title nor brief, the link itself fills the two-line summary, the publisher
        // goes on a single info line beneath it, and the brief view is hidden.
        if (isTitleBlank && isBriefBlank)
        {
            s = ls.uri.get();
            mSummaryText.setText(s);
            mSummaryText.setMaxLines(2);

            mInfo.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mInfo.getLayoutParams();
            // addRule with 0 removes the ALIGN_LEFT rule. The params object stays attached to the
            // view, so rules from an earlier bind persist unless overwritten; that is why each
            // branch resets every rule it depends on.
            relativeParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            relativeParams.addRule(RelativeLayout.BELOW, 2131233423);
            relativeParams.addRule(RelativeLayout.RIGHT_OF, 2131233415);
            mInfo.setLayoutParams(relativeParams);
            
            mInfo.setMaxLines(1);
            mInfo.setText(publisher);
            mBriefText.setVisibility(View.GONE);
        }
        // 标题或描述为空，只显示其中之一
        else if (isTitleBlank || isBriefBlank) {
            // Whichever of the two is non-empty is shown, e.g. title "News" with an empty brief
            // shows "News".
            s = isBriefBlank ? title : brief;
            mSummaryText.setText(s);
            mSummaryText.setMaxLines(2);

            mInfo.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mInfo.getLayoutParams();
            relativeParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            relativeParams.addRule(RelativeLayout.BELOW, 2131233423);
            relativeParams.addRule(RelativeLayout.RIGHT_OF, 2131233415);
            mInfo.setLayoutParams(relativeParams);
            
            mInfo.setMaxLines(1);
            mInfo.setText(publisher);
            mBriefText.setVisibility(View.GONE);

        } else {
            mSummaryText.setText(title);
            mSummaryText.setMaxLines(2);
            final String briefText = brief; final String infoText = publisher;
            // Posting defers the decision until the summary has been laid out, because
            // getLineCount only reflects the wrapped text after layout. The brief and publisher
            // are captured in finals for the Runnable.
            mBriefText.post(new Runnable() {
                public void run() {
                    // 判断摘要Text高度是否大于1行，若大于则不显示描述Text
                    int lineCount = mSummaryText.getLineCount();
                    // A title that fills both allowed lines hides the brief. A one-line title
                    // leaves room, so the brief is shown beneath it as a single line in the given
                    // color.
                    if (lineCount == 2) {
                        mBriefText.setVisibility(View.GONE);
                    } else {
                        mBriefText.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mBriefText.getLayoutParams();
                        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                        relativeParams.addRule(RelativeLayout.BELOW, 2131233423);
                        relativeParams.addRule(RelativeLayout.RIGHT_OF, 2131233415);
                        mBriefText.setLayoutParams(relativeParams);

                        mBriefText.setTextColor(mActivity.getResources().getColor(2131035245));
                        mBriefText.setMaxLines(1);
                        mBriefText.setText(briefText);
                    }

                    mInfo.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mInfo.getLayoutParams();
                    relativeParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                    // The info line is anchored below the brief when the brief is visible,
                    // otherwise directly below the summary.
                    relativeParams.addRule(RelativeLayout.BELOW, mBriefText.getVisibility() != View.GONE ? 2131233422
                            : 2131233423);
                    relativeParams.addRule(RelativeLayout.RIGHT_OF, 2131233415);
                    mInfo.setLayoutParams(relativeParams);

                    mInfo.setMaxLines(1);
                    mInfo.setText(infoText);
                }
            });
        }

        if (QLog.isDevelopLevel()) {
            QLog.i("belbebex", 4, "LinkItemViewHolder.setData(" + data.getId()
                    + "): thumb=" + thumbnailPath + ", url=" + ls.uri.get());
        }
    }

    /**
     * Opens the link in a browser as a side effect and always returns null; links without a uri do
     * nothing. Any playing music is stopped after the browser is launched.
     */
    @Override
    protected Intent prepareIntent() {
        
        // 分享
        VelneliaCommonMessage.CollectionSummary cs = mData.getCollectionSummary();
        VelneliaCommonMessage.LinkSummary ls = (cs != null && cs.link_summary.has()) ? cs.link_summary.get() : null;
        if (ls == null) return null;

        // 跳转到浏览器
        // 有些图文消息没有uri
        if (ls.uri.has() && ls.uri.get() != null) {
            String s = ls.uri.get();
            if (!s.contains("://")) s = "http://" + s;
            Util.launchQQBrowser(mActivity, s, true, mData.mShareAppId);
            // 停止播放音乐
            AudioMsgPlayer.getInstance(app).stop();
        }
        return null;
    }
    
    @Override
    protected View inflate(){
        View v = super.inflate();
        // Every link entry's thumbnail becomes a click target. onClick only toggles playback for
        // type-2 entries; other thumbnail clicks fall through to its final branch.
        if (mThumbnails != null) {
            mThumbnails.setOnClickListener(this);
        }
        
        return v;
    }

    /**
     * 点击缩略图播放音乐
     */
    @Override
    public void onClick(View v) {
        // Every SongInfo field set here starts as an empty string, so any part absent from the
        // link summary stays empty rather than unset.
        if(v == mThumbnails && isAudioType()){
            SongInfo info = new SongInfo();
            // 封面图地址
            info.e = "";
            // 链接地址
            info.f = "";
            // 描述
            info.d = "";
            // 标题
            info.c = "";
            // 音乐地址
            info.b = "";

            // 分享
            VelneliaCommonMessage.CollectionSummary cs = mData.getCollectionSummary();
            VelneliaCommonMessage.LinkSummary ls = (cs != null && cs.link_summary.has()) ? cs.link_summary.get() : null;

            if (ls != null) {
                if (ls.pic_list.size() > 0) {
                    VelneliaCommonMessage.PicInfo pi = ls.pic_list.get(0);
                    // "0" is appended directly to the picture uri string, whereas startForward
                    // appends "140" to the same uri.
                    info.e = pi.uri.get()+"0";
                }

                if (ls.uri.has()) {
                    info.f = ls.uri.get();
                }

                if (ls.title.has()) {
                    info.c = ls.title.get();
                }

                if (ls.brief.has()) {
                    info.d = ls.brief.get();
                }

                if (ls.resource_uri.has()) {
                    info.b = ls.resource_uri.get();
                }
                if(ls.publisher.has()){
                    // The publisher is matched exactly against two literal names; any other
                    // publisher leaves info.j unchanged.
                    if ("企鹅FM".equals(ls.publisher.get())) {
                        info.j = 6;
                    }
                    else if("QQ音乐".equals(ls.publisher.get())){
                        info.j = 4;
                    }
                }
            }

            // A second click on the same entry stops playback; otherwise playback of this entry
            // starts with the assembled info.
            if(app.getMusicPlayer().isPlaying(mData.getId())){
                app.getMusicPlayer().stopPlay();
            }
            else{
                app.getMusicPlayer().startPlay(mData.getId(), info);
            }
        }
        else if(v == mDelButton){
            // A playing entry is stopped before the base handler runs.
            if(app.getMusicPlayer().isPlaying(mData.getId())){
                app.getMusicPlayer().stopPlay();
            }
            super.onClick(v);
        }
        else if (v == mItemStatus) {
            // Status clicks leave playback running. Any other view stops the player regardless of
            // which entry is playing.
            super.onClick(v);
        }
        else {
            app.getMusicPlayer().stopPlay();
            super.onClick(v);
        }
    }

    /**
     * True only when the link summary exists and its type field is set to 2; an unset type counts
     * as false.
     */
    private boolean isAudioType(){
        VelneliaCommonMessage.CollectionSummary cs = mData.getCollectionSummary();
        VelneliaCommonMessage.LinkSummary ls = (cs != null && cs.link_summary.has()) ? cs.link_summary.get() : null;
        if(ls != null && ls.type.has()){
            if(ls.type.get() == 2){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Title and summary are read from the views, not the summary fields, so they are whatever
     * setData last displayed, e.g. the raw link when title and brief were empty. mInfo holds the
     * publisher in all three layouts.
     */
    @Override
    protected void startForward(){
        // 分享
        VelneliaCommonMessage.CollectionSummary cs = mData.getCollectionSummary();
        VelneliaCommonMessage.LinkSummary ls = (cs != null && cs.link_summary.has()) ? cs.link_summary.get() : null;
        
        if(ls != null) {
            String title = mSummaryText.getText().toString();
            String summary = mInfo.getText().toString();
            
            String picUrl = "";
            if (ls.pic_list.size() > 0) {
                VelneliaCommonMessage.PicInfo pi = ls.pic_list.get(0);
                picUrl = pi.uri.get() + "140";
            }
            QfavReport.a(null, "User_Forward", FavoriteDataReport.toActionFromType(mData), 0, 1);
            ActionSheetUtil.forwardComposite_StructMsg(mActivity, title, summary, picUrl, ls.uri.get(), Long.toString(mData.mAuthorNumId), prepareForwardIntent());  
        }
    }
}
