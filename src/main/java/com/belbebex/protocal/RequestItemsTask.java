/*
 * Fetches the user's favorites from the server page by page and merges each page into the local
 * FavoriteList before reporting to the UI. run builds and sends one list request from the start
 * time, order type, page size and sync policy read from the params Bundle. dealResponse reconciles
 * the returned items with local records and moves the list's stored timestamps forward. onResp
 * then either sends the next request or posts the last page, the deleted ids and the totals to the
 * handler. The static request counter and start time are shared by every instance.
 */
package com.belbebex.protocal;

import android.os.Bundle;
import android.os.Handler;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.edit.QfavEditHelper;
import com.belbebex.util.Util;
import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.transfile.NetResp;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 向服务器请求用户的收藏信息
 */
public class RequestItemsTask extends ProtoBase implements Runnable {
    /**
     * Static count of list requests sent since the server last reported the end; dealResponse sets
     * it back to 0 when the end flag arrives.
     */
    public static int mReqCnt = 0;
    public static long mStartReqTime = 0;
    protected String TAG = "belbebex.RequestItemsTask";
    private int mSyncPolicy = 0;
    private int mOrderType = 0;
    private long mTimestamp = 0;
    private int mPageSize = 20;
    /**
     * Holds only the most recent response page; each page replaces it, so the UI receives just the
     * final page.
     */
    List<FavoriteData> favList = null;
    /**
     * Set once the server marks a response as the last page; it stops further paging in onResp and
     * is reported as "end".
     */
    boolean end = false;
    boolean mbAscending = true;
    Bundle mParams = null;
    FavoriteList mFavoriteList = null;
    /**
     * Local ids deleted because of server updates, collected across all pages of this task and
     * sent to the UI as one string.
     */
    List<Long> deleteDataList = new ArrayList<Long>();

    /**
     * params must be non-null because it is read at once; missing keys read as 0 from a Bundle, so
     * start_time defaults to 0 and an absent or non-positive page_size falls back to 20.
     */
    public RequestItemsTask(AppInterface app, Handler handler, String skey, Bundle params, FavoriteList fl) {
        super(app, handler, null, skey);
        mParams = params;
        mTimestamp = params.getLong("start_time");
        mSyncPolicy = params.getInt("sync_policy");
        mPageSize = params.getInt("page_size");
        if (mPageSize <= 0) {
            mPageSize = 20;
        }
        mOrderType = params.getInt("order_type");
        mFavoriteList = fl;
    }

    @Override
    public void run() {
        getCollectionList();
    }

    private void getCollectionList() {
        VelneliaCommonMessage.MsgHead head = VelneliaMessageHelper.buildHead(1, 20000, mApp, mSkey);

        // The post-increment compares the old value, so only the call made while the counter is 0
        // records the start time; with counts 0, 1, 2 only the first call sets it.
        if (mReqCnt++ == 0) // 有一个首次请求
            mStartReqTime = System.currentTimeMillis();

        if (QLog.isColorLevel()) {
            QLog.i("belbebex", 2, "RequestItemsTask start");
        }
        Util.usrLog(TAG, "getCollectionList|" + mParams.toString());

        VelneliaCommonMessage.GetCollectionListMsgReq req = new VelneliaCommonMessage.GetCollectionListMsgReq();
        req.type.set(0);
        req.bid.set(0);
        req.category.set(0);
        // Paging moves by start_time while start_pos stays 0; onResp refreshes mTimestamp before
        // each follow-up request.
        req.start_time.set(mTimestamp);
        req.order_type.set(mOrderType);
        req.page_size.set(mPageSize);
        req.start_pos.set(0L);
        req.sync_policy.set(mSyncPolicy);
        req.req_source.set(mParams.getBoolean("is_global_search", false) ? 1 : 0); // 全局搜索,读取总数

        VelneliaCommonMessage.MsgBody body = new VelneliaCommonMessage.MsgBody();
        VelneliaCommonMessage.ReqMsgBody reqbody = new VelneliaCommonMessage.ReqMsgBody();
        reqbody.GetCollectionListMsgReq_body.set(req);
        body.ReqMsg_body.set(reqbody);

        byte[] data = VelneliaMessageHelper.packMsg(head, body);

        sendReq(this, data, true, false);
    }

