/*
 * Groups protocol constants as compile-time int and String fields of one interface and its nested
 * interfaces: endpoint hosts and URLs, command numbers, business and favorite type codes, and
 * numeric error codes. Nothing here runs; other code reads the fields directly. Each field is a
 * constant expression, so the compiler copies its value into every class that uses it, and a
 * changed value takes effect only after those classes are recompiled. The fields hold no mutable
 * state and need no call order.
 */
package com.belbebex.protocal;

/**
 * Fields declared in an interface are implicitly public, static and final, and nested interfaces
 * are implicitly public and static, so every name below is reachable as VelneliaConstants.X or
 * VelneliaConstants.Inner.X without any instance.
 */
public interface VelneliaConstants {
    /**
     * Host repeats the host part of Url, and UploadHost repeats that of UploadUrl; nothing derives
     * one from the other, so editing a URL means editing its paired host by hand.
     */
    String Host = "collector.velnelia.com";
    String UploadHost = "uploader.collector.velnelia.com";
    String Url = "https://collector.velnelia.com/collector.fcg";
    String UploadUrl = "https://uploader.collector.velnelia.com/pic_uploader.fcg";
    int Magicnum = 538116905;

    /**
     * Unlike the two URLs above, this one has no path and ends with a slash, so text appended to
     * it lands directly after the slash; PicResumeUploadHost repeats its host part and must be
     * kept in step with it.
     */
    String PicResumeUploadUrl = "https://pic.pieceup.qq.com/";
    String PicResumeUploadHost = "pic.pieceup.qq.com";

    // URL 前缀。
    String QPIC_URL_PREFIX = "https://shp.qpic.cn/collector";

    /**
     * 收藏夹命令字。
     */
    interface VelneliaCmd {
        /**
         * Invalid is 0, outside the run of real commands, so an int field left at Java's default
         * of zero reads as Invalid rather than as any command.
         */
        int Invalid = 0;

        /**
         * Real commands form one consecutive run from 20000 to 20010; for example
         * AddRichMediaCollection is 20000 + 9 = 20009, and UploadPicData takes the next number,
         * 20010.
         */
        int GetCollectionList = 20000;
        int GetCollectionDetail = 20001;
        int DelCollection = 20002;
        int AddTextCollection = 20003;
        int AddLinkCollection = 20004;
        int AddGalleryCollection = 20005;
        int AddAudioCollection = 20006;
        int AddFileCollection = 20007;
        int AddLocationCollection = 20008;
        int AddRichMediaCollection = 20009;

        int UploadPicData = 20010;
    }

    /**
     * Only two business types are defined, 1 and 2; no constant in this group takes the value 0.
     */
    interface BizType {
        int QQ = 1;
        int Qzone = 2;
    }

    /**
     * All is 0, so it differs from every concrete type, which run from 1 to 9, and from
     * UnknownType, which sits far outside that run at 999.
     */
    interface FavoriteType {
        int All = 0;
        /**
         * The hex literals are ordinary sequential integers, not bit flags: 0x00000001 |
         * 0x00000002 gives 0x00000003, which is GalleryType, so types cannot be combined with OR
         * into a mask.
         */
        int TextType = 0x00000001;                // Text Memo
        int LinkType = 0x00000002;                   // Internet shortcuts
        int GalleryType = 0x00000003;                // Pictures
        int AudioType = 0x00000004;                 // Music file
        int VideoType = 0x00000005;
        int FileType = 0x00000006;                  // file
        int LocationType = 0x00000007;              // Location
        int RichMediaType = 0x00000008;             // mixed type
        int HighQualityAudioType = 0x00000009;      // high quality audio type
        int UnknownType = 999;
    }

    /**
     * 这里带后台返回的错误码。
     */
    interface ErrCode {

