/*
 * Builds outgoing frames and parses incoming ones. buildHead fills a protobuf MsgHead, and packMsg
 * puts a VelneliaCommonHead in front whose length fields describe the head and body that follow.
 * unpackMsg reverses this into a VelneliaMsg carrying an error code.
 * parseVelneliaMsgToFavoriteList turns a collection-list response into FavoriteData objects, and
 * buildCollection and buildCollectCommonInfo go the other way. Small switch methods translate
 * type, status and network codes between local and wire values at both ends. The static uiSeq
 * counter is shared by every buildHead call in the process.
 */
package com.belbebex.protocal;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.util.Util;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.qmethod.protection.monitor.LocationMonitor;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import mqq.app.AppRuntime;

public class VelneliaMessageHelper {
    public static String TAG = "Favorite";
    /**
     * Incremented before each use, so the first head built gets seq 1. Nothing shown resets it.
     */
    public static int uiSeq = 0;
    private static String debugUrl = null;
    private static String debugUploadUrl = null;

    public static VelneliaCommonMessage.MsgHead buildHead(int type
            , long uin
            , int cmd
            , int appid
            , int version
            , int nettype
            , int keytype
            , byte[] key){
        VelneliaCommonMessage.MsgHead head = new VelneliaCommonMessage.MsgHead();
        head.type.set(type);
        head.uin.set(uin);
        uiSeq++;
        head.seq.set(uiSeq);
        head.cmd.set(cmd);
        head.appid.set(appid);
        head.version.set(Integer.valueOf("18"));
        head.nettype.set(nettype);

        head.keytype.set(keytype);
        head.encryptkey.set(ByteStringMicro.copyFrom(key));

        // Splitting "3.8.8" on literal dots gives major 3 and minor 8, and the third token is
        // dropped. If fewer than two tokens came back, both would stay 0.
        int major_version = 0;
        int minor_veresion = 0;
        String delims = "\\.";
        String[] tokens = "3.8.8".split(delims);
        if (tokens != null && tokens.length > 1) {
            major_version = Integer.valueOf(tokens[0]);
            minor_veresion = Integer.valueOf(tokens[1]);
        }
        head.major_version.set(major_version);
        head.minor_version.set(minor_veresion);
        return head;
    }

    /**
     * The account string must parse as a long, or Long.parseLong throws NumberFormatException.
     * Appid 30244, version 0 and keytype 1 are fixed here. The network type is translated by
     * netTypeToVelneliaType, and the key is encoded with the platform default charset.
     */
    public static VelneliaCommonMessage.MsgHead buildHead(int type
            , int cmd
            , AppRuntime runtime, String key){

        return buildHead(type,
                Long.parseLong(runtime.getAccount()),
                cmd,
                30244,
                0,
                netTypeToVelneliaType(Util.getNetworkType(runtime)),
                1,
                key.getBytes());
    }

    /**
     * Frame with no body, so bodyLength is 0 and length is 16 plus the head size. For example, a
     * 40-byte head gives a 56-byte array with the head starting at offset 16.
     */
    public static byte[] packMsg(VelneliaCommonMessage.MsgHead head){
        byte[] headBytes = head.toByteArray();
        VelneliaCommonHead commonHead = new VelneliaCommonHead();
        commonHead.setLength(headBytes.length + VelneliaCommonHead.commonLength);
        commonHead.setBodyLength(0);
        byte[] commonBytes = commonHead.toByteArray();

        byte[] bytes = new byte[commonHead.getLength()];

        System.arraycopy(commonBytes, 0, bytes, 0, commonBytes.length);
        System.arraycopy(headBytes,0,bytes,commonBytes.length,headBytes.length);

        return bytes;
    }