    @Override
    public void dealResponse(NetResp resp, VelneliaMsg velneliaMsg) {
        // parse
        favList = VelneliaMessageHelper.parseVelneliaMsgToFavoriteList(velneliaMsg);
        // Marks success once the message is parsed; onResp reads this value for both paging and
        // the total count.
        mResCode = 0;
        if (velneliaMsg.isbTheEnd()) {
            mReqCnt = 0;
            end = true;
        }
        // Newest and oldest modify time in the page, with -1 meaning none seen, so an empty page
        // passes -1 for both; times 100, 250 and 180 give latest 250 and bottom 100.
        long latestTimeStamp = -1, bottomTimeStamp = -1;
        // 列表为空时无需更新列表
        if (favList != null && !favList.isEmpty()) {

            // 遍历,入数据库
            for (FavoriteData favData : favList) {
                boolean needAddNew = false;
                if (latestTimeStamp == -1 || latestTimeStamp < favData.mModifyTime) {
                    latestTimeStamp = favData.mModifyTime;
                }

                if (bottomTimeStamp == -1 || bottomTimeStamp > favData.mModifyTime) {
                    bottomTimeStamp = favData.mModifyTime;
                }

                // Looks up the local copy by both id and uuid; null means the server item is new
                // here.
                FavoriteData FloFavoriteItemInfo = mFavoriteList.getFavoriteData(favData.getId(), favData.mUuid);

                if (FloFavoriteItemInfo != null) {
                    // A server copy that is not newer than the local one is skipped entirely,
                    // including the delete and save steps below.
                    if (favData.mModifyTime <= FloFavoriteItemInfo.mModifyTime) {
                        QLog.i(TAG, 1, "dealResponse|modifytime svr<=local, do nothing. svr:" + favData.toSimpleString() + ",  local:" + FloFavoriteItemInfo.toSimpleString());
                        continue;
                    } else if (favData.mModifyTime > FloFavoriteItemInfo.mModifyTime) {
                        // 本地是草稿，需要新增本地的元素
                        if (FloFavoriteItemInfo.mStatus == 3 || FloFavoriteItemInfo.getDraftsInfo() != null)
                            needAddNew = true;
                    }
                    QLog.i(TAG, 1, "dealResponse|modifytime change. needAddNew=" + needAddNew + ", svr:" + favData.toSimpleString() + ",  local:" + FloFavoriteItemInfo.toSimpleString()
                            + ", hasDraft=" + (FloFavoriteItemInfo.getDraftsInfo() != null));

                    // 如果本地已经删除了该收藏项，且没有发生在编辑中同步而来的，需要忽略，如果是在编辑中的，则需要新增
                    if (!needAddNew && 2 == FloFavoriteItemInfo.mStatus) {
                        if (QLog.isDevelopLevel()) {
                            QLog.d(TAG, 4, "dealResponse|local fav has deleted");
                        }
                        continue;
                    }
                    // 本地有记录，不需要新建而需要更新才更新
                    if (!needAddNew) {
                        // Copying the local id and status makes the save below update the existing
                        // record, and gives the delete branch a valid id.
                        favData.copyIdAndStatus(FloFavoriteItemInfo);
                    }
                    // 本地是草稿，把本地记录另存为新的草稿
                    else {
                        // In the draft case the local record is kept as a separate draft: its
                        // draft info is merged into its data, its uuid is cleared so it no longer
                        // matches the server item, and it is saved with status 3, while favData
                        // goes on without the local id.
                        if (FloFavoriteItemInfo.getDraftsInfo() != null) {
                            QfavEditHelper.syncDraft2FavData(FloFavoriteItemInfo);
                        }
                        FloFavoriteItemInfo.clearDraftsInfo();
                        FloFavoriteItemInfo.mUuid = "";
                        FloFavoriteItemInfo.mStatus = 3;
                        mFavoriteList.saveFavoriteData(FloFavoriteItemInfo, null);
                    }
                }

                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "refreshList got item: modify=" + needAddNew + "fav: " + favData.toSimpleString());
                }

                // Applies the server status: 2 deletes the local record only when the id is not
                // -1, 0 saves it, and other statuses are not stored.
                if (2 == favData.mStatus) {
                    if (favData.getId() != -1) {
                        boolean deleteResult = mFavoriteList.delFavorite(favData.getId());
                        if (deleteResult) {
                            deleteDataList.add(favData.getId());
                        } // if delete success
                        if (QLog.isColorLevel()) {
                            QLog.d(TAG, 2, "delete item: id=" + favData.getId() + ", suc=" + deleteResult);
                        }
                    } // if id is valid
                } else if (favData.mStatus == 0) {
                    mFavoriteList.saveFavoriteData(favData, null);
                }

            }// for all item get

        }

        // Runs for every page, even an empty one; the last argument is true only for order type 2.
        mFavoriteList.updateTimeStamp(latestTimeStamp, bottomTimeStamp, end, mOrderType == 2);
        Util.usrLog(TAG, "dealResponse|" + "timestamp=" + latestTimeStamp + ",bottomTimeStamp=" + bottomTimeStamp + ",end=" + end + ",list.size=" + (null == favList ? 0 : favList.size()));
    }

    @Override
    public void onResp(NetResp resp) {
        super.onResp(resp);
        Util.usrLog(TAG, "RequestItemsTask end:resCode=" + mResCode + ", mDetailCode=" + mDetailCode + ", mIsNetworkAvaileble=" + mIsNetworkAvaileble + ", errDescription:" + resp.mErrDesc);

        // 需要继续请求？
        if (mResCode == 0 && (!end) && (mOrderType == 0)) {
            if (favList != null && (!favList.isEmpty())) {
                // 初始化第二次请求参数
                mTimestamp = mFavoriteList.getTimeStamp();
                // 第二次请求
                getCollectionList();
                return;
            }
        }

        // An empty list replaces null so the UI always receives a list.
        if (favList == null) {
            favList = new ArrayList<FavoriteData>();
        }

        // 通知UI元素
        if (mParams == null)
            mParams = new Bundle();
        mParams.putLong("detailCode", mDetailCode);
        mParams.putString("detailStr", mDetailStr);
        mParams.putBoolean("networkAvailable", mIsNetworkAvaileble);
        mParams.putBoolean("end", end);
        // Derived from mOrderType: true only for order type 0.
        mParams.putBoolean("bAscending", mOrderType == 0);
        // Total is added only when search_id is 0 or absent, and is 0 when the request failed.
        if (0 == mParams.getLong("search_id")) {
            int count = 0;
            if (mResCode == 0) {
                count = mFavoriteList.total();
            }
            mParams.putInt("total", count);
        }
        if (null != deleteDataList) {
            // Each id is followed by a comma, so ids 5 and 9 give "5,9," and no deletions give an
            // empty string.
            StringBuilder strBuilder = new StringBuilder();
            for (Long lId : deleteDataList) {
                strBuilder.append(lId);
                strBuilder.append(',');
            }
            mParams.putString("delete_fav_list", strBuilder.toString());
        }

        SendMsgToUI(favList, VelneliaFacade.MSG_FAV_ITEMS_GOT, mParams);
    }

}
