/*
 * Holds one favorite record as a persistence Entity. It keeps scalar metadata in public fields and
 * several protobuf messages in two forms: as raw byte arrays, and as parsed objects that each
 * getter decodes from those bytes on first access and caches. Setters replace the cached objects.
 * prewrite encodes every non-null cached object back into its raw array before calling the base
 * class, so edits made to parsed messages reach the raw fields only at that point. Accessors that
 * depend on the record's kind switch on mType to choose which summary branch to read. Locally
 * cached pictures are recorded as "|"-joined positions into getPicInfoList.
 */
package com.belbebex.data;

import android.text.TextUtils;

import com.belbebex.R;
import com.belbebex.data.QfavCustomData.CustomData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaCommonMessage.CollectionContent;
import com.belbebex.protocal.VelneliaCommonMessage.CollectionFullInfo;
import com.belbebex.protocal.VelneliaCommonMessage.CollectionSummary;
import com.belbebex.protocal.VelneliaCommonMessage.FileInfo;
import com.belbebex.protocal.VelneliaCommonMessage.GetCompatibleCollectionInfoMsgRsp;
import com.belbebex.protocal.VelneliaCommonMessage.Item;
import com.belbebex.protocal.VelneliaCommonMessage.PicInfo;
import com.belbebex.protocal.VelneliaCommonMessage.RichMedia;
import com.belbebex.protocal.VelneliaCommonMessage.RichMediaContent;
import com.belbebex.protocal.VelneliaCommonMessage.Section;
import com.belbebex.util.Util;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.persistence.Entity;
import com.tencent.mobileqq.persistence.defaultzero;
import com.tencent.qphone.base.util.QLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Public fields carry the record's values and the raw byte forms of its messages; the private
 * fields below cache parsed messages and are rebuilt lazily from those bytes.
 */
