/*
 * Shows the header of one saved favorite item (author name, avatar, creation time, collect time)
 * for subclasses that supply the rest of the screen through initUI, and lets the user move that
 * item to a custom group. onCreate loads the item by the "lId" extra and builds the views. It then
 * either fills the header at once or hides it and shows title progress until onContentDownloaded
 * reports content for the same id. moveToGroup opens the group picker, onActivityResult sends the
 * move request to the favorite service, and onFavoriteEvent routes the completion event to
 * onMoveToGroup. mFavoriteData and mFavId hold the item shared across all these steps.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.R;
import com.belbebex.data.FavoriteData;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.Util;

import cooperation.belbebex.QfavUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public abstract class BaseDetailActivity extends AbsFavoriteActivity {
    /**
     * Request code set by moveToGroup and matched in onActivityResult; changing only one of them
     * would leave the picker's result unhandled.
     */
    public static final int REQUEST_BATCH_MOVE = 6;
    protected ImageView mImgHeadButton = null;
    protected TextView mCollectTimeTips = null;
    protected TextView mEdtNickName = null;
    protected ImageView mHeadAlign = null;
    protected TextView mEdtCreateTime = null;
    protected FavoriteData mFavoriteData = null;
    /**
     * Local id of the shown item, -1 until onCreate reads it; later used to ignore downloads for
     * other items.
     */
    protected long mFavId = -1;
    protected long mGetShareRetryCnt = 3;

    /**
     * Must set the content view, because onCreate looks up the header views by id right after
     * calling it.
     */
    protected abstract void initUI();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        sActivityForPrompt = this;
        Bundle b = getIntent().getExtras();
        // getExtras is used without a null check, so the launching intent must carry extras that
        // include "lId".
        mFavId = b.getLong("lId");
        mFavoriteData = app.getFavoriteService().getAt(mFavId, true);

        initUI();

        mEdtCreateTime = (TextView) findViewById(R.id.add_time);
        mEdtNickName = (TextView) findViewById(R.id.nickname);
        mHeadAlign = (ImageView) findViewById(R.id.head_align);
        mImgHeadButton = (ImageView) findViewById(R.id.head_button);
        mCollectTimeTips = (TextView) findViewById(R.id.collect_time_tips);

        // Items of type 2 are shown at once without checking for content; other types need
        // collection or compatible content before the header is filled.
        if (mFavoriteData != null && mFavoriteData.mType == 2) {
            displayLoadingView(true);
            setData();
        } else {
            if (mFavoriteData == null || (mFavoriteData.getCollectionContent() == null
                    && mFavoriteData.getCompatibleContent() == null)) {
                displayLoadingView(false);
                // content is not available yet; show progress until it is downloaded
                super.startTitleProgress();
            } else {
                displayLoadingView(true);
                setData();
            }
        }
    }

    /**
     * True shows the header views and false hides them with GONE so they take no space; the null
     * checks let subclass layouts leave out any of these views.
     */
    protected void displayLoadingView(boolean loadingOk) {
        int visible = loadingOk ? View.VISIBLE : View.GONE;
        if (mEdtCreateTime != null) {
            mEdtCreateTime.setVisibility(visible);
        }
        if (mEdtNickName != null) {
            mEdtNickName.setVisibility(visible);
        }
        if (mImgHeadButton != null) {
            mImgHeadButton.setVisibility(visible);
        }
        if (mHeadAlign != null) {
            mHeadAlign.setVisibility(visible);
        }
        if (mCollectTimeTips != null) {
            mCollectTimeTips.setVisibility(visible);
        }
        if (rightViewImg != null) {
            rightViewImg.setVisibility(visible);
        }
    }

    /**
     * Returns early when no item was found; otherwise fills each header view that exists and
     * finishes with accessibility descriptions, which read the nickname text set here.
     */
    protected void setData() {
        if (mFavoriteData == null) {
            return;
        }
        String nickName = Util.getAuthorDisplayName(app, mFavoriteData.mAuthorType, mFavoriteData.mAuthorNumId,
                mFavoriteData.mAuthorStrId, mFavoriteData.mAuthorGroupId, mFavoriteData.mAuthorGroupName);

        if (mEdtNickName != null && nickName != null) {
            mEdtNickName.setText(nickName);
        }
        Bitmap bmp = Util.getAuthorFaceBitmap(app, mFavoriteData.mAuthorType, mFavoriteData.mAuthorNumId);
        if (mImgHeadButton != null && bmp != null) {
            mImgHeadButton.setImageBitmap(bmp);
        } else if (mImgHeadButton != null) {
            mImgHeadButton.setImageResource(R.drawable.default_head_man);
        }
        // Example: mCreateTime is read as epoch milliseconds and printed in the device's default
        // time zone, such as "2000-01-01 00:00".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strAddTime = sdf.format(new Date(mFavoriteData.mCreateTime));
        if (mEdtCreateTime != null) {
            mEdtCreateTime.setText(strAddTime);
        }

        String favTime = Util.getFavTime(app, mFavoriteData);
        if (mCollectTimeTips != null) {
            mCollectTimeTips.setText(favTime);
        }

        setContentDescription();
    }

    protected void setContentDescription() {
        // Any failure here, such as a view missing from the layout, is printed and ignored so the
        // header stays visible.
        try {
            rightViewImg.setContentDescription(getString(R.string.favorite_more_tab_description));
            String nickName = mEdtNickName.getText().toString();
            mImgHeadButton.setContentDescription(String.format(getString(R.string.favorite_btn_head_image_description), nickName));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onContentDownloaded(boolean isSuc, long localId, VelneliaCommonMessage.CollectionContent collectionItems) {
        // Download callbacks can arrive for other items; only the item shown here is handled.
        if (localId != mFavId) {
            return;
        }

        displayLoadingView(isSuc);
        super.stopTitleProgress();
        if (isSuc) {
            // Reads the item again after a successful download so that setData sees the new
            // content.
            mFavoriteData = app.getFavoriteService().getAt(mFavId, false);
            setData();
        } else {
            QfavUtil.a(this, R.string.favorite_additem_loading_failed, 1);
        }
    }

    protected void onMoveToGroup(Message msg) {
        // The result starts from "is_suc" and turns false if any item's code in the result map is
        // non-zero; for example, codes {42: 0, 43: 5} report failure.
        boolean result = msg.getData().getBoolean("is_suc");
        cancelProgressDialog();
        HashMap<Long, Integer> resultMap = (HashMap<Long, Integer>) msg.getData()
                .getSerializable("custom_group_collection_mod_result_list");
        for(Long key : resultMap.keySet()) {
            int ret = resultMap.get(key);
            if(ret != 0) {
                result = false;
                break;
            }
        }
        if (result == true) {
            QfavUtil.a(this, R.string.tips_moved_to_group_success, 2);
        } else {
            QfavUtil.a(this, R.string.tips_moved_to_group_failed, 1);
        }
    }

    protected void moveToGroup() {
        Intent intent = new Intent(this, QfavGroupActivity.class);
        intent.putExtra("moveToGroupAction", true);
        intent.putExtra("custom_group_id", mFavoriteData.mCustomGroupId);
        intent.putExtra("mov_to_group", true);

        startActivityForResult(intent, REQUEST_BATCH_MOVE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(RESULT_OK == resultCode){
            switch(requestCode){
            case REQUEST_BATCH_MOVE:
            {
                // If the extras are missing, the picked group's local id defaults to -1 and its
                // server id to 0.
                long localDstGroupId = data.getLongExtra("custom_group_local_id", -1L);
                long dstGroupId = data.getLongExtra("custom_group_id", 0L);
                ArrayList<Long> list = new ArrayList<Long>();
                // Only the item shown here is moved, sent as a one-element list.
                list.add(mFavoriteData.getId());

                Bundle bd = new Bundle();
                // Entrance value 1 marks this request so that onFavoriteEvent handles only move
                // events started from this screen.
                bd.putInt("mov_to_group_entrance", 1);
                bd.putLong("custom_group_local_id", localDstGroupId);
                bd.putSerializable("custom_group_collection_localid_list", list);
                bd.putLong("custom_group_id", dstGroupId);
                boolean ret = app.getFavoriteService().moveToGroup(bd);
                // If the service refuses the request, no progress dialog is shown; otherwise the
                // dialog stays until onMoveToGroup cancels it.
                if (ret == false) {
                    QfavUtil.a(this, 2131697239, 1);
                    return;
                }
                showProgressDialog(R.string.qz_share_moving_to_group);
                return;
            }
            default:
                break;
            }
        }
        // Other request codes and any result other than OK go to the parent class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFavoriteEvent(int cmdId, Message msg){
        switch (cmdId) {
        case EVENT_MovToGroup:
            int entrance = msg.getData().getInt("mov_to_group_entrance", -1);
            if (entrance != 1) {
                return;
            }
            onMoveToGroup(msg);
            break;
        default:
            break;
        }
    }
}
