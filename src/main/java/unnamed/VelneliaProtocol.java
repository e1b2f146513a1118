/*
 * Encodes and decodes the favorites wire protocol and converts its messages to and from
 * FavoriteData. encodePacket writes a PacketHeader, the serialized head and the body back to back,
 * and decodePacket checks magic, version and lengths before parsing them into a ProtocolResponse.
 * extractFavorites then turns that response into FavoriteData. Paired mappers translate type,
 * status and network codes between local and server numbering, and the static sequence counter is
 * the only shared state.
 */
package unnamed;

import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaCommonMessage.CollectCommonInfo;
import com.belbebex.protocal.VelneliaCommonMessage.Collection;
import com.belbebex.protocal.VelneliaCommonMessage.CollectionSummary;
import com.belbebex.protocal.VelneliaCommonMessage.GetCollectionListMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage.RspMsgBody;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import mqq.app.AppRuntime;

public class VelneliaProtocol {
    public static String favoriteTag = "Favorite";
    private static String cachedWifiIp = null;
    private static String cachedHost = null;
    /**
     * buildMsgHead pre-increments this counter, so the first head carries 1 and the value wraps
     * negative after Integer.MAX_VALUE.
     */
    public static int sequence = 0;

    public static VelneliaCommonMessage.MsgHead buildMsgHead(int type, long uin, int cmd, int appid, int reserveField, int nettype, int keytype, byte[] encryptkey) {
        VelneliaCommonMessage.MsgHead head = new VelneliaCommonMessage.MsgHead();
        head.type.set(type);
        head.uin.set(uin);
        int seqVar = ++sequence;
        head.seq.set(seqVar);
        head.cmd.set(cmd);
        head.appid.set(appid);
        head.version.set(Integer.valueOf("1135"));
        head.nettype.set(nettype);
        head.keytype.set(keytype);
        head.encryptkey.set(ByteStringMicro.copyFrom(encryptkey));
        // The string "8.0.8" splits into {"8","0","8"}, giving major_version 8 and minor_version
        // 0, and the third part is ignored.
        String[] version = "8.0.8".split("\\.");
        int v1 = 0;
        int v2 = 0;
        if ((version != null) && (version.length > 1)) {
            v1 = Integer.valueOf(version[0]).intValue();
            v2 = Integer.valueOf(version[1]).intValue();
        }
        head.major_version.set(v1);
        head.minor_version.set(v2);
        return head;
    }

    /**
     * A non-numeric account makes Long.parseLong throw NumberFormatException. The ticket's bytes
     * in the default charset become the encrypt key, and the network type passes through
     * FavoriteUtil.getNetworkType and toServerNetType.
     */
    public static VelneliaCommonMessage.MsgHead buildMsgHeadForAccount(int type, int cmd, AppRuntime app, String ticket) {
        return buildMsgHead(type, Long.parseLong(app.getAccount()), cmd, 30244, 0, toServerNetType(FavoriteUtil.getNetworkType(app)), 1, ticket.getBytes());
    }

    /**
     * Frames a head with no body: setSeqNo receives header plus head length and the data length is
     * 0, so decodePacket sees a zero-length body.
     */
    public static byte[] encodeHead(VelneliaCommonMessage.MsgHead head) {
        byte[] headBuf = head.toByteArray();
        PacketHeader pHead = new PacketHeader();
        pHead.setSeqNo(PacketHeader.HEADER_SIZE + headBuf.length);
        pHead.setDataLength(0);
        byte[] buff = pHead.toBytes();
        byte[] result = new byte[buff.length + headBuf.length];
        System.arraycopy(buff, 0, result, 0, buff.length);
        System.arraycopy(headBuf, 0, result, buff.length, headBuf.length);
        return result;
    }

