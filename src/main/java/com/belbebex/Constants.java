/*
 * Collects the app's shared int and String constants in one interface, grouped by nested
 * interfaces into request codes, status, result and error codes, content categories, message
 * codes, paging and size limits, image and rich-media format keys, preference keys, network kinds
 * and entrance codes. Code reads them by qualified name, such as Constants.Category.CATEGORY_TEXT,
 * or by implementing the interface. There is no state or behaviour. Values other than PREF_NAME
 * are literals, so callers compile them in and must be rebuilt after any change here.
 */
package com.belbebex;

/**
 * Fields in an interface are implicitly public static final and nested interfaces implicitly
 * public static, so the written modifiers add nothing and dropping them keeps the meaning.
 */
public interface Constants {
    public static final int REQUEST_CODE_FAVORITE = 30244;
    public static final int REQUEST_CODE_FAVORITE_DETAIL = 30245;
    public static final String LOG_TAG = "belbebex";
    
    /**
     * These are plain ints rather than an enum, so the compiler does not stop groups from being
     * mixed: ACTION_DONE, STATUS_DONE and VELNELIA_DONE are all 2 and compare equal.
     */
    interface ActionStatus {
        public static final int ACTION_IDLE = 0;
        public static final int ACTION_RUNNING = 1;
        public static final int ACTION_DONE = 2;
        public static final int ACTION_FAILED = 3;
    }
    
    interface BidType {
        public static final int BID_PERSONAL = 1;
        public static final int BID_GROUP = 2;
    }
    
    interface DraftStatu {
        public static final int DRAFT_NONE = 0;
        public static final int DRAFT_SAVED = 1;
        public static final int DRAFT_SENT = 2;
    }
    
    /**
     * Values are neither contiguous nor in declared order: they run -2, -1, 0 to 6, then 8, with
     * no member at 7. A range check such as value >= 0 && value <= 6 therefore misses
     * CATEGORY_RICH_MEDIA and both negative markers.
     */
    interface Category {
        public static final int CATEGORY_NONE = -1;
        public static final int CATEGORY_TEXT = 0;
        public static final int CATEGORY_PICTURE = 1;
        public static final int CATEGORY_AUDIO = 2;
        public static final int CATEGORY_VIDEO = 3;
        public static final int CATEGORY_LINK = 4;
        public static final int CATEGORY_UNKNOWN = -2;
        public static final int CATEGORY_FILE = 5;
        public static final int CATEGORY_LOCATION = 6;
        public static final int CATEGORY_RICH_MEDIA = 8;
    }
    
    /**
     * These result codes reuse the numbers 0 to 3 that Err also uses, so RESULT_FAILED_CODE (1)
     * equals ERR_NETWORK and only context tells them apart.
     */
    public static final int RESULT_OK_CODE = 0;
    public static final int RESULT_FAILED_CODE = 1;
    public static final int RESULT_CANCELED_CODE = 2;
    public static final int RESULT_UNKNOWN_CODE = 3;
    
    interface Err {
        public static final int ERR_NONE = 0;
        public static final int ERR_NETWORK = 1;
        public static final int ERR_SERVER = 2;
        public static final int ERR_UNKNOWN = 3;
    }
    
    interface Favorite_List_Data {
        public static final String FAVORITE_SUMMARY = "favorite_summary";
    }
    
    interface FavLstCursor_Column {
        public static final String COLUMN_SUMMARY = "summary";
        public static final String COLUMN_ID = "_id";
    }
    
    /**
     * Thirteen distinct codes run from 1 through 13 with no gaps. Code that tells these messages
     * apart by value needs any new code to take an unused number, such as 14.
     */
    interface FavDBHandlerMessage {
        public static final int MSG_ADD = 1;
        public static final int MSG_DELETE = 2;
        public static final int MSG_UPDATE = 3;
        public static final int MSG_QUERY = 4;
        public static final int MSG_SYNC = 5;
        public static final int MSG_CLEAR = 6;
        public static final int MSG_LOAD = 7;
        public static final int MSG_SAVE = 8;
        public static final int MSG_REFRESH = 9;
        public static final int MSG_MOVE = 10;
        public static final int MSG_COUNT = 11;
        public static final int MSG_RESTORE = 12;
        public static final int MSG_CLOSE = 13;
    }
    