        /**
         * Codes in this block lie between 215000 and 215022 but are not declared in numeric order:
         * the two user-info codes come first, and no name here takes 215015.
         */
        int ERR_COLLECTOR_GET_USER_INFO = 215020;
        int ERR_COLLECTOR_SET_USER_INFO = 215022;
        int ERR_COLLECTOR_LIST_END = 215000;
        int ERR_COLLECTOR_TLIST_ADD = 215001;
        int ERR_COLLECTOR_TLIST_GET = 215002;
        int ERR_COLLECTOR_TLIST_MODIFY = 215003;
        int ERR_COLLECTOR_KEY_EXIST = 215004;
        int ERR_COLLECTOR_NOT_EXIST = 215005;
        int ERR_COLLECTOR_SOSO_DATA = 215006;
        int ERR_COLLECTOR_ADD_FILE = 215007;
        int ERR_COLLECTOR_ADD_PIC = 215008;
        int ERR_COLLECTOR_DEL_FILE = 215009;
        int ERR_COLLECTOR_DEL_PIC = 215010;
        int ERR_COLLECTOR_DOWN_FILE = 215011;
        int ERR_COLLECTOR_PARSE_CONTENT = 215012;
        int ERR_COLLECTOR_PARSE_JCE = 215013;
        int ERR_COLLECTOR_PARSE_RAW_DATA = 215014;
        int ERR_COLLECTOR_MODIFY_CONFLIT = 215016;
        int ERR_COLLECTOR_QUERY_USER_FILE_INFO = 215017;
        int ERR_COLLECTOR_SPACE_LIMIT_SINGLE_FILE = 215018;
        int ERR_COLLECTOR_SPACE_LIMIT_TOTAL_FILE = 215019;
        int ERR_COLLECTOR_SPACE_LIMIT_TOTAL = 215021;

        // 分组相关的错误码
        int ERR_COLLECTOR_GROUP_NAME_LEN_INVALID = 215023; //分组名非法。
        int ERR_COLLECTOR_GROUP_NUM_OVER_LIMIT = 215024; //分组总数已达上限。
        int ERR_COLLECTOR_GROUP_NAME_REPEAT = 215025; //分组名已存在。
        int ERR_COLLECTOR_GROUP_NOT_EXIST = 215026; //分组不存在。

        /**
         * This group mixes two ranges, 1900xx codes and 1990xx codes starting at
         * ERR_CGI_INVALID_OP_SOURCE, and ERR_CMEM_INVALID_DATA (190060) at its end returns to the
         * first range.
         */
        int ERR_EXTEND_FREQUENT_LIMIT = 190054;
        int ERR_CMEM_NO_DATA = 190058;
        int ERR_SERVER_TEMP_UNAVAILABLE = 190055;
        int ERR_CMEM_KEY_NO_EXIST = 190056;
        int ERR_CMEM_KEY_EXPIRED = 190057;
        int ERR_NEED_GET_ALL_LIST = 190066;
        int ERR_CGI_INVALID_OP_SOURCE = 199002;
        int ERR_CGI_INVALID_CALLBACK = 199001;
        int ERR_CGI_INVALID_DOMAIN = 199008;
        int ERR_CGI_INVALID_REFERER = 199009;
        int ERR_CMEM_INVALID_DATA = 190060;

        // CGI 参数校验错误码
        int ERR_INVALID_DIR_KEY_LEN = 199003;
        /**
         * These continue the 1990xx run begun above: 199001 and 199002 come earlier, 199003 to
         * 199007 are here, and 199008 and 199009 sit in the group above.
         */
        int ERR_INVALID_FILE_SHA_LEN = 199004;
        int ERR_INVALID_FILE_MD5_LEN = 199005;
        int ERR_NAME_INLEGAL_CHAR = 199006;
        int ERR_INVALID_DATEIME_FORMAT = 199007;

        // JSON 请求错误码
        int ERR_JSON_NO_REQ_HEADER = 190201;
        int ERR_JSON_NO_REQ_BODY = 190202;
        int ERR_JSON_NO_ELEM = 190203;
        int ERR_JSON_INVALID_VALUE_TYPE = 190204;