    /**
     * With a header of H bytes, a 30-byte head and a 50-byte body, setSeqNo gets H + 80 and the
     * data length is 50. The head then starts at offset H and the body at H + 30.
     */
    public static byte[] encodePacket(VelneliaCommonMessage.MsgHead head, VelneliaCommonMessage.MsgBody body) {
        byte[] source = null;
        try {
            byte[] headBuf = head.toByteArray();
            byte[] bodyBuf = body.toByteArray();
            PacketHeader pHead = new PacketHeader();
            pHead.setSeqNo(PacketHeader.HEADER_SIZE + headBuf.length + bodyBuf.length);
            pHead.setDataLength(bodyBuf.length);
            byte[] buff = pHead.toBytes();
            source = new byte[PacketHeader.HEADER_SIZE + headBuf.length + bodyBuf.length];
            System.arraycopy(buff, 0, source, 0, buff.length);
            System.arraycopy(headBuf, 0, source, buff.length, headBuf.length);
            System.arraycopy(bodyBuf, 0, source, buff.length + headBuf.length, bodyBuf.length);
        } catch (Exception ex) {
            ex.printStackTrace();
            source = new byte[0];
        }
        return source;
    }

    public static byte[] encodeResponse(ProtocolResponse rsp) {
        return encodePacket(rsp.getHead(), rsp.getBody());
    }

    public static ProtocolResponse decodePacket(byte[] srcBuffer) {
        ProtocolResponse protocolRsp = new ProtocolResponse();
        // resultCode stays 3 when the buffer is too short, magic or version (1 or 2) mismatch, or
        // lengths are inconsistent. Those exits leave head and body null and empty false.
        protocolRsp.resultCode = 3;
        if ((srcBuffer != null) && (srcBuffer.length >= PacketHeader.HEADER_SIZE)) {
            PacketHeader pHead = new PacketHeader();
            pHead.fromBytes(srcBuffer);
            if ((pHead.getMagic() == 538116905) && ((pHead.getVersion() == 1) || (pHead.getVersion() == 2))) {
                int destSeq = pHead.getSeqNo();
                int destLen = pHead.getDataLength();
                // Rejects a negative body length, a total beyond the buffer, and a total too small
                // for header plus body, computing the difference in long.
                if ((destLen < 0) || (destSeq > srcBuffer.length) || ((long) destSeq - destLen - PacketHeader.HEADER_SIZE < 0)) {
                    return protocolRsp;
                }
                // For example, a total of 100 with a 40-byte body leaves a head of 60 - H bytes at
                // offset H.
                int destHeadlen = destSeq - destLen - PacketHeader.HEADER_SIZE;
                byte[] headBuff = new byte[destHeadlen];
                System.arraycopy(srcBuffer, PacketHeader.HEADER_SIZE, headBuff, 0, destHeadlen);
                // A head that fails to parse stays null, which gives retcode 3, so the body is
                // skipped and resultCode becomes 3.
                VelneliaCommonMessage.MsgHead head = null;
                try {
                    head = (VelneliaCommonMessage.MsgHead) new VelneliaCommonMessage.MsgHead().mergeFrom(headBuff);
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
                VelneliaCommonMessage.MsgBody body = null;
                int retcode = 3;
                if (head != null) {
                    retcode = head.retcode.get();
                }
                // Only retcode 0 or 215000 lets the body, destLen bytes right after the head, be
                // parsed. Any other retcode is copied into resultCode and the body stays null.
                if ((retcode == 0) || (retcode == 215000)) {
                    byte[] bodyBuff = new byte[destLen];
                    System.arraycopy(srcBuffer, PacketHeader.HEADER_SIZE + destHeadlen, bodyBuff, 0, destLen);
                    // A successful parse sets resultCode to 0, and a parse exception is printed
                    // and leaves -1.
                    try {
                        body = (VelneliaCommonMessage.MsgBody) new VelneliaCommonMessage.MsgBody().mergeFrom(bodyBuff);

                        protocolRsp.resultCode = 0;
                    } catch (InvalidProtocolBufferMicroException e) {
                        e.printStackTrace();
                        protocolRsp.resultCode = 1;

                        protocolRsp.resultCode = -1;
                    }
                } else {
                    protocolRsp.resultCode = retcode;
                }
                // A null body is empty. When the body has a GetCollectionListMsgRsp, it is empty
                // if result is present and nonzero, or, with no result, if total_count is 0. Any
                // other parsed body is non-empty, so result absent with total_count 5 gives not
                // empty.
                boolean isEmpty = body == null;
                if ((!isEmpty) && (body.RspMsg_body.has())) {
                    RspMsgBody rspMsg = (RspMsgBody) body.RspMsg_body.get();
                    if (rspMsg.GetCollectionListMsgRsp_body.has()) {
                        GetCollectionListMsgRsp rsp = (GetCollectionListMsgRsp) rspMsg.GetCollectionListMsgRsp_body.get();
                        if (rsp.result.has()) {
                            if (rsp.result.get() != 0) {
                                isEmpty = true;
                            } else {
                                isEmpty = false;
                            }
                        } else if (rsp.total_count.get() != 0) {
                            isEmpty = false;
                        } else {
                            isEmpty = true;
                        }
                    }
                }
                // The head is stored whatever its retcode, and the body is non-null only when
                // resultCode is 0.
                protocolRsp.setEmpty(isEmpty);
                protocolRsp.setHead(head);
                protocolRsp.setBody(body);
            }
        }
        return protocolRsp;
    }

    /**
     * Writes big-endian, so 0x1234 gives {0x12, 0x34}. byteValue keeps only the low 8 bits, so
     * sign extension from widening to int does not matter. intToBytes and longToBytes follow the
     * same scheme for 4 and 8 bytes.
     */
    public static byte[] shortToBytes(short value) {
        byte[] buff = new byte[2];
        for (int i = 0; i < buff.length; i++) {
            buff[i] = ((Integer) Integer.valueOf((int) (value >>> 8))).byteValue();
            value = (short) (value << 8);
        }
        return buff;
    }

    public static byte[] intToBytes(int value) {
        byte[] buff = new byte[4];
        for (int i = 0; i < buff.length; i++) {
            buff[i] = ((Integer) Integer.valueOf((int) (value >>> 24))).byteValue();
            value = value << 8;
        }
        return buff;
    }

    public static byte[] longToBytes(long value) {
        byte[] buff = new byte[8];
        for (int i = 0; i < buff.length; i++) {
            buff[i] = ((Integer) Integer.valueOf((int) (value >>> 56))).byteValue();
            value = value << 8;
        }
        return buff;
    }

    /**
     * Reads a byte as 0 to 255, so (byte) -1 becomes 255. Without the mask, OR-ing a sign-extended
     * byte in the readers below would set every higher bit.
     */
    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }

