/*
 * Converts favorites between local FavoriteData objects and protobuf messages, and frames them for
 * the network. Outgoing requests build a head with buildMsgHead or buildMsgHeadForAccount, then
 * packPacket writes a frame header followed by the serialized head and body. Incoming bytes go
 * through unpackResponse into a ResponsePacket, and parseCollectionList turns a collection-list
 * response into FavoriteData items. The status and type helpers translate between server codes and
 * local codes in both directions, and seqCounter is shared by every head built in the process.
 */
package unnamed;

import android.text.TextUtils;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$Author;
import com.belbebex.protocal.VelneliaCommonMessage$CollectCommonInfo;
import com.belbebex.protocal.VelneliaCommonMessage$Collection;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionSummary;
import com.belbebex.protocal.VelneliaCommonMessage$GetCollectionListMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage$MsgBody;
import com.belbebex.protocal.VelneliaCommonMessage$MsgHead;
import com.belbebex.protocal.VelneliaCommonMessage$RspMsgBody;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mqq.app.AppRuntime;

public class FavoriteProtocol
{
  public static String TAG_NAME = "Favorite";
  /**
   * Incremented before use by each buildMsgHead call, so the first head built carries sequence 1.
   * It is a plain static field with no locking.
   */
  public static int seqCounter;

  /**
   * Maps server status codes to local ones: 1 becomes 0, 2 becomes 1, 3 becomes 2 by falling
   * through to the final return, and anything else becomes 3. toCollection applies the reverse for
   * local 0 to 2.
   */
  private static int fromStatus(int paramInt)
  {
    switch (paramInt)
    {
    default:
      return 3;
    case 1:
      return 0;
    case 2:
      return 1;
    case 3:
    }
    return 2;
  }

  /**
   * Maps server type codes to local ones. 1, 4, 5, 7, 8 and 9 keep their value, while 2 becomes 6,
   * 3 becomes 2 and 6 becomes 3, and any other code becomes 0. toServerType reverses this for
   * local codes 1 to 9, so a round trip of those codes gives back the same value.
   */
  public static int fromServerType(int paramInt)
  {
    switch (paramInt)
    {
    default:
      return 0;
    case 1:
      return 1;
    case 3:
      return 2;
    case 2:
      return 6;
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
    }
    return 9;
  }

  public static String getCollectorUrl()
  {
    return "http://collector.example/collector.fcg";
  }

  public static String getPicUrl()
  {
    return "http://pic.example/";
  }

  /**
   * Fills a request head with each argument in its matching field, copying paramArrayOfByte in as
   * the encryption key, and fixes the version field at 4440.
   */
  public static VelneliaCommonMessage$MsgHead buildMsgHead(int paramInt1, long paramLong, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, byte[] paramArrayOfByte)
  {
    VelneliaCommonMessage$MsgHead localMsgHead = new VelneliaCommonMessage$MsgHead();
    localMsgHead.type.set(paramInt1);
    localMsgHead.uin.set(paramLong);
    localMsgHead.seq.set(++seqCounter);
    localMsgHead.cmd.set(paramInt2);
    localMsgHead.appid.set(paramInt3);
    localMsgHead.version.set(4440);
    localMsgHead.nettype.set(paramInt5);
    localMsgHead.keytype.set(paramInt6);
    int j = 0;
    // The version literal splits into three parts, so major is 8 and minor is 2, and the third
    // part is ignored.
    String[] arrayOfString = "8.2.8".split("\\.");
    int k = 0;
    if (arrayOfString != null)
    {
      int m = arrayOfString.length;
      k = 0;
      // At least two parts are required; with fewer, major and minor stay 0. Integer.valueOf
      // throws NumberFormatException on a non-numeric part.
      if (m > 1)
      {
        j = Integer.valueOf(arrayOfString[0]).intValue();
        k = Integer.valueOf(arrayOfString[1]).intValue();
      }
    }
    localMsgHead.encryptkey.set(ByteStringMicro.copyFrom(paramArrayOfByte));
    localMsgHead.major_version.set(j);
    localMsgHead.minor_version.set(k);
    return localMsgHead;
  }

