/*
 * Declares every message of the collector protocol as a MessageMicro subclass. Each class pairs a
 * static __fieldMap__ (parallel arrays of tags, Java field names and defaults, plus the class
 * itself) with one public field per entry, declared in the same order as the arrays. Requests are
 * nested in ReqMsgBody and replies in RspMsgBody, and MsgBody carries both; MsgHead is a separate
 * message. Shared building blocks such as Author, PicInfo, FileInfo and CollectionSummary are
 * nested wherever a message needs them, so one change to them reaches every message that holds
 * them.
 */
package com.belbebex.protocal;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBoolField;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBFloatField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Messages of the collector protocol. Each field's tag is its number << 3 | wire type: 0 for
 * varints (ints, longs), 2 for strings, bytes and messages. Repeated fields repeat their tag once
 * per element. Numbers follow declaration order, so client and server must share this file.
 */
public final class VelneliaCommonMessage
{
  /**
   * Private and empty: the outer class only groups the nested messages and is never instantiated.
   */
  private VelneliaCommonMessage()
  {
  }

  /**
   * Sixteen header fields, all scalars. Worked tags: type is 1<<3|0 = 8, encryptkey (bytes) is
   * 9<<3|2 = 74, and retmsg and promptmsg (strings) are 13<<3|2 = 106 and 14<<3|2 = 114; the other
   * twelve are varints. The tag of used_space, 16<<3|0 = 128, no longer fits in seven bits, so on
   * the wire it takes two bytes, 0x80 0x01.
   */
  public static final class MsgHead
    extends MessageMicro<MsgHead>
  {
    /**
     * Each *_FIELD_NUMBER constant equals its tag shifted right by 3, e.g. RETMSG 13 = 106 >> 3;
     * the map uses its own literal tags, not these constants, so a renumbered field must change
     * both the constant and the tags entry.
     */
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int UIN_FIELD_NUMBER = 2;
    public static final int SEQ_FIELD_NUMBER = 3;
    public static final int CMD_FIELD_NUMBER = 4;
    public static final int APPID_FIELD_NUMBER = 5;
    public static final int VERSION_FIELD_NUMBER = 6;
    public static final int NETTYPE_FIELD_NUMBER = 7;
    public static final int KEYTYPE_FIELD_NUMBER = 8;
    public static final int ENCRYPTKEY_FIELD_NUMBER = 9;
    public static final int MAJOR_VERSION_FIELD_NUMBER = 10;
    public static final int MINOR_VERSION_FIELD_NUMBER = 11;
    public static final int RETCODE_FIELD_NUMBER = 12;
    public static final int RETMSG_FIELD_NUMBER = 13;
    public static final int PROMPTMSG_FIELD_NUMBER = 14;
    public static final int TOTAL_SPACE_FIELD_NUMBER = 15;
    public static final int USED_SPACE_FIELD_NUMBER = 16;
    /**
     * The three arrays line up by index: index 8 is tag 74, name "encryptkey" and default
     * ByteStringMicro.EMPTY. uin, total_space and used_space default to Long 0L because they are
     * uint64 fields; every other varint defaults to Integer 0. Adding a field means appending to
     * all three arrays and adding a field declaration, in one matching order.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48, 56, 64, 74, 80, 88, 96, 106, 114, 120, 128 }, new String[] { "type", "uin", "seq", "cmd", "appid", "version", "nettype", "keytype", "encryptkey", "major_version", "minor_version", "retcode", "retmsg", "promptmsg", "total_space", "used_space" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), "", "", Long.valueOf(0L), Long.valueOf(0L) }, MsgHead.class);
    public final PBUInt32Field type = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
    public final PBUInt32Field seq = PBField.initUInt32(0);
    public final PBUInt32Field cmd = PBField.initUInt32(0);
    public final PBUInt32Field appid = PBField.initUInt32(0);
    public final PBUInt32Field version = PBField.initUInt32(0);
    public final PBUInt32Field nettype = PBField.initUInt32(0);
    public final PBUInt32Field keytype = PBField.initUInt32(0);
    /**
     * Starts as ByteStringMicro.EMPTY, so an unset key has length zero rather than being null.
     */
    public final PBBytesField encryptkey = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field major_version = PBField.initUInt32(0);
    public final PBUInt32Field minor_version = PBField.initUInt32(0);
    public final PBUInt32Field retcode = PBField.initUInt32(0);
    public final PBStringField retmsg = PBField.initString("");
    public final PBStringField promptmsg = PBField.initString("");
    /**
     * total_space and used_space are 64-bit, so they hold values above 2^32 − 1 that the uint32
     * fields, such as retcode, cannot.
     */
    public final PBUInt64Field total_space = PBField.initUInt64(0L);
    public final PBUInt64Field used_space = PBField.initUInt64(0L);
    
    public MsgHead() {}
    
  }