    public static int readInt(byte[] buff) {
        int ret = readIntAt(buff, 0);
        return ret;
    }

    /**
     * Reads the first two bytes big-endian, so {0xFF, 0xFE} gives 0xFFFE, which is -2 as a short.
     */
    public static short readShort(byte[] buff) {
        short value = 0;
        for (int i = 0; i < 2; i++) {
            value = (short) (value << 8 | (short) unsignedByte(buff[i]));
        }
        return value;
    }

    /**
     * offset + 4 must not exceed the buffer length, or ArrayIndexOutOfBoundsException is thrown.
     * For example, {0x80, 0, 0, 1} gives 0x80000001, a negative int.
     */
    public static int readIntAt(byte[] buff, int offset) {
        int value = 0;
        for (int i = offset; i < offset + 4; i++) {
            value <<= 8;
            value = (int) (value | unsignedByte(buff[i]));
        }
        return value;
    }

    /**
     * Server statuses 1 to 3 become local 0 to 2, and anything else becomes 3. toCollection sends
     * local status plus 1, so local 3 leaves as 4 and returns as 3.
     */
    private static int toLocalStatus(int serverStatus) {
        int status = 0;
        switch (serverStatus) {
            case 1:
                status = 0;
                break;
            case 2:
                status = 1;
                break;
            case 3:
                status = 2;
                break;
            default:
                status = 3;
        }
        return status;
    }

