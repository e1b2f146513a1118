/*
 * Builds FavoriteData collection records and fills in their summary and content messages from many
 * sources: bundles, the current account, server collection info, plain and marked-up text,
 * pictures, links, locations, audio, files, short videos and chat messages. The create methods and
 * fromCollectionInfo produce a record with author, group and time fields. The set methods then
 * overwrite that record's collection summary, its collection content and, for some kinds, its
 * local picture path list, file extension data or custom storage paths. Most picture handling goes
 * through buildPicInfo, which copies an image into an MD5-keyed storage path and reads its size,
 * and through toImgTag, which turns a picture entry into an HTML img tag for the rich-media raw
 * data. The set methods return false when their input can't be turned into content, but some have
 * already written the summary by then, so a false result can leave a partly filled record.
 */
package unnamed;

import android.content.ContentValues;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.QfavCustomData$CustomData;
import com.belbebex.data.QfavCustomData$FileStoragePaths;
import com.belbebex.protocal.VelneliaCommonMessage$AudioContent;
import com.belbebex.protocal.VelneliaCommonMessage$AudioSummary;
import com.belbebex.protocal.VelneliaCommonMessage$Author;
import com.belbebex.protocal.VelneliaCommonMessage$Collection;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionContent;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionFullInfo;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionSummary;
import com.belbebex.protocal.VelneliaCommonMessage$FileInfo;
import com.belbebex.protocal.VelneliaCommonMessage$FileSummary;
import com.belbebex.protocal.VelneliaCommonMessage$Item;
import com.belbebex.protocal.VelneliaCommonMessage$LinkSummary;
import com.belbebex.protocal.VelneliaCommonMessage$LocationSummary;
import com.belbebex.protocal.VelneliaCommonMessage$PicInfo;
import com.belbebex.protocal.VelneliaCommonMessage$RichMediaContent;
import com.belbebex.protocal.VelneliaCommonMessage$RichMediaSummary;
import com.belbebex.protocal.VelneliaCommonMessage$VideoSummary;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.data.ChatMessage;
import com.tencent.mobileqq.data.MessageForArkApp;
import com.tencent.mobileqq.data.MessageForLongMsg;
import com.tencent.mobileqq.data.MessageForMixedMsg;
import com.tencent.mobileqq.data.MessageForPic;
import com.tencent.mobileqq.data.MessageForPtt;
import com.tencent.mobileqq.data.MessageForShortVideo;
import com.tencent.mobileqq.data.MessageForStructing;
import com.tencent.mobileqq.data.MessageForText;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.structmsg.AbsShareMsg;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mqq.app.AppRuntime;

/**
 * Holds only static builders and keeps no state between calls, so any call order works as long as
 * a record's author fields are set before the picture methods copy them into owners.
 */
public class FavoriteFactory {
    /**
     * Log tag for some of the log calls; several other calls pass the same text as a literal.
     */
    private static final String TAG = "belbebex.FavoriteFactory";

    /**
     * A null bundle yields a default-constructed record. Otherwise each missing key falls back:
     * the author becomes the current account, a blank name is looked up by uin, a negative group
     * uin becomes 0, a blank group name becomes empty, and the times fall back to the collect
     * time, which itself defaults to the moment of the call.
     */
    public static FavoriteData createFromBundle(QfavAppInterface app, Bundle params) {
        FavoriteData fav = null;
        if (params != null) {
            FavoriteUtil.logAlways(TAG, "createFavoriteData|" + params.toString());

            int type = params.getInt("nType", 0);
            int authorType = params.getInt("nAuthorType", 1);
            long lUin = params.getLong("lUin", -1);
            String sName = params.getString("sName");
            long lGroupUin = params.getLong("lGroupUin", -1);
            String sGroupName = params.getString("sGroupName");
            long lCollectTime = params.getLong("lCollectTime", System.currentTimeMillis());
            long lModifyTime = params.getLong("lCollectTime", lCollectTime);
            // Create time falls back to the collect time, so a bundle with no time keys gets the
            // same current time in all three time fields.
            long lCreateTime = params.getLong("lCreateTime", lCollectTime);

            long lCategory = params.getLong("lCategory", 1);

            long appid = 0;
            boolean bAppShare = params.getBoolean("bAppShare");

            // The app id is read only when bAppShare is true; otherwise it stays 0 even if lAppId
            // is present.
            if (bAppShare) {
                appid = params.getLong("lAppId");
            }

            // A non-positive uin means the bundle named no author, so the current account is used
            // together with its nickname, which replaces any sName given. Long.parseLong throws
            // NumberFormatException if the account string isn't numeric.
            if (lUin <= 0) {
                lUin = Long.parseLong(app.getAccount());
                sName = app.getCurrentNickname();
            }

            if (TextUtils.isEmpty(sName)) {
                // The nickname is looked up by the uin's decimal string; for example, uin 12345 is
                // looked up as "12345".
                sName = app.getAccountNickName(lUin + "");
            }

            // The default of -1 for a missing key, and any other negative value, are stored as 0.
            if (lGroupUin < 0) {
                lGroupUin = 0;
            }

            if (TextUtils.isEmpty(sGroupName)) {
                sGroupName = "";
            }

            // By position, these arguments line up with the slots that fromCollectionInfo fills
            // from the server Collection. The author type, uin, name, group id and group name go
            // to the author fields, the constant 1 goes to the bid slot, lCategory goes to
            // category, the next three times go to create, collect and modify, lCollectTime again
            // goes to the sequence slot, and appid goes to the original app id slot.
            fav = new FavoriteData("", type, 3, authorType, lUin, sName, lGroupUin, sGroupName, 1, 30244L, "5.0",
                    lCategory, lCreateTime, lCollectTime, lModifyTime, lCollectTime, "", "", appid, 0, 0);
        } else {
            fav = new FavoriteData();
        }

        return fav;
    }

    /**
     * Builds a record authored by the given uin, or by the current account when uin isn't
     * positive. It uses category 1 and the current time for every time slot, and it passes the
     * same uin in the slot that fromCollectionInfo fills with the group id.
     */
    public static FavoriteData createWithAccount(QfavAppInterface app, int type, long uin) {
        long lCurTime = System.currentTimeMillis();

        String strUin = null;

        if (uin > 0) {
            strUin = String.valueOf(uin);
        } else {
            strUin = app.getCurrentAccountUin();
        }

        // Runs only when the caller gave no positive uin, turning the current account string into
        // the numeric id; for example, a uin of 0 with account "10001" gives 10001.
        if (uin <= 0) {
            uin = Long.parseLong(strUin);
        }

        FavoriteData fav = new FavoriteData("", type, 3, 1, uin, app.getAccountNickName(strUin), uin, "", 1, 1, "5.0", 1,
                lCurTime, lCurTime, lCurTime, lCurTime, "", "", 0, 0, 0);

        return fav;
    }

    /**
     * Same resolution as createWithAccount, but it carries the caller's category and puts apppid
     * in the position where createWithAccount passes 0 just before the final argument.
     */
    public static FavoriteData createWithAccountAndType(QfavAppInterface app, int type, long uin, long category, long apppid) {
        long lCurTime = System.currentTimeMillis();

        String strUin = null;

        if (uin > 0) {
            strUin = String.valueOf(uin);
        } else {
            strUin = app.getCurrentAccountUin();
        }

        if (uin <= 0) {
            uin = Long.parseLong(strUin);
        }

        FavoriteData fav = new FavoriteData("", type, 3, 1, uin, app.getAccountNickName(strUin), uin, "", 1, 1, "5.0", category,
                lCurTime, lCurTime, lCurTime, lCurTime, "", "", 0, apppid, 0);

        return fav;
    }