  /**
   * Carries the request body as field 1 (tag 10) and the response body as field 2 (tag 18), both
   * length-delimited. Both are built with the MsgBody, so neither starts as null; the map still
   * lists null as their default, as it does for every nested message in this file.
   */
  public static final class MsgBody
    extends MessageMicro<MsgBody>
  {
    public static final int REQMSG_BODY_FIELD_NUMBER = 1;
    public static final int RSPMSG_BODY_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "ReqMsg_body", "RspMsg_body" }, new Object[] { null, null }, MsgBody.class);
    /**
     * ReqMsg_body is not final, so a caller may assign a whole new ReqMsgBody instead of filling
     * the one created here.
     */
    public ReqMsgBody ReqMsg_body = new ReqMsgBody();
    public RspMsgBody RspMsg_body = new RspMsgBody();
    
    public MsgBody() {}
    
  }

  /**
   * One slot per request kind, numbered 1 to 28, with tags n<<3|2 from 10 up to 226 in steps of 8.
   * Slots 1–15 have one-byte tags; from slot 16, GetCollectorUserInfoReq_body with tag 130, the
   * tag takes two bytes (130 is 0x82 0x01). All 28 sub-messages are created with the body, so any
   * slot can be filled without a null check.
   */
  public static final class ReqMsgBody
    extends MessageMicro<ReqMsgBody>
  {
    public static final int GETCOLLECTIONLISTMSGREQ_BODY_FIELD_NUMBER = 1;
    public static final int GETCOLLECTIONCONTENTMSGREQ_BODY_FIELD_NUMBER = 2;
    public static final int DELCOLLECTIONMSGREQ_BODY_FIELD_NUMBER = 3;
    public static final int ADDLINKCOLLECTIONMSGREQ_BODY_FIELD_NUMBER = 4;
    public static final int ADDAUDIOCOLLECTIONMSGREQ_BODY_FIELD_NUMBER = 5;
    public static final int ADDFILECOLLECTIONMSGREQ_BODY_FIELD_NUMBER = 6;
    public static final int ADDLOCATIONCOLLECTIONMSGREQ_BODY_FIELD_NUMBER = 7;
    public static final int ADDRICHMEDIACOLLECTIONMSGREQ_BODY_FIELD_NUMBER = 8;
    public static final int FASTUPLOADRESOURCEMSGREQ_BODY_FIELD_NUMBER = 9;
    public static final int MODCOLLECTIONMSGREQ_BODY_FIELD_NUMBER = 10;
    public static final int APPLYDOWNLOADFILEMSGREQ_BODY_FIELD_NUMBER = 11;
    public static final int GETCOLLECTIONSUMMARYMSGREQ_BODY_FIELD_NUMBER = 12;
    public static final int GETCOMPATIBLECOLLECTIONINFOMSGREQ_BODY_FIELD_NUMBER = 13;
    public static final int GETFILEPREVIEWINFOREQ_BODY_FIELD_NUMBER = 14;
    public static final int ADDHIGHQUALITYAUDIOCOLLECTIONMSGREQ_BODY_FIELD_NUMBER = 15;
    public static final int GETCOLLECTORUSERINFOREQ_BODY_FIELD_NUMBER = 16;
    public static final int GETCUSTOMGROUPMSGREQ_BODY_FIELD_NUMBER = 17;
    public static final int ADDCUSTOMGROUPMSGREQ_BODY_FIELD_NUMBER = 18;
    public static final int MODCUSTOMGROUPMSGREQ_BODY_FIELD_NUMBER = 19;
    public static final int DELCUSTOMGROUPMSGREQ_BODY_FIELD_NUMBER = 20;
    public static final int MODCOLLECTIONGROUPMSGREQ_BODY_FIELD_NUMBER = 21;
    public static final int GETCOLLECTIONGROUPLISTMSGREQ_BODY_FIELD_NUMBER = 22;
    public static final int BATCHVELNELIASHAREADDREQ_BODY_FIELD_NUMBER = 23;
    public static final int ADDVIDEOCOLLECTIONMSGREQ_BODY_FIELD_NUMBER = 24;
    public static final int GETCOLLECTORUSERFILEINFOREQ_BODY_FIELD_NUMBER = 25;
    public static final int VELNELIASHAREADDREQ_BODY_FIELD_NUMBER = 26;
    public static final int ADDTEXTCOLLECTIONMSGREQ_BODY_FIELD_NUMBER = 27;
    public static final int ADDGALLERYCOLLECTIONMSGREQ_BODY_FIELD_NUMBER = 28;
    /**
     * The names array lists the Java field names in slot order, each spelled exactly as the field
     * it names; for example, index 14 is "AddHighQualityAudioCollectionMsgReq_body", with tag
     * 15<<3|2 = 122.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34, 42, 50, 58, 66, 74, 82, 90, 98, 106, 114, 122, 130, 138, 146, 154, 162, 170, 178, 186, 194, 202, 210, 218, 226 }, new String[] { "GetCollectionListMsgReq_body", "GetCollectionContentMsgReq_body", "DelCollectionMsgReq_body", "AddLinkCollectionMsgReq_body", "AddAudioCollectionMsgReq_body", "AddFileCollectionMsgReq_body", "AddLocationCollectionMsgReq_body", "AddRichMediaCollectionMsgReq_body", "FastUploadResourceMsgReq_body", "ModCollectionMsgReq_body", "ApplyDownloadFileMsgReq_body", "GetCollectionSummaryMsgReq_body", "GetCompatibleCollectionInfoMsgReq_body", "GetFilePreviewInfoReq_body", "AddHighQualityAudioCollectionMsgReq_body", "GetCollectorUserInfoReq_body", "GetCustomGroupMsgReq_body", "AddCustomGroupMsgReq_body", "ModCustomGroupMsgReq_body", "DelCustomGroupMsgReq_body", "ModCollectionGroupMsgReq_body", "GetCollectionGroupListMsgReq_body", "BatchVelneliaShareAddReq_body", "AddVideoCollectionMsgReq_body", "GetCollectorUserFileInfoReq_body", "VelneliaShareAddReq_body", "AddTextCollectionMsgReq_body", "AddGalleryCollectionMsgReq_body" }, new Object[] { null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null }, ReqMsgBody.class);
    public GetCollectionListMsgReq GetCollectionListMsgReq_body = new GetCollectionListMsgReq();
    public GetCollectionContentMsgReq GetCollectionContentMsgReq_body = new GetCollectionContentMsgReq();
    public DelCollectionMsgReq DelCollectionMsgReq_body = new DelCollectionMsgReq();
    public AddLinkCollectionMsgReq AddLinkCollectionMsgReq_body = new AddLinkCollectionMsgReq();
    public AddAudioCollectionMsgReq AddAudioCollectionMsgReq_body = new AddAudioCollectionMsgReq();
    public AddFileCollectionMsgReq AddFileCollectionMsgReq_body = new AddFileCollectionMsgReq();
    public AddLocationCollectionMsgReq AddLocationCollectionMsgReq_body = new AddLocationCollectionMsgReq();
    public AddRichMediaCollectionMsgReq AddRichMediaCollectionMsgReq_body = new AddRichMediaCollectionMsgReq();
    public FastUploadResourceMsgReq FastUploadResourceMsgReq_body = new FastUploadResourceMsgReq();
    public ModCollectionMsgReq ModCollectionMsgReq_body = new ModCollectionMsgReq();
    public ApplyDownloadFileMsgReq ApplyDownloadFileMsgReq_body = new ApplyDownloadFileMsgReq();
    public GetCollectionSummaryMsgReq GetCollectionSummaryMsgReq_body = new GetCollectionSummaryMsgReq();
    public GetCompatibleCollectionInfoMsgReq GetCompatibleCollectionInfoMsgReq_body = new GetCompatibleCollectionInfoMsgReq();
    public GetFilePreviewInfoReq GetFilePreviewInfoReq_body = new GetFilePreviewInfoReq();
    /**
     * Slot 15 reuses the AddAudioCollectionMsgReq type, so a high-quality audio request has the
     * same fields as slot 5 and differs on the wire only by its tag, 122 instead of 42.
     */
    public AddAudioCollectionMsgReq AddHighQualityAudioCollectionMsgReq_body = new AddAudioCollectionMsgReq();
    public GetCollectorUserInfoReq GetCollectorUserInfoReq_body = new GetCollectorUserInfoReq();
    public GetCustomGroupMsgReq GetCustomGroupMsgReq_body = new GetCustomGroupMsgReq();
    public AddCustomGroupMsgReq AddCustomGroupMsgReq_body = new AddCustomGroupMsgReq();
    public ModCustomGroupMsgReq ModCustomGroupMsgReq_body = new ModCustomGroupMsgReq();
    public DelCustomGroupMsgReq DelCustomGroupMsgReq_body = new DelCustomGroupMsgReq();
    public ModCollectionGroupMsgReq ModCollectionGroupMsgReq_body = new ModCollectionGroupMsgReq();
    public GetCollectionGroupListMsgReq GetCollectionGroupListMsgReq_body = new GetCollectionGroupListMsgReq();
    /**
     * Slot 23 (tag 186) carries a list of VelneliaShareAddReq, the same type that slot 26 (tag
     * 210) carries alone.
     */
    public BatchVelneliaShareAddReq BatchVelneliaShareAddReq_body = new BatchVelneliaShareAddReq();
    public AddVideoCollectionMsgReq AddVideoCollectionMsgReq_body = new AddVideoCollectionMsgReq();
    public GetCollectorUserFileInfoReq GetCollectorUserFileInfoReq_body = new GetCollectorUserFileInfoReq();
    public VelneliaShareAddReq VelneliaShareAddReq_body = new VelneliaShareAddReq();
    public AddTextCollectionMsgReq AddTextCollectionMsgReq_body = new AddTextCollectionMsgReq();
    /**
     * Slot 28, the last, has tag 28<<3|2 = 226; a new slot 29 would take tag 234.
     */
    public AddGalleryCollectionMsgReq AddGalleryCollectionMsgReq_body = new AddGalleryCollectionMsgReq();
    
    public ReqMsgBody() {}
    
  }

  /**
   * Mirrors ReqMsgBody slot for slot, with the same numbers and tags but Rsp types in place of Req
   * types; for example, slot 1 is GetCollectionListMsgRsp_body with tag 10 on both sides. Like the
   * request body, it creates all 28 sub-messages up front, and slots 16 to 28 have two-byte tags.
   */
  public static final class RspMsgBody
    extends MessageMicro<RspMsgBody>
  {
    public static final int GETCOLLECTIONLISTMSGRSP_BODY_FIELD_NUMBER = 1;
    public static final int GETCOLLECTIONCONTENTMSGRSP_BODY_FIELD_NUMBER = 2;
    public static final int DELCOLLECTIONMSGRSP_BODY_FIELD_NUMBER = 3;
    public static final int ADDLINKCOLLECTIONMSGRSP_BODY_FIELD_NUMBER = 4;
    public static final int ADDAUDIOCOLLECTIONMSGRSP_BODY_FIELD_NUMBER = 5;
    public static final int ADDFILECOLLECTIONMSGRSP_BODY_FIELD_NUMBER = 6;
    public static final int ADDLOCATIONCOLLECTIONMSGRSP_BODY_FIELD_NUMBER = 7;
    public static final int ADDRICHMEDIACOLLECTIONMSGRSP_BODY_FIELD_NUMBER = 8;
    public static final int FASTUPLOADRESOURCEMSGRSP_BODY_FIELD_NUMBER = 9;
    public static final int MODCOLLECTIONMSGRSP_BODY_FIELD_NUMBER = 10;
    public static final int APPLYDOWNLOADFILEMSGRSP_BODY_FIELD_NUMBER = 11;
    public static final int GETCOLLECTIONSUMMARYMSGRSP_BODY_FIELD_NUMBER = 12;
    public static final int GETCOMPATIBLECOLLECTIONINFOMSGRSP_BODY_FIELD_NUMBER = 13;
    public static final int GETFILEPREVIEWINFORSP_BODY_FIELD_NUMBER = 14;
    public static final int ADDHIGHQUALITYAUDIOCOLLECTIONMSGRSP_BODY_FIELD_NUMBER = 15;
    public static final int GETCOLLECTORUSERINFORSP_BODY_FIELD_NUMBER = 16;
    public static final int GETCUSTOMGROUPMSGRSP_BODY_FIELD_NUMBER = 17;
    public static final int ADDCUSTOMGROUPMSGRSP_BODY_FIELD_NUMBER = 18;
    public static final int MODCUSTOMGROUPMSGRSP_BODY_FIELD_NUMBER = 19;
    public static final int DELCUSTOMGROUPMSGRSP_BODY_FIELD_NUMBER = 20;
    public static final int MODCOLLECTIONGROUPMSGRSP_BODY_FIELD_NUMBER = 21;
    public static final int GETCOLLECTIONGROUPLISTMSGRSP_BODY_FIELD_NUMBER = 22;
    public static final int BATCHVELNELIASHAREADDRSP_BODY_FIELD_NUMBER = 23;
    public static final int ADDVIDEOCOLLECTIONMSGRSP_BODY_FIELD_NUMBER = 24;
    public static final int GETCOLLECTORUSERFILEINFORSP_BODY_FIELD_NUMBER = 25;
    public static final int VELNELIASHAREADDRSP_BODY_FIELD_NUMBER = 26;
    public static final int ADDTEXTCOLLECTIONMSGRSP_BODY_FIELD_NUMBER = 27;
    public static final int ADDGALLERYCOLLECTIONMSGRSP_BODY_FIELD_NUMBER = 28;
    /**
     * All 28 defaults are null, as for every message-typed field; the tags array is the same as
     * ReqMsgBody's, from 10 to 226.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34, 42, 50, 58, 66, 74, 82, 90, 98, 106, 114, 122, 130, 138, 146, 154, 162, 170, 178, 186, 194, 202, 210, 218, 226 }, new String[] { "GetCollectionListMsgRsp_body", "GetCollectionContentMsgRsp_body", "DelCollectionMsgRsp_body", "AddLinkCollectionMsgRsp_body", "AddAudioCollectionMsgRsp_body", "AddFileCollectionMsgRsp_body", "AddLocationCollectionMsgRsp_body", "AddRichMediaCollectionMsgRsp_body", "FastUploadResourceMsgRsp_body", "ModCollectionMsgRsp_body", "ApplyDownloadFileMsgRsp_body", "GetCollectionSummaryMsgRsp_body", "GetCompatibleCollectionInfoMsgRsp_body", "GetFilePreviewInfoRsp_body", "AddHighQualityAudioCollectionMsgRsp_body", "GetCollectorUserInfoRsp_body", "GetCustomGroupMsgRsp_body", "AddCustomGroupMsgRsp_body", "ModCustomGroupMsgRsp_body", "DelCustomGroupMsgRsp_body", "ModCollectionGroupMsgRsp_body", "GetCollectionGroupListMsgRsp_body", "BatchVelneliaShareAddRsp_body", "AddVideoCollectionMsgRsp_body", "GetCollectorUserFileInfoRsp_body", "VelneliaShareAddRsp_body", "AddTextCollectionMsgRsp_body", "AddGalleryCollectionMsgRsp_body" }, new Object[] { null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null }, RspMsgBody.class);
    public GetCollectionListMsgRsp GetCollectionListMsgRsp_body = new GetCollectionListMsgRsp();
    public GetCollectionContentMsgRsp GetCollectionContentMsgRsp_body = new GetCollectionContentMsgRsp();
    public DelCollectionMsgRsp DelCollectionMsgRsp_body = new DelCollectionMsgRsp();
    public AddLinkCollectionMsgRsp AddLinkCollectionMsgRsp_body = new AddLinkCollectionMsgRsp();
    public AddAudioCollectionMsgRsp AddAudioCollectionMsgRsp_body = new AddAudioCollectionMsgRsp();
    public AddFileCollectionMsgRsp AddFileCollectionMsgRsp_body = new AddFileCollectionMsgRsp();
    public AddLocationCollectionMsgRsp AddLocationCollectionMsgRsp_body = new AddLocationCollectionMsgRsp();
    public AddRichMediaCollectionMsgRsp AddRichMediaCollectionMsgRsp_body = new AddRichMediaCollectionMsgRsp();
    public FastUploadResourceMsgRsp FastUploadResourceMsgRsp_body = new FastUploadResourceMsgRsp();
    public ModCollectionMsgRsp ModCollectionMsgRsp_body = new ModCollectionMsgRsp();
    public ApplyDownloadFileMsgRsp ApplyDownloadFileMsgRsp_body = new ApplyDownloadFileMsgRsp();
    public GetCollectionSummaryMsgRsp GetCollectionSummaryMsgRsp_body = new GetCollectionSummaryMsgRsp();
    public GetCompatibleCollectionInfoMsgRsp GetCompatibleCollectionInfoMsgRsp_body = new GetCompatibleCollectionInfoMsgRsp();
    public GetFilePreviewInfoRsp GetFilePreviewInfoRsp_body = new GetFilePreviewInfoRsp();
    /**
     * Slot 15 reuses AddAudioCollectionMsgRsp, so the high-quality audio reply has the same cid
     * and collect_time fields as slot 5, under tag 122.
     */
    public AddAudioCollectionMsgRsp AddHighQualityAudioCollectionMsgRsp_body = new AddAudioCollectionMsgRsp();
    public GetCollectorUserInfoRsp GetCollectorUserInfoRsp_body = new GetCollectorUserInfoRsp();
    public GetCustomGroupMsgRsp GetCustomGroupMsgRsp_body = new GetCustomGroupMsgRsp();
    public AddCustomGroupMsgRsp AddCustomGroupMsgRsp_body = new AddCustomGroupMsgRsp();
    public ModCustomGroupMsgRsp ModCustomGroupMsgRsp_body = new ModCustomGroupMsgRsp();
    public DelCustomGroupMsgRsp DelCustomGroupMsgRsp_body = new DelCustomGroupMsgRsp();
    public ModCollectionGroupMsgRsp ModCollectionGroupMsgRsp_body = new ModCollectionGroupMsgRsp();
    public GetCollectionGroupListMsgRsp GetCollectionGroupListMsgRsp_body = new GetCollectionGroupListMsgRsp();
    /**
     * Slot 23 returns a list of VelneliaShareAddRspInfo, each wrapping the VelneliaShareAddRsp
     * type that slot 26 returns alone.
     */
    public BatchVelneliaShareAddRsp BatchVelneliaShareAddRsp_body = new BatchVelneliaShareAddRsp();
    public AddVideoCollectionMsgRsp AddVideoCollectionMsgRsp_body = new AddVideoCollectionMsgRsp();
    public GetCollectorUserFileInfoRsp GetCollectorUserFileInfoRsp_body = new GetCollectorUserFileInfoRsp();
    public VelneliaShareAddRsp VelneliaShareAddRsp_body = new VelneliaShareAddRsp();
    public AddTextCollectionMsgRsp AddTextCollectionMsgRsp_body = new AddTextCollectionMsgRsp();
    public AddGalleryCollectionMsgRsp AddGalleryCollectionMsgRsp_body = new AddGalleryCollectionMsgRsp();
    
    public RspMsgBody() {}
    
  }

  /**
   * Five fields mixing varints and strings: type is 1<<3|0 = 8, num_id 2<<3|0 = 16, str_id 3<<3|2
   * = 26, group_id 4<<3|0 = 32 and group_name 5<<3|2 = 42. num_id and group_id are uint64 and
   * default to Long 0L, while type is uint32 with Integer 0. Collection, CollectCommonInfo and
   * PicInfo nest it.
   */
  public static final class Author
    extends MessageMicro<Author>
  {
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int NUM_ID_FIELD_NUMBER = 2;
    public static final int STR_ID_FIELD_NUMBER = 3;
    public static final int GROUP_ID_FIELD_NUMBER = 4;
    public static final int GROUP_NAME_FIELD_NUMBER = 5;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 32, 42 }, new String[] { "type", "num_id", "str_id", "group_id", "group_name" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), "", Long.valueOf(0L), "" }, Author.class);
    public final PBUInt32Field type = PBField.initUInt32(0);
    public final PBUInt64Field num_id = PBField.initUInt64(0L);
    public final PBStringField str_id = PBField.initString("");
    public final PBUInt64Field group_id = PBField.initUInt64(0L);
    public final PBStringField group_name = PBField.initString("");
    
    public Author() {}
    
  }

  /**
   * Nineteen fields, with tags running from cid at 1<<3|2 = 10 to summary at 19<<3|2 = 154. Fields
   * 16 onward need two-byte tags: custom_group_id 16<<3|0 = 128, share_url 17<<3|2 = 138 and
   * biz_data_list 18<<3|2 = 146. The two nested messages, author (tag 34) and summary (tag 154),
   * are created with the Collection and are not final, so they can be replaced as a whole.
   */
  public static final class Collection
    extends MessageMicro<Collection>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int TYPE_FIELD_NUMBER = 2;
    public static final int STATUS_FIELD_NUMBER = 3;
    public static final int AUTHOR_FIELD_NUMBER = 4;
    public static final int BID_FIELD_NUMBER = 5;
    public static final int SRC_APP_ID_FIELD_NUMBER = 6;
    public static final int SRC_APP_VER_FIELD_NUMBER = 7;
    public static final int CATEGORY_FIELD_NUMBER = 8;
    public static final int CREATE_TIME_FIELD_NUMBER = 9;
    public static final int COLLECT_TIME_FIELD_NUMBER = 10;
    public static final int MODIFY_TIME_FIELD_NUMBER = 11;
    public static final int SEQUENCE_FIELD_NUMBER = 12;
    public static final int BIZ_KEY_FIELD_NUMBER = 13;
    public static final int QZONE_UGC_KEY_FIELD_NUMBER = 14;
    public static final int ORIGINAL_APP_ID_FIELD_NUMBER = 15;
    public static final int CUSTOM_GROUP_ID_FIELD_NUMBER = 16;
    public static final int SHARE_URL_FIELD_NUMBER = 17;
    public static final int BIZ_DATA_LIST_FIELD_NUMBER = 18;
    public static final int SUMMARY_FIELD_NUMBER = 19;
    /**
     * Defaults by index: 0 is cid "", 3 is author null, 8 to 11 are create_time, collect_time,
     * modify_time and sequence as Long 0L (uint64), 17 is the element default of biz_data_list,
     * ByteStringMicro.EMPTY, and 18 is summary null.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24, 34, 40, 48, 58, 64, 72, 80, 88, 96, 106, 114, 120, 128, 138, 146, 154 }, new String[] { "cid", "type", "status", "author", "bid", "src_app_id", "src_app_ver", "category", "create_time", "collect_time", "modify_time", "sequence", "biz_key", "qzone_ugc_key", "original_app_id", "custom_group_id", "share_url", "biz_data_list", "summary" }, new Object[] { "", Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(0), Integer.valueOf(0), "", Integer.valueOf(0), Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L), "", "", Integer.valueOf(0), Integer.valueOf(0), "", ByteStringMicro.EMPTY, null }, Collection.class);
    public final PBStringField cid = PBField.initString("");
    public final PBUInt32Field type = PBField.initUInt32(0);
    public final PBUInt32Field status = PBField.initUInt32(0);
    /**
     * author is a nested Author written under tag 4<<3|2 = 34; because it is created with the
     * Collection, it is non-null unless reassigned.
     */
    public Author author = new Author();
    public final PBUInt32Field bid = PBField.initUInt32(0);
    public final PBUInt32Field src_app_id = PBField.initUInt32(0);
    public final PBStringField src_app_ver = PBField.initString("");
    public final PBUInt32Field category = PBField.initUInt32(0);
    public final PBUInt64Field create_time = PBField.initUInt64(0L);
    public final PBUInt64Field collect_time = PBField.initUInt64(0L);
    public final PBUInt64Field modify_time = PBField.initUInt64(0L);
    public final PBUInt64Field sequence = PBField.initUInt64(0L);
    public final PBStringField biz_key = PBField.initString("");
    public final PBStringField qzone_ugc_key = PBField.initString("");
    public final PBUInt32Field original_app_id = PBField.initUInt32(0);
    public final PBUInt32Field custom_group_id = PBField.initUInt32(0);
    public final PBStringField share_url = PBField.initString("");
    /**
     * biz_data_list repeats raw byte strings, with one tag 146 per element, and starts empty.
     */
    public final PBRepeatField<ByteStringMicro> biz_data_list = PBField.initRepeat(PBBytesField.__repeatHelper__);
    /**
     * summary, field 19 at tag 154, holds all eight kind summaries, so one Collection record can
     * carry any of them.
     */
    public CollectionSummary summary = new CollectionSummary();
    
    public Collection() {}
    
  }

  /**
   * The common part that every Add*CollectionMsgReq sends as comm_info (tag 10 there). It reuses
   * names from Collection but not their numbers: author is field 1 (tag 10) here but field 4 (tag
   * 34) in Collection, and category is field 6 (tag 48) here but field 8 (tag 64) there. The two
   * messages therefore cannot be decoded as each other.
   */
  public static final class CollectCommonInfo
    extends MessageMicro<CollectCommonInfo>
  {
    public static final int AUTHOR_FIELD_NUMBER = 1;
    public static final int BID_FIELD_NUMBER = 2;
    public static final int ORIGINAL_APP_ID_FIELD_NUMBER = 3;
    public static final int BIZ_KEY_FIELD_NUMBER = 4;
    public static final int QZONE_UGC_KEY_FIELD_NUMBER = 5;
    public static final int CATEGORY_FIELD_NUMBER = 6;
    public static final int CREATE_TIME_FIELD_NUMBER = 7;
    public static final int SEQUENCE_FIELD_NUMBER = 8;
    public static final int CUSTOM_GROUP_ID_FIELD_NUMBER = 9;
    public static final int BIZ_DATA_LIST_FIELD_NUMBER = 10;
    /**
     * Tags 10 to 82: author 10, biz_key 34, qzone_ugc_key 42 and biz_data_list 82 are
     * length-delimited, while bid 16, original_app_id 24, category 48, create_time 56, sequence 64
     * and custom_group_id 72 are varints. create_time and sequence default to Long 0L as uint64,
     * and the element default of biz_data_list is ByteStringMicro.EMPTY.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24, 34, 42, 48, 56, 64, 72, 82 }, new String[] { "author", "bid", "original_app_id", "biz_key", "qzone_ugc_key", "category", "create_time", "sequence", "custom_group_id", "biz_data_list" }, new Object[] { null, Integer.valueOf(0), Integer.valueOf(0), "", "", Integer.valueOf(0), Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0), ByteStringMicro.EMPTY }, CollectCommonInfo.class);
    public Author author = new Author();
    public final PBUInt32Field bid = PBField.initUInt32(0);
    public final PBUInt32Field original_app_id = PBField.initUInt32(0);
    public final PBStringField biz_key = PBField.initString("");
    public final PBStringField qzone_ugc_key = PBField.initString("");
    public final PBUInt32Field category = PBField.initUInt32(0);
    public final PBUInt64Field create_time = PBField.initUInt64(0L);
    public final PBUInt64Field sequence = PBField.initUInt64(0L);
    public final PBUInt32Field custom_group_id = PBField.initUInt32(0);
    public final PBRepeatField<ByteStringMicro> biz_data_list = PBField.initRepeat(PBBytesField.__repeatHelper__);
    
    public CollectCommonInfo() {}
    
  }

  /**
   * Eight nested summaries, one per kind, at tags n<<3|2 from 10 to 66: text 10, link 18, gallery
   * 26, audio 34, video 42, file 50, location 58 and rich media 66. All eight are created with the
   * CollectionSummary, so none starts as null; Collection carries it as summary, at tag 154.
   */
  public static final class CollectionSummary
    extends MessageMicro<CollectionSummary>
  {
    public static final int TEXT_SUMMARY_FIELD_NUMBER = 1;
    public static final int LINK_SUMMARY_FIELD_NUMBER = 2;
    public static final int GALLERY_SUMMARY_FIELD_NUMBER = 3;
    public static final int AUDIO_SUMMARY_FIELD_NUMBER = 4;
    public static final int VIDEO_SUMMARY_FIELD_NUMBER = 5;
    public static final int FILE_SUMMARY_FIELD_NUMBER = 6;
    public static final int LOCATION_SUMMARY_FIELD_NUMBER = 7;
    public static final int RICH_MEDIA_SUMMARY_FIELD_NUMBER = 8;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34, 42, 50, 58, 66 }, new String[] { "text_summary", "link_summary", "gallery_summary", "audio_summary", "video_summary", "file_summary", "location_summary", "rich_media_summary" }, new Object[] { null, null, null, null, null, null, null, null }, CollectionSummary.class);
    public TextSummary text_summary = new TextSummary();
    public LinkSummary link_summary = new LinkSummary();
    public GallerySummary gallery_summary = new GallerySummary();
    public AudioSummary audio_summary = new AudioSummary();
    public VideoSummary video_summary = new VideoSummary();
    public FileSummary file_summary = new FileSummary();
    public LocationSummary location_summary = new LocationSummary();
    public RichMediaSummary rich_media_summary = new RichMediaSummary();
    
    public CollectionSummary() {}
    
  }

  /**
   * One string, brief, at field 1 (tag 10), defaulting to "". AddTextCollectionMsgReq sends it as
   * summary at tag 18, beside a TextContent at tag 26.
   */
  public static final class TextSummary
    extends MessageMicro<TextSummary>
  {
    public static final int BRIEF_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "brief" }, new Object[] { "" }, TextSummary.class);
    public final PBStringField brief = PBField.initString("");
    
    public TextSummary() {}
    
  }

  /**
   * Seven fields: five strings (title 10, uri 18, publisher 26, brief 34, resource_uri 50), one
   * varint (type at 5<<3|0 = 40) and pic_list at 7<<3|2 = 58, a repeated PicInfo whose map default
   * is null. AddLinkCollectionMsgReq sends it at tag 18.
   */
  public static final class LinkSummary
    extends MessageMicro<LinkSummary>
  {
    public static final int TITLE_FIELD_NUMBER = 1;
    public static final int URI_FIELD_NUMBER = 2;
    public static final int PUBLISHER_FIELD_NUMBER = 3;
    public static final int BRIEF_FIELD_NUMBER = 4;
    public static final int TYPE_FIELD_NUMBER = 5;
    public static final int RESOURCE_URI_FIELD_NUMBER = 6;
    public static final int PIC_LIST_FIELD_NUMBER = 7;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34, 40, 50, 58 }, new String[] { "title", "uri", "publisher", "brief", "type", "resource_uri", "pic_list" }, new Object[] { "", "", "", "", Integer.valueOf(0), "", null }, LinkSummary.class);
    public final PBStringField title = PBField.initString("");
    public final PBStringField uri = PBField.initString("");
    public final PBStringField publisher = PBField.initString("");
    public final PBStringField brief = PBField.initString("");
    public final PBUInt32Field type = PBField.initUInt32(0);
    public final PBStringField resource_uri = PBField.initString("");
    /**
     * Starts empty; each picture becomes a separate length-delimited PicInfo record, and the
     * records follow the list order.
     */
    public final PBRepeatMessageField<PicInfo> pic_list = PBField.initRepeatMessage(PicInfo.class);
    
    public LinkSummary() {}
    
  }

  /**
   * pic_list (tag 10, repeated PicInfo) and notes (tag 18, string). AddGalleryCollectionMsgReq
   * sends it as gallery_summary at tag 18; an empty pic_list writes no bytes at all for field 1.
   */
  public static final class GallerySummary
    extends MessageMicro<GallerySummary>
  {
    public static final int PIC_LIST_FIELD_NUMBER = 1;
    public static final int NOTES_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "pic_list", "notes" }, new Object[] { null, "" }, GallerySummary.class);
    public final PBRepeatMessageField<PicInfo> pic_list = PBField.initRepeatMessage(PicInfo.class);
    public final PBStringField notes = PBField.initString("");
    
    public GallerySummary() {}
    
  }

  /**
   * duration is a uint32 varint at tag 8 and note a string at tag 18. AddAudioCollectionMsgReq
   * pairs it with an AudioContent, whose data is bytes, at tag 26.
   */
  public static final class AudioSummary
    extends MessageMicro<AudioSummary>
  {
    public static final int DURATION_FIELD_NUMBER = 1;
    public static final int NOTE_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "duration", "note" }, new Object[] { Integer.valueOf(0), "" }, AudioSummary.class);
    public final PBUInt32Field duration = PBField.initUInt32(0);
    public final PBStringField note = PBField.initString("");
    
    public AudioSummary() {}
    
  }

  /**
   * title is the only string (tag 10). category 16, duration 24, format 32, preview_type 40 and
   * store_type 48 are uint32 varints. preview_pic_info at 7<<3|2 = 58 is a PicInfo and
   * store_file_info at 8<<3|2 = 66 is a FileInfo.
   */
  public static final class VideoSummary
    extends MessageMicro<VideoSummary>
  {
    public static final int TITLE_FIELD_NUMBER = 1;
    public static final int CATEGORY_FIELD_NUMBER = 2;
    public static final int DURATION_FIELD_NUMBER = 3;
    public static final int FORMAT_FIELD_NUMBER = 4;
    public static final int PREVIEW_TYPE_FIELD_NUMBER = 5;
    public static final int STORE_TYPE_FIELD_NUMBER = 6;
    public static final int PREVIEW_PIC_INFO_FIELD_NUMBER = 7;
    public static final int STORE_FILE_INFO_FIELD_NUMBER = 8;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24, 32, 40, 48, 58, 66 }, new String[] { "title", "category", "duration", "format", "preview_type", "store_type", "preview_pic_info", "store_file_info" }, new Object[] { "", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), null, null }, VideoSummary.class);
    public final PBStringField title = PBField.initString("");
    public final PBUInt32Field category = PBField.initUInt32(0);
    public final PBUInt32Field duration = PBField.initUInt32(0);
    public final PBUInt32Field format = PBField.initUInt32(0);
    public final PBUInt32Field preview_type = PBField.initUInt32(0);
    public final PBUInt32Field store_type = PBField.initUInt32(0);
    /**
     * preview_pic_info and store_file_info are non-final and created with the summary, so they
     * start as empty records rather than null.
     */
    public PicInfo preview_pic_info = new PicInfo();
    public FileInfo store_file_info = new FileInfo();
    
    public VideoSummary() {}
    
  }

  /**
   * Two records of the same FileInfo type: file_info at tag 10 and src_file_info at tag 18. Both
   * exist from construction, so an untouched one is an empty FileInfo with fid "" and size 0L
   * rather than null. AddFileCollectionMsgReq sends the summary at tag 18.
   */
  public static final class FileSummary
    extends MessageMicro<FileSummary>
  {
    public static final int FILE_INFO_FIELD_NUMBER = 1;
    public static final int SRC_FILE_INFO_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "file_info", "src_file_info" }, new Object[] { null, null }, FileSummary.class);
    public FileInfo file_info = new FileInfo();
    public FileInfo src_file_info = new FileInfo();
    
    public FileSummary() {}
    
  }

  /**
   * The only message here with fixed-width fields: latitude and longitude are floats with wire
   * type 5, at tags 1<<3|5 = 13 and 2<<3|5 = 21, and each is followed by four bytes instead of a
   * varint. address 26, name 34 and note 42 are strings.
   */
  public static final class LocationSummary
    extends MessageMicro<LocationSummary>
  {
    public static final int LATITUDE_FIELD_NUMBER = 1;
    public static final int LONGITUDE_FIELD_NUMBER = 2;
    public static final int ADDRESS_FIELD_NUMBER = 3;
    public static final int NAME_FIELD_NUMBER = 4;
    public static final int NOTE_FIELD_NUMBER = 5;
    /**
     * The float defaults are Float 0.0f, so an unset position reads as 0.0, 0.0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 13, 21, 26, 34, 42 }, new String[] { "latitude", "longitude", "address", "name", "note" }, new Object[] { Float.valueOf(0.0f), Float.valueOf(0.0f), "", "", "" }, LocationSummary.class);
    public final PBFloatField latitude = PBField.initFloat(0.0f);
    public final PBFloatField longitude = PBField.initFloat(0.0f);
    public final PBStringField address = PBField.initString("");
    public final PBStringField name = PBField.initString("");
    public final PBStringField note = PBField.initString("");
    
    public LocationSummary() {}
    
  }

  /**
   * Eight fields: the strings title 10, sub_title 18, brief 26, publisher 34 and original_uri 50;
   * the varints content_type at 5<<3|0 = 40 and rich_media_version at 8<<3|0 = 64; and pic_list at
   * 7<<3|2 = 58, a repeated PicInfo. AddRichMediaCollectionMsgReq sends it as summary at tag 18,
   * beside a RichMediaContent at 26.
   */
  public static final class RichMediaSummary
    extends MessageMicro<RichMediaSummary>
  {
    public static final int TITLE_FIELD_NUMBER = 1;
    public static final int SUB_TITLE_FIELD_NUMBER = 2;
    public static final int BRIEF_FIELD_NUMBER = 3;
    public static final int PUBLISHER_FIELD_NUMBER = 4;
    public static final int CONTENT_TYPE_FIELD_NUMBER = 5;
    public static final int ORIGINAL_URI_FIELD_NUMBER = 6;
    public static final int PIC_LIST_FIELD_NUMBER = 7;
    public static final int RICH_MEDIA_VERSION_FIELD_NUMBER = 8;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34, 40, 50, 58, 64 }, new String[] { "title", "sub_title", "brief", "publisher", "content_type", "original_uri", "pic_list", "rich_media_version" }, new Object[] { "", "", "", "", Integer.valueOf(0), "", null, Integer.valueOf(0) }, RichMediaSummary.class);
    public final PBStringField title = PBField.initString("");
    public final PBStringField sub_title = PBField.initString("");
    public final PBStringField brief = PBField.initString("");
    public final PBStringField publisher = PBField.initString("");
    public final PBUInt32Field content_type = PBField.initUInt32(0);
    public final PBStringField original_uri = PBField.initString("");
    /**
     * pic_list is field 7 at tag 58, the same number and tag as the pic_list of LinkSummary.
     */
    public final PBRepeatMessageField<PicInfo> pic_list = PBField.initRepeatMessage(PicInfo.class);
    public final PBUInt32Field rich_media_version = PBField.initUInt32(0);
    
    public RichMediaSummary() {}
    
  }

  /**
   * Holds all three content kinds side by side: text_content 10, audio_content 18 and
   * rich_media_content 26, each created with the message. CollectionFullInfo and
   * ModCollectionMsgReq nest it as content at tag 18, and GetCollectionContentMsgRsp returns a
   * list of them at tag 10.
   */
  public static final class CollectionContent
    extends MessageMicro<CollectionContent>
  {
    public static final int TEXT_CONTENT_FIELD_NUMBER = 1;
    public static final int AUDIO_CONTENT_FIELD_NUMBER = 2;
    public static final int RICH_MEDIA_CONTENT_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26 }, new String[] { "text_content", "audio_content", "rich_media_content" }, new Object[] { null, null, null }, CollectionContent.class);
    public TextContent text_content = new TextContent();
    public AudioContent audio_content = new AudioContent();
    public RichMediaContent rich_media_content = new RichMediaContent();
    
    public CollectionContent() {}
    
  }

  /**
   * One string, data, at tag 10 with default "". AddTextCollectionMsgReq sends it as content at
   * tag 26.
   */
  public static final class TextContent
    extends MessageMicro<TextContent>
  {
    public static final int DATA_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "data" }, new Object[] { "" }, TextContent.class);
    public final PBStringField data = PBField.initString("");
    
    public TextContent() {}
    
  }

  /**
   * Same field number and tag as TextContent.data (10), but bytes: the default is
   * ByteStringMicro.EMPTY instead of "". On the wire the two look alike, so which one is meant
   * follows only from the enclosing field, tag 10 for text or 18 for audio in CollectionContent.
   */
  public static final class AudioContent
    extends MessageMicro<AudioContent>
  {
    public static final int DATA_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "data" }, new Object[] { ByteStringMicro.EMPTY }, AudioContent.class);
    public final PBBytesField data = PBField.initBytes(ByteStringMicro.EMPTY);
    
    public AudioContent() {}
    
  }

  /**
   * raw_data bytes at tag 10, pic_list 18 (repeated PicInfo), file_list 26 (repeated FileInfo) and
   * rich_media 34, a RichMedia of sections. The defaults are ByteStringMicro.EMPTY for raw_data
   * and null for the three message fields.
   */
  public static final class RichMediaContent
    extends MessageMicro<RichMediaContent>
  {
    public static final int RAW_DATA_FIELD_NUMBER = 1;
    public static final int PIC_LIST_FIELD_NUMBER = 2;
    public static final int FILE_LIST_FIELD_NUMBER = 3;
    public static final int RICH_MEDIA_FIELD_NUMBER = 4;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34 }, new String[] { "raw_data", "pic_list", "file_list", "rich_media" }, new Object[] { ByteStringMicro.EMPTY, null, null, null }, RichMediaContent.class);
    /**
     * raw_data is bytes, not a string, so any text encoding of the raw content is up to whoever
     * fills it.
     */
    public final PBBytesField raw_data = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBRepeatMessageField<PicInfo> pic_list = PBField.initRepeatMessage(PicInfo.class);
    public final PBRepeatMessageField<FileInfo> file_list = PBField.initRepeatMessage(FileInfo.class);
    /**
     * rich_media, field 4 at tag 34, is the structured form: sections of items.
     */
    public RichMedia rich_media = new RichMedia();
    
    public RichMediaContent() {}
    
  }

  /**
   * A page as nested lists: RichMedia holds sections at tag 10, each Section holds items at tag 10
   * again, and each Item holds its parts. Every level is length-delimited, so an Item's bytes sit
   * inside its Section's record, which sits inside this one.
   */
  public static final class RichMedia
    extends MessageMicro<RichMedia>
  {
    public static final int SECTIONS_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "sections" }, new Object[] { null }, RichMedia.class);
    public final PBRepeatMessageField<Section> sections = PBField.initRepeatMessage(Section.class);
    
    public RichMedia() {}
    
  }

  /**
   * One list field, items, at tag 10; a Section with no items encodes to zero bytes.
   */
  public static final class Section
    extends MessageMicro<Section>
  {
    public static final int ITEMS_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "items" }, new Object[] { null }, Section.class);
    public final PBRepeatMessageField<Item> items = PBField.initRepeatMessage(Item.class);
    
    public Section() {}
    
  }

  /**
   * item_type is a uint32 varint at tag 8; parag 18, pic_info 26 and anchor 34 are nested messages
   * created with the Item, so all three exist whatever value item_type holds.
   */
  public static final class Item
    extends MessageMicro<Item>
  {
    public static final int ITEM_TYPE_FIELD_NUMBER = 1;
    public static final int PARAG_FIELD_NUMBER = 2;
    public static final int PIC_INFO_FIELD_NUMBER = 3;
    public static final int ANCHOR_FIELD_NUMBER = 4;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 34 }, new String[] { "item_type", "parag", "pic_info", "anchor" }, new Object[] { Integer.valueOf(0), null, null, null }, Item.class);
    public final PBUInt32Field item_type = PBField.initUInt32(0);
    public Paragraph parag = new Paragraph();
    public PicInfo pic_info = new PicInfo();
    /**
     * anchor, at 4<<3|2 = 34, carries the url and desc strings.
     */
    public Anchor anchor = new Anchor();
    
    public Item() {}
    
  }

  /**
   * One string, content, at tag 10 with default "".
   */
  public static final class Paragraph
    extends MessageMicro<Paragraph>
  {
    public static final int CONTENT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "content" }, new Object[] { "" }, Paragraph.class);
    public final PBStringField content = PBField.initString("");
    
    public Paragraph() {}
    
  }

  /**
   * Pairs a Collection at tag 10 with its CollectionContent at tag 18. ModCollectionMsgReq
   * declares the same two types under the same numbers, so both messages share one byte layout.
   */
  public static final class CollectionFullInfo
    extends MessageMicro<CollectionFullInfo>
  {
    public static final int COLLECTION_FIELD_NUMBER = 1;
    public static final int CONTENT_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "collection", "content" }, new Object[] { null, null }, CollectionFullInfo.class);
    public Collection collection = new Collection();
    public CollectionContent content = new CollectionContent();
    
    public CollectionFullInfo() {}
    
  }

  /**
   * Ten fields: the strings uri 10, pic_id 18, name 34 and note at 10<<3|2 = 82; md5 as bytes at
   * 26; the uint32 varints type 40, width 48, height 56 and size 64; and owner at 9<<3|2 = 74, a
   * nested Author. size is 32-bit here, while FileInfo's size is uint64.
   */
  public static final class PicInfo
    extends MessageMicro<PicInfo>
  {
    public static final int URI_FIELD_NUMBER = 1;
    public static final int PIC_ID_FIELD_NUMBER = 2;
    public static final int MD5_FIELD_NUMBER = 3;
    public static final int NAME_FIELD_NUMBER = 4;
    public static final int TYPE_FIELD_NUMBER = 5;
    public static final int WIDTH_FIELD_NUMBER = 6;
    public static final int HEIGHT_FIELD_NUMBER = 7;
    public static final int SIZE_FIELD_NUMBER = 8;
    public static final int OWNER_FIELD_NUMBER = 9;
    public static final int NOTE_FIELD_NUMBER = 10;
    /**
     * Defaults by index: md5 (2) is ByteStringMicro.EMPTY, owner (8) is null as a message, and
     * width, height and size are Integer 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34, 40, 48, 56, 64, 74, 82 }, new String[] { "uri", "pic_id", "md5", "name", "type", "width", "height", "size", "owner", "note" }, new Object[] { "", "", ByteStringMicro.EMPTY, "", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), null, "" }, PicInfo.class);
    public final PBStringField uri = PBField.initString("");
    public final PBStringField pic_id = PBField.initString("");
    public final PBBytesField md5 = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBStringField name = PBField.initString("");
    public final PBUInt32Field type = PBField.initUInt32(0);
    public final PBUInt32Field width = PBField.initUInt32(0);
    public final PBUInt32Field height = PBField.initUInt32(0);
    public final PBUInt32Field size = PBField.initUInt32(0);
    /**
     * owner is an Author nested inside the picture record at tag 74, so each picture carries its
     * own type, id and group fields.
     */
    public Author owner = new Author();
    public final PBStringField note = PBField.initString("");
    
    public PicInfo() {}
    
  }

  /**
   * Nine fields: the strings fid 10 and name 18; size at 3<<3|0 = 24 as uint64 (default Long 0L);
   * the bytes md5 34 and sha1 42; the uint32 fields bid 48, src 56 and category 72; and uid at
   * 8<<3|0 = 64 as uint64. FileSummary, VideoSummary, RichMediaContent and several requests nest
   * it.
   */
  public static final class FileInfo
    extends MessageMicro<FileInfo>
  {
    public static final int FID_FIELD_NUMBER = 1;
    public static final int NAME_FIELD_NUMBER = 2;
    public static final int SIZE_FIELD_NUMBER = 3;
    public static final int MD5_FIELD_NUMBER = 4;
    public static final int SHA1_FIELD_NUMBER = 5;
    public static final int BID_FIELD_NUMBER = 6;
    public static final int SRC_FIELD_NUMBER = 7;
    public static final int UID_FIELD_NUMBER = 8;
    public static final int CATEGORY_FIELD_NUMBER = 9;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 24, 34, 42, 48, 56, 64, 72 }, new String[] { "fid", "name", "size", "md5", "sha1", "bid", "src", "uid", "category" }, new Object[] { "", "", Long.valueOf(0L), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0) }, FileInfo.class);
    public final PBStringField fid = PBField.initString("");
    public final PBStringField name = PBField.initString("");
    /**
     * size is uint64 here, so a value like 5,000,000,000 fits, whereas PicInfo's uint32 size stops
     * at 4,294,967,295.
     */
    public final PBUInt64Field size = PBField.initUInt64(0L);
    public final PBBytesField md5 = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField sha1 = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field bid = PBField.initUInt32(0);
    public final PBUInt32Field src = PBField.initUInt32(0);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
    public final PBUInt32Field category = PBField.initUInt32(0);
    
    public FileInfo() {}
    
  }

  /**
   * Five fields: the strings file_id 10 and host 18, the varint port 24, and the bytes check_key
   * 34 and sha1 42. FastUploadFileResult nests it at tag 42.
   */
  public static final class UploadFileInfo
    extends MessageMicro<UploadFileInfo>
  {
    public static final int FILE_ID_FIELD_NUMBER = 1;
    public static final int HOST_FIELD_NUMBER = 2;
    public static final int PORT_FIELD_NUMBER = 3;
    public static final int CHECK_KEY_FIELD_NUMBER = 4;
    public static final int SHA1_FIELD_NUMBER = 5;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 24, 34, 42 }, new String[] { "file_id", "host", "port", "check_key", "sha1" }, new Object[] { "", "", Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY }, UploadFileInfo.class);
    public final PBStringField file_id = PBField.initString("");
    public final PBStringField host = PBField.initString("");
    public final PBUInt32Field port = PBField.initUInt32(0);
    public final PBBytesField check_key = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField sha1 = PBField.initBytes(ByteStringMicro.EMPTY);
    
    public UploadFileInfo() {}
    
  }

  /**
   * Nine varints at tags 8 to 72, in steps of 8. start_time (tag 32) and start_pos (tag 56) are
   * uint64 with Long 0L defaults; type, bid, category, order_type, page_size, sync_policy and
   * req_source are uint32 with Integer 0.
   */
  public static final class GetCollectionListMsgReq
    extends MessageMicro<GetCollectionListMsgReq>
  {
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int BID_FIELD_NUMBER = 2;
    public static final int CATEGORY_FIELD_NUMBER = 3;
    public static final int START_TIME_FIELD_NUMBER = 4;
    public static final int ORDER_TYPE_FIELD_NUMBER = 5;
    public static final int PAGE_SIZE_FIELD_NUMBER = 6;
    public static final int START_POS_FIELD_NUMBER = 7;
    public static final int SYNC_POLICY_FIELD_NUMBER = 8;
    public static final int REQ_SOURCE_FIELD_NUMBER = 9;
    /**
     * Defaults by index: 3 (start_time) and 6 (start_pos) are Long 0L and all others Integer 0,
     * matching their uint64 and uint32 declarations.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48, 56, 64, 72 }, new String[] { "type", "bid", "category", "start_time", "order_type", "page_size", "start_pos", "sync_policy", "req_source" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, GetCollectionListMsgReq.class);
    public final PBUInt32Field type = PBField.initUInt32(0);
    public final PBUInt32Field bid = PBField.initUInt32(0);
    public final PBUInt32Field category = PBField.initUInt32(0);
    public final PBUInt64Field start_time = PBField.initUInt64(0L);
    public final PBUInt32Field order_type = PBField.initUInt32(0);
    public final PBUInt32Field page_size = PBField.initUInt32(0);
    public final PBUInt64Field start_pos = PBField.initUInt64(0L);
    public final PBUInt32Field sync_policy = PBField.initUInt32(0);
    public final PBUInt32Field req_source = PBField.initUInt32(0);
    
    public GetCollectionListMsgReq() {}
    
  }

  /**
   * result is a varint at tag 8; collection_list repeats whole Collection records at tag 18, each
   * with its nested author and summary.
   */
  public static final class GetCollectionListMsgRsp
    extends MessageMicro<GetCollectionListMsgRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int COLLECTION_LIST_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "collection_list" }, new Object[] { Integer.valueOf(0), null }, GetCollectionListMsgRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBRepeatMessageField<Collection> collection_list = PBField.initRepeatMessage(Collection.class);
    
    public GetCollectionListMsgRsp() {}
    
  }

  /**
   * cid_list is a repeated string at tag 10, with one record per cid; the map's "" is the element
   * default. DelCollectionMsgReq and GetCollectionSummaryMsgReq have the identical one-field
   * layout.
   */
  public static final class GetCollectionContentMsgReq
    extends MessageMicro<GetCollectionContentMsgReq>
  {
    public static final int CID_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "cid_list" }, new Object[] { "" }, GetCollectionContentMsgReq.class);
    public final PBRepeatField<String> cid_list = PBField.initRepeat(PBStringField.__repeatHelper__);
    
    public GetCollectionContentMsgReq() {}
    
  }

  /**
   * A list of CollectionContent records at tag 10; an empty list encodes to zero bytes.
   */
  public static final class GetCollectionContentMsgRsp
    extends MessageMicro<GetCollectionContentMsgRsp>
  {
    public static final int COLLECTION_CONTENT_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "collection_content_list" }, new Object[] { null }, GetCollectionContentMsgRsp.class);
    public final PBRepeatMessageField<CollectionContent> collection_content_list = PBField.initRepeatMessage(CollectionContent.class);
    
    public GetCollectionContentMsgRsp() {}
    
  }

  /**
   * Same layout as GetCollectionContentMsgReq: cid_list, repeated strings at tag 10.
   */
  public static final class DelCollectionMsgReq
    extends MessageMicro<DelCollectionMsgReq>
  {
    public static final int CID_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "cid_list" }, new Object[] { "" }, DelCollectionMsgReq.class);
    public final PBRepeatField<String> cid_list = PBField.initRepeat(PBStringField.__repeatHelper__);
    
    public DelCollectionMsgReq() {}
    
  }

  /**
   * result_list repeats uint32 varints at tag 8, with Integer 0 as the element default.
   */
  public static final class DelCollectionMsgRsp
    extends MessageMicro<DelCollectionMsgRsp>
  {
    public static final int RESULT_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "result_list" }, new Object[] { Integer.valueOf(0) }, DelCollectionMsgRsp.class);
    public final PBRepeatField<Integer> result_list = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
    
    public DelCollectionMsgRsp() {}
    
  }

  /**
   * Three nested parts, all created with the request: comm_info 10, summary 18 (a TextSummary) and
   * content 26 (a TextContent).
   */
  public static final class AddTextCollectionMsgReq
    extends MessageMicro<AddTextCollectionMsgReq>
  {
    public static final int COMM_INFO_FIELD_NUMBER = 1;
    public static final int SUMMARY_FIELD_NUMBER = 2;
    public static final int CONTENT_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26 }, new String[] { "comm_info", "summary", "content" }, new Object[] { null, null, null }, AddTextCollectionMsgReq.class);
    public CollectCommonInfo comm_info = new CollectCommonInfo();
    public TextSummary summary = new TextSummary();
    public TextContent content = new TextContent();
    
    public AddTextCollectionMsgReq() {}
    
  }

  /**
   * A cid string at tag 10 and collect_time as uint64 at 16. The Gallery, Link, Audio, Video,
   * Location and File replies share this exact layout; AddRichMediaCollectionMsgRsp adds share_url
   * at 26.
   */
  public static final class AddTextCollectionMsgRsp
    extends MessageMicro<AddTextCollectionMsgRsp>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int COLLECT_TIME_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "cid", "collect_time" }, new Object[] { "", Long.valueOf(0L) }, AddTextCollectionMsgRsp.class);
    public final PBStringField cid = PBField.initString("");
    public final PBUInt64Field collect_time = PBField.initUInt64(0L);
    
    public AddTextCollectionMsgRsp() {}
    
  }

  /**
   * comm_info at tag 10 and gallery_summary at 18; the pictures travel inside the GallerySummary's
   * pic_list.
   */
  public static final class AddGalleryCollectionMsgReq
    extends MessageMicro<AddGalleryCollectionMsgReq>
  {
    public static final int COMM_INFO_FIELD_NUMBER = 1;
    public static final int GALLERY_SUMMARY_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "comm_info", "gallery_summary" }, new Object[] { null, null }, AddGalleryCollectionMsgReq.class);
    public CollectCommonInfo comm_info = new CollectCommonInfo();
    public GallerySummary gallery_summary = new GallerySummary();
    
    public AddGalleryCollectionMsgReq() {}
    
  }

  /**
   * The same two fields as AddTextCollectionMsgRsp: cid 10, and collect_time 16 with a Long 0L
   * default.
   */
  public static final class AddGalleryCollectionMsgRsp
    extends MessageMicro<AddGalleryCollectionMsgRsp>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int COLLECT_TIME_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "cid", "collect_time" }, new Object[] { "", Long.valueOf(0L) }, AddGalleryCollectionMsgRsp.class);
    public final PBStringField cid = PBField.initString("");
    public final PBUInt64Field collect_time = PBField.initUInt64(0L);
    
    public AddGalleryCollectionMsgRsp() {}
    
  }

  /**
   * comm_info 10 and link_summary 18; there is no content part, unlike the text, audio and
   * rich-media requests.
   */
  public static final class AddLinkCollectionMsgReq
    extends MessageMicro<AddLinkCollectionMsgReq>
  {
    public static final int COMM_INFO_FIELD_NUMBER = 1;
    public static final int LINK_SUMMARY_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "comm_info", "link_summary" }, new Object[] { null, null }, AddLinkCollectionMsgReq.class);
    public CollectCommonInfo comm_info = new CollectCommonInfo();
    public LinkSummary link_summary = new LinkSummary();
    
    public AddLinkCollectionMsgReq() {}
    
  }

  /**
   * cid 10 and collect_time 16, as in every Add*CollectionMsgRsp except the rich-media one.
   */
  public static final class AddLinkCollectionMsgRsp
    extends MessageMicro<AddLinkCollectionMsgRsp>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int COLLECT_TIME_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "cid", "collect_time" }, new Object[] { "", Long.valueOf(0L) }, AddLinkCollectionMsgRsp.class);
    public final PBStringField cid = PBField.initString("");
    public final PBUInt64Field collect_time = PBField.initUInt64(0L);
    
    public AddLinkCollectionMsgRsp() {}
    
  }

  /**
   * comm_info 10, summary 18 (an AudioSummary) and content 26 (an AudioContent). ReqMsgBody uses
   * this type for both slot 5 and slot 15.
   */
  public static final class AddAudioCollectionMsgReq
    extends MessageMicro<AddAudioCollectionMsgReq>
  {
    public static final int COMM_INFO_FIELD_NUMBER = 1;
    public static final int SUMMARY_FIELD_NUMBER = 2;
    public static final int CONTENT_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26 }, new String[] { "comm_info", "summary", "content" }, new Object[] { null, null, null }, AddAudioCollectionMsgReq.class);
    public CollectCommonInfo comm_info = new CollectCommonInfo();
    public AudioSummary summary = new AudioSummary();
    public AudioContent content = new AudioContent();
    
    public AddAudioCollectionMsgReq() {}
    
  }

  /**
   * cid 10 and collect_time 16; RspMsgBody uses this type for both slot 5 and slot 15.
   */
  public static final class AddAudioCollectionMsgRsp
    extends MessageMicro<AddAudioCollectionMsgRsp>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int COLLECT_TIME_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "cid", "collect_time" }, new Object[] { "", Long.valueOf(0L) }, AddAudioCollectionMsgRsp.class);
    public final PBStringField cid = PBField.initString("");
    public final PBUInt64Field collect_time = PBField.initUInt64(0L);
    
    public AddAudioCollectionMsgRsp() {}
    
  }

  /**
   * comm_info 10 and video_summary 18; the video's PicInfo and FileInfo sit inside the
   * VideoSummary.
   */
  public static final class AddVideoCollectionMsgReq
    extends MessageMicro<AddVideoCollectionMsgReq>
  {
    public static final int COMM_INFO_FIELD_NUMBER = 1;
    public static final int VIDEO_SUMMARY_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "comm_info", "video_summary" }, new Object[] { null, null }, AddVideoCollectionMsgReq.class);
    public CollectCommonInfo comm_info = new CollectCommonInfo();
    public VideoSummary video_summary = new VideoSummary();
    
    public AddVideoCollectionMsgReq() {}
    
  }

  /**
   * cid 10 and collect_time 16, like the other Add*CollectionMsgRsp replies.
   */
  public static final class AddVideoCollectionMsgRsp
    extends MessageMicro<AddVideoCollectionMsgRsp>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int COLLECT_TIME_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "cid", "collect_time" }, new Object[] { "", Long.valueOf(0L) }, AddVideoCollectionMsgRsp.class);
    public final PBStringField cid = PBField.initString("");
    public final PBUInt64Field collect_time = PBField.initUInt64(0L);
    
    public AddVideoCollectionMsgRsp() {}
    
  }

  /**
   * comm_info 10, summary 18 (a RichMediaSummary) and content 26 (a RichMediaContent), so the
   * summary and the body travel in one request.
   */
  public static final class AddRichMediaCollectionMsgReq
    extends MessageMicro<AddRichMediaCollectionMsgReq>
  {
    public static final int COMM_INFO_FIELD_NUMBER = 1;
    public static final int SUMMARY_FIELD_NUMBER = 2;
    public static final int CONTENT_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26 }, new String[] { "comm_info", "summary", "content" }, new Object[] { null, null, null }, AddRichMediaCollectionMsgReq.class);
    public CollectCommonInfo comm_info = new CollectCommonInfo();
    public RichMediaSummary summary = new RichMediaSummary();
    public RichMediaContent content = new RichMediaContent();
    
    public AddRichMediaCollectionMsgReq() {}
    
  }

  /**
   * The only Add* reply with a third field: share_url, a string at 3<<3|2 = 26, after cid 10 and
   * collect_time 16.
   */
  public static final class AddRichMediaCollectionMsgRsp
    extends MessageMicro<AddRichMediaCollectionMsgRsp>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int COLLECT_TIME_FIELD_NUMBER = 2;
    public static final int SHARE_URL_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 26 }, new String[] { "cid", "collect_time", "share_url" }, new Object[] { "", Long.valueOf(0L), "" }, AddRichMediaCollectionMsgRsp.class);
    public final PBStringField cid = PBField.initString("");
    public final PBUInt64Field collect_time = PBField.initUInt64(0L);
    public final PBStringField share_url = PBField.initString("");
    
    public AddRichMediaCollectionMsgRsp() {}
    
  }

  /**
   * comm_info 10 and summary 18, a LocationSummary holding the two fixed32 floats.
   */
  public static final class AddLocationCollectionMsgReq
    extends MessageMicro<AddLocationCollectionMsgReq>
  {
    public static final int COMM_INFO_FIELD_NUMBER = 1;
    public static final int SUMMARY_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "comm_info", "summary" }, new Object[] { null, null }, AddLocationCollectionMsgReq.class);
    public CollectCommonInfo comm_info = new CollectCommonInfo();
    public LocationSummary summary = new LocationSummary();
    
    public AddLocationCollectionMsgReq() {}
    
  }

  public static final class AddLocationCollectionMsgRsp
    extends MessageMicro<AddLocationCollectionMsgRsp>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int COLLECT_TIME_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "cid", "collect_time" }, new Object[] { "", Long.valueOf(0L) }, AddLocationCollectionMsgRsp.class);
    public final PBStringField cid = PBField.initString("");
    public final PBUInt64Field collect_time = PBField.initUInt64(0L);
    
    public AddLocationCollectionMsgRsp() {}
    
  }

  /**
   * comm_info 10 and file_summary 18, whose file_info and src_file_info are both sent.
   */
  public static final class AddFileCollectionMsgReq
    extends MessageMicro<AddFileCollectionMsgReq>
  {
    public static final int COMM_INFO_FIELD_NUMBER = 1;
    public static final int FILE_SUMMARY_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "comm_info", "file_summary" }, new Object[] { null, null }, AddFileCollectionMsgReq.class);
    public CollectCommonInfo comm_info = new CollectCommonInfo();
    public FileSummary file_summary = new FileSummary();
    
    public AddFileCollectionMsgReq() {}
    
  }

  public static final class AddFileCollectionMsgRsp
    extends MessageMicro<AddFileCollectionMsgRsp>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int COLLECT_TIME_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "cid", "collect_time" }, new Object[] { "", Long.valueOf(0L) }, AddFileCollectionMsgRsp.class);
    public final PBStringField cid = PBField.initString("");
    public final PBUInt64Field collect_time = PBField.initUInt64(0L);
    
    public AddFileCollectionMsgRsp() {}
    
  }

  /**
   * pic_info_list (tag 10) and file_info_list (18) repeat whole PicInfo and FileInfo records;
   * host_flag 24 and https_flag 32 are uint32 varints defaulting to 0.
   */
  public static final class FastUploadResourceMsgReq
    extends MessageMicro<FastUploadResourceMsgReq>
  {
    public static final int PIC_INFO_LIST_FIELD_NUMBER = 1;
    public static final int FILE_INFO_LIST_FIELD_NUMBER = 2;
    public static final int HOST_FLAG_FIELD_NUMBER = 3;
    public static final int HTTPS_FLAG_FIELD_NUMBER = 4;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 24, 32 }, new String[] { "pic_info_list", "file_info_list", "host_flag", "https_flag" }, new Object[] { null, null, Integer.valueOf(0), Integer.valueOf(0) }, FastUploadResourceMsgReq.class);
    public final PBRepeatMessageField<PicInfo> pic_info_list = PBField.initRepeatMessage(PicInfo.class);
    public final PBRepeatMessageField<FileInfo> file_info_list = PBField.initRepeatMessage(FileInfo.class);
    public final PBUInt32Field host_flag = PBField.initUInt32(0);
    public final PBUInt32Field https_flag = PBField.initUInt32(0);
    
    public FastUploadResourceMsgReq() {}
    
  }

  /**
   * Two repeated result lists: FastUploadPicResult at tag 10 and FastUploadFileResult at tag 18,
   * each record carrying its own PicInfo or FileInfo.
   */
  public static final class FastUploadResourceMsgRsp
    extends MessageMicro<FastUploadResourceMsgRsp>
  {
    public static final int PIC_RESULT_LIST_FIELD_NUMBER = 1;
    public static final int FILE_RESULT_LIST_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "pic_result_list", "file_result_list" }, new Object[] { null, null }, FastUploadResourceMsgRsp.class);
    public final PBRepeatMessageField<FastUploadPicResult> pic_result_list = PBField.initRepeatMessage(FastUploadPicResult.class);
    public final PBRepeatMessageField<FastUploadFileResult> file_result_list = PBField.initRepeatMessage(FastUploadFileResult.class);
    
    public FastUploadResourceMsgRsp() {}
    
  }

  /**
   * A result varint at tag 8, and pic_info, a nested PicInfo at 18.
   */
  public static final class FastUploadPicResult
    extends MessageMicro<FastUploadPicResult>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int PIC_INFO_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "pic_info" }, new Object[] { Integer.valueOf(0), null }, FastUploadPicResult.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    /**
     * Starts as an empty PicInfo, not null.
     */
    public PicInfo pic_info = new PicInfo();
    
    public FastUploadPicResult() {}
    
  }

  /**
   * Five fields: result 8 and not_retransmission 24 are uint32 varints, fail_tips 18 is a string,
   * file_info 34 is a FileInfo and upload_file_info 42 is an UploadFileInfo; both nested records
   * are created with the result.
   */
  public static final class FastUploadFileResult
    extends MessageMicro<FastUploadFileResult>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int FAIL_TIPS_FIELD_NUMBER = 2;
    public static final int NOT_RETRANSMISSION_FIELD_NUMBER = 3;
    public static final int FILE_INFO_FIELD_NUMBER = 4;
    public static final int UPLOAD_FILE_INFO_FIELD_NUMBER = 5;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34, 42 }, new String[] { "result", "fail_tips", "not_retransmission", "file_info", "upload_file_info" }, new Object[] { Integer.valueOf(0), "", Integer.valueOf(0), null, null }, FastUploadFileResult.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBStringField fail_tips = PBField.initString("");
    public final PBUInt32Field not_retransmission = PBField.initUInt32(0);
    public FileInfo file_info = new FileInfo();
    /**
     * upload_file_info, field 5 at tag 42, is an UploadFileInfo holding file_id, host, port,
     * check_key and sha1.
     */
    public UploadFileInfo upload_file_info = new UploadFileInfo();
    
    public FastUploadFileResult() {}
    
  }

  /**
   * collection 10 and content 18, the same types and numbers as CollectionFullInfo.
   */
  public static final class ModCollectionMsgReq
    extends MessageMicro<ModCollectionMsgReq>
  {
    public static final int COLLECTION_FIELD_NUMBER = 1;
    public static final int CONTENT_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "collection", "content" }, new Object[] { null, null }, ModCollectionMsgReq.class);
    public Collection collection = new Collection();
    public CollectionContent content = new CollectionContent();
    
    public ModCollectionMsgReq() {}
    
  }

  /**
   * modify_time is a uint64 varint at tag 8; ModCustomGroupMsgRsp has a field with the same name
   * and tag, but it is uint32 there.
   */
  public static final class ModCollectionMsgRsp
    extends MessageMicro<ModCollectionMsgRsp>
  {
    public static final int MODIFY_TIME_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "modify_time" }, new Object[] { Long.valueOf(0L) }, ModCollectionMsgRsp.class);
    public final PBUInt64Field modify_time = PBField.initUInt64(0L);
    
    public ModCollectionMsgRsp() {}
    
  }

  /**
   * cid 10 (a string), file_info 18 (a FileInfo) and request_snapshot at 3<<3|0 = 24, a bool sent
   * as a varint 0 or 1 with default Boolean false.
   */
  public static final class ApplyDownloadFileMsgReq
    extends MessageMicro<ApplyDownloadFileMsgReq>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int FILE_INFO_FIELD_NUMBER = 2;
    public static final int REQUEST_SNAPSHOT_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 24 }, new String[] { "cid", "file_info", "request_snapshot" }, new Object[] { "", null, Boolean.valueOf(false) }, ApplyDownloadFileMsgReq.class);
    public final PBStringField cid = PBField.initString("");
    public FileInfo file_info = new FileInfo();
    /**
     * The map's default for request_snapshot is Boolean.valueOf(false); need_resource_list is the
     * only other bool in this file.
     */
    public final PBBoolField request_snapshot = PBField.initBool(false);
    
    public ApplyDownloadFileMsgReq() {}
    
  }

  /**
   * Six fields: host_name 10, cookie_name 34 and cookie_value 42 are strings, server_port 16 is a
   * uint32 varint, encode_url 26 is bytes rather than a string, and downloadcontrol 50 is a nested
   * DownloadControl created with the reply.
   */
  public static final class ApplyDownloadFileMsgRsp
    extends MessageMicro<ApplyDownloadFileMsgRsp>
  {
    public static final int HOST_NAME_FIELD_NUMBER = 1;
    public static final int SERVER_PORT_FIELD_NUMBER = 2;
    public static final int ENCODE_URL_FIELD_NUMBER = 3;
    public static final int COOKIE_NAME_FIELD_NUMBER = 4;
    public static final int COOKIE_VALUE_FIELD_NUMBER = 5;
    public static final int DOWNLOADCONTROL_FIELD_NUMBER = 6;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 26, 34, 42, 50 }, new String[] { "host_name", "server_port", "encode_url", "cookie_name", "cookie_value", "downloadcontrol" }, new Object[] { "", Integer.valueOf(0), ByteStringMicro.EMPTY, "", "", null }, ApplyDownloadFileMsgRsp.class);
    public final PBStringField host_name = PBField.initString("");
    public final PBUInt32Field server_port = PBField.initUInt32(0);
    /**
     * encode_url is a PBBytesField, so it arrives as raw bytes; turning it into text is left to
     * the reader.
     */
    public final PBBytesField encode_url = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBStringField cookie_name = PBField.initString("");
    public final PBStringField cookie_value = PBField.initString("");
    /**
     * downloadcontrol is created with the reply and is non-final, like every nested message field
     * here.
     */
    public DownloadControl downloadcontrol = new DownloadControl();
    
    public ApplyDownloadFileMsgRsp() {}
    
  }

  /**
   * Same layout as GetCollectionContentMsgReq: repeated cid strings at tag 10.
   */
  public static final class GetCollectionSummaryMsgReq
    extends MessageMicro<GetCollectionSummaryMsgReq>
  {
    public static final int CID_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "cid_list" }, new Object[] { "" }, GetCollectionSummaryMsgReq.class);
    public final PBRepeatField<String> cid_list = PBField.initRepeat(PBStringField.__repeatHelper__);
    
    public GetCollectionSummaryMsgReq() {}
    
  }

  /**
   * collection_list repeats whole Collection records at tag 10, not at 18 as in
   * GetCollectionListMsgRsp, which puts result first.
   */
  public static final class GetCollectionSummaryMsgRsp
    extends MessageMicro<GetCollectionSummaryMsgRsp>
  {
    public static final int COLLECTION_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "collection_list" }, new Object[] { null }, GetCollectionSummaryMsgRsp.class);
    public final PBRepeatMessageField<Collection> collection_list = PBField.initRepeatMessage(Collection.class);
    
    public GetCollectionSummaryMsgRsp() {}
    
  }

  /**
   * A cid string at 10, need_resource_list as a bool at 2<<3|0 = 16 (default false), and
   * clean_level as uint32 at 24.
   */
  public static final class GetCompatibleCollectionInfoMsgReq
    extends MessageMicro<GetCompatibleCollectionInfoMsgReq>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int NEED_RESOURCE_LIST_FIELD_NUMBER = 2;
    public static final int CLEAN_LEVEL_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24 }, new String[] { "cid", "need_resource_list", "clean_level" }, new Object[] { "", Boolean.valueOf(false), Integer.valueOf(0) }, GetCompatibleCollectionInfoMsgReq.class);
    public final PBStringField cid = PBField.initString("");
    /**
     * need_resource_list is a bool sent as a varint, 0 or 1.
     */
    public final PBBoolField need_resource_list = PBField.initBool(false);
    public final PBUInt32Field clean_level = PBField.initUInt32(0);
    
    public GetCompatibleCollectionInfoMsgReq() {}
    
  }

  /**
   * One string, html_content, at tag 10 with default "".
   */
  public static final class GetCompatibleCollectionInfoMsgRsp
    extends MessageMicro<GetCompatibleCollectionInfoMsgRsp>
  {
    public static final int HTML_CONTENT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "html_content" }, new Object[] { "" }, GetCompatibleCollectionInfoMsgRsp.class);
    public final PBStringField html_content = PBField.initString("");
    
    public GetCompatibleCollectionInfoMsgRsp() {}
    
  }

  /**
   * cid 10 and file_info 18, the same first two fields as ApplyDownloadFileMsgReq, without
   * request_snapshot.
   */
  public static final class GetFilePreviewInfoReq
    extends MessageMicro<GetFilePreviewInfoReq>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int FILE_INFO_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "cid", "file_info" }, new Object[] { "", null }, GetFilePreviewInfoReq.class);
    public final PBStringField cid = PBField.initString("");
    public FileInfo file_info = new FileInfo();
    
    public GetFilePreviewInfoReq() {}
    
  }

  /**
   * downloadip 10 and downloaddns 18 are strings, downloadport 24 is uint32, and downloadkey 34 is
   * bytes with default ByteStringMicro.EMPTY.
   */
  public static final class GetFilePreviewInfoRsp
    extends MessageMicro<GetFilePreviewInfoRsp>
  {
    public static final int DOWNLOADIP_FIELD_NUMBER = 1;
    public static final int DOWNLOADDNS_FIELD_NUMBER = 2;
    public static final int DOWNLOADPORT_FIELD_NUMBER = 3;
    public static final int DOWNLOADKEY_FIELD_NUMBER = 4;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 24, 34 }, new String[] { "downloadip", "downloaddns", "downloadport", "downloadkey" }, new Object[] { "", "", Integer.valueOf(0), ByteStringMicro.EMPTY }, GetFilePreviewInfoRsp.class);
    public final PBStringField downloadip = PBField.initString("");
    public final PBStringField downloaddns = PBField.initString("");
    public final PBUInt32Field downloadport = PBField.initUInt32(0);
    public final PBBytesField downloadkey = PBField.initBytes(ByteStringMicro.EMPTY);
    
    public GetFilePreviewInfoRsp() {}
    
  }

  /**
   * No fields: the map's arrays are empty, so the request encodes to zero bytes, and its only
   * content is its slot in ReqMsgBody, 16 (tag 130).
   */
  public static final class GetCollectorUserInfoReq
    extends MessageMicro<GetCollectorUserInfoReq>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {}, new String[] {}, new Object[] {}, GetCollectorUserInfoReq.class);
    
    public GetCollectorUserInfoReq() {}
    
  }

  /**
   * toatal_space 8 and used_space 16, both uint64 with Long 0L defaults; the name string in the
   * map is spelled exactly as the field.
   */
  public static final class GetCollectorUserInfoRsp
    extends MessageMicro<GetCollectorUserInfoRsp>
  {
    public static final int TOATAL_SPACE_FIELD_NUMBER = 1;
    public static final int USED_SPACE_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "toatal_space", "used_space" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L) }, GetCollectorUserInfoRsp.class);
    public final PBUInt64Field toatal_space = PBField.initUInt64(0L);
    public final PBUInt64Field used_space = PBField.initUInt64(0L);
    
    public GetCollectorUserInfoRsp() {}
    
  }

  /**
   * Two uint32 varints, modi_groupid_time 8 and modi_group_time 16, both defaulting to Integer 0.
   */
  public static final class GetCustomGroupMsgReq
    extends MessageMicro<GetCustomGroupMsgReq>
  {
    public static final int MODI_GROUPID_TIME_FIELD_NUMBER = 1;
    public static final int MODI_GROUP_TIME_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "modi_groupid_time", "modi_group_time" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, GetCustomGroupMsgReq.class);
    public final PBUInt32Field modi_groupid_time = PBField.initUInt32(0);
    public final PBUInt32Field modi_group_time = PBField.initUInt32(0);
    
    public GetCustomGroupMsgReq() {}
    
  }

  /**
   * total_count 8 and max_group_count 16 are varints and customgroupinfo_list 26 repeats
   * CustomGroupInfo records; then modi_groupid_time 32 and modi_group_time 40 repeat the request's
   * two fields under different numbers, 4 and 5 instead of 1 and 2.
   */
  public static final class GetCustomGroupMsgRsp
    extends MessageMicro<GetCustomGroupMsgRsp>
  {
    public static final int TOTAL_COUNT_FIELD_NUMBER = 1;
    public static final int MAX_GROUP_COUNT_FIELD_NUMBER = 2;
    public static final int CUSTOMGROUPINFO_LIST_FIELD_NUMBER = 3;
    public static final int MODI_GROUPID_TIME_FIELD_NUMBER = 4;
    public static final int MODI_GROUP_TIME_FIELD_NUMBER = 5;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 32, 40 }, new String[] { "total_count", "max_group_count", "customgroupinfo_list", "modi_groupid_time", "modi_group_time" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(0), Integer.valueOf(0) }, GetCustomGroupMsgRsp.class);
    public final PBUInt32Field total_count = PBField.initUInt32(0);
    public final PBUInt32Field max_group_count = PBField.initUInt32(0);
    /**
     * Each CustomGroupInfo in the list is its own length-delimited record under tag 26.
     */
    public final PBRepeatMessageField<CustomGroupInfo> customgroupinfo_list = PBField.initRepeatMessage(CustomGroupInfo.class);
    public final PBUInt32Field modi_groupid_time = PBField.initUInt32(0);
    public final PBUInt32Field modi_group_time = PBField.initUInt32(0);
    
    public GetCustomGroupMsgRsp() {}
    
  }

  /**
   * One string, name, at tag 10.
   */
  public static final class AddCustomGroupMsgReq
    extends MessageMicro<AddCustomGroupMsgReq>
  {
    public static final int NAME_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "name" }, new Object[] { "" }, AddCustomGroupMsgReq.class);
    public final PBStringField name = PBField.initString("");
    
    public AddCustomGroupMsgReq() {}
    
  }

  /**
   * custom_group_id 8 and create_time 16, both uint32 with Integer 0 defaults, unlike Collection's
   * uint64 create_time.
   */
  public static final class AddCustomGroupMsgRsp
    extends MessageMicro<AddCustomGroupMsgRsp>
  {
    public static final int CUSTOM_GROUP_ID_FIELD_NUMBER = 1;
    public static final int CREATE_TIME_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "custom_group_id", "create_time" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, AddCustomGroupMsgRsp.class);
    public final PBUInt32Field custom_group_id = PBField.initUInt32(0);
    public final PBUInt32Field create_time = PBField.initUInt32(0);
    
    public AddCustomGroupMsgRsp() {}
    
  }

  /**
   * custom_group_id as a varint at 8, then name, a string at 18.
   */
  public static final class ModCustomGroupMsgReq
    extends MessageMicro<ModCustomGroupMsgReq>
  {
    public static final int CUSTOM_GROUP_ID_FIELD_NUMBER = 1;
    public static final int NAME_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "custom_group_id", "name" }, new Object[] { Integer.valueOf(0), "" }, ModCustomGroupMsgReq.class);
    public final PBUInt32Field custom_group_id = PBField.initUInt32(0);
    public final PBStringField name = PBField.initString("");
    
    public ModCustomGroupMsgReq() {}
    
  }

  /**
   * modify_time at tag 8 as uint32; ModCollectionMsgRsp uses the same tag as uint64.
   */
  public static final class ModCustomGroupMsgRsp
    extends MessageMicro<ModCustomGroupMsgRsp>
  {
    public static final int MODIFY_TIME_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "modify_time" }, new Object[] { Integer.valueOf(0) }, ModCustomGroupMsgRsp.class);
    public final PBUInt32Field modify_time = PBField.initUInt32(0);
    
    public ModCustomGroupMsgRsp() {}
    
  }

  /**
   * custom_group_id_list repeats uint32 varints at tag 8; the map's Integer 0 is the element
   * default.
   */
  public static final class DelCustomGroupMsgReq
    extends MessageMicro<DelCustomGroupMsgReq>
  {
    public static final int CUSTOM_GROUP_ID_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "custom_group_id_list" }, new Object[] { Integer.valueOf(0) }, DelCustomGroupMsgReq.class);
    public final PBRepeatField<Integer> custom_group_id_list = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
    
    public DelCustomGroupMsgReq() {}
    
  }

  /**
   * result_list repeats uint32 varints at tag 8, the same layout as DelCollectionMsgRsp.
   */
  public static final class DelCustomGroupMsgRsp
    extends MessageMicro<DelCustomGroupMsgRsp>
  {
    public static final int RESULT_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "result_list" }, new Object[] { Integer.valueOf(0) }, DelCustomGroupMsgRsp.class);
    public final PBRepeatField<Integer> result_list = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
    
    public DelCustomGroupMsgRsp() {}
    
  }

  /**
   * custom_group_id as a varint at 8, then cid_list, repeated strings at 18, one per cid.
   */
  public static final class ModCollectionGroupMsgReq
    extends MessageMicro<ModCollectionGroupMsgReq>
  {
    public static final int CUSTOM_GROUP_ID_FIELD_NUMBER = 1;
    public static final int CID_LIST_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "custom_group_id", "cid_list" }, new Object[] { Integer.valueOf(0), "" }, ModCollectionGroupMsgReq.class);
    public final PBUInt32Field custom_group_id = PBField.initUInt32(0);
    public final PBRepeatField<String> cid_list = PBField.initRepeat(PBStringField.__repeatHelper__);
    
    public ModCollectionGroupMsgReq() {}
    
  }

  /**
   * result_list: repeated uint32 varints at tag 8.
   */
  public static final class ModCollectionGroupMsgRsp
    extends MessageMicro<ModCollectionGroupMsgRsp>
  {
    public static final int RESULT_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "result_list" }, new Object[] { Integer.valueOf(0) }, ModCollectionGroupMsgRsp.class);
    public final PBRepeatField<Integer> result_list = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
    
    public ModCollectionGroupMsgRsp() {}
    
  }

  /**
   * Three uint32 varints at tags 8, 16 and 24. start_time here is 32-bit, unlike
   * GetCollectionListMsgReq's uint64 start_time, so it holds at most 2^32 − 1.
   */
  public static final class GetCollectionGroupListMsgReq
    extends MessageMicro<GetCollectionGroupListMsgReq>
  {
    public static final int START_TIME_FIELD_NUMBER = 1;
    public static final int ORDER_TYPE_FIELD_NUMBER = 2;
    public static final int PAGE_SIZE_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "start_time", "order_type", "page_size" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, GetCollectionGroupListMsgReq.class);
    public final PBUInt32Field start_time = PBField.initUInt32(0);
    public final PBUInt32Field order_type = PBField.initUInt32(0);
    public final PBUInt32Field page_size = PBField.initUInt32(0);
    
    public GetCollectionGroupListMsgReq() {}
    
  }

  /**
   * result 8 and total_count 16 are varints, followed by collectiongroupid_list 26, which repeats
   * CollectionGroupIdInfo records.
   */
  public static final class GetCollectionGroupListMsgRsp
    extends MessageMicro<GetCollectionGroupListMsgRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int TOTAL_COUNT_FIELD_NUMBER = 2;
    public static final int COLLECTIONGROUPID_LIST_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26 }, new String[] { "result", "total_count", "collectiongroupid_list" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null }, GetCollectionGroupListMsgRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt32Field total_count = PBField.initUInt32(0);
    public final PBRepeatMessageField<CollectionGroupIdInfo> collectiongroupid_list = PBField.initRepeatMessage(CollectionGroupIdInfo.class);
    
    public GetCollectionGroupListMsgRsp() {}
    
  }

  /**
   * share_add_req_list repeats VelneliaShareAddReq records at tag 10, each laid out like the
   * single request in ReqMsgBody slot 26.
   */
  public static final class BatchVelneliaShareAddReq
    extends MessageMicro<BatchVelneliaShareAddReq>
  {
    public static final int SHARE_ADD_REQ_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "share_add_req_list" }, new Object[] { null }, BatchVelneliaShareAddReq.class);
    public final PBRepeatMessageField<VelneliaShareAddReq> share_add_req_list = PBField.initRepeatMessage(VelneliaShareAddReq.class);
    
    public BatchVelneliaShareAddReq() {}
    
  }

  /**
   * share_add_rsp_info_list repeats VelneliaShareAddRspInfo at tag 10; each one pairs a result
   * with a VelneliaShareAddRsp.
   */
  public static final class BatchVelneliaShareAddRsp
    extends MessageMicro<BatchVelneliaShareAddRsp>
  {
    public static final int SHARE_ADD_RSP_INFO_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "share_add_rsp_info_list" }, new Object[] { null }, BatchVelneliaShareAddRsp.class);
    public final PBRepeatMessageField<VelneliaShareAddRspInfo> share_add_rsp_info_list = PBField.initRepeatMessage(VelneliaShareAddRspInfo.class);
    
    public BatchVelneliaShareAddRsp() {}
    
  }

  /**
   * No fields, like GetCollectorUserInfoReq; it travels only as ReqMsgBody slot 25, at tag 25<<3|2
   * = 202.
   */
  public static final class GetCollectorUserFileInfoReq
    extends MessageMicro<GetCollectorUserFileInfoReq>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {}, new String[] {}, new Object[] {}, GetCollectorUserFileInfoReq.class);
    
    public GetCollectorUserFileInfoReq() {}
    
  }

  /**
   * capacity 8 and used 16, both uint64 with Long 0L defaults.
   */
  public static final class GetCollectorUserFileInfoRsp
    extends MessageMicro<GetCollectorUserFileInfoRsp>
  {
    public static final int CAPACITY_FIELD_NUMBER = 1;
    public static final int USED_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "capacity", "used" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L) }, GetCollectorUserFileInfoRsp.class);
    public final PBUInt64Field capacity = PBField.initUInt64(0L);
    public final PBUInt64Field used = PBField.initUInt64(0L);
    
    public GetCollectorUserFileInfoRsp() {}
    
  }

  /**
   * pdir_key as bytes at 10, file_id as repeated strings at 18 (one record per id), and share_type
   * as uint32 at 24.
   */
  public static final class VelneliaShareAddReq
    extends MessageMicro<VelneliaShareAddReq>
  {
    public static final int PDIR_KEY_FIELD_NUMBER = 1;
    public static final int FILE_ID_FIELD_NUMBER = 2;
    public static final int SHARE_TYPE_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 24 }, new String[] { "pdir_key", "file_id", "share_type" }, new Object[] { ByteStringMicro.EMPTY, "", Integer.valueOf(0) }, VelneliaShareAddReq.class);
    public final PBBytesField pdir_key = PBField.initBytes(ByteStringMicro.EMPTY);
    /**
     * file_id is a PBRepeatField<String> that starts empty; the map's "" is the default of each
     * element.
     */
    public final PBRepeatField<String> file_id = PBField.initRepeat(PBStringField.__repeatHelper__);
    public final PBUInt32Field share_type = PBField.initUInt32(0);
    
    public VelneliaShareAddReq() {}
    
  }

  /**
   * One string, raw_url, at tag 10.
   */
  public static final class VelneliaShareAddRsp
    extends MessageMicro<VelneliaShareAddRsp>
  {
    public static final int RAW_URL_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "raw_url" }, new Object[] { "" }, VelneliaShareAddRsp.class);
    public final PBStringField raw_url = PBField.initString("");
    
    public VelneliaShareAddRsp() {}
    
  }

  /**
   * A result varint at 8, and share_add_rsp at 18, a nested VelneliaShareAddRsp created with the
   * record.
   */
  public static final class VelneliaShareAddRspInfo
    extends MessageMicro<VelneliaShareAddRspInfo>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int SHARE_ADD_RSP_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "share_add_rsp" }, new Object[] { Integer.valueOf(0), null }, VelneliaShareAddRspInfo.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public VelneliaShareAddRsp share_add_rsp = new VelneliaShareAddRsp();
    
    public VelneliaShareAddRspInfo() {}
    
  }

  /**
   * A cid string at 10, with custom_group_id 16 and modi_groupid_time 24 as uint32 varints.
   */
  public static final class CollectionGroupIdInfo
    extends MessageMicro<CollectionGroupIdInfo>
  {
    public static final int CID_FIELD_NUMBER = 1;
    public static final int CUSTOM_GROUP_ID_FIELD_NUMBER = 2;
    public static final int MODI_GROUPID_TIME_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24 }, new String[] { "cid", "custom_group_id", "modi_groupid_time" }, new Object[] { "", Integer.valueOf(0), Integer.valueOf(0) }, CollectionGroupIdInfo.class);
    public final PBStringField cid = PBField.initString("");
    public final PBUInt32Field custom_group_id = PBField.initUInt32(0);
    public final PBUInt32Field modi_groupid_time = PBField.initUInt32(0);
    
    public CollectionGroupIdInfo() {}
    
  }

  /**
   * custom_group_id 8 and name 18, then create_time 24, modify_time 32 and total_count 40; all
   * except name are uint32 varints.
   */
  public static final class CustomGroupInfo
    extends MessageMicro<CustomGroupInfo>
  {
    public static final int CUSTOM_GROUP_ID_FIELD_NUMBER = 1;
    public static final int NAME_FIELD_NUMBER = 2;
    public static final int CREATE_TIME_FIELD_NUMBER = 3;
    public static final int MODIFY_TIME_FIELD_NUMBER = 4;
    public static final int TOTAL_COUNT_FIELD_NUMBER = 5;
    /**
     * All defaults by index are Integer 0 except name, at index 1, which is "".
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 32, 40 }, new String[] { "custom_group_id", "name", "create_time", "modify_time", "total_count" }, new Object[] { Integer.valueOf(0), "", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, CustomGroupInfo.class);
    public final PBUInt32Field custom_group_id = PBField.initUInt32(0);
    public final PBStringField name = PBField.initString("");
    public final PBUInt32Field create_time = PBField.initUInt32(0);
    public final PBUInt32Field modify_time = PBField.initUInt32(0);
    public final PBUInt32Field total_count = PBField.initUInt32(0);
    
    public CustomGroupInfo() {}
    
  }

  /**
   * allow_download 8, rename_file 16 and danger_level 24 are uint32 varints, and risk_tips 34 is a
   * string. ApplyDownloadFileMsgRsp nests it at tag 50.
   */
  public static final class DownloadControl
    extends MessageMicro<DownloadControl>
  {
    public static final int ALLOW_DOWNLOAD_FIELD_NUMBER = 1;
    public static final int RENAME_FILE_FIELD_NUMBER = 2;
    public static final int DANGER_LEVEL_FIELD_NUMBER = 3;
    public static final int RISK_TIPS_FIELD_NUMBER = 4;
    /**
     * Defaults: Integer 0 for the three varints and "" for risk_tips.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 34 }, new String[] { "allow_download", "rename_file", "danger_level", "risk_tips" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), "" }, DownloadControl.class);
    public final PBUInt32Field allow_download = PBField.initUInt32(0);
    public final PBUInt32Field rename_file = PBField.initUInt32(0);
    public final PBUInt32Field danger_level = PBField.initUInt32(0);
    public final PBStringField risk_tips = PBField.initString("");
    
    public DownloadControl() {}
    
  }

  /**
   * url 10 and desc 18, both strings defaulting to ""; Item nests it at tag 34.
   */
  public static final class Anchor
    extends MessageMicro<Anchor>
  {
    public static final int URL_FIELD_NUMBER = 1;
    public static final int DESC_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "url", "desc" }, new Object[] { "", "" }, Anchor.class);
    public final PBStringField url = PBField.initString("");
    public final PBStringField desc = PBField.initString("");
    
    public Anchor() {}
    
  }
}