    /**
     * Local 2 goes to 3, 3 to 6 and 6 to 2, while 1, 4, 5, 7 and 8 keep their values and any other
     * type becomes 999.
     */
    public static int toServerType(int type) {
        int serverType = 999;
        switch (type) {
            case 1:
                serverType = 1;
                break;
            case 2:
                serverType = 3;
                break;
            case 3:
                serverType = 6;
                break;
            case 4:
                serverType = 4;
                break;
            case 5:
                serverType = 5;
                break;
            case 6:
                serverType = 2;
                break;
            case 7:
                serverType = 7;
                break;
            case 8:
                serverType = 8;
        }
        return serverType;
    }

    /**
     * Undoes toServerType for 1 to 8, and any other server type, including 999, maps to 0.
     */
    public static int toLocalType(int type) {
        int localType = 0;
        switch (type) {
            case 1:
                localType = 1;
                break;
            case 2:
                localType = 6;
                break;
            case 3:
                localType = 2;
                break;
            case 4:
                localType = 4;
                break;
            case 5:
                localType = 5;
                break;
            case 6:
                localType = 3;
                break;
            case 7:
                localType = 7;
                break;
            case 8:
                localType = 8;
        }
        return localType;
    }

    /**
     * Returns null unless the head has type 2 and cmd 20000, and otherwise one FavoriteData per
     * Collection in list order. The head must be non-null.
     */
    public static List extractFavorites(ProtocolResponse rsp) {
        List favorites = null;
        if ((rsp.getHead().type.get() == 2) && (rsp.getHead().cmd.get() == 20000)) {
            favorites = new ArrayList();
            RspMsgBody rspBody = (RspMsgBody) rsp.getBody().RspMsg_body.get();
            GetCollectionListMsgRsp getCollect = (GetCollectionListMsgRsp) rspBody.GetCollectionListMsgRsp_body.get();
            for (Collection collect : (List<Collection>) getCollect.collection_list.get()) {
                // The constructor gets the raw server type and an already-mapped local status, and
                // original_app_id and custom_group_id pass through FavoriteUtil.toUnsigned.
                FavoriteData data = new FavoriteData(collect.cid.get(), collect.type.get(), toLocalStatus(collect.status.get()), collect.author.type.get(), collect.author.num_id.get(), collect.author.str_id.get(), collect.author.group_id.get(), collect.author.group_name.get(), collect.bid.get(), collect.src_app_id.get(), collect.src_app_ver.get(), collect.category.get(), collect.create_time.get(), collect.collect_time.get(), collect.modify_time.get(), collect.sequence.get(), collect.biz_key.get(), collect.qzone_ugc_key.get(), FavoriteUtil.toUnsigned(collect.original_app_id.get()), FavoriteUtil.toUnsigned(collect.custom_group_id.get()), 0L);
                if (collect.share_url.has()) {
                    data.mShare_url = ((String) collect.share_url.get());
                }
                // setBizDataList is called only when there is at least one entry, and each entry
                // is copied into its own byte array.
                int bizCount = collect.biz_data_list.size();
                if (bizCount > 0) {
                    ArrayList bizDataList = new ArrayList(bizCount);
                    for (int i = 0; i < bizCount; i++) {
                        ByteStringMicro bizData = (ByteStringMicro) collect.biz_data_list.get().get(i);
                        bizDataList.add(bizData.toByteArray());
                    }
                    data.setBizDataList(bizDataList);
                }
                data.setCollectionSummary((CollectionSummary) collect.summary.get());
                // Overwriting mType after construction replaces the server type with the local
                // code.
                data.mType = toLocalType(collect.type.get());
                favorites.add(data);
            }
        }
        return favorites;
    }

    public static String getWifiIp() {
        // "wifi" is Context.WIFI_SERVICE, and a disabled radio gives an empty string.
        WifiManager manager = (WifiManager) BaseApplication.getContext().getSystemService("wifi");
        if (!manager.isWifiEnabled()) {
            return "";
        }
        return ipToString(manager.getConnectionInfo().getIpAddress());
    }

    public static String ipToString(int ip) {
        StringBuilder builder = new StringBuilder();
        builder.append(ip & 0xFF).append('.');
        builder.append(ip >> 8 & 0xFF).append('.');
        builder.append(ip >> 16 & 0xFF).append('.');
        builder.append(ip >> 24 & 0xFF);
        return builder.toString();
    }