    /**
     * Example: a 30-byte head and a 100-byte body give length 146 and bodyLength 100. The head
     * sits at offset 16 and the body at offset 46. Any exception, including one from a null head
     * or body, yields an empty array instead of propagating, so callers have to treat length 0 as
     * failure.
     */
    public static byte[] packMsg(VelneliaCommonMessage.MsgHead head, VelneliaCommonMessage.MsgBody body){
        byte[] bytes;
        try {
            byte[] headBytes = head.toByteArray();
            byte[] bodyBytes = body.toByteArray();
            VelneliaCommonHead commonHead = new VelneliaCommonHead();
            commonHead.setLength(headBytes.length + bodyBytes.length + VelneliaCommonHead.commonLength);
            commonHead.setBodyLength(bodyBytes.length);
            byte[] commonBytes = commonHead.toByteArray();

            bytes = new byte[commonHead.getLength()];

            System.arraycopy(commonBytes, 0, bytes, 0, commonBytes.length);
            System.arraycopy(headBytes,0,bytes,commonBytes.length,headBytes.length);
            System.arraycopy(bodyBytes, 0, bytes, commonBytes.length + headBytes.length, bodyBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }

        return bytes;
    }

    /**
     * Both parts come from the VelneliaMsg as they stand. A null head or body ends in the catch
     * above and returns an empty array.
     */
    public static byte[] packMsg(VelneliaMsg velneliaMsg){
        return packMsg(velneliaMsg.getMsgHead(), velneliaMsg.getMsgBody());
    }

    /**
     * Always returns a VelneliaMsg, never null. nErrCode stays 3 when the frame is short, the magic
     * or type is wrong, the lengths disagree, or the head does not parse.
     */
    public static VelneliaMsg unpackMsg(byte[] bytes){
        VelneliaMsg velneliaMsg = new VelneliaMsg();
        // Starts at 3 so that every early return below reports an illegal message without setting
        // the code again.
        velneliaMsg.nErrCode = 3;//illegal msg
        int retcode;
        VelneliaCommonMessage.MsgBody msgbody = null;
        if (bytes == null || bytes.length < VelneliaCommonHead.commonLength)
            return velneliaMsg;
        VelneliaCommonHead commonHead = new VelneliaCommonHead();
        // Runs only after the 16-byte minimum is checked, so the fixed-offset reads stay in
        // bounds.
        commonHead.parseFrom(bytes);

        if (commonHead.getMagicnum() != 0x20130329){
            return velneliaMsg;
        }
        if (commonHead.getType() != 1 && commonHead.getType() != 2){
            return velneliaMsg;
        }

        // Both lengths come off the wire as ints, and subtracting in long keeps huge or negative
        // values from wrapping. Example: length 146 and bodyLength 100 give head length 30, and 16
        // + 30 + 100 = 146 must not exceed bytes.length. Trailing bytes beyond that are allowed
        // and ignored.
        long bodyLength = commonHead.getBodyLength();
        long headLengthLong = (long) commonHead.getLength() - bodyLength - VelneliaCommonHead.commonLength;
        if (bodyLength < 0 || headLengthLong < 0
                || VelneliaCommonHead.commonLength + headLengthLong + bodyLength > bytes.length) {
            return velneliaMsg;
        }
        int headlength = (int) headLengthLong;
        byte[] outheadbytes = new byte[headlength];
        System.arraycopy(bytes, VelneliaCommonHead.commonLength, outheadbytes, 0, headlength);//msghead
        VelneliaCommonMessage.MsgHead msgHead = null;
        try {
            // On a parse error msgHead stays null, and the else branch below returns with code 3.
            msgHead = new  VelneliaCommonMessage.MsgHead().mergeFrom(outheadbytes);
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
        }
        if(msgHead != null){
            retcode = msgHead.retcode.get();
        }else
            return velneliaMsg;
        // Any retcode other than 0 or 215000 becomes nErrCode. The head is attached but the body
        // is never parsed, so getMsgBody stays null.
        if(retcode != 0 &&
                retcode!= 215000 )  // 215000 means success
        {
            velneliaMsg.nErrCode = retcode;
            velneliaMsg.setMsgHead(msgHead);
            return velneliaMsg;
        }

        // The body starts right after the head. A bodyLength of 0 gives an empty array, which
        // merges into an empty MsgBody and still counts as success.
        byte[] bodybytes = new byte[commonHead.getBodyLength()];
        System.arraycopy(bytes, VelneliaCommonHead.commonLength + headlength, bodybytes, 0, commonHead.getBodyLength());//msgbody
        try {
            msgbody = new  VelneliaCommonMessage.MsgBody().mergeFrom(bodybytes);
            // Only here does nErrCode become 0, which is what the end-of-list check below
            // requires.
            velneliaMsg.nErrCode = 0; //done velnelia common msg
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
            velneliaMsg.nErrCode = 1;// velnelia common msg err
            // The code a caller sees for a body that fails to parse is -1. The head is still
            // attached and the body is null.
            velneliaMsg.nErrCode = -1;
        }

        // True only when the body parsed and the collection-list result is 215000. For every other
        // outcome, including server errors, it stays false.
        boolean bTheEnd = false;

        if(velneliaMsg.nErrCode == 0
        && msgbody != null
        && msgbody.RspMsg_body.has()
        && msgbody.RspMsg_body.GetCollectionListMsgRsp_body.has()
        && msgbody.RspMsg_body.GetCollectionListMsgRsp_body.result.has())
        {
            if( msgbody.RspMsg_body.GetCollectionListMsgRsp_body.result.get() == 215000 )
            {
                // 215000 means no more data
                bTheEnd = true;
            }
        }
        velneliaMsg.setbTheEnd(bTheEnd);
        velneliaMsg.setMsgHead(msgHead);
        velneliaMsg.setMsgBody(msgbody);
        return velneliaMsg;
    }

    /**
     * Returns null unless the head has type 2 and cmd 20000. The head and body must both be set,
     * which unpackMsg guarantees only when nErrCode is 0.
     */
    public static List<FavoriteData> parseVelneliaMsgToFavoriteList(VelneliaMsg msg){
        if (msg.getMsgHead().type.get() != 2
                || msg.getMsgHead().cmd.get() != 20000){
            return null;
        }


        List<FavoriteData> dataList = new ArrayList<>();
        for (VelneliaCommonMessage.Collection c_velnelia :
                msg.getMsgBody().RspMsg_body.get().GetCollectionListMsgRsp_body.get().collection_list.get()) {
            // Status is translated with statusFromVelneliaStatus here. The raw wire type is passed
            // in too, but mType is overwritten with the local type further down.
            FavoriteData c = new FavoriteData(c_velnelia.cid.get(),
                    c_velnelia.type.get(),
                    statusFromVelneliaStatus(c_velnelia.status.get()),
                    c_velnelia.author.type.get(),
                    c_velnelia.author.num_id.get(),
                    c_velnelia.author.str_id.get(),
                    c_velnelia.author.group_id.get(),
                    c_velnelia.author.group_name.get(),
                    c_velnelia.bid.get(),
                    c_velnelia.src_app_id.get(),
                    c_velnelia.src_app_ver.get(),
                    c_velnelia.category.get(),
                    c_velnelia.create_time.get(),
                    c_velnelia.collect_time.get(),
                    c_velnelia.modify_time.get(),
                    c_velnelia.sequence.get(),
                    c_velnelia.biz_key.get(),
                    c_velnelia.qzone_ugc_key.get(),
                    Util.uint32(c_velnelia.original_app_id.get()),
                    Util.uint32(c_velnelia.custom_group_id.get()),
                    0L);
            // Set only when the field is present, so an absent URL leaves whatever FavoriteData
            // holds by default.
            if (c_velnelia.share_url.has()){
                c.mShare_url = c_velnelia.share_url.get();
            }
            // Each biz data entry is serialized back to a byte array in server order. An empty
            // list leaves the FavoriteData biz list untouched.
            int size = c_velnelia.biz_data_list.size();
            if (size > 0){
                java.util.ArrayList<byte[]> list = new java.util.ArrayList<>(size);
                for(int i=0;i<size;++i)
                    list.add(i, c_velnelia.biz_data_list.get().get(i).toByteArray());
                c.setBizDataList(list);
            }
            c.setCollectionSummary(c_velnelia.summary.get());
            // For example, wire type 2 becomes local 6 and wire type 3 becomes local 2.
            c.mType = typeFromVelneliaType(c_velnelia.type.get());

            dataList.add(c);
        }

        return dataList;

    }
    /**
     * Returns an empty string when Wi-Fi is off. Otherwise the address comes from the WifiInfo and
     * is formatted by intToIp.
     */
    public static String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) BaseApplication.getContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()){
            return "";
        }

        WifiInfo wifiInfo = LocationMonitor.a(wifiManager);
        return intToIp(wifiInfo.getIpAddress());
    }

    public static String intToIp(int ip) {

        return (ip & 0xFF ) + "." +
                ((ip >> 8 ) & 0xFF) + "." +
                ((ip >> 16 ) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Carries only the shared fields, not cid, type, status or biz data. biz_key and qzone_ugc_key
     * are left unset when empty, and long fields are narrowed to int.
     */
    public static VelneliaCommonMessage.CollectCommonInfo buildCollectCommonInfo(FavoriteData favorite) {
        VelneliaCommonMessage.CollectCommonInfo info = new VelneliaCommonMessage.CollectCommonInfo();
        VelneliaCommonMessage.Author author = new VelneliaCommonMessage.Author();
        author.group_id.set(favorite.mAuthorGroupId);
        author.group_name.set(favorite.mAuthorGroupName);
        author.num_id.set(favorite.mAuthorNumId);
        author.str_id.set(favorite.mAuthorStrId);
        author.type.set((int)favorite.mAuthorType);
        info.author.set(author);

        info.bid.set((int)favorite.mBid);
        info.original_app_id.set((int)favorite.mShareAppId);
        if (!TextUtils.isEmpty(favorite.mBizKey)){
            info.biz_key.set(favorite.mBizKey);
        }
        if (!TextUtils.isEmpty(favorite.mUgcKey)){
            info.qzone_ugc_key.set(favorite.mUgcKey);
        }
        info.category.set((int)favorite.mCategory);
        info.create_time.set(favorite.mCreateTime);
        info.sequence.set(favorite.mSequence);
        info.custom_group_id.set((int)favorite.mCustomGroupId);
        return info;
    }

    /**
     * Builds the full wire Collection. Type goes through localTypeToVelneliaType and status is
     * shifted up by 1. Biz data is always copied, but the summary is copied only when needBizData
     * is true. The summary is copied by serializing and merging, and a failure is printed rather
     * than rethrown.
     */
    public static VelneliaCommonMessage.Collection buildCollection(FavoriteData favoriteData, boolean needBizData){

        VelneliaCommonMessage.Collection coll = new VelneliaCommonMessage.Collection();
        coll.cid.set(favoriteData.mUuid);
        coll.type.set(localTypeToVelneliaType(favoriteData.mType));
        coll.status.set(favoriteData.mStatus + 1);// local 0-2 are server 1-3
        VelneliaCommonMessage.Author author = new VelneliaCommonMessage.Author();
        author.group_id.set(favoriteData.mAuthorGroupId);
        author.group_name.set(favoriteData.mAuthorGroupName);
        author.num_id.set(favoriteData.mAuthorNumId);
        author.str_id.set(favoriteData.mAuthorStrId);
        author.type.set((int) favoriteData.mAuthorType);
        coll.author.set(author);
        coll.bid.set((int)favoriteData.mBid);
        coll.original_app_id.set((int)favoriteData.mShareAppId);
        coll.src_app_id.set((int)favoriteData.mSrcAppId);
        coll.src_app_ver.set(favoriteData.mSrcAppVer);
        coll.category.set((int)favoriteData.mCategory);
        coll.create_time.set(favoriteData.mCreateTime);
        coll.collect_time.set(favoriteData.mCollectTime);
        coll.modify_time.set(favoriteData.mModifyTime);
        coll.sequence.set(favoriteData.mSequence);
        // Set even when empty, unlike buildCollectCommonInfo. The same holds for qzone_ugc_key
        // below.
        coll.biz_key.set(favoriteData.mBizKey);

        java.util.ArrayList<byte[]> bizDataList = favoriteData.getBizDataList();
        if (bizDataList != null) {
            for (int i = 0; i < bizDataList.size(); ++i){
                byte[] bizbytes = bizDataList.get(i);
                coll.biz_data_list.add(ByteStringMicro.copyFrom(bizbytes));
            }
        }
        if (needBizData){
            if (favoriteData.getCollectionSummary() != null){
                try {
                    coll.summary.mergeFrom(favoriteData.getCollectionSummary().toByteArray());
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        coll.qzone_ugc_key.set(favoriteData.mUgcKey);
        coll.custom_group_id.set((int)favoriteData.mCustomGroupId);
        return coll;
    }

    public static String getUploadUrl(){
        return "https://pic.pieceup.qq.com/" ;
    }
    public static String getUrl(){
        return "https://collector.velnelia.com/collector.fcg";
    }

    /**
     * This is the inverse of typeFromVelneliaType for 1-9, with local 2, 3 and 6 mapping to 3, 6 and
     * 2. An unknown local type becomes 999.
     */
    public static int localTypeToVelneliaType(int type){
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 6;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 2;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            default:
                break;
        }
        return 999;
    }

    /**
     * Maps 0→0, 1→3, 2→1, 3→2, 4→5 and 5→4. Any other input also becomes 0, so it cannot be told
     * apart from input 0.
     */
    public static int netTypeToVelneliaType(int nettype){
        switch(nettype){
            case 0:
                nettype = 0;
                break;
            case 1:
                nettype = 3;
                break;
            case 2:
                nettype = 1;
                break;
            case 3:
                nettype = 2;
                break;
            case 4:
                nettype = 5;
                break;
            case 5:
                nettype = 4;
                break;
            default:
                nettype = 0;
                break;
        }
        return nettype;
    }

    /**
     * Wire 1-3 become local 0-2, and anything else becomes 3. buildCollection adds 1 on the way
     * back, so 0-2 round-trip.
     */
    private static int statusFromVelneliaStatus(int status){
        switch (status){
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Swaps wire 2, 3 and 6 to local 6, 2 and 3, while 1, 4, 5, 7, 8 and 9 stay the same. Unknown
     * input gives 0, which localTypeToVelneliaType would send back as 999.
     */
    public static int typeFromVelneliaType(int velneliaType) {
        switch (velneliaType) {
            case 1:
                return 1;
            case 2:
                return 6;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 3;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            default:
                return 0; //unknown
        }
    }
}