    /**
     * Converts a server-side full collection into a local record. The type is mapped through
     * VelneliaProtocol.toLocalType, the author, group, bid, app, time, sequence and biz key fields
     * are copied from the Collection, and the string app and group ids are turned into longs.
     * Summary and content are attached only when present, and then file extension entries that no
     * longer match a file are dropped.
     */
    public static FavoriteData fromCollectionInfo(VelneliaCommonMessage$CollectionFullInfo favFullInfo) {
        VelneliaCommonMessage$Collection favinfo = favFullInfo.collection.get();

        FavoriteData fav = new FavoriteData("", VelneliaProtocol.toLocalType(favFullInfo.collection.type.get()), 3,
                // Collection
                favinfo.author.get().type.get(), favinfo.author.get().num_id.get(), favinfo.author.get().str_id.get(),
                favinfo.author.get().group_id.get(), favinfo.author.get().group_name.get(), favinfo.bid.get(),
                favinfo.src_app_id.get(), favinfo.src_app_ver.get(), favinfo.category.get(), favinfo.create_time.get(),
                favinfo.collect_time.get(), favinfo.modify_time.get(), favinfo.sequence.get(), favinfo.biz_key.get(), "",
                FavoriteUtil.toLong(favinfo.original_app_id.get()), FavoriteUtil.toLong(favinfo.custom_group_id.get()), 0);

        // Collection摘要
        if (favinfo.summary.has()) {
            fav.setCollectionSummary(favinfo.summary.get());
        }

        // Collection内容
        if (favFullInfo.content.has()) {
            fav.setCollectionContent(favFullInfo.content.get());
        }

        // 删除没有对应文件信息的文件扩展数据
        List<FileExData> finalFileExDatas = fav.getFileExDataList();
        if (finalFileExDatas != null) {
            for (FileExData exData : finalFileExDatas) {
                // An extension entry is kept only if the content just attached holds a FileInfo
                // with the same fid, so with no content every entry is removed.
                VelneliaCommonMessage$FileInfo fileInfo = fav.getFileInfo(exData.fid);
                if (null == fileInfo) {
                    fav.removeFileExData(exData.fid);
                }
            }
        }

        return fav;
    }

    public static boolean setTextContent(FavoriteData fav, String strText, String html) {
        // Public entry for text; always decodes system faces in the brief as well as in the
        // content.
        return setTextContentInternal(fav, strText, html, true);
    }

    /**
     * Marks the record as type 8 and builds both halves from html. The summary brief is the
     * clamped html, optionally face-decoded, with content_type 1. The content raw_data is the
     * whole html, face-decoded, HTML-encoded and with line breaks and double spaces turned into
     * markup. Always returns true.
     */
    private static boolean setTextContentInternal(FavoriteData fav, String strText, String html, boolean decodeSysFaces) {
        fav.mType = 8;

        FaceTextUtils.hasFaceMarker(html);
        // Collection summary
        VelneliaCommonMessage$RichMediaSummary richMediaSummary = new VelneliaCommonMessage$RichMediaSummary();
        // The brief is clamped before face decoding, while the content below is decoded from the
        // full, unclamped html.
        String briefText = FavoriteUtil.clampText(html);
        if (decodeSysFaces) {
            briefText = FaceTextUtils.decodeSysFaces(briefText);
        }
        richMediaSummary.brief.set(briefText);
        richMediaSummary.content_type.set(1);

        VelneliaCommonMessage$CollectionSummary summary = new VelneliaCommonMessage$CollectionSummary();
        summary.rich_media_summary.set(richMediaSummary);
        fav.setCollectionSummary(summary);

        // Collection内容
        VelneliaCommonMessage$RichMediaContent richMediaContent = new VelneliaCommonMessage$RichMediaContent();
        String content = FaceTextUtils.decodeSysFaces(html);
        // Collection内容/正文
        content = FavoriteUtil.htmlEncodeContent(content).replaceAll("(\r\n|\r|\n)", "<br/>").replace("  ", " &nbsp;");

        // String.getBytes() with no argument uses the platform default charset, which is UTF-8 on
        // Android.
        richMediaContent.raw_data.set(ByteStringMicro.copyFrom(content.getBytes()));
        VelneliaCommonMessage$CollectionContent localContent = new VelneliaCommonMessage$CollectionContent();
        localContent.rich_media_content.set(richMediaContent);

        fav.setCollectionContent(localContent);

        return true;
    }

    public static VelneliaCommonMessage$Author toAuthor(FavoriteData fav) {
        // Copies the record's five author fields into a protocol Author; the picture builders use
        // it as the owner of each picture.
        VelneliaCommonMessage$Author author = new VelneliaCommonMessage$Author();
        author.type.set((int) fav.mAuthorType);
        author.num_id.set(fav.mAuthorNumId);
        author.str_id.set(fav.mAuthorStrId);
        author.group_id.set(fav.mAuthorGroupId);
        author.group_name.set(fav.mAuthorGroupName);

        return author;
    }

    /**
     * A null record gives false. Latitude and longitude are always set, while address, name and
     * note are set only when non-empty, with the note face-decoded. Only the summary is replaced;
     * the content stays as it was.
     */
    public static boolean setLocationSummary(FavoriteData fav, float latitude, float longitude, String title, String address, String desc) {
        if (fav == null) {
            return false;
        }

        VelneliaCommonMessage$LocationSummary locationSummary = new VelneliaCommonMessage$LocationSummary();
        locationSummary.latitude.set(latitude);
        locationSummary.longitude.set(longitude);

        if (!TextUtils.isEmpty(address)) {
            locationSummary.address.set(address);
        }

        if (!TextUtils.isEmpty(title)) {
            // A title equal to that string resource is not stored as the name. The string is read
            // from the application context on every call.
            if (!title.equals(BaseApplicationImpl.getContext().getResources().getString(2131495817))) {
                locationSummary.name.set(title);
            }
        }

        if (!TextUtils.isEmpty(desc)) {
            locationSummary.note.set(FaceTextUtils.decodeSysFaces(desc));
        }

        VelneliaCommonMessage$CollectionSummary summary = new VelneliaCommonMessage$CollectionSummary();
        summary.location_summary.set(locationSummary);
        fav.setCollectionSummary(summary);

        return true;
    }

    /**
     * buildPicInfo runs first, so a failed copy or an empty path returns false before the record
     * is touched. On success the local path list is replaced by the single path plus ";" (for
     * example "/sdcard/a.jpg;"), and the picture gets the caller's id and type and the record's
     * author as owner.
     */
    public static boolean setSinglePic(AppRuntime app, FavoriteData fav, String name, String strPicId, String localPicPath,
            boolean isLocalFilePath, long size, int type) {
        VelneliaCommonMessage$PicInfo picInfo = buildPicInfo(localPicPath, name, size, isLocalFilePath);
        if (picInfo == null) {
            return false;
        }

        if (localPicPath == null) {
            localPicPath = "";
        }
        fav.mLocalPicPathList = localPicPath;
        fav.mLocalPicPathList += ";";

        // The owner is taken from the record's author fields as they are at this call, so those
        // must already be set.
        VelneliaCommonMessage$Author author = toAuthor(fav);
        picInfo.pic_id.set(strPicId);
        picInfo.type.set(type);
        picInfo.owner.set(author);

        List<VelneliaCommonMessage$PicInfo> picInfolist = new ArrayList<VelneliaCommonMessage$PicInfo>();
        picInfolist.add(picInfo);

        return setPicList(app, fav, picInfolist);
    }