        // 以下是后台返回的错误码。
        int ERR_DISK_SERVER_ERROR = 1000;
        /**
         * Disk-server codes are small numbers from 1000 to 1125 and share no value with the
         * six-digit codes in this interface, so an error's family can be told by magnitude alone.
         */
        int ERR_DISK_SERVER_INTERNAL_BUSY = 1013;
        int ERR_DISK_SERVER_FILE_UPLOAD_COMPLETE = 1022;
        int ERR_DISK_SERVER_UPTODATE = 1018;
        int ERR_DISK_SERVER_FILE_OR_DIR_EXIST = 1051;
        int ERR_DISK_SERVER_FILESIZE_INVAILD = 1070;
        int ERR_DISK_SERVER_BATCH_EMPTY = 1085;
        int ERR_DISK_SERVER_BATCH_UPPPER_LIMIT = 1086;
        int ERR_DISK_SERVER_FILE_EXPIRE = 1095;
        int ERR_DISK_SERVER_FILENAME_INVALID = 1088;
        int ERR_DISK_SERVER_SRC_DST_SAME_NAME = 1122; //源与目标文件名一样
        int ERR_DISK_SERVER_PWD_USER_SIG_UNVALID = 1118;
        int ERR_DISK_SERVER_SET_FLAG = 1096; //磁盘服务器，相关flag设置

        /**
         * Declarations are not sorted, and more disk codes appear further down (1068, 1073, 1080,
         * 1081 and others), so search the whole interface by value before adding a code to avoid
         * reusing one.
         */
        int ERR_DISK_SERVER_USER_CREATE_FAIL = 1015;
        int ERR_DISK_SERVER_USER_NOT_EXIST = 1016;
        int ERR_DISK_SERVER_PARENT_FOLDER_NOT_EXIST = 1026;
        int ERR_DISK_SERVER_FORBID_UPLOAD_IN_ROOT = 1027;
        int ERR_DISK_SERVER_INDEX_CNT_EXCEED = 1028;
        int ERR_DISK_SERVER_DOWNFILE_INCOMP = 1052;
        int ERR_DISK_SERVER_LIMIT_EXCEED_MAX_CAPACITY = 1053;
        int ERR_DISK_SERVER_CANNOT_DELETE = 1054;
        int ERR_DISK_SERVER_CANNOT_MOVE_FOLDER = 1055;
        int ERR_DISK_SERVER_CANNOT_MOVE_FILE = 1056;
        int ERR_DISK_SERVER_CONT_FILE_DIFFER = 1057;
        int ERR_DISK_SERVER_DELETE_COLLISION = 1058;
        int ERR_DISK_SERVER_OVERWRITE_COLLISION = 1059;
        int ERR_DISK_SERVER_QUERY_ROOT_FOLDER = 1060;
        int ERR_DISK_SERVER_MODIFY_ROOT_FOLDER = 1061;
        int ERR_DISK_SERVER_DEL_ROOT_FOLDER = 1062;
        int ERR_DISK_SERVER_CANNOT_DELETE_NOT_EMPTY_DIR = 1063;
        int ERR_DISK_SERVER_COPY_INCOMPLETE_FILE = 1064;
        int ERR_DISK_SERVER_MODIFY_SYSDIR = 1065;
        int ERR_DISK_SERVER_OUTLINKE_TOOLEN = 1066;
        int ERR_DISK_SERVER_SHORURL_RSP = 1067;
        int ERR_DISK_SERVER_SHORURL_PACKAGE_SIZE = 1069;
        int ERR_DISK_SERVER_MD5CHECK = 1074;
        int ERR_DISK_SERVER_MD5CHECK_NOSHA = 1075;
        int ERR_DISK_SERVER_MD5CHECK_ILLEGAL = 1076;
        int ERR_DISK_SERVER_INVALID_MODIFY_DIR_TIMESTAMP_ERR = 1082;
        int ERR_DISK_SERVER_PREFOLDER_INDEXCNT_EXCEED = 1083;
        int ERR_DISK_SERVER_MAKE_VASKEY = 1084;
        int ERR_DISK_SERVER_INVALID_MD5 = 1090;
        int ERR_DISK_SERVER_INVALID_SERVICE_ID = 1093;
        int ERR_DISK_SERVER_GET_INDEX_FAIL = 1094;
        int ERR_DISK_SERVER_PREUPLOADBLOB_DECODE_FAIL = 1097;
        int ERR_DISK_SERVER_INVALID_BID = 1098;
        int ERR_DISK_SERVER_INVALID_DST_VID = 1099;
        int ERR_DISK_SERVER_WY_PREUPLIADBLOB_DECODE_FAIL = 1100;
        int ERR_DISK_SERVER_FILE_MD5 = 1101;
        int ERR_DISK_SERVER_ASN_ENCODE_FAIL = 1102;
        int ERR_DISK_SERVER_USER_EXIST = 1103;
        int ERR_DISK_SERVER_INVALID_CHAR = 1110;
        int ERR_DISK_SERVER_MOVE_SAME_SRCFOLDER_DSTFOLDER = 1111;
        int ERR_DISK_SERVER_MOVE_TO_ROOT_FOLDER = 1112;
        int ERR_DISK_SERVER_COPY_TO_ROOT_FOLDER = 1113;
        int ERR_DISK_SERVER_STORE_INDEX_NEED_FIX = 1114;
        int ERR_DISK_SERVER_FOLDER_DIR_NOT_EXIST = 1117;
        int ERR_DISK_SERVER_DST_PDIR_NOT_EXIST = 1119;
        int ERR_DISK_SERVER_SRC_PDIR_NOT_EXIST = 1121;
        int ERR_DISK_SERVER_FORBID_CREATE_DIR_IN_ROOT = 1123;
        int ERR_DISK_SERVER_UIN_IN_BLACK_LIST = 1125;