    /**
     * PAGE_SIZE_DEFAULT is twice PAGE_SIZE_SMALL, and MAX_ITEM_COUNT equals five default pages of
     * 20.
     */
    public static final int PAGE_SIZE_DEFAULT = 20;
    public static final int PAGE_SIZE_SMALL = 10;
    public static final int BATCH_SIZE = 5;
    public static final int RETRY_COUNT = 4;
    public static final int MAX_ITEM_COUNT = 100;
    
    interface ImageType {
        public static final int IMAGE_TYPE_NORMAL = 0;
        public static final int IMAGE_TYPE_GIF = 1;
    }
    
    interface PictureFormat {
        /**
         * PICTURE_SIZE_MEDIUM is twice PICTURE_SIZE_SMALL, while PICTURE_SIZE_ORIGINAL is 0 rather
         * than a pixel count.
         */
        public static final int PICTURE_SIZE_SMALL = 140;
        public static final int PICTURE_SIZE_MEDIUM = 280;
        public static final int PICTURE_SIZE_LARGE = 640;
        public static final int PICTURE_SIZE_ORIGINAL = 0;
    }
    
    interface RichMediaFormat {
        /**
         * Java string comparison is case-sensitive, so these mixed-case strings such as "sImg"
         * only match when written exactly as given.
         */
        public static final String FORMAT_PARAGRAPH = "sParagraph";
        public static final String FORMAT_IMAGE = "sImg";
        public static final String FORMAT_TEXT = "sText";
    }
    
    interface RichMediaSectionItemType {
        public static final int SECTION_TEXT = 1;
        public static final int SECTION_IMAGE = 2;
        public static final int SECTION_AUDIO = 3;
        public static final int SECTION_VIDEO = 4;
        public static final int SECTION_FILE = 5;
        public static final int SECTION_LINK = 6;
        public static final int SECTION_OTHER = 7;
    }
    
    interface SharePref {
        /**
         * Takes the build's application id, so changing that id changes this value as well; the
         * other three members are literal key strings.
         */
        public static final String PREF_NAME = BuildConfig.APPLICATION_ID;
        public static final String PREF_LAST_NEWTEXT_CONTENT = "last_newtext_content";
        public static final String PREF_SHOW_RED_DOT_GROUP_ENTRY = "show_red_dot_group_entry";
        public static final String PREF_SHOW_RED_DOT_BATCH_EDIT = "show_red_dot_batch_edit";
    }
    
    interface Status {
        public static final int STATUS_IDLE = 0;
        public static final int STATUS_RUNNING = 1;
        public static final int STATUS_DONE = 2;
        public static final int STATUS_FAILED = 3;
    }
    
    interface VelneliaNetType {
        /**
         * NET_2G through NET_5G equal their generation number, leaving 0 for none and 1 for WiFi.
         */
        public static final int NET_NONE = 0;
        public static final int NET_WIFI = 1;
        public static final int NET_2G = 2;
        public static final int NET_3G = 3;
        public static final int NET_4G = 4;
        public static final int NET_5G = 5;
    }
    
    interface VelneliaShareConstant {
        public static final String VELNELIA_COLLECTOR_SOURCE = "velnelia_collector";
        public static final int VELNELIA_SHARE_TYPE = 5;
        public static final int VELNELIA_SHARE_LIMIT = 3;
    }
    
    interface VelneliaStatus {
        public static final int VELNELIA_IDLE = 0;
        public static final int VELNELIA_LOADING = 1;
        public static final int VELNELIA_DONE = 2;
        public static final int VELNELIA_FAILED = 3;
    }
    
    // 移动分组入口
    interface MoveToGroupEntrance {
        public static final int ENTRANCE_FROM_LIST = 1;
        public static final int ENTRANCE_FROM_DETAIL = 2;
    }
}