    /**
     * Marks the record as type 8. Content raw_data is the concatenated img tags of all pictures,
     * and the same list is placed in both content and summary, with summary content_type 1. A
     * picture whose tag comes out empty stays in both lists but adds nothing to raw_data. Always
     * returns true.
     */
    private static boolean setPicList(AppRuntime app, FavoriteData fav, List<VelneliaCommonMessage$PicInfo> picInfoList) {
        fav.mType = 8;

        VelneliaCommonMessage$RichMediaContent richMediaContent = new VelneliaCommonMessage$RichMediaContent();
        richMediaContent.pic_list.set(picInfoList);

        String content = "";
        for (VelneliaCommonMessage$PicInfo tmpPicInfo : picInfoList) {
            content += toImgTag(app, fav, tmpPicInfo);
        }

        richMediaContent.raw_data.set(ByteStringMicro.copyFrom(content.getBytes()));
        VelneliaCommonMessage$CollectionContent collectionContent = new VelneliaCommonMessage$CollectionContent();
        collectionContent.rich_media_content.set(richMediaContent);
        fav.setCollectionContent(collectionContent);

        VelneliaCommonMessage$RichMediaSummary richMediaSummary = new VelneliaCommonMessage$RichMediaSummary();
        richMediaSummary.content_type.set(1);
        richMediaSummary.pic_list.set(picInfoList);

        VelneliaCommonMessage$CollectionSummary collectionSummary = new VelneliaCommonMessage$CollectionSummary();
        collectionSummary.rich_media_summary.set(richMediaSummary);

        fav.setCollectionSummary(collectionSummary);
        return true;
    }

    public static boolean setPicMessage(AppRuntime app, FavoriteData fav, MessageForPic msg) {
        // Any null argument gives false and leaves the record unchanged.
        if (app == null || fav == null || msg == null) {
            return false;
        }

        StringBuffer localPicPathList = new StringBuffer();
        // localPicPathList is filled by buildPicInfoFromMessage only on success, and the record's
        // list is replaced only after a picture entry exists.
        VelneliaCommonMessage$PicInfo picInfo = buildPicInfoFromMessage(app, msg, fav, localPicPathList);
        if (picInfo == null) {
            return false;
        }
        fav.mLocalPicPathList = localPicPathList.toString();

        List<VelneliaCommonMessage$PicInfo> picInfolist = new ArrayList<VelneliaCommonMessage$PicInfo>();
        picInfolist.add(picInfo);

        return setPicList(app, fav, picInfolist);
    }

    /**
     * Fills a link summary and returns false without change when the url is empty or a blank page.
     * The title, publisher, brief and resource uri are set only when non-empty, the type is always
     * set, and bizDatas is handed to the record as given. The content is not touched.
     */
    public static boolean setLinkSummary(FavoriteData fav, String title, String url, String publisher, String desc, String thumbPath,
            int EQQLinkBusiType, String resourceUri, ArrayList bizDatas) {
        if (TextUtils.isEmpty(url) || url.equals("about:blank;") || url.equals("about:blank")) {
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "FavoriteFactory:newLink:" + fav.mType + ":" + fav.mAuthorType + ":" + fav.mAuthorNumId + ":"
                        + fav.mAuthorStrId + ":" + fav.mAuthorGroupId + ":" + fav.mAuthorGroupName + title + ":" + url + ":" + publisher + ":"
                        + thumbPath + ":" + EQQLinkBusiType + ":" + resourceUri);
            }