        /**
         * From here on the 1900xx codes interleave with disk codes; for instance
         * ERR_DISK_SERVER_SHORURL_FLAG below is 1068, filling the gap between 1067 and 1069
         * declared earlier.
         */
        int ERR_CLIENT_ABORT = 190014;   //连接断
        int ERR_SERVER_INTERVAL = 190041;   //系统异常
        int ERR_ENCODE_CMEM_FAIL = 190020;   //cmem编码失败
        int ERR_DECODE_CMEM_FAIL = 190021;   //cmem解码失败
        int ERR_INVALID_CMD = 190012;   //无效CMD
        int ERR_INVALID_REQ_PARAM = 190013;   //无效请求参数
        int ERR_INVALID_UIN = 190011;   //无效请求用户

        int ERR_FILE_IN_BLACK_LIST = 190049; // 文件在黑名单中
        int ERR_USER_IN_BLACK_LIST = 190053; // 用户在黑名单中
        /**
         * This value, 190040, differs from ERR_USER_IN_BLACK_LIST (190053) and
         * ERR_DISK_SERVER_UIN_IN_BLACK_LIST (1125), so a comparison against one of them never
         * matches the others.
         */
        int ERR_UIN_IN_BLACK_LIST = 190040;       //黑名单用户
        //disk server返回的错误码
        int ERR_DISK_SERVER_SHORURL_FLAG = 1068;

        int ERR_USER_NOT_IN_WHITE_LIST = 190052; // 用户不在白名单中
        int ERR_BACK_SERVER_TIMEOUT = 190042;
        int ERR_BACK_SERVER_CLOSED = 190043;
        int ERR_PARSE_BACK_PKG_FAIL = 190044;
        int ERR_SERVER_UNKOWN = 190047;
        int ERR_SERVER_INVALID_APPID = 190048;