  /**
   * Builds a head for the current account. The uin is parsed from the runtime's account string, so
   * a non-numeric account throws NumberFormatException. The app id is 30244 and the key type is 1,
   * the network type comes from FavoriteUtil through toNetType, and the key is paramString's bytes
   * in the platform default charset.
   */
  public static VelneliaCommonMessage$MsgHead buildMsgHeadForAccount(int paramInt1, int paramInt2, AppRuntime paramAppRuntime, String paramString)
  {
    return buildMsgHead(paramInt1, Long.parseLong(paramAppRuntime.getAccount()), paramInt2, 30244, 0, toNetType(FavoriteUtil.getNetType(paramAppRuntime)), 1, paramString.getBytes());
  }

  /**
   * Translates FavoriteUtil's network type to the head's code: 1 becomes 3, 2 becomes 1, 3 becomes
   * 2, 4 becomes 5, 5 becomes 4, and anything else becomes 0.
   */
  public static int toNetType(int paramInt)
  {
    int i = 0;
    switch (paramInt)
    {
    case 1:
      i = 3;
      break;
    case 2:
      i = 1;
      break;
    case 3:
      i = 2;
      break;
    case 4:
      i = 5;
      break;
    case 5:
      i = 4;
      break;
    }
    return i;
  }

  /**
   * Lays out header, head and body back to back. The header records the full length, including
   * itself, and the body length, so a receiver can derive the head length as total minus body
   * minus HEADER_SIZE, which is what unpackResponse does. For example, a 20-byte head and a
   * 50-byte body give a total of HEADER_SIZE plus 70 and a body length of 50. Any exception while
   * serializing is printed and yields an empty array rather than a partial packet.
   */
  public static byte[] packPacket(VelneliaCommonMessage$MsgHead paramMsgHead, VelneliaCommonMessage$MsgBody paramMsgBody)
  {
    try
    {
      byte[] arrayOfByte1 = paramMsgHead.toByteArray();
      byte[] arrayOfByte2 = paramMsgBody.toByteArray();
      PacketFrame localPacketFrame1 = new PacketFrame();
      localPacketFrame1.setTotalLength(PacketFrame.HEADER_SIZE + arrayOfByte1.length + arrayOfByte2.length);
      localPacketFrame1.setBodyLength(arrayOfByte2.length);
      byte[] arrayOfByte3 = localPacketFrame1.toBytes();
      byte[] arrayOfByte4 = new byte[PacketFrame.HEADER_SIZE + arrayOfByte1.length + arrayOfByte2.length];
      System.arraycopy(arrayOfByte3, 0, arrayOfByte4, 0, arrayOfByte3.length);
      System.arraycopy(arrayOfByte1, 0, arrayOfByte4, arrayOfByte3.length, arrayOfByte1.length);
      System.arraycopy(arrayOfByte2, 0, arrayOfByte4, arrayOfByte3.length + arrayOfByte1.length, arrayOfByte2.length);
      return arrayOfByte4;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return new byte[0];
  }

  /**
   * Parses a frame in packPacket's layout. resultCode starts at 3 and stays 3 for each framing
   * failure: input shorter than the header, a wrong magic value, a version other than 1 or 2, a
   * negative body length, a total larger than the input, or a negative head length.
   */
  public static ResponsePacket unpackResponse(byte[] byteArr) {
	ResponsePacket response = new ResponsePacket();
    response.resultCode = 3;
    if ((byteArr == null) || (byteArr.length < PacketFrame.HEADER_SIZE))
      return response;
    
    PacketFrame frame = new PacketFrame();
    frame.parse(byteArr);
    if (frame.getMagic() != 538116905 || (frame.getVersion() != 1 && frame.getVersion() != 2)) 
      return response;
    
    int totalLength = frame.getTotalLength();
    int bodyLength = frame.getBodyLength();
    // The head-length check runs in long, so a negative total minus a large body cannot wrap
    // around to a positive int. Once the check passes, header, head and body all lie within
    // byteArr, so both arraycopy calls stay in bounds.
    if (bodyLength < 0 || totalLength > byteArr.length
        || (long) totalLength - bodyLength - PacketFrame.HEADER_SIZE < 0)
      return response;
    // Example: totalLength 100 and bodyLength 60 give a head of 40 minus HEADER_SIZE bytes, copied
    // from offset HEADER_SIZE. The body then starts at HEADER_SIZE plus that head length, which is
    // offset 40.
    int headLength = totalLength - bodyLength - PacketFrame.HEADER_SIZE;
    byte[] headBitStream = new byte[headLength];
    
    int code;
    System.arraycopy(byteArr, PacketFrame.HEADER_SIZE, headBitStream, 0, headLength);
    VelneliaCommonMessage$MsgBody body = null;
    VelneliaCommonMessage$MsgHead head = null;
    try {
      head = (VelneliaCommonMessage$MsgHead)new VelneliaCommonMessage$MsgHead().mergeFrom(headBitStream);
    } catch (InvalidProtocolBufferMicroException e) {
      e.printStackTrace();
    }
    
    // an unreadable head counts as a server failure
    int retcode = 3;
    if(null != head) {
    	retcode = head.retcode.get();
    }
    
    // Only retcode 0 or 215000 leads to body parsing; any other retcode becomes resultCode as is.
    // A body that fails to parse leaves body null, and resultCode ends up -1.
    if(retcode == 0 || retcode == 215000) {
    	byte[] bodyBitStream = new byte[bodyLength];
        System.arraycopy(byteArr, PacketFrame.HEADER_SIZE +headLength , bodyBitStream, 0 , bodyLength);
        try {
          body = (VelneliaCommonMessage$MsgBody)new VelneliaCommonMessage$MsgBody().mergeFrom(bodyBitStream);
          code = 0;
        } catch (InvalidProtocolBufferMicroException e) {
          e.printStackTrace();
          code = 1;
          code = -1;
        }
    } else {
    	code = retcode;
    }
    
    response.resultCode = code;
    boolean  success = false;
    // success is stricter than resultCode 0. It also needs the collection-list response inside the
    // body with result equal to 215000, so other bodies can parse with code 0 and still have
    // success false.
    if(code == 0
    		&& body != null
            && body.RspMsg_body.has()
            && body.RspMsg_body.GetCollectionListMsgRsp_body.has()
            && body.RspMsg_body.GetCollectionListMsgRsp_body.result.has()
            && body.RspMsg_body.GetCollectionListMsgRsp_body.result.get() == 215000){
    	success = true;
    }
    
    // Head and body are stored even when null, so callers check isSuccess or resultCode before
    // reading them.
    response.setSuccess(success);
    response.setHead(head);
    response.setBody(body);
    return response;
  }

  /**
   * Returns null unless the head is type 2 with command 20000. The head must be non-null, since a
   * packet whose head failed to parse throws here. Each collection becomes a FavoriteData, with
   * its status mapped through fromStatus and the two unsigned id fields converted by
   * FavoriteUtil.toUnsigned.
   */
  public static List<FavoriteData> parseCollectionList(ResponsePacket paramResponsePacket)
  {
    if ((paramResponsePacket.getHead().type.get() == 2) && (paramResponsePacket.getHead().cmd.get() == 20000))
    {
      ArrayList localArrayList = new ArrayList();
      Iterator localIterator = ((VelneliaCommonMessage$GetCollectionListMsgRsp)((VelneliaCommonMessage$RspMsgBody)paramResponsePacket.getBody().RspMsg_body.get()).GetCollectionListMsgRsp_body.get()).collection_list.get().iterator();
      while (localIterator.hasNext())
      {
        VelneliaCommonMessage$Collection localCollection = (VelneliaCommonMessage$Collection)localIterator.next();
        FavoriteData localFavoriteData = new FavoriteData(localCollection.cid.get(), localCollection.type.get(), fromStatus(localCollection.status.get()), localCollection.author.type.get(), localCollection.author.num_id.get(), localCollection.author.str_id.get(), localCollection.author.group_id.get(), localCollection.author.group_name.get(), localCollection.bid.get(), localCollection.src_app_id.get(), localCollection.src_app_ver.get(), localCollection.category.get(), localCollection.create_time.get(), localCollection.collect_time.get(), localCollection.modify_time.get(), localCollection.sequence.get(), localCollection.biz_key.get(), localCollection.qzone_ugc_key.get(), FavoriteUtil.toUnsigned(localCollection.original_app_id.get()), FavoriteUtil.toUnsigned(localCollection.custom_group_id.get()), 0L);
        // share_url is copied only when the server sent it; otherwise the object's own value is
        // kept.
        if (localCollection.share_url.has())
          localFavoriteData.mShare_url = localCollection.share_url.get();
        // Biz data entries are copied out as plain byte arrays. An empty list leaves the
        // FavoriteData's list untouched.
        int i = localCollection.biz_data_list.size();
        if (i > 0)
        {
          ArrayList localArrayList2 = new ArrayList(i);
          for (int k = 0; k < i; k++)
            localArrayList2.add(((ByteStringMicro)localCollection.biz_data_list.get().get(k)).toByteArray());
          localFavoriteData.setBizDataList(localArrayList2);
        }
        localFavoriteData.setCollectionSummary((VelneliaCommonMessage$CollectionSummary)localCollection.summary.get());
        // The constructor received the raw server type, and this line overwrites mType with the
        // local code, so a server type of 2 is stored as 6.
        localFavoriteData.mType = fromServerType(localCollection.type.get());
        localArrayList.add(localFavoriteData);
      }
      return localArrayList;
    }
    return null;
  }

  /**
   * Builds the shared info block for a favorite. The fields cast to int are narrowed to fit the
   * message's int fields.
   */
  public static VelneliaCommonMessage$CollectCommonInfo toCollectCommonInfo(FavoriteData paramFavoriteData)
  {
    VelneliaCommonMessage$CollectCommonInfo localCollectCommonInfo = new VelneliaCommonMessage$CollectCommonInfo();
    VelneliaCommonMessage$Author localAuthor = new VelneliaCommonMessage$Author();
    localAuthor.group_id.set(paramFavoriteData.mAuthorGroupId);
    localAuthor.group_name.set(paramFavoriteData.mAuthorGroupName);
    localAuthor.num_id.set(paramFavoriteData.mAuthorNumId);
    localAuthor.str_id.set(paramFavoriteData.mAuthorStrId);
    localAuthor.type.set((int)paramFavoriteData.mAuthorType);
    localCollectCommonInfo.author.set(localAuthor);
    localCollectCommonInfo.bid.set((int)paramFavoriteData.mBid);
    localCollectCommonInfo.original_app_id.set((int)paramFavoriteData.mShareAppId);
    // Null or empty keys are left unset rather than written as empty strings.
    if (!TextUtils.isEmpty(paramFavoriteData.mBizKey))
      localCollectCommonInfo.biz_key.set(paramFavoriteData.mBizKey);
    if (!TextUtils.isEmpty(paramFavoriteData.mUgcKey))
      localCollectCommonInfo.qzone_ugc_key.set(paramFavoriteData.mUgcKey);
    localCollectCommonInfo.category.set((int)paramFavoriteData.mCategory);
    localCollectCommonInfo.create_time.set(paramFavoriteData.mCreateTime);
    localCollectCommonInfo.sequence.set(paramFavoriteData.mSequence);
    localCollectCommonInfo.custom_group_id.set((int)paramFavoriteData.mCustomGroupId);
    // A null biz data list leaves the message field unset; otherwise each array is wrapped in
    // order.
    if (paramFavoriteData.getBizDataList() != null)
    {
      ArrayList localArrayList = new ArrayList();
      Iterator localIterator = paramFavoriteData.getBizDataList().iterator();
      while (localIterator.hasNext())
      {
        byte[] arrayOfByte = (byte[])localIterator.next();
        localArrayList.add(ByteStringMicro.copyFrom(arrayOfByte));
      }
      localCollectCommonInfo.biz_data_list.set(localArrayList);
    }
    return localCollectCommonInfo;
  }

  /**
   * Converts a favorite into a full collection message, and paramBoolean controls whether the
   * stored summary is included. Unlike toCollectCommonInfo, biz_key and qzone_ugc_key are set
   * without an emptiness check.
   */
  public static VelneliaCommonMessage$Collection toCollection(FavoriteData paramFavoriteData, boolean paramBoolean)
  {
    VelneliaCommonMessage$Collection localCollection = new VelneliaCommonMessage$Collection();
    localCollection.cid.set(paramFavoriteData.mUuid);
    // A local type outside 1 to 9 is sent as 999.
    localCollection.type.set(toServerType(paramFavoriteData.mType));
    localCollection.status.set(paramFavoriteData.mStatus + 1);// local 0-2 are server 1-3
    VelneliaCommonMessage$Author localAuthor = new VelneliaCommonMessage$Author();
    localAuthor.group_id.set(paramFavoriteData.mAuthorGroupId);
    localAuthor.group_name.set(paramFavoriteData.mAuthorGroupName);
    localAuthor.num_id.set(paramFavoriteData.mAuthorNumId);
    localAuthor.str_id.set(paramFavoriteData.mAuthorStrId);
    localAuthor.type.set((int)paramFavoriteData.mAuthorType);
    localCollection.author.set(localAuthor);
    localCollection.bid.set((int)paramFavoriteData.mBid);
    localCollection.original_app_id.set((int)paramFavoriteData.mShareAppId);
    localCollection.src_app_id.set((int)paramFavoriteData.mSrcAppId);
    localCollection.src_app_ver.set(paramFavoriteData.mSrcAppVer);
    localCollection.category.set((int)paramFavoriteData.mCategory);
    localCollection.create_time.set(paramFavoriteData.mCreateTime);
    localCollection.collect_time.set(paramFavoriteData.mCollectTime);
    localCollection.modify_time.set(paramFavoriteData.mModifyTime);
    localCollection.sequence.set(paramFavoriteData.mSequence);
    localCollection.biz_key.set(paramFavoriteData.mBizKey);
    ArrayList localArrayList = paramFavoriteData.getBizDataList();
    int i = 0;
    if (localArrayList != null)
      for (i = 0; i < localArrayList.size(); i++)
        localCollection.biz_data_list.add(ByteStringMicro.copyFrom((byte[])localArrayList.get(i)));
    // The summary is copied by serializing it and merging the bytes into the message's own
    // summary. A failure is printed, and the collection is still returned.
    if ((paramBoolean) && (paramFavoriteData.getCollectionSummary() != null))
    {
      try
      {
        localCollection.summary.mergeFrom(paramFavoriteData.getCollectionSummary().toByteArray());
      }
      catch (InvalidProtocolBufferMicroException localInvalidProtocolBufferMicroException)
      {
        localInvalidProtocolBufferMicroException.printStackTrace();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    localCollection.qzone_ugc_key.set(paramFavoriteData.mUgcKey);
    localCollection.custom_group_id.set((int)paramFavoriteData.mCustomGroupId);
    return localCollection;
  }

  /**
   * Inverse of fromServerType for local codes 1 to 9: 6 becomes 2, 2 becomes 3, 3 becomes 6, and
   * the rest keep their value. Unknown codes become 999 rather than 0.
   */
  public static int toServerType(int paramInt)
  {
    switch (paramInt)
    {
    default:
      return 999;
    case 1:
      return 1;
    case 6:
      return 2;
    case 2:
      return 3;
    case 4:
      return 4;
    case 5:
      return 5;
    case 3:
      return 6;
    case 7:
      return 7;
    case 8:
      return 8;
    case 9:
    }
    return 9;
  }
}