            return false;
        }

        VelneliaCommonMessage$LinkSummary linkSummary = new VelneliaCommonMessage$LinkSummary();
        if (!TextUtils.isEmpty(title)) {
            linkSummary.title.set(title);
        }

        linkSummary.uri.set(url);

        if (!TextUtils.isEmpty(publisher)) {
            linkSummary.publisher.set(publisher);
        }

        if (!TextUtils.isEmpty(desc)) {
            linkSummary.brief.set(desc);
        }

        if (!TextUtils.isEmpty(thumbPath)) {
            VelneliaCommonMessage$PicInfo pickinfo = null;

            // A thumb starting with "/" is a local file and gets copied into storage as type 1
            // with the path as its id; any other thumb is kept as a remote uri of type 2 without
            // copying.
            if (thumbPath.startsWith("/")) {
                // The local path list is set before the copy is tried, so it holds the thumb path
                // even when buildPicInfo returns null and no picture is added.
                fav.mLocalPicPathList = thumbPath;
                pickinfo = buildPicInfo(thumbPath, null, 0, true);

                if (pickinfo != null) {
                    pickinfo.pic_id.set(thumbPath);
                    pickinfo.type.set(1);
                }
            } else {
                pickinfo = new VelneliaCommonMessage$PicInfo();
                pickinfo.uri.set(thumbPath);
                pickinfo.type.set(2);
            }

            if (pickinfo != null) {
                linkSummary.pic_list.add(pickinfo);
            }
        }

        linkSummary.type.set(EQQLinkBusiType);

        if (!TextUtils.isEmpty(resourceUri)) {
            linkSummary.resource_uri.set(resourceUri);
        }

        VelneliaCommonMessage$CollectionSummary collectionSummary = new VelneliaCommonMessage$CollectionSummary();
        collectionSummary.link_summary.set(linkSummary);

        fav.setCollectionSummary(collectionSummary);

        fav.setBizDataList(bizDatas);

        return true;
    }

    // 音频
    public static boolean setAudioSummary(FavoriteData fav, String pathName, int duration, String note) {
        // Sets the summary first, then reads the whole file into the content, then saves a copy.
        // The result is true only if that save succeeds. A failed read returns false, but the
        // summary set above stays on the record.
        boolean isSaved = false;
        // 0. 构建摘要信息
        VelneliaCommonMessage$AudioSummary audioSummary = new VelneliaCommonMessage$AudioSummary();
        // Duration is given in seconds and stored in milliseconds; for example, 5 becomes 5000.
        audioSummary.duration.set(duration * 1000);
        if (!TextUtils.isEmpty(note)) {
            audioSummary.note.set(FaceTextUtils.decodeSysFaces(note));
        }
        VelneliaCommonMessage$CollectionSummary collectionSummary = new VelneliaCommonMessage$CollectionSummary();
        collectionSummary.audio_summary.set(audioSummary);
        fav.setCollectionSummary(collectionSummary);

        // 1. 加载音频数据，写入protobuf结构体
        byte[] audioBuffer = null;
        try {
            // An IOException is only printed; the null check below turns it into a false result.
            audioBuffer = UrlUtils.readFileBytes(pathName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (audioBuffer == null) {
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "FavoriteFactory:newAudio:data null:" + pathName + ":" + duration);
            }
            return false;
        }
        VelneliaCommonMessage$AudioContent audioContent = new VelneliaCommonMessage$AudioContent();
        audioContent.data.set(ByteStringMicro.copyFrom(audioBuffer));
        VelneliaCommonMessage$CollectionContent collectionContent = new VelneliaCommonMessage$CollectionContent();
        collectionContent.audio_content.set(audioContent);
        fav.setCollectionContent(collectionContent);

        // 2. 保存音频文件到本地
        String srcName = FileNameUtil.getFileName(pathName);
        // The stored file name is derived from the audio bytes and the source file name, and is
        // resolved into the audio storage path.
        String android2Name = UrlUtils.buildNameFromData(audioBuffer);
        String filePath = UrlUtils.getAudioFilePath(android2Name, srcName);
        isSaved = UrlUtils.saveToFile(audioBuffer, filePath);
        if (!isSaved) {
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "FavoriteFactory:newAudio:savefile:" + pathName + ":" + duration + ":" + filePath);
            }
        }
        return isSaved;
    }

    /**
     * Returns null for an empty path or a failed copy. When no name is given, the MD5 comes from
     * the file, or failing that from the path string, and the name becomes that MD5 as a string;
     * when a name is given, the MD5 is parsed from it. The image is copied into a local or a
     * general picture path keyed by that MD5, and its size and dimensions are recorded.
     */
    public static VelneliaCommonMessage$PicInfo buildPicInfo(String localPicPath, String picName, long size, boolean isLocalFile) {
        // Width and height output for getImageSize; a side left at 0 is not written into the
        // result.
        int[] dimensions = new int[] { 0, 0 };
        if (TextUtils.isEmpty(localPicPath)) {
            return null;
        }

        ByteStringMicro android2Byte = null;
        if (TextUtils.isEmpty(picName)) {
            android2Byte = UrlUtils.getFileMd5(localPicPath);
            if (android2Byte == null) {
                // This fallback hashes the path text, not the file contents, so the MD5 then
                // depends only on where the file is.
                byte[] androidByte = MD5.toMD5Byte(localPicPath);
                if (androidByte != null) {
                    android2Byte = ByteStringMicro.copyFrom(androidByte);
                }
            }
            if (android2Byte != null) {
                picName = UrlUtils.md5ToString(android2Byte);
            }
        } else {
            android2Byte = UrlUtils.md5FromString(picName);
        }

        String destFilePath = "";
        // isLocalFile only chooses which storage path builder gets the MD5; both are keyed the
        // same way.
        if (isLocalFile) {
            destFilePath = UrlUtils.getLocalPicPath(android2Byte, "", 0);
        } else {
            destFilePath = UrlUtils.getPicPath(android2Byte, "", 0);
        }

        boolean copyOk = UrlUtils.copyFile(localPicPath, destFilePath);
        if (!copyOk) {
            return null;
        }

        VelneliaCommonMessage$PicInfo ret = null;
        UrlUtils.getImageSize(destFilePath, dimensions);
        // A size of 0 means unknown, so the source file's length is used. The (int) cast below
        // keeps only the low 32 bits, so a length of 3,000,000,000 bytes would be stored as a
        // negative number.
        if (size == 0) {
            size = (long) new File(localPicPath).length();
        }

        ret = new VelneliaCommonMessage$PicInfo();
        ret.md5.set(android2Byte);// MD5
        ret.size.set((int) size);// 文件大小
        ret.name.set(picName);// 文件名
        if (dimensions[0] > 0) {
            ret.width.set(dimensions[0]);// 宽度
        }
        if (dimensions[1] > 0) {
            ret.height.set(dimensions[1]);// 高度
        }

        return ret;
    }

    /**
     * Finds a readable file for a chat picture and builds its PicInfo. It prefers the message's
     * own path when that file exists, and otherwise uses the picture cache. On success it appends
     * the path and ';' to the caller's buffer and sets the id, type and owner.
     */
    public static VelneliaCommonMessage$PicInfo buildPicInfoFromMessage(AppRuntime app, MessageForPic msg, FavoriteData fav,
            StringBuffer localPathlist) {
        boolean isLocalFile = false;
        String path = null;

        if (msg.path != null && new File(msg.path).exists()) {
            path = msg.path;
            isLocalFile = true;
        } else {
            // When the message path is missing, the local flag comes from the message's extra flag
            // instead of from a found file.
            isLocalFile = msg.extraflag == MessageExtraFlag.EXTRAFLAG_LOCAL;

            String url = PicUrlBuilder.buildPicUrl(msg, 1).getURL().toString();
            // The URL built with the second variant is tried only when the first has no cache
            // entry. If the first has an entry but getCacheFile returns null, path stays null and
            // buildPicInfo returns null.
            if (PicCacheUtil.hasCache(url)) {
                File imgFile = PicCacheUtil.getCacheFile(url);
                if (imgFile != null) {
                    path = imgFile.getAbsolutePath();
                }
            } else {
                url = PicUrlBuilder.buildPicUrl(msg, 65537).getURL().toString();
                if (PicCacheUtil.hasCache(url)) {
                    File imgFile = PicCacheUtil.getCacheFile(url);
                    if (imgFile != null) {
                        path = imgFile.getAbsolutePath();
                    }
                }
            }
        }

        // msg.md5 is passed as the name, so buildPicInfo parses the MD5 from it instead of hashing
        // the file, unless it is empty.
        VelneliaCommonMessage$PicInfo picinfo = buildPicInfo(path, msg.md5, msg.size, isLocalFile);

        if (picinfo != null) {
            path = TextUtils.isEmpty(path) ? "" : path;
            localPathlist.append(path);
            localPathlist.append(';');

            int type = QfavUtil.getPicType(msg.istroop);
            String uuid = msg.uuid == null ? "" : msg.uuid;
            // For picture types 4 and 5 the id is the group file id in decimal instead of the
            // uuid; a null uuid otherwise becomes "".
            if (4 == type || 5 == type) {
                uuid = String.valueOf(msg.groupFileID);
            }

            picinfo.pic_id.set(uuid);// 内部图片Id
            picinfo.type.set(type);// 图片类型
            picinfo.owner.set(toAuthor(fav));// 拥有者
        }
        return picinfo;
    }

    public static String toImgTag(AppRuntime app, FavoriteData fav, VelneliaCommonMessage$PicInfo picinfo) {
        // Any null argument gives an empty tag.
        if (app == null || fav == null || picinfo == null) {
            return "";
        }
        String tag = "";

        String picPath = "";
        // Type 2 pictures use their remote uri directly. Other types get a path only when app is a
        // QfavAppInterface, which resolves it through the favorite service; any other runtime
        // gives an empty tag.
        if (picinfo.type.get() == 2) { // 网络Url
            picPath = picinfo.uri.get();
        } else if (app instanceof QfavAppInterface) {
            picPath = ((QfavAppInterface) app).getFavoriteService().getPicPath(fav, picinfo, 0, false, true, false);
            if (!TextUtils.isEmpty(picPath)) {
                picPath = "file://" + picPath;
            }
        }

        if (!TextUtils.isEmpty(picPath)) {
            tag = String.format("<img src=\"%s\" style=\"max-width:100%%\" />", picPath);
        }

        FavoriteUtil.logDebug("belbebex.FavoriteFactory", "formatImgTag|tag:" + tag);

        return tag;
    }

    /**
     * 解析富媒体
     */
    public static boolean setRichMediaFromMessage(AppRuntime app, FavoriteData fav, ChatMessage msg, Object extra) {
        // The builder appends to these three lists while it walks the message; they then feed the
        // content and summary below.
        ArrayList<VelneliaCommonMessage$PicInfo> picinfolist = new ArrayList<VelneliaCommonMessage$PicInfo>();
        List<VelneliaCommonMessage$FileInfo> fileInfoList = new ArrayList<VelneliaCommonMessage$FileInfo>();
        StringBuffer localPicList = new StringBuffer();

        // Dispatch by message kind: mixed messages are added whole, long messages fragment by
        // fragment, and structing messages only when they are merged messages. Any other kind
        // returns false before the record is changed.
        FavoriteHtmlBuilder htmlBuilder = new FavoriteHtmlBuilder().reset();
        if (msg instanceof MessageForMixedMsg) {
            htmlBuilder.addMixedMsg((MessageForMixedMsg) msg, app, fav, picinfolist, localPicList);
        } else if (msg instanceof MessageForLongMsg) {
            MessageForLongMsg longMsg = (MessageForLongMsg) msg;
            int size = longMsg.longMsgFragmentList.size();
            for (int i = 0; i < size; i++) {
                // Each fragment is cast to MessageRecord; fragments other than text, picture and
                // mixed add nothing.
                MessageRecord mr = (MessageRecord) longMsg.longMsgFragmentList.get(i);
                if (mr instanceof MessageForText) {
                    htmlBuilder.addText((MessageForText) mr);
                } else if (mr instanceof MessageForPic) {
                    htmlBuilder.addPic((MessageForPic) mr, app, fav, picinfolist, localPicList);
                } else if (mr instanceof MessageForMixedMsg) {
                    htmlBuilder.addMixedMsg((MessageForMixedMsg) mr, app, fav, picinfolist, localPicList);
                }
            }
        } else if (msg instanceof MessageForStructing) {
            FavoriteUtil.logDebug("belbebex.FavoriteFactory", "newRichMedia, favid:" + fav.getId());
            // extra must be an ArrayList of parcelled data here, or the cast throws
            // ClassCastException.
            ArrayList structingMsgList = (ArrayList) extra;
            // The struct is rebuilt from the parcelled list only when the message doesn't already
            // carry one.
            if (((MessageForStructing) msg).structingMsg == null) {
                ((MessageForStructing) msg).structingMsg = QfavUtil.unParcelStructMsg(structingMsgList);
            }

            Map nameList = QfavUtil.unParcelNickData(structingMsgList);
            long msgCount = QfavUtil.unParcelMsgCount(structingMsgList);
            // A count of 0 or 1 is treated as a single message.
            boolean singleMsg = msgCount <= 1;
            // merged msg
            if (QfavUtil.isMergeMsg(msg)) {
                // A structing message that is not a merge message skips this block, so it still
                // returns true but with empty html, empty lists and only the text summary.
                List mergedMsg = QfavUtil.unparcelMergeMsg(structingMsgList);
                List<FileExData> fileExDataList = new ArrayList<FileExData>();
                fav.mType = 8;
                htmlBuilder.addStructuring((MessageForStructing) msg, mergedMsg, 0, app, fav, fileInfoList, fileExDataList, picinfolist,
                        localPicList, nameList, null, singleMsg);
                fav.mLocalPicPathList = localPicList.toString();
                fav.mFileExDatas = FileExDataHelper.listToString(fileExDataList);
                // A size mismatch is only logged; both lists are still stored.
                if (fileInfoList.size() != fileExDataList.size()) {
                    if (QLog.isColorLevel()) {
                        QLog.e(TAG, 2, "newRichMedia errot, filinfolist size != fileexdatalist size");
                    }
                }
            }
        } else {
            return false;
        }

        VelneliaCommonMessage$RichMediaContent richMediaContent = new VelneliaCommonMessage$RichMediaContent();
        richMediaContent.pic_list.set(picinfolist);
        richMediaContent.file_list.set(fileInfoList);
        richMediaContent.raw_data.set(ByteStringMicro.copyFrom(htmlBuilder.htmlContent.getBytes()));

        VelneliaCommonMessage$CollectionContent localContent = new VelneliaCommonMessage$CollectionContent();
        localContent.rich_media_content.set(richMediaContent);

        fav.setCollectionContent(localContent);

        // 解析摘要信息
        VelneliaCommonMessage$RichMediaSummary richMediaSummary = new VelneliaCommonMessage$RichMediaSummary();

        // The brief is the message text clamped to the summary length. Structing messages keep it
        // as-is and mark rich_media_version 1, while the others get system faces decoded.
        String strSummary = FavoriteUtil.clampText(MessageForMixedMsg.getTextFromMixedMsg(msg).toString());
        if ((msg instanceof MessageForStructing)) {
            richMediaSummary.brief.set(strSummary);
            richMediaSummary.rich_media_version.set(1);
        } else {
            richMediaSummary.brief.set(FaceTextUtils.decodeSysFaces(strSummary));
        }

        richMediaSummary.content_type.set(1);// 保留字段？
        // The record's local path list is set from the buffer on every successful path, including
        // merged messages, where it was already set above.
        fav.mLocalPicPathList = localPicList.toString();
        richMediaSummary.pic_list.set(picinfolist);
        VelneliaCommonMessage$CollectionSummary summary = new VelneliaCommonMessage$CollectionSummary();
        summary.rich_media_summary.set(richMediaSummary);
        fav.setCollectionSummary(summary);

        return true;
    }

    public static boolean setRichTextContent(AppRuntime app, FavoriteData fav, List<String> picpathlist, String summaryString, String strText,
            long duration, String offUin) {
        fav.mType = 8;

        List<VelneliaCommonMessage$PicInfo> picinfolist = new ArrayList<VelneliaCommonMessage$PicInfo>();

        if (picpathlist == null) {
            // A null list is replaced by an empty one; a null or empty text becomes "" so the
            // split below finds no markers.
            picpathlist = new ArrayList<String>();
        }

        if (TextUtils.isEmpty(strText)) {
            strText = new StringBuffer().toString();
        }

        String richcontent = "";
        String localPicPathList = "";

        // 文本中的0x14字符标记图片位置
        int sta = 0;
        int tmpsta = sta;
        // indexOf with an int looks for that character code, so this finds the first 0x14 at or
        // after sta.
        int end = strText.indexOf(0x14, sta);
        String item = "";
        while (-1 != end) {
            // tmpsta is the start of the current segment and end is its marker; empty segments,
            // such as between two adjacent markers, add no text.
            item = strText.substring(tmpsta, end);
            sta = end + 1;

            if (!TextUtils.isEmpty(item)) {
                VelneliaCommonMessage$Item Acitem = new VelneliaCommonMessage$Item();
                Acitem.item_type.set(1);

                String content = FavoriteUtil.htmlEncodeContent(FaceTextUtils.decodeSysFaces(item)).replaceAll("(\r\n|\r|\n)", "<br/>")
                        .replace("  ", " &nbsp;");
                richcontent += content;
            }

            // A marker with no path left adds no picture and only splits the text.
            if (!picpathlist.isEmpty()) {
                VelneliaCommonMessage$PicInfo tmppicinfo = null;
                // remove(0) consumes the caller's list in order, so paths without a marker are
                // left for the loop after the text.
                String tmpPath = picpathlist.remove(0);

                if (!TextUtils.isEmpty(tmpPath)) {
                    // A path that starts neither with "/" nor with "http" is still consumed here
                    // but adds no picture.
                    if (tmpPath.startsWith("/")) {
                        tmppicinfo = buildPicInfo(tmpPath, null, 0, true);

                        if (tmppicinfo != null) {
                            tmppicinfo.pic_id.set(tmpPath);
                            tmppicinfo.type.set(1);
                        }
                    } else if (tmpPath.startsWith("http")) {
                        tmppicinfo = new VelneliaCommonMessage$PicInfo();
                        tmppicinfo.uri.set(tmpPath);
                        tmppicinfo.type.set(2);
                    }
                }

                if (tmppicinfo != null) {
                    richcontent += toImgTag(app, fav, tmppicinfo);
                    picinfolist.add(tmppicinfo);
                    // A remote picture adds an empty entry, so a local then a remote picture give
                    // "/p.jpg;;".
                    localPicPathList += (tmppicinfo.type.get() == 1 ? tmpPath : "") + ";";
                }
            }

            tmpsta = sta;
            end = strText.indexOf(0x14, sta);
        }

        // Text after the last marker, or the whole text when there is no marker, is added last.
        item = strText.substring(tmpsta);
        if (!TextUtils.isEmpty(item)) {
            VelneliaCommonMessage$Item Acitem = new VelneliaCommonMessage$Item();
            Acitem.item_type.set(1);

            String content = FavoriteUtil.htmlEncodeContent(FaceTextUtils.decodeSysFaces(item)).replaceAll("(\r\n|\r|\n)", "<br/>")
                    .replace("  ", " &nbsp;");
            richcontent += content;
        }

        // Collection内容/多媒体
        // These are the paths no marker took. They are added in list order after all the text, so
        // pictures never come before text that had no marker for them.
        for (int i = 0; i < picpathlist.size(); ++i) {
            VelneliaCommonMessage$Item Acitem = new VelneliaCommonMessage$Item();
            String tmpPath = picpathlist.get(i);

            VelneliaCommonMessage$PicInfo tmppicinfo = null;

            if (!TextUtils.isEmpty(tmpPath)) {
                if (tmpPath.startsWith("/")) {
                    tmppicinfo = buildPicInfo(tmpPath, null, 0, true);

                    if (tmppicinfo != null) {
                        tmppicinfo.pic_id.set(tmpPath);
                        tmppicinfo.type.set(1); // 本地图
                    }
                } else if (tmpPath.startsWith("http")) {
                    tmppicinfo = new VelneliaCommonMessage$PicInfo();
                    tmppicinfo.uri.set(tmpPath);
                    tmppicinfo.type.set(2); // 网络图
                    tmpPath = "";
                }
            }

            if (tmppicinfo != null) {
                richcontent += toImgTag(app, fav, tmppicinfo);
                // The entry for a remote path is empty, because tmpPath was cleared above.
                localPicPathList += tmpPath;

                // The ';' is left out only after the list's last index. If the last path yields no
                // picture, the entry before it keeps its trailing ';'; for example, ["/a.jpg",
                // "x"] gives "/a.jpg;".
                if (i < picpathlist.size() - 1) {
                    localPicPathList += ";";
                }

                picinfolist.add(tmppicinfo);
            }
        }

        fav.mLocalPicPathList = localPicPathList;

        VelneliaCommonMessage$RichMediaContent richMediaContent = new VelneliaCommonMessage$RichMediaContent();
        richMediaContent.raw_data.set(ByteStringMicro.copyFrom(richcontent.getBytes()));

        VelneliaCommonMessage$CollectionContent localContent = new VelneliaCommonMessage$CollectionContent();
        localContent.rich_media_content.set(richMediaContent);

        fav.setCollectionContent(localContent);

        // 解析摘要信息
        VelneliaCommonMessage$RichMediaSummary richMediaSummary = new VelneliaCommonMessage$RichMediaSummary();
        // Picture lists are set on the summary and the content only when at least one picture was
        // built.
        if (!picinfolist.isEmpty()) {
            richMediaSummary.pic_list.set(picinfolist);
            richMediaContent.pic_list.set(picinfolist);
        }

        if (!TextUtils.isEmpty(summaryString)) {
            richMediaSummary.title.set(summaryString);
        }

        String strSummary = FavoriteUtil.clampText(strText.replace("\u0014", ""));
        richMediaSummary.brief.set(FaceTextUtils.decodeSysFaces(strSummary));
        richMediaSummary.content_type.set(1);
        if (!TextUtils.isEmpty(offUin)) {
            richMediaSummary.publisher.set(offUin);
        }

        VelneliaCommonMessage$CollectionSummary summary = new VelneliaCommonMessage$CollectionSummary();
        summary.rich_media_summary.set(richMediaSummary);
        fav.setCollectionSummary(summary);

        return true;
    }

    public static boolean setPicListContent(AppRuntime app, FavoriteData fav, List<String> picpathlist, String summaryString) {
        // A null list throws NullPointerException at size().
        List<VelneliaCommonMessage$PicInfo> picinfolist = new ArrayList<VelneliaCommonMessage$PicInfo>();

        String richcontent = "";
        String localPicPathList = "";

        // Collection内容/多媒体
        for (int i = 0; i < picpathlist.size(); ++i) {
            String tmpPath = picpathlist.get(i);

            VelneliaCommonMessage$PicInfo tmppicinfo = null;
            // Empty paths and paths starting neither with "/" nor with "http" are skipped without
            // adding anything.
            if (!TextUtils.isEmpty(tmpPath)) {
                if (tmpPath.startsWith("/")) {
                    tmppicinfo = buildPicInfo(tmpPath, null, 0, true);

                    if (tmppicinfo != null) {
                        tmppicinfo.pic_id.set(tmpPath);
                        tmppicinfo.type.set(1); // 本地图
                    }
                } else if (tmpPath.startsWith("http")) {
                    tmppicinfo = new VelneliaCommonMessage$PicInfo();
                    tmppicinfo.uri.set(tmpPath);
                    tmppicinfo.type.set(2); // 网络图
                    // Remote pictures add an empty entry to the local path list.
                    tmpPath = "";
                }
            }

            if (tmppicinfo != null) {
                richcontent += toImgTag(app, fav, tmppicinfo);

                picinfolist.add(tmppicinfo);

                localPicPathList += tmpPath + ";";
            }
        }

        // Only when at least one picture was built are the type, path list, summary and content
        // written; otherwise the record is unchanged and the result is false.
        if (!picinfolist.isEmpty()) {
            fav.mType = 8;
            fav.mLocalPicPathList = localPicPathList;
            // 解析摘要信息
            VelneliaCommonMessage$RichMediaSummary richMediaSummary = new VelneliaCommonMessage$RichMediaSummary();
            richMediaSummary.pic_list.set(picinfolist);
            if (!TextUtils.isEmpty(summaryString)) {
                richMediaSummary.title.set(summaryString);
            }
            richMediaSummary.content_type.set(1);

            VelneliaCommonMessage$CollectionSummary summary = new VelneliaCommonMessage$CollectionSummary();
            summary.rich_media_summary.set(richMediaSummary);
            fav.setCollectionSummary(summary);

            VelneliaCommonMessage$RichMediaContent richMediaContent = new VelneliaCommonMessage$RichMediaContent();
            richMediaContent.pic_list.set(picinfolist);
            richMediaContent.raw_data.set(ByteStringMicro.copyFrom(richcontent.getBytes()));

            VelneliaCommonMessage$CollectionContent localContent = new VelneliaCommonMessage$CollectionContent();
            localContent.rich_media_content.set(richMediaContent);

            fav.setCollectionContent(localContent);

            return true;
        }

        return false;
    }

    /** 本地图片 */
    public static boolean setSinglePicPath(AppRuntime app, FavoriteData fav, String localPicPath) {
        // A path starting with "/" is copied as a local type 1 picture. Anything else is stored as
        // a type 2 uri with no check for an http prefix, and a null path throws
        // NullPointerException at startsWith.
        VelneliaCommonMessage$PicInfo picinfo = null;
        if (localPicPath.startsWith("/")) {
            // The path list is set to the bare path before the copy, so it stays set even when the
            // copy fails and false is returned.
            fav.mLocalPicPathList = localPicPath;
            picinfo = buildPicInfo(localPicPath, null, 0, true);
            if (picinfo != null) {
                picinfo.pic_id.set(localPicPath);
                picinfo.type.set(1);
            }
        } else {
            picinfo = new VelneliaCommonMessage$PicInfo();
            picinfo.uri.set(localPicPath);
            picinfo.type.set(2);
        }

        if (picinfo == null) {
            return false;
        }

        // The owner is set for local and remote pictures alike, and then setPicList writes both
        // content and summary.
        VelneliaCommonMessage$Author author = toAuthor(fav);
        picinfo.owner.set(author);// 拥有者

        List<VelneliaCommonMessage$PicInfo> picInfoList = new ArrayList<VelneliaCommonMessage$PicInfo>();
        picInfoList.add(picinfo);

        return setPicList(app, fav, picInfoList);
    }

    /** 离线文件 */
    public static boolean setFileContent(FavoriteData fav, ContentValues values) {
        String sfilepath = values.getAsString("filePath");
        String sthumbpath = values.getAsString("fileThumbPath");

        // A null FileInfo, which comes from null values or an unsupported cloud type, returns
        // false before the record is changed.
        VelneliaCommonMessage$FileInfo fileInfo = buildFileInfo(fav, values);

        if (fileInfo == null) {
            return false;
        }

        VelneliaCommonMessage$FileSummary fileSummary = new VelneliaCommonMessage$FileSummary();
        fileSummary.src_file_info.set(fileInfo);

        VelneliaCommonMessage$CollectionSummary summary = new VelneliaCommonMessage$CollectionSummary();
        summary.file_summary.set(fileSummary);

        // Only the summary is replaced; the collection content is not set for files.
        fav.setCollectionSummary(summary);

        QfavCustomData$CustomData customData = buildCustomData(values);
        // Custom data is attached only when buildCustomData found an existing source or thumbnail
        // file.
        if (customData != null) {
            fav.setCustomData(customData);
        }
        return true;
    }

    public static QfavCustomData$CustomData buildCustomData(ContentValues values) {
        // Returns storage paths for an existing source file and for an existing thumbnail whose
        // name prefix names its size, or null when neither is recorded.
        if (values == null) {
            return null;
        }
        String sfilepath = values.getAsString("filePath");
        String sthumbpath = values.getAsString("fileThumbPath");

        QfavCustomData$CustomData customData = new QfavCustomData$CustomData();
        QfavCustomData$FileStoragePaths fileStoragePaths = null;
        if (UrlUtils.fileExists(sfilepath)) {
            fileStoragePaths = new QfavCustomData$FileStoragePaths();
            fileStoragePaths.fsp_src.set(sfilepath);
        }

        if (UrlUtils.fileExists(sthumbpath)) {
            String filename = ByteUtil.getFileName(sthumbpath);
            // The prefix runs up to the first '-', so "middle-abc.jpg" goes to fsp_128, while
            // "x-large-a.jpg" gives prefix "x" and is ignored. A name without '-' is ignored too.
            int index = filename.indexOf("-");
            // 缩率图
            if (-1 != index) {
                String prefix = filename.substring(0, index);
                String onloadQuality = "small";
                if (prefix.equals(onloadQuality)) {

                    if (null == fileStoragePaths) {
                        fileStoragePaths = new QfavCustomData$FileStoragePaths();
                    }
                    fileStoragePaths.fsp_64.set(sthumbpath);
                } else if (prefix.equals("middle")) {
                    if (null == fileStoragePaths) {
                        fileStoragePaths = new QfavCustomData$FileStoragePaths();
                    }
                    fileStoragePaths.fsp_128.set(sthumbpath);
                } else if (prefix.equals("large")) {
                    if (null == fileStoragePaths) {
                        fileStoragePaths = new QfavCustomData$FileStoragePaths();
                    }
                    fileStoragePaths.fsp_320.set(sthumbpath);
                } else if (prefix.equals("xlarge")) {
                    if (null == fileStoragePaths) {
                        fileStoragePaths = new QfavCustomData$FileStoragePaths();
                    }
                    fileStoragePaths.fsp_640.set(sthumbpath);
                }
            }
        }

        if (fileStoragePaths != null) {
            customData.file_storage_paths.set(fileStoragePaths);
            return customData;
        }
        return null;
    }

    public static String getMergeMsgTitle(MessageForStructing msg) {
        // Returns "" for a non-merge message but null for a merge message whose title can't be
        // found, so callers see two different empty results.
        if (!QfavUtil.isMergeMsg(msg)) {
            return "";
        }

        if (msg.structingMsg instanceof AbsShareMsg) {
            AbsShareMsg shareMsg = (AbsShareMsg) msg.structingMsg;
            if (shareMsg.mStructMsgItemLists == null || shareMsg.mStructMsgItemLists.size() <= 0) {
                return null;
            }
            // Only the first struct item is read. The title is the text of the first text child of
            // that item when it is a container, and null otherwise.
            StructMsgItem item = (StructMsgItem) shareMsg.mStructMsgItemLists.get(0);
            // 只处理第一条
            if (item instanceof StructMsgItemContainer) {
                StructMsgItemContainer container = (StructMsgItemContainer) item;
                for (Object child : container.items) {
                    if (child instanceof StructMsgTextItem) {
                        return ((StructMsgTextItem) child).text;
                    }
                }
            }
        }
        return null;
    }

    public static String getMsgPlaceHolder(ChatMessage ms) {
        String tip = "";
        try {
            if (ms != null) {
                // Short videos and voice messages get fixed labels, [视频] and [语音], and the summary
                // is never read for them.
                if (ms instanceof MessageForShortVideo) {
                    tip = "[视频]";
                    return tip;
                }
                if (ms instanceof MessageForPtt) {
                    tip = "[语音]";
                    return tip;
                }

                String strSummary;
                // Ark app messages take their text from getSummery; all other messages use
                // getSummaryMsg.
                if (ms instanceof MessageForArkApp) {
                    strSummary = ((com.tencent.mobileqq.data.MessageForArkApp) ms).getSummery();
                } else {
                    strSummary = ms.getSummaryMsg();
                }
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "getMsgPlaceHolder, summayr:(" + strSummary + ")");
                }
                if (!TextUtils.isEmpty(strSummary)) {
                    // The charAt call is reached only for non-empty text. Text not starting with
                    // '[' is wrapped, so "a" becomes "[a]", which has length 3 and is accepted,
                    // while a summary of just "[" stays as it is and is rejected by the length
                    // check.
                    if (strSummary.charAt(0) != '[') {
                        strSummary = "[" + strSummary + "]";
                    }
                    if (!TextUtils.isEmpty(strSummary) && strSummary.length() > 2) {
                        tip = strSummary;
                        return tip;
                    }
                }
            }
        } catch (Exception e) {
            QLog.e(TAG, 2, "getMsgPlaceHolder exception:" + e);
        }

        using_msg_type: {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "getMsgPlaceHolder, get placehoader by msgtype");
            }
            // Reached for a null message, an empty or too short summary, or any exception above;
            // the result is then [未知].
            tip = "[未知]";
        }

        return tip;
    }

    public static VelneliaCommonMessage$FileInfo buildFileInfo(FavoriteData fav, ContentValues values) {
        if (values == null) {
            return null;
        }
        // ContentValues getters return null for missing keys, so a missing fileCloudType,
        // filePeerType or fileSize throws NullPointerException when unboxed. fileBid is kept boxed
        // and may be null.
        String suuid = values.getAsString("fileUuId");
        String sfileName = values.getAsString("fileName");
        String sfilepath = values.getAsString("filePath");
        String sthumbpath = values.getAsString("fileThumbPath");
        String smd5 = values.getAsString("fileMd5");
        int cloudType = values.getAsInteger("fileCloudType");
        int filePeerType = values.getAsInteger("filePeerType");
        long lFileSize = values.getAsLong("fileSize");
        Integer xFileBid = values.getAsInteger("fileBid");

        VelneliaCommonMessage$FileInfo fileInfo = new VelneliaCommonMessage$FileInfo();
        boolean support = false;
        fileInfo.uid.set(fav.mAuthorNumId);
        // A positive group id takes the place of the author id; for example, author 111 with group
        // 222 gives uid 222.
        if (fav.mAuthorGroupId > 0) {
            fileInfo.uid.set(fav.mAuthorGroupId);// 组ID
        }

        fileInfo.fid.set(suuid);// FILE_ID
        fileInfo.name.set(sfileName);// 文件名
        fileInfo.size.set(lFileSize);// 文件大小
        // A given MD5 string is parsed into bytes; when it is absent and the source file exists,
        // the MD5 is computed from the file below.
        if (!TextUtils.isEmpty(smd5)) {
            fileInfo.md5.set(UrlUtils.md5FromString(smd5));// 文件MD5
        } else {
            FavoriteUtil.logDebug("belbebex.FavoriteFactory", "getFileInfo, has no md5");
        }

        if (!TextUtils.isEmpty(sfilepath)) {
            File srcFile = new File(sfilepath);
            if (srcFile.exists()) {
                // SHA1 is set only when the source file exists, and it is always computed from the
                // file.
                fileInfo.sha1.set(ByteStringMicro.copyFrom(ByteUtil.getSha1(sfilepath)));// FILE
                // SHA1
                if (!fileInfo.md5.has()) {
                    fileInfo.md5.set(ByteStringMicro.copyFrom(ByteUtil.getMd5(sfilepath)));// FILE
                    // MD5
                }
            }
        } else {
            FavoriteUtil.logDebug("belbebex.FavoriteFactory", "getFileInfo, has no filePath");
        }

        FavoriteUtil.logDebug("belbebex.FavoriteFactory", "getFileInfo, filePeerType:" + filePeerType);
        // Cloud types 1, 2 and 4 set src and bid, and any other type makes the result null. For
        // type 1 the bid is chosen in order: peer type 0, then peer type 3000, then a positive
        // given bid, then peer type 1 versus anything else. For example, peer type 1 with no bid
        // gives 102.
        switch (cloudType) {
            case 1:
            {
                boolean isC2CFile = (filePeerType == 0);
                support = true;
                fileInfo.src.set(1);
                if (isC2CFile) {
                    fileInfo.bid.set(3);
                } else if (filePeerType == 3000) {
                    fileInfo.bid.set(106);
                } else if (null != xFileBid && xFileBid.intValue() > 0) {
                    FavoriteUtil.logDebug("belbebex.FavoriteFactory", "getFileInfo, has bid:" + xFileBid);
                    fileInfo.bid.set(xFileBid.intValue());
                } else {
                    FavoriteUtil.logDebug("belbebex.FavoriteFactory", "getFileInfo, calc bid, filePeerType:" + filePeerType);

                    fileInfo.bid.set(filePeerType == 1 ? 102 : 106);
                }
                break;
            }
            case 2:
            {
                support = true;
                fileInfo.src.set(2);
                fileInfo.bid.set(25);
                break;
            }
            case 4:
            {
                support = true;
                fileInfo.src.set(1);
                // Type 4 uses a positive given bid and otherwise 102.
                if (null != xFileBid && xFileBid.intValue() > 0) {
                    fileInfo.bid.set(xFileBid.intValue());
                } else {
                    fileInfo.bid.set(102);
                }
                break;
            }
            default:
                break;

        }

        if (false == support) {
            FavoriteUtil.logDebug("belbebex", "fileName=" + sfileName + ",cloudType=" + cloudType + "is not support.");
            return null;
        }
        return fileInfo;
    }

    /** 短视频 */
    public static boolean setVideoContent(FavoriteData fav, ContentValues values) {
        // The int and long keys are unboxed, so any missing one throws NullPointerException before
        // anything is built.
        int shortVideoDuration = values.getAsInteger("shortVideoDuration");
        int shortVideoFormat = values.getAsInteger("shortVideoFormat");
        String shortVideoLocalPath = values.getAsString("shortVideoLocalPath");
        String shortVideoFileName = values.getAsString("shortVideoFileName");
        String shortVideoMd5 = values.getAsString("shortVideoMd5");
        long shortVideoSize = values.getAsLong("shortVideoSize");
        int shortVideoThumbHeight = values.getAsInteger("shortVideoThumbHeight");
        String shortVideoThumbLocalPath = values.getAsString("shortVideoThumbLocalPath");
        String shortVideoThumbMd5 = values.getAsString("shortVideoThumbMd5");
        int shortVideoThumbSize = values.getAsInteger("shortVideoThumbSize");
        int shortVideoThumbWidth = values.getAsInteger("shortVideoThumbWidth");
        int shortVideoBusiType = values.getAsInteger("shortVideoBusiType");

        // 短视频封面
        VelneliaCommonMessage$PicInfo previewPic = new VelneliaCommonMessage$PicInfo();
        previewPic.height.set(shortVideoThumbHeight);
        previewPic.md5.set(UrlUtils.md5FromString(shortVideoThumbMd5));
        previewPic.size.set(shortVideoThumbSize);
        previewPic.width.set(shortVideoThumbWidth);
        previewPic.height.set(shortVideoThumbHeight);
        previewPic.type.set(1);

        // 短视频文件
        VelneliaCommonMessage$FileInfo storeFile = new VelneliaCommonMessage$FileInfo();
        storeFile.md5.set(UrlUtils.md5FromString(shortVideoMd5));
        storeFile.size.set(shortVideoSize);
        // With no file name, the name becomes the video MD5 string plus ".jpg".
        if (TextUtils.isEmpty(shortVideoFileName)) {
            shortVideoFileName = shortVideoMd5 + ".jpg";
        }
        storeFile.name.set(shortVideoFileName);
        storeFile.category.set(1);

        // 摘要
        VelneliaCommonMessage$VideoSummary videoSummary = new VelneliaCommonMessage$VideoSummary();
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The duration is measured by preparing the file; if that fails, the value from
        // shortVideoDuration is kept.
        try {
            player.setDataSource(shortVideoLocalPath);
            player.prepare();
            // getDuration returns milliseconds, so 12,345 becomes 12 seconds.
            shortVideoDuration = player.getDuration() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The player is released whether or not preparing succeeded.
            player.release();
        }
        videoSummary.duration.set(shortVideoDuration);
        videoSummary.format.set(1);
        // A null or empty SHA1 result leaves the field unset.
        byte[] sha1buf = ByteUtil.getSha1(shortVideoLocalPath);
        if (sha1buf != null && sha1buf.length > 0) {
            storeFile.sha1.set(ByteStringMicro.copyFrom(sha1buf));
        }
        videoSummary.category.set(shortVideoBusiType);
        videoSummary.preview_type.set(1);
        videoSummary.preview_pic_info.set(previewPic);
        videoSummary.store_type.set(1);
        videoSummary.store_file_info.set(storeFile);

        // set summary
        VelneliaCommonMessage$CollectionSummary summary = new VelneliaCommonMessage$CollectionSummary();
        summary.video_summary.set(videoSummary);
        // The summary is set before the copies below, so a false result still leaves it on the
        // record.
        fav.setCollectionSummary(summary);

        // set content
        QfavCustomData$CustomData localContent = new QfavCustomData$CustomData();
        boolean isClone = false;
        // The video is copied into a storage path keyed by its MD5. A missing source or a failed
        // copy returns false and attaches no custom data.
        if (UrlUtils.fileExists(shortVideoLocalPath)) {
            String srcPath = UrlUtils.getVideoFilePath(UrlUtils.md5FromString(shortVideoMd5));
            isClone = UrlUtils.copyFile(shortVideoLocalPath, srcPath);
            if (isClone) {
                QfavCustomData$FileStoragePaths localPaths = new QfavCustomData$FileStoragePaths();
                // The recorded source path is the original local path, not the copy's path.
                localPaths.fsp_src.set(shortVideoLocalPath);

                // A thumbnail is copied only when its file exists; a failed copy returns false
                // even though the video was copied already.
                if (UrlUtils.fileExists(shortVideoThumbLocalPath)) {
                    String thumbPath = UrlUtils.getLocalPicPath(UrlUtils.md5FromString(shortVideoThumbMd5), "", 0);
                    isClone = UrlUtils.copyFile(shortVideoThumbLocalPath, thumbPath);
                    if (isClone) {
                        if (null == localPaths) {
                            localPaths = new QfavCustomData$FileStoragePaths();
                        }
                        localPaths.fsp_128.set(shortVideoThumbLocalPath);
                    } else {
                        FavoriteUtil.logAlways("belbebex.FavoriteFactory", "copy video thumb to qfav failed");
                        return false;
                    }
                }

                if (null != localPaths) {
                    localContent.file_storage_paths.set(localPaths);
                    fav.setCustomData(localContent);
                }

            } else {
                FavoriteUtil.logAlways("belbebex.FavoriteFactory", "copy video src to qfav failed");
                return false;
            }

        } else {
            FavoriteUtil.logAlways("belbebex.FavoriteFactory", "short video src doesn't exist");
            return false;
        }

        return true;
    }

}