public class FavoriteData extends Entity implements Cloneable
{
    @Override
    public FavoriteData clone()
    {
        // If super.clone throws CloneNotSupportedException, the trace is printed and null is
        // returned, so callers must handle a null result.
        FavoriteData cloneObj = null;
        try
        {
            cloneObj = (FavoriteData) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        return cloneObj;
    }

    /**
     * Builds a fresh object that shares only the identity and metadata fields listed here. Raw and
     * parsed message data, local picture lists, mShareAppId, mCustomGroupId, mGroupModifyTime,
     * mTopSeq and the Entity id all keep their defaults. Because the no-argument constructor is
     * used, the author-name substitution in the full constructor does not run.
     */
    public FavoriteData copyCommonField()
    {
        FavoriteData cloneObj = new FavoriteData();
        cloneObj.mUuid = mUuid;
        cloneObj.mType = mType;
        cloneObj.mStatus = mStatus;
        cloneObj.mAuthorType = mAuthorType;
        cloneObj.mAuthorNumId = mAuthorNumId;
        cloneObj.mAuthorStrId = mAuthorStrId;
        cloneObj.mAuthorGroupId = mAuthorGroupId;
        cloneObj.mAuthorGroupName = mAuthorGroupName;
        cloneObj.mBid = mBid;
        cloneObj.mSrcAppId = mSrcAppId;
        cloneObj.mSrcAppVer = mSrcAppVer;
        cloneObj.mCategory = mCategory;
        cloneObj.mCreateTime = mCreateTime;
        cloneObj.mCollectTime = mCollectTime;
        cloneObj.mModifyTime = mModifyTime;
        cloneObj.mSequence = mSequence;
        cloneObj.mBizKey = mBizKey;
        cloneObj.mUgcKey = mUgcKey;
        cloneObj.mShare_url = mShare_url;
        return cloneObj;
    }

    /**
     * Copies the Entity-level id and status through setId/setStatus; this is not the mStatus
     * field. It pairs with copyCommonField when an object built from another record must keep that
     * record's identity.
     */
    public void copyIdAndStatus(FavoriteData favData)
    {
        setId(favData.getId());
        setStatus(favData.getStatus());
    }

    /**
     * Takes all metadata in one call and leaves every message field empty. The author string id is
     * replaced by a localized resource string for two specific numeric author ids, so this
     * constructor needs BaseApplicationImpl's context to be available.
     */
    public FavoriteData(String uuid, int type, int status, long authorType, long authorNumId, String authorStrId, long authorGroupId, String authorGroupName, long bid, long srcAppId,
            String srcAppVer, long category, long createTime, long collectTime, long modifyTime, long sequence, String bizKey, String ugcKey, long shareAppId, long customGroupId, long groupModifyTime)
    {
        // For example, authorNumId 10000 makes the authorStrId argument ignored; the stored value
        // becomes the resource string read here.
        if (authorNumId == 10000L)
        {
            authorStrId = BaseApplicationImpl.getContext().getString(R.string.velnelia_source_name_system);
        }
        if (authorNumId == 1000000L)
        {
            authorStrId = BaseApplicationImpl.getContext().getString(R.string.velnelia_source_name_kuaikan);
        }

        mUuid = uuid;
        mType = type;
        mStatus = status;
        mAuthorType = authorType;
        mAuthorNumId = authorNumId;
        mAuthorStrId = authorStrId;
        mAuthorGroupId = authorGroupId;
        mAuthorGroupName = authorGroupName;
        mBid = bid;
        mSrcAppId = srcAppId;
        mSrcAppVer = srcAppVer;
        mCategory = category;
        mCreateTime = createTime;
        mCollectTime = collectTime;
        mModifyTime = modifyTime;
        mSequence = sequence;
        mBizKey = bizKey;
        mUgcKey = ugcKey;
        mShareAppId = shareAppId;
        mCustomGroupId = customGroupId;
        this.mGroupModifyTime = groupModifyTime;
    }

    /**
     * Leaves every field at its declared default: -1 for most numbers, "" for strings and empty
     * arrays for raw data.
     */
    public FavoriteData()
    {
    }

    /**
     * 将localPicIdxList转换为字符串供存储
     *
     * @return 拼接好的字符串
     */
    public String makeLocalPicIdxListString(List<Integer> localPicIdxList)
    {
        // The joined string is both stored in mLocalPicIdxList and returned, so calling this
        // overwrites the record's saved indexes. A null or empty list stores "".
        mLocalPicIdxList = "";
        if (localPicIdxList != null)
        {
            int count = localPicIdxList.size();
            for (int i = 0; i < count; i++)
            {
                mLocalPicIdxList += String.valueOf(localPicIdxList.get(i));
                // The separator goes only between entries. For example, [0, 2, 5] becomes "0|2|5",
                // with no trailing bar.
                if (i != (count - 1))
                {
                    mLocalPicIdxList += "|";
                }
            }
        }
        return mLocalPicIdxList;
    }

    /**
     * 将从数据库中读取的LocalPicIdxString，转换为PicIdxList
     *
     * @return 如果拼接字符串为空，则返回null；否则返回IdxList
     */
    public List<Integer> getLocalPicIdxList()
    {
        if (TextUtils.isEmpty(mLocalPicIdxList))
        {
            return null;
        }
        // split takes a regular expression, so the bar must be escaped. Trailing empty tokens are
        // dropped, so a string of only "|" yields zero elements and the method returns null.
        String[] idxList = mLocalPicIdxList.split("\\|");
        if (idxList != null && idxList.length > 0)
        {
            List<Integer> picIdxList = new ArrayList<Integer>();
            // The try wraps the whole loop, so the first token that is not an integer ends
            // parsing. For example, "0|x|2" returns [0].
            try
            {
                for (int i = 0; i < idxList.length; i++)
                {
                    Integer idx = Integer.valueOf(idxList[i]);
                    picIdxList.add(idx);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return picIdxList;
        }
        return null;
    }

    /**
     * 获取已经缓存到本地的PicInfoList
     */
    public List<VelneliaCommonMessage.PicInfo> getLocalPicInfoList()
    {
        // Maps each stored position onto the full picture list from getPicInfoList, which depends
        // on mType.
        List<Integer> localPicIdxList = getLocalPicIdxList();
        if (localPicIdxList == null || localPicIdxList.isEmpty())
        {
            return null;
        }
        List<VelneliaCommonMessage.PicInfo> localPicInfoList = new ArrayList<VelneliaCommonMessage.PicInfo>();
        List<VelneliaCommonMessage.PicInfo> picInfoList = getPicInfoList();
        for (int i = 0; i < localPicIdxList.size(); i++)
        {
            int idx = localPicIdxList.get(i);
            // Positions at or beyond the list size are skipped rather than failing. For example,
            // positions [0, 3] against two pictures give just picture 0. If nothing matches, the
            // result is an empty list, not null.
            if (picInfoList != null && idx < picInfoList.size())
            {
                VelneliaCommonMessage.PicInfo picInfo = picInfoList.get(idx);
                localPicInfoList.add(picInfo);
            }
        }
        return localPicInfoList;
    }

    /**
     * Only types 3 and 5 produce a result, and that result is a one-element list taken from the
     * file summary or the video summary. Any other type, or a missing summary, gives null.
     */
    public List<VelneliaCommonMessage.FileInfo> getFileInfo()
    {
        CollectionSummary collectionSummary = getCollectionSummary();
        if (collectionSummary == null)
        {
            return null;
        }
        List<VelneliaCommonMessage.FileInfo> fileInfoList = null;
        switch (mType)
        {
            case 5:
            {
                VelneliaCommonMessage.VideoSummary video_summary = collectionSummary.video_summary.get();
                if (video_summary != null)
                {
                    FileInfo fileInfo = video_summary.store_file_info.get();
                    if (fileInfo != null)
                    {
                        fileInfoList = new ArrayList();
                        fileInfoList.add(fileInfo);
                    }
                }
            }
            break;
            case 3:
            {
                // getCollectionSummary returns the object cached on the first call, so this reads
                // the same summary as collectionSummary above.
                VelneliaCommonMessage.FileSummary file_summary = getCollectionSummary().file_summary.get();
                if (file_summary != null)
                {
                    VelneliaCommonMessage.FileInfo fileInfo = file_summary.file_info.get();
                    if (fileInfo != null)
                    {
                        fileInfoList = new ArrayList();
                        fileInfoList.add(fileInfo);
                    }
                }
            }
            break;
        }
        return fileInfoList;
    }

    /**
     * Parsed anew from mFileExDatas on each call; null when none are stored.
     */
    public List<FileExData> getFileExDataList()
    {
        return FileExDataHelper.stringToList(mFileExDatas);
    }

    /**
     * The first entry whose fid equals fid, ignoring case; null when there is none.
     */
    public FileExData getFileExData(String fid)
    {
        List<FileExData> fileExDatas = getFileExDataList();
        if (fileExDatas == null || TextUtils.isEmpty(fid))
        {
            return null;
        }
        for (FileExData fileExData : fileExDatas)
        {
            if (fid.equalsIgnoreCase(fileExData.fid))
            {
                return fileExData;
            }
        }
        return null;
    }

    /**
     * 获取图片收藏Summary的图片列表
     *
     * @return 如果没有summary，则返回null；如果类型不符合，则也返回null；
     * 如果有则返回所有的图片列表，无论本地是否已经缓存
     */
    public List<VelneliaCommonMessage.PicInfo> getPicInfoList()
    {
        CollectionSummary collectionSummary = getCollectionSummary();
        if (collectionSummary == null)
        {
            return null;
        }

        List<VelneliaCommonMessage.PicInfo> picInfoList = null;
        // Types 2 and 6 return the summary's own picture list, and type 5 wraps the video preview
        // picture in a new one-element list. Any other type returns null.
        switch (mType)
        {
            case 2:
            {
                VelneliaCommonMessage.GallerySummary galbum_summary = collectionSummary.gallery_summary.get();
                if (galbum_summary != null)
                {
                    picInfoList = galbum_summary.pic_list.get();
                }
            }
            break;

            case 6:
            {
                VelneliaCommonMessage.LinkSummary link_summary = collectionSummary.link_summary.get();

                if (link_summary != null)
                {
                    picInfoList = link_summary.pic_list.get();
                }
            }
            break;

            case 5:
            {
                VelneliaCommonMessage.VideoSummary video_summary = collectionSummary.video_summary.get();
                if (video_summary != null)
                {
                    PicInfo previewPicInfo = video_summary.preview_pic_info.get();
                    if (previewPicInfo != null)
                    {
                        picInfoList = new ArrayList();
                        picInfoList.add(previewPicInfo);
                    }
                }
            }
            break;
            case 8:
            {
                List<VelneliaCommonMessage.PicInfo> tempPicInfoList = new ArrayList<VelneliaCommonMessage.PicInfo>();

                GetCompatibleCollectionInfoMsgRsp compatibleContent = getCompatibleContent();
                CollectionContent collectionContent = getCollectionContent();

                // The summary's rich-media pictures are used when compatible content has been
                // stored or there is no full content. Only when full content exists without
                // compatible content are the pictures taken from that content.
                if (compatibleContent != null || collectionContent == null)
                {
                    VelneliaCommonMessage.RichMediaSummary richmedia_summary = collectionSummary.rich_media_summary.get();
                    if (richmedia_summary.pic_list.has())
                    {
                        picInfoList = richmedia_summary.pic_list.get();
                    }
                }
                else
                {
                    RichMediaContent richmediaContent = collectionContent.rich_media_content.get();
                    if (richmediaContent != null)
                    {
                        // Content carrying raw_data supplies its own pic_list, falling back to the
                        // summary's list. Content without raw_data has its pictures collected from
                        // the structured rich_media instead.
                        if (richmediaContent.raw_data.has())
                        {
                            if (richmediaContent.pic_list.has())
                            {
                                picInfoList = richmediaContent.pic_list.get();
                            }
                            else
                            {
                                VelneliaCommonMessage.RichMediaSummary summary = collectionSummary.rich_media_summary.get();
                                if (summary.pic_list.has())
                                {
                                    picInfoList = summary.pic_list.get();
                                }
                            }
                        }
                        else
                        {
                            if (richmediaContent.rich_media.has())
                            {
                                RichMedia richmedia = richmediaContent.rich_media.get();
                                if (richmedia != null)
                                {
                                    List<Section> sections = richmedia.sections.get();
                                    if (sections != null)
                                    {
                                        // Collects the pic_info of every item in section order.
                                        // For example, sections [[text, A], [B]] give [A, B].
                                        for (Section section : sections)
                                        {
                                            List<Item> items = section.items.get();
                                            if (items == null)
                                            {
                                                // This break leaves the whole section loop, so
                                                // sections after the first one with a null item list
                                                // are not read.
                                                break;
                                            }
                                            for (Item item : items)
                                            {
                                                if (item.pic_info.has())
                                                {
                                                    tempPicInfoList.add(item.pic_info.get());
                                                }
                                            }
                                        }
                                        // The collected list is used only when it is non-empty, so
                                        // structured content with no pictures returns null.
                                        if (tempPicInfoList.size() > 0)
                                        {
                                            picInfoList = tempPicInfoList;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
        }

        return picInfoList;
    }

    /**
     * Only type 8 is handled; every other type returns false. oldStatus serves as a position hint
     * into the summary's rich-media picture list, and a matching entry is overwritten in place
     * with picInfo's values through set. Because the edit lands in the cached summary object,
     * prewrite writes it into mCollectionSummaryRawData.
     */
    public boolean syncPicInfo(PicInfo picInfo, String oldUri, ByteStringMicro oldMd5, int oldStatus)
    {
        boolean suc = false;
        switch (mType)
        {
            case 8:
            {
                // For type 8 this requires the record to have a summary, because the result of
                // getCollectionSummary is dereferenced directly.
                if (getCollectionSummary().rich_media_summary.pic_list.has())
                {
                    List<PicInfo> picInfoList = getCollectionSummary().rich_media_summary.pic_list.get();
                    if (picInfoList == null)
                    {
                        break;
                    }

                    // An oldStatus outside the list, including a negative one, skips the search
                    // entirely and returns false without logging.
                    if (oldStatus >= 0 && oldStatus < picInfoList.size())
                    {
                        PicInfo mayBeTarget = picInfoList.get(oldStatus);
                        // An entry matches if its type is 2 and its uri equals oldUri, or if its
                        // md5 equals oldMd5. For example, oldStatus 1 in a three-picture list
                        // whose entry 1 has md5 equal to oldMd5 is replaced and the method returns
                        // true.
                        if ((mayBeTarget.type.get() == 2 && mayBeTarget.uri.get().equals(oldUri))
                            || mayBeTarget.md5.get().equals(oldMd5))
                        {
                            mayBeTarget.set(picInfo);
                            suc = true;
                        }
                        else
                        {
                            // When the hinted entry does not match, every matching entry in the
                            // list is replaced, not just the first.
                            for (PicInfo picInfo2 : picInfoList)
                            {
                                if ((2 == picInfo2.type.get() && picInfo2.uri.get().equals(oldUri))
                                    || picInfo2.md5.get().equals(oldMd5))
                                {
                                    picInfo2.set(picInfo);
                                    suc = true;
                                }
                            }
                        }
                        // A failure is logged with the record's summary string and the picture at
                        // the hinted position.
                        if (!suc)
                        {
                            QLog.e(TAG,
                                1,
                                "syncPicInfo|not found. fav:" + toSimpleString() + ",oldPic:"
                                    + Util.picInfoToString(mayBeTarget) + ",newPic:" + Util.picInfoToString(picInfo));
                        }
                    }
                }
            }
            break;
        }
        return suc;
    }

    public void recalcCachedSize()
    {
    }

    private static final String TAG = "belbebex.FavoriteData";
    public String mUuid = "";
    /**
     * Selects which summary branch the type-dependent accessors read; the shown code handles 2, 3,
     * 5, 6 and 8.
     */
    public int mType = -1; // 类型
    public int mStatus = -1; // 状态
    public long mAuthorType = -1; // 创建者类型
    public long mAuthorNumId = -1; // 创建者Id（数字形式）
    public String mAuthorStrId = ""; // 创建者Id（字符串形式）
    public long mAuthorGroupId = -1; // 创建者Group
    public String mAuthorGroupName = ""; // 创建者GroupName
    /**
     * getBizKey and isFromOtherBiz read this field: 1 counts as not from another biz, and 2 makes
     * getBizKey return mUgcKey.
     */
    public long mBid = -1; // 来源业务
    public long mSrcAppId = -1; // 来源AppId
    public String mSrcAppVer = ""; // 来源AppVer
    public long mCategory = -1;
    public long mCreateTime = -1; // 创建时间
    public long mCollectTime = -1; // 收藏时间
    public long mModifyTime = -1; // 修改时间
    public long mSequence = -1; // 排序ID
    public String mBizKey = ""; // 来源key
    public String mShare_url = "";
    /**
     * Each raw array holds an encoded message, and an empty array means absent. The getters parse
     * an array only when its length is above zero.
     */
    public byte[] mBizDataListRawData = new byte[] {};
    public byte[] mCollectionSummaryRawData = new byte[] {};
    public byte[] mCollectionContentRawData = new byte[] {};
    public byte[] mCompatibleContentRawData = new byte[] {};
    public byte[] mDraftsRawData = new byte[] {};
    public String mUgcKey = "";
    public long mHasIdxFlag = 0;
    /**
     * Written by makeLocalPicIdxListString and read back by getLocalPicIdxList.
     */
    public String mLocalPicIdxList = "";// 本地图片索引列表
    public String mLocalPicPathList = "";
    /**
     * Unlike the other raw arrays this defaults to null, and prewrite leaves it null when there is
     * no parsed CustomData.
     */
    public byte[] mRawCustomData = null; // 自定义数据
    public long mReuploadFlag = 0;
    public int mDraftStatu = 0;
    public int mRetryTimes = 0;
    public long mShareAppId = 0;
    public long mCustomGroupId = FavoriteGroupData.DEFAULT_GROUP_ID; // 自定义分组id, 初始化为默认分组
    public long mGroupModifyTime = 0; // 分组修改时间
    @defaultzero
    public long mTopSeq = 0;
    public String mFileExDatas = ""; // 文件扩展字段列表（FileExDataHelper.listToString）

    /**
     * A null cache means either not parsed yet or absent. Each getter fills it from the matching
     * raw field on demand.
     */
    private ArrayList<byte[]> mBizDataList = null;
    private CollectionSummary mCollectionSummary = null;
    private CollectionContent mCollectionContent = null;
    private CustomData mCustomData = null;
    private GetCompatibleCollectionInfoMsgRsp mCompatibleContent = null;
    private CollectionFullInfo mDraftsInfo = null;

    /**
     * Passing null also empties the raw bytes, so the summary is dropped when the record is next
     * written. A non-null value leaves the raw bytes unchanged until prewrite encodes the new
     * object.
     */
    public void setCollectionSummary(CollectionSummary collectionSummary)
    {
        mCollectionSummary = collectionSummary;
        if (mCollectionSummary == null)
        {
            mCollectionSummaryRawData = new byte[] {};
        }
    }

    public void setCollectionContent(CollectionContent collectionContent)
    {
        mCollectionContent = collectionContent;
        if (mCollectionContent == null)
        {
            mCollectionContentRawData = new byte[] {};
        }
    }

    public void setCompatibleContent(GetCompatibleCollectionInfoMsgRsp compatibleContent)
    {
        mCompatibleContent = compatibleContent;
        if (mCompatibleContent == null)
        {
            mCompatibleContentRawData = new byte[] {};
        }
    }

    /**
     * Unlike the message setters, a null argument here keeps mBizDataListRawData, so
     * getBizDataList will parse the old bytes again.
     */
    public void setBizDataList(ArrayList<byte[]> bizDataList)
    {
        mBizDataList = bizDataList;
    }

    /**
     * A null argument keeps mDraftsRawData, so getDraftsInfo would decode the old drafts again;
     * use clearDraftsInfo to remove them.
     */
    public void setDraftsInfo(CollectionFullInfo draftsInfo)
    {
        mDraftsInfo = draftsInfo;
    }

    /**
     * Empties both forms at once, which is the same as setCollectionContent(null).
     */
    public void clearCollectionContent()
    {
        mCollectionContent = null;
        mCollectionContentRawData = new byte[] {};
    }

    /**
     * Also resets mLocalPicPathList, tying that string's lifetime to the drafts data.
     */
    public void clearDraftsInfo()
    {
        mDraftsInfo = null;
        mDraftsRawData = new byte[] {};
        mLocalPicPathList = "";
    }

    /**
     * Parses the raw bytes only when nothing is cached yet. If parsing fails, the trace is printed
     * and null is returned, and the next call tries to parse again.
     */
    public CollectionSummary getCollectionSummary()
    {
        if (mCollectionSummary == null)
        {
            if (mCollectionSummaryRawData != null && mCollectionSummaryRawData.length > 0)
            {
                CollectionSummary tempCollectionSummary = new CollectionSummary();
                try
                {
                    // mergeFrom returns the filled message, which becomes the cache. On an
                    // exception this assignment is skipped, so the partly filled temporary is
                    // discarded.
                    mCollectionSummary = tempCollectionSummary.mergeFrom(mCollectionSummaryRawData);
                }
                catch (InvalidProtocolBufferMicroException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return mCollectionSummary;
    }

    public VelneliaCommonMessage.CollectionContent getCollectionContent()
    {
        if (mCollectionContent == null)
        {
            if (mCollectionContentRawData != null && mCollectionContentRawData.length > 0)
            {
                CollectionContent tempCollectionContent = new CollectionContent();
                try
                {
                    mCollectionContent = tempCollectionContent.mergeFrom(mCollectionContentRawData);
                }
                catch (InvalidProtocolBufferMicroException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return mCollectionContent;
    }

    /**
     * Follows the same lazy, retry-on-failure parsing as getCollectionSummary, applied to the
     * compatible-content bytes.
     */
    public GetCompatibleCollectionInfoMsgRsp getCompatibleContent()
    {
        if (mCompatibleContent == null)
        {
            if (mCompatibleContentRawData != null && mCompatibleContentRawData.length > 0)
            {
                GetCompatibleCollectionInfoMsgRsp tempCollectionContent = new GetCompatibleCollectionInfoMsgRsp();
                try
                {
                    mCompatibleContent = tempCollectionContent
                        .mergeFrom(mCompatibleContentRawData);
                }
                catch (InvalidProtocolBufferMicroException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return mCompatibleContent;
    }

    /**
     * Decodes the layout written by prewrite: a big-endian int count, then for each item an int
     * length followed by that many bytes.
     */
    public ArrayList<byte[]> getBizDataList()
    {
        if (mBizDataList == null)
        {
            if (mBizDataListRawData != null && mBizDataListRawData.length > 0)
            {
                mBizDataList = new ArrayList();
                ByteArrayInputStream bin = new ByteArrayInputStream(mBizDataListRawData);
                DataInputStream dis = new DataInputStream(bin);
                try
                {
                    int size = dis.readInt();
                    for (int i = 0; i < size; i++)
                    {
                        int itemLen = dis.readInt();
                        // Items whose length is zero or less are skipped. For example, count 2
                        // with lengths 1 and 0 yields a one-element list.
                        if (itemLen > 0)
                        {
                            byte[] temp = new byte[itemLen];
                            dis.readFully(temp);
                            mBizDataList.add(temp);
                        }
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return mBizDataList;
    }

    public void setCustomData(CustomData customData)
    {
        mCustomData = customData;
    }

    public CustomData getCustomData()
    {
        // Parses mRawCustomData into a cached CustomData on first access; a parse failure leaves
        // the result null.
        if (null == mCustomData)
        {
            if (null != mRawCustomData && mRawCustomData.length > 0)
            {
                // 直接从数据库中读取mRawCustomData并转换成CustomData
                CustomData tempCustomData = new CustomData();
                try
                {
                    mCustomData = tempCustomData.mergeFrom(mRawCustomData);
                }
                catch (InvalidProtocolBufferMicroException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return mCustomData;
    }

    /**
     * Decodes mDraftsRawData lazily, the same way as the other message getters.
     */
    public CollectionFullInfo getDraftsInfo()
    {
        if (mDraftsInfo == null)
        {
            if (mDraftsRawData != null && mDraftsRawData.length > 0)
            {
                CollectionFullInfo tempDraftsInfo = new CollectionFullInfo();
                try
                {
                    mDraftsInfo = tempDraftsInfo.mergeFrom(mDraftsRawData);
                }
                catch (InvalidProtocolBufferMicroException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return mDraftsInfo;
    }

    @Override
    public void prewrite()
    {
        recalcCachedSize();

        // Each cached message is re-encoded into its raw array. When nothing is cached, a null raw
        // array is replaced by an empty one, and any existing bytes are kept.
        if (mCollectionSummary != null)
        {
            mCollectionSummaryRawData = mCollectionSummary.toByteArray();
        }
        else if (mCollectionSummaryRawData == null)
        {
            mCollectionSummaryRawData = new byte[] {};
        }

        if (mCollectionContent != null)
        {
            mCollectionContentRawData = mCollectionContent.toByteArray();
        }
        else if (mCollectionContentRawData == null)
        {
            mCollectionContentRawData = new byte[] {};
        }

        if (mCompatibleContent != null)
        {
            mCompatibleContentRawData = mCompatibleContent.toByteArray();
        }
        else if (mCompatibleContentRawData == null)
        {
            mCompatibleContentRawData = new byte[] {};
        }

        if (mDraftsInfo != null)
        {
            mDraftsRawData = mDraftsInfo.toByteArray();
        }
        else if (mDraftsRawData == null)
        {
            mDraftsRawData = new byte[] {};
        }

        // Only a non-empty list is re-encoded. An empty list leaves the previous
        // mBizDataListRawData in place.
        if (mBizDataList != null)
        {
            int size = mBizDataList.size();
            if (size > 0)
            {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bout);
                try
                {
                    dos.writeInt(size);
                    for (int i = 0; i < size; i++)
                    {
                        // Each item is written as its length followed by its bytes, matching what
                        // getBizDataList reads back.
                        dos.writeInt(mBizDataList.get(i).length);
                        dos.write(mBizDataList.get(i));
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                // The bytes written so far are stored even if an IOException interrupted the loop.
                mBizDataListRawData = bout.toByteArray();
            }
        }
        else if (mBizDataListRawData == null)
        {
            mBizDataListRawData = new byte[] {};
        }

        // With no parsed CustomData the raw field is left as it is, possibly null.
        if (mCustomData != null)
        {
            mRawCustomData = mCustomData.toByteArray();
        }

        // Called last, after all raw arrays have been refreshed.
        super.prewrite();
    }

    /**
     * Any value other than 1 counts, including the default -1.
     */
    public boolean isFromOtherBiz()
    {
        return mBid != 1;
    }

    /**
     * Returns mUgcKey when mBid is 2 and mBizKey otherwise.
     */
    public String getBizKey()
    {
        if (mBid == 2)
        {
            return mUgcKey;
        }
        else
        {
            return mBizKey;
        }
    }

    /**
     * A compact identity summary used in syncPicInfo's failure log. It leaves out author data and
     * all message contents.
     */
    public String toSimpleString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("favId=").append(this.getId());
        sb.append(",status=").append(this.getStatus());
        sb.append(",uuid=").append(mUuid);
        sb.append(",type=").append(mType);
        sb.append(",createTime=").append(mCreateTime);
        sb.append(",modifyTime=").append(mModifyTime);
        sb.append(",collectTime=").append(mCollectTime);
        sb.append(",category=").append(mCategory);

        return sb.toString();
    }
}