        int ERR_INVALID_APPID = 190039;

        /**
         * The two decryption failures carry the same comment but different values, 190063 and
         * 190062, so a test against one of them does not match the other.
         */
        int ERR_DECRYPT_DATA_FAIL = 190063;   //解密失败
        int ERR_DECRYPT_SIG_FAIL = 190062;   //解密失败
        int ERR_INVALID_SIG_TYPE = 190061;   //无效的密钥
        int ERR_ST_SIG_EXPIRE = 190065;   //临时密钥已经过期

        /**
         * The explicit public static final modifiers change nothing; every other field in the
         * interface has them implicitly.
         */
        public static final int ERR_SESSION_DEPRIVED = 190050; // 用户session不存在。
        public static final int ERR_SESSION_VERIFY_FAIL = 190051; // 用户session验证失败

        // server error
        int ERR_WORD_IN_DITRY_LIST = 190067;

        /**
         * 1073 lies between ERR_DISK_SERVER_FILESIZE_INVAILD (1070) and ERR_DISK_SERVER_MD5CHECK
         * (1074), both declared far above.
         */
        int ERR_DISK_SERVER_OUTLINK_INVALID = 1073;

        // 删除一个目标文件时，目标文件由于上次上传失败，所以索引不一样，称为异常文件。
        int ERR_DISK_SERVER_DELETE_FILE_SUPERVENE_CONFLICT = 1115; //删除文件碰到异常文件，需要重试


        /**
         * 1019, 1020 and 1021 in this block fill the gap between ERR_DISK_SERVER_UPTODATE (1018)
         * and ERR_DISK_SERVER_FILE_UPLOAD_COMPLETE (1022) declared earlier.
         */
        int ERR_DISK_SERVER_FOLDER_NOT_EXIST = 1019; //目录不存在
        int ERR_DISK_SERVER_FOLDER_CREATE_IN_ROOT = 1116; //根目录创建文件夹
        int ERR_DISK_SERVER_DST_PPDIR_NOT_EXIST = 1120;   //目标目录的父目录不存在
        int ERR_DISK_SERVER_DUMP_INCOMP = 1091;  //节点未完整
        int ERR_DISK_SERVER_INVALID_CODE = 1092;
        int ERR_DISK_SERVER_DIR_ID_USED = 1021;  //目录ID已经被使用
        int ERR_DISK_SERVER_FILE_NOT_EXIST = 1020;  //文件不存在
        int ERR_DISK_SERVER_FILE_SIZE_EXCEED = 1029;  //文件大小超过上限
        int ERR_HTTP_STATUS_FAIL = 190036; //http返回错误
        int ERR_PARSE_JSON_FAIL = 190034;// 解析json失败
        int ERR_PARSE_XML_FAIL = 190035;// 解析xml失败
        int ERR_PARSE_HTTP_FAIL = 190033;// 解析http失败
        int ERR_BUILD_PT_PKG_FAIL = 190030;
        int ERR_CMEM_CAS_NO_MATCH = 190059; //CMEM返回比较错误
        int ERR_BUILD_PROTOBUF_FAIL = 190031;// 打包protobuf失败

        int ERR_PARSE_PROTOBUF_FAIL = 190032;// 解析protobuf失败

        int ERR_BACK_BUILD_PKG_FAIL = 190046;
        int ERR_GET_L5_ROUTE_FAIL = 190045;// 获取L5路由失败
        int ERR_BATCH_LIMIT_EXCEEDED = 190064;// 批量操作数量超限

        /**
         * 1080 and 1081 sit just below ERR_DISK_SERVER_INVALID_MODIFY_DIR_TIMESTAMP_ERR (1082),
         * completing the run 1080 to 1086, which is spread across three places in the interface.
         */
        int ERR_DISK_SERVER_NAME_LENGTH = 1080;
        int ERR_DISK_SERVER_INVALID_SOURCE = 1081;
    }
}