    /**
     * Copies only author, bid, category, create_time and sequence. biz_key and qzone_ugc_key are
     * set only when TextUtils.isEmpty is false, so a null or empty key leaves its field unset.
     */
    public static CollectCommonInfo toCommonInfo(FavoriteData data) {
        CollectCommonInfo commonInfo = new CollectCommonInfo();
        VelneliaCommonMessage.Author author = new VelneliaCommonMessage.Author();
        author.group_id.set(data.mAuthorGroupId);
        author.group_name.set(data.mAuthorGroupName);
        author.num_id.set(data.mAuthorNumId);
        author.str_id.set(data.mAuthorStrId);
        author.type.set((int) data.mAuthorType);
        commonInfo.author.set(author);
        commonInfo.bid.set((int) data.mBid);
        if (!TextUtils.isEmpty(data.mBizKey)) {
            commonInfo.biz_key.set(data.mBizKey);
        }
        if (!TextUtils.isEmpty(data.mUgcKey)) {
            commonInfo.qzone_ugc_key.set(data.mUgcKey);
        }
        commonInfo.category.set((int) data.mCategory);
        commonInfo.create_time.set(data.mCreateTime);
        commonInfo.sequence.set(data.mSequence);
        return commonInfo;
    }

    /**
     * Unlike toCommonInfo, this sets biz_key and qzone_ugc_key unconditionally and also fills
     * type, status, times, source app and biz data.
     */
    public static Collection toCollection(FavoriteData data, boolean withSummary) {
        Collection out = new Collection();
        out.cid.set(data.mUuid);
        out.type.set(toServerType(data.mType));
        out.status.set(data.mStatus + 1);// local 0-2 are server 1-3
        VelneliaCommonMessage.Author author = new VelneliaCommonMessage.Author();
        author.group_id.set(data.mAuthorGroupId);
        author.group_name.set(data.mAuthorGroupName);
        author.num_id.set(data.mAuthorNumId);
        author.str_id.set(data.mAuthorStrId);
        author.type.set((int) data.mAuthorType);
        out.author.set(author);
        out.bid.set((int) data.mBid);
        out.src_app_id.set((int) data.mSrcAppId);
        out.src_app_ver.set(data.mSrcAppVer);
        out.category.set((int) data.mCategory);
        out.create_time.set(data.mCreateTime);
        out.collect_time.set(data.mCollectTime);
        out.modify_time.set(data.mModifyTime);
        out.sequence.set(data.mSequence);
        out.biz_key.set(data.mBizKey);
        ArrayList<byte[]> datas = data.getBizDataList();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                out.biz_data_list.add(ByteStringMicro.copyFrom((byte[]) datas.get(i)));
            }
        }
        // The summary is copied by serializing and merging only when withSummary is true and a
        // summary exists. A failure is printed and the collection is still returned.
        if ((withSummary) && (data.getCollectionSummary() != null)) {
            try {
                out.summary.mergeFrom(data.getCollectionSummary().toByteArray());
            } catch (InvalidProtocolBufferMicroException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        out.qzone_ugc_key.set(data.mUgcKey);
        return out;
    }

    // Maps the local network type to the nettype code sent in the message head.
    public static int toServerNetType(int netType) {
        // Local codes 1 to 5 become 3, 1, 2, 5 and 4, and any other value, including 0, is sent as
        // 0.
        int serverNetType = 0;
        switch (netType) {
            case 1:
                serverNetType = 3;
                break;
            case 2:
                serverNetType = 1;
                break;
            case 3:
                serverNetType = 2;
                break;
            case 4:
                serverNetType = 5;
                break;
            case 5:
                serverNetType = 4;
                break;
            default:
                break;
        }
        return serverNetType;
    }

    public static String getCollectorUrl() {
        return "http://collector.example/collector.fcg";
    }

    public static String getPicBaseUrl() {
        return "http://pic.example/";
    }
}
