/*
 * Builds FavoriteData records for the favorites store from several sources: a Bundle, explicit
 * account values, or a decoded CollectionFullInfo. A createFavoriteData overload fills the author,
 * time and source metadata first. A new* method is then called on the same object to attach a
 * CollectionSummary and usually a CollectionContent for one kind of item: text, location, link,
 * audio, pictures, mixed or long chat messages, SDK shares, files or short videos. Picture paths
 * pass through getLocalPicInfo, which copies the file into the store and reads its MD5, size and
 * dimensions. formatImgTag turns each PicInfo into an HTML img tag for raw_data, and the nested
 * AddSectionParams gathers sections and HTML while a mixed or long message is walked.
 */
package com.belbebex.util;

import android.content.ContentValues;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.QfavCustomData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.data.ChatMessage;
import com.tencent.mobileqq.data.MessageForLongMsg;
import com.tencent.mobileqq.data.MessageForMixedMsg;
import com.tencent.mobileqq.data.MessageForPic;
import com.tencent.mobileqq.data.MessageForText;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.transfile.AbsDownloader;
import com.tencent.mobileqq.transfile.TranDbRecord;
import com.tencent.mobileqq.transfile.URLDrawableHelper;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mqq.app.AppRuntime;

/**
 * 收藏数据构造器。
 */
public class FavoriteFactory {
	/**
	 * Log tag passed to the Util logging calls in this class.
	 */
	private static final String TAG = "belbebex.FavoriteFactory";

	
	/**
	 * 创建Favorite
	 * @param app
	 * @param data
	 * @return
	 */
	public static FavoriteData createFavoriteData(QfavAppInterface app, Bundle data){
		// A null bundle yields a FavoriteData from the no-argument constructor. Otherwise every
		// key is read with a default: nType 0, nAuthorType 1, lUin and lGroupUin -1, and lCategory
		// 1.
		FavoriteData favData = null;
		if (data != null){
			Util.usrLog(TAG, "createFavoriteData|" + data.toString());
			int nType = data.getInt("nType", 0);
			int nAuthorType = data.getInt("nAuthorType", 1);
			long lUin = data.getLong("lUin", -1L);
			String sName = data.getString("sName");
			long lGroupUin = data.getLong("lGroupUin", -1L);
			String sGroupName = data.getString("sGroupName");
			// The times chain their defaults. A bundle with no time keys gets the current time in
			// every slot. A bundle holding only lCollectTime gets that value as the create time as
			// well.
			long defCollectTime = System.currentTimeMillis();
			long lCollectTime = data.getLong("lCollectTime", defCollectTime);
			long lModifyTime = data.getLong("lCollectTime", lCollectTime);
			long lCreateTime = data.getLong("lCreateTime", lCollectTime);
			long lCategory = data.getLong("lCategory", 1L);
			// lAppId stays 0 unless bAppShare is true. getBoolean defaults to false, and getLong
			// defaults to 0 when lAppId is absent.
			long lAppId = 0;
			if (data.getBoolean("bAppShare")){
				lAppId = data.getLong("lAppId");
			}

			// A missing or non-positive lUin makes the current account the author. Its uin is
			// parsed from getAccount, which throws NumberFormatException if the account is not
			// numeric, and its nickname replaces any sName from the bundle.
			if (lUin <= 0){
				lUin = Long.parseLong(app.getAccount());
				sName = app.getCurrentNickname();
			}
			// If the name is still empty, for example when lUin was given but sName was not, the
			// nickname is looked up by the uin as a string.
			if (android.text.TextUtils.isEmpty(sName)){
				sName = app.getAccountNickName("" + lUin);
			}
			// The default -1 is normalized to 0, and an empty or missing group name becomes "", so
			// neither a negative id nor a null name reaches the constructor.
			if (lGroupUin < 0){
				lGroupUin = 0; 
			}
			if (android.text.TextUtils.isEmpty(sGroupName)){
				sGroupName = "";
			}

			// The arguments are positional. By the order the CollectionFullInfo overload uses, the
			// slots after the group name are bid, source app id, source app version, category,
			// create, collect and modify times, sequence, biz key, an empty string, original app
			// id and custom group id. Here the collect time also fills the sequence slot, and
			// lAppId fills the original app id slot.
			favData = new FavoriteData("", nType, 3, 
					nAuthorType, lUin, sName, lGroupUin, sGroupName,
					1L, 30244L, "5.0",
					lCategory, lCreateTime, lCollectTime, lModifyTime, lCollectTime, "", "", lAppId, 0L, 0L);
		} else {
			favData = new FavoriteData();
		}
		return favData;
	}

	/**
	 * 创建Favorite
	 * @param app
	 * @param nType
	 * @param lUin
	 * @return
	 */
	public static FavoriteData createFavoriteData(
			QfavAppInterface app, int nType, long lUin) {
		// One timestamp fills all four time slots. A non-positive lUin is replaced by the current
		// account uin, parsed from its string form, and the nickname is always looked up through
		// that same string.
		long lCollectTime = System.currentTimeMillis();
		String sUin = lUin > 0? String.valueOf(lUin):app.getCurrentAccountUin();
		if (lUin <= 0){
			lUin = Long.parseLong(sUin);
		}
		// lUin is passed twice, as the author id and as the group id. The group name is "", the
		// category is 1, and the custom group slot is 0.
		FavoriteData favData = new FavoriteData("", nType, 3, 
				1L, lUin, app.getAccountNickName(sUin), lUin,
				"",
				1L, 1L, "5.0",
				1L, lCollectTime, 
				lCollectTime, lCollectTime, lCollectTime, "", "", 0L, 0L, 0L);

		return favData;
	}

	/**
	 * 创建Favorite
	 * @param app
	 * @param nType
	 * @param lUin
	 * @param lCategory
	 * @param lCustomGrupId
	 * @return
	 */
	public static FavoriteData createFavoriteData(
			QfavAppInterface app, int nType, long lUin,long lCategory,long lCustomGrupId) {
		// Same as the previous overload, except the caller supplies the category and
		// lCustomGrupId, which lands in the custom group slot next to the last argument.
		long lCollectTime = System.currentTimeMillis();
		String sUin = lUin > 0? String.valueOf(lUin):app.getCurrentAccountUin();
		if (lUin <= 0){
			lUin = Long.parseLong(sUin);
		}
		FavoriteData favData = new FavoriteData("", nType, 3, 
				1L, lUin, app.getAccountNickName(sUin), lUin, "",
				1L, 1L, "5.0",
				lCategory, lCollectTime, lCollectTime, 
				lCollectTime, lCollectTime, "", "", 0L, lCustomGrupId, 0L);
		return favData;
	}
	
	/**
	 * 创建Favorite
	 * @param src
	 * @return
	 */
	public static FavoriteData createFavoriteData(
			VelneliaCommonMessage.CollectionFullInfo src) {
		// Maps a decoded protobuf back into a FavoriteData. The type goes through
		// VelneliaMessageHelper.typeFromVelneliaType, and original_app_id and custom_group_id go
		// through Util.uint32 before filling their long slots.
		VelneliaCommonMessage.Collection colInfo = src.collection.get();
		FavoriteData favData = new FavoriteData("",
				VelneliaMessageHelper.typeFromVelneliaType(src.collection.type.get()),
				3,
				colInfo.author.get().type.get(),
				colInfo.author.get().num_id.get(),
				colInfo.author.get().str_id.get(),
				colInfo.author.get().group_id.get(),
				colInfo.author.get().group_name.get(),
				colInfo.bid.get(), colInfo.src_app_id.get(), colInfo.src_app_ver.get(), colInfo.category.get(),
				colInfo.create_time.get(), colInfo.collect_time.get(), colInfo.modify_time.get(), colInfo.sequence.get(),
				colInfo.biz_key.get(), "", Util.uint32(colInfo.original_app_id.get()),
				Util.uint32(colInfo.custom_group_id.get()), 0L);

		// Summary and content are copied only when present (has()), so an absent optional message
		// leaves those parts of favData as the constructor set them.
		if (colInfo.summary.has()){
			favData.setCollectionSummary(colInfo.summary.get());
		}
		if (src.content.has()){
			favData.setCollectionContent(src.content.get());
		}
		return favData;
	}

	/**
	 * 文本收藏
	 * @param data
	 * @param orignalText
	 * @param content
	 * @return
	 */
	public static boolean newText(FavoriteData data, String orignalText, String content) {
		// The public entry always passes true, so the summary brief is converted with
		// Symbol2FavoriteSymbol.
		return newText(data, orignalText, content, true);
	}

	/**
	 * 文本收藏。
	 * 把文本内容处理为多媒体存储内容
	 * @param data 收藏元信息
	 * @param orignalText 原始文本内容
	 * @param content 要存储的文本内容
	 * @param ignoreSysEmotions 摘要是否转换系统表情符号
	 * @return
	 */
	private static boolean newText(FavoriteData data, String orignalText, String content,
			boolean ignoreSysEmotions) {
		// Type 8 is the value this class also sets in newRichMedia(list), newRichMediaForSdkShare
		// and newMultiPictures. data must be non-null because it is never checked.
		data.mType = 8;
		
		TextUtils.hasSysEmotion(content);
		
		VelneliaCommonMessage.RichMediaSummary roughview = new VelneliaCommonMessage.RichMediaSummary();
		// The brief comes from Util.refineBrief of the raw content. It is symbol-converted only
		// when ignoreSysEmotions is true.
		String brief = Util.refineBrief(content);
		String transContent = ignoreSysEmotions ? TextUtils.Symbol2FavoriteSymbol(brief)
				: brief;
		roughview.brief.set(transContent);
		// content_type 1 is the value every rich-media summary in this class uses.
		roughview.content_type.set(1);
		VelneliaCommonMessage.CollectionSummary sum = new VelneliaCommonMessage.CollectionSummary();
		sum.rich_media_summary.set(roughview);

		data.setCollectionSummary(sum);

		VelneliaCommonMessage.RichMediaContent rm = new VelneliaCommonMessage.RichMediaContent();
		// The stored body is always symbol-converted, whatever the flag; only the brief depends on
		// ignoreSysEmotions.
		String dataText = TextUtils.Symbol2FavoriteSymbol(content);
		// Encoding runs before the tags are inserted, so the inserted markup is not encoded. CRLF,
		// lone CR and LF each become one <br/>. The space replace is non-overlapping: "a  b"
		// becomes "a &nbsp;b", and four spaces become " &nbsp; &nbsp;".
		dataText = Util.htmlContentEncode(dataText).replaceAll("(\r\n|\r|\n)",
				"<br/>").replace("  ", " &nbsp;");
		// getBytes() encodes with the platform default charset, which is UTF-8 on Android.
		rm.raw_data.set(ByteStringMicro.copyFrom(dataText.getBytes()));

		VelneliaCommonMessage.CollectionContent dat = new VelneliaCommonMessage.CollectionContent();
		dat.rich_media_content.set(rm);

		data.setCollectionContent(dat);
		

		// No failure path exists, so the method returns true for any non-null data, including
		// empty content.
		return true;
	}

	/**
	 * Author转换
	 * @param data
	 * @return
	 */
	public static VelneliaCommonMessage.Author newAuthor(FavoriteData data) {
		// Copies the five author fields of data into a new protobuf Author. The result is set as
		// the owner of pictures in the gallery paths and in getPicInfo, so the author fields must
		// be filled before those calls.
		VelneliaCommonMessage.Author msg = new VelneliaCommonMessage.Author();
		msg.type.set((int) data.mAuthorType);
		msg.num_id.set(data.mAuthorNumId);
		msg.str_id.set(data.mAuthorStrId);
		msg.group_id.set(data.mAuthorGroupId);
		msg.group_name.set(data.mAuthorGroupName);
		return msg;
	}

	/**
	 * 收藏位置
	 * @param data
	 * @param latitude
	 * @param longitude
	 * @param title
	 * @param address
	 * @param note
	 * @return
	 */
	public static boolean newLocation(FavoriteData data, float latitude,
			float longitude, String title, String address, String note) {
		// Only a null data returns false. Every other argument is optional.
		if (data == null) {
			return false;
		}
		VelneliaCommonMessage.LocationSummary msg = new VelneliaCommonMessage.LocationSummary();
		msg.latitude.set(latitude);
		msg.longitude.set(longitude);
		// Each optional field is set only when non-empty, so empty inputs leave the protobuf field
		// unset rather than storing "".
		if (!android.text.TextUtils.isEmpty(address)){
			msg.address.set(address);
		}
		// 与默认资源文案相同的名称不写入
		if (!android.text.TextUtils.isEmpty(title)
				&& !title.equals(BaseApplicationImpl.getContext().getResources().getString(2131693195))){
			// The string compared against is read from the app resources through the application
			// context, so the check follows the current locale.
			msg.name.set(title);
		}
		if (!android.text.TextUtils.isEmpty(note)){
			// The note gets the same symbol conversion as text bodies.
			msg.note.set(TextUtils.Symbol2FavoriteSymbol(note));
		}
		VelneliaCommonMessage.CollectionSummary sum = new VelneliaCommonMessage.CollectionSummary();
		sum.location_summary.set(msg);

		// A location carries only a summary and no content, and mType is left as the caller set
		// it.
		data.setCollectionSummary(sum);

		return true;
	}

	/**
	 * 图片转换。
	 * @param app
	 * @param data
	 * @param md5
	 * @param name
	 * @param localPath
	 * @param rawPic
	 * @param size
	 * @param type
	 * @return
	 */
	public static boolean newGallery(AppRuntime app,
			FavoriteData data, String md5, String name,
			String localPath, boolean rawPic, long size, int type) {
		// getLocalPicInfo returns null for an empty path or a failed copy. In that case this
		// method returns false before data is touched.
		VelneliaCommonMessage.PicInfo info = getLocalPicInfo(localPath, md5, size, rawPic);
		if (info == null) {
			return false;
		}
		
		// mLocalPicPathList holds paths each ended by ';', so "/x/a.jpg" is stored as "/x/a.jpg;"
		// and a null path as ";".
		data.mLocalPicPathList = (localPath != null ? localPath : ""); 
		data.mLocalPicPathList += ";";
		
		VelneliaCommonMessage.Author own = newAuthor(data);
		// pic_id comes from the caller's name, type is passed through unchanged, and owner comes
		// from newAuthor.
		info.pic_id.set(name);
		info.type.set(type);
		info.owner.set(own);

		List<VelneliaCommonMessage.PicInfo> pics = new ArrayList<VelneliaCommonMessage.PicInfo>();
		pics.add(info);

		return newRichMedia(app, data, pics);
	}

	/**
	 * 图片转换。
	 * 将图片表述为RichMedia类型。
	 * @param app
	 * @param data
	 * @param pics
	 * @return
	 */
	private static boolean newRichMedia(AppRuntime app,
			FavoriteData data, List<VelneliaCommonMessage.PicInfo> pics) {
		// The same pics list fills both the content and the summary. raw_data is the concatenation
		// of formatImgTag results, and each result may be "" when that picture's path cannot be
		// resolved.
		data.mType = 8;
		
		VelneliaCommonMessage.RichMediaContent rm = new VelneliaCommonMessage.RichMediaContent();
		rm.pic_list.set(pics);
		String dataContent = "";
		// 把收到的pic内容变成粘贴板一样的html格式存进去
		for (VelneliaCommonMessage.PicInfo p : pics) {
			// Pictures are emitted in list order, one img tag each, so the HTML order matches
			// pic_list.
			dataContent += formatImgTag(app, data, p);
		}
		rm.raw_data.set(ByteStringMicro.copyFrom(dataContent.getBytes()));

		VelneliaCommonMessage.CollectionContent dat = new VelneliaCommonMessage.CollectionContent();
		dat.rich_media_content.set(rm);

		data.setCollectionContent(dat);

		// The summary has content_type and pictures but no brief.
		VelneliaCommonMessage.RichMediaSummary roughview = new VelneliaCommonMessage.RichMediaSummary();
		roughview.content_type.set(1);
		roughview.pic_list.set(pics);

		VelneliaCommonMessage.CollectionSummary sum = new VelneliaCommonMessage.CollectionSummary();
		sum.rich_media_summary.set(roughview);

		data.setCollectionSummary(sum);
		return true;
	}

	/**
	 * 聊天图片转换。
	 * @param app
	 * @param data
	 * @param pic
	 * @return
	 */
	public static boolean newGallery(AppRuntime app,
			FavoriteData data, MessageForPic pic){
		// A null argument returns false before data is touched.
		if (app == null || data == null || pic == null){
			return false;
		}
		
		// getPicInfo appends "src;" to this buffer only when it succeeds, so the buffer stays
		// empty on failure.
		StringBuffer localPicPathList = new StringBuffer();
		VelneliaCommonMessage.PicInfo info = getPicInfo(app, pic, data, localPicPathList);
		if (info == null) {
			return false;
		}
		
		// Assignment replaces any earlier list instead of appending to it.
		data.mLocalPicPathList = localPicPathList.toString();

		
		List<VelneliaCommonMessage.PicInfo> pics = new ArrayList<VelneliaCommonMessage.PicInfo>();
		pics.add(info);
		return newRichMedia(app, data, pics);
	}

	/**
	 * Link转换
	 * 
	 * @param data
	 * @param title
	 * @param url
	 * @param claimer
	 * @param summary
	 * @param picOrUrl
	 * @param type
	 * @param src
	 * @return
	 */
	public static boolean newLink(FavoriteData data, String title, String url, String claimer, String summary,
			String picOrUrl, int type, String src) {
		// An empty URL, or "about:blank" with or without a trailing ';', is rejected. When
		// color-level logging is on, the author fields and the inputs are logged before returning
		// false.
		if (android.text.TextUtils.isEmpty(url) || url.equals("about:blank;")
				|| url.equals("about:blank")) {
			if (QLog.isColorLevel()) {
				QLog.e("belbebex", 2, "FavoriteFactory:newLink:" + data.mType
						+ ":" + data.mAuthorType 
						+ ":" + data.mAuthorNumId + ":" + data.mAuthorStrId
						+ ":" + data.mAuthorGroupId + ":" + data.mAuthorGroupName
						+ title + ":" + url + ":" + claimer + ":" + picOrUrl
						+ ":" + type + ":" + src);
			}
			return false;
		}
		
		VelneliaCommonMessage.LinkSummary msg = new VelneliaCommonMessage.LinkSummary();
		if (!android.text.TextUtils.isEmpty(title)){
			msg.title.set(title);
		}
		msg.uri.set(url);
		if (!android.text.TextUtils.isEmpty(claimer)){
			msg.publisher.set(claimer);
		}
		if (!android.text.TextUtils.isEmpty(summary)){
			msg.brief.set(summary);
		}
		if (!android.text.TextUtils.isEmpty(picOrUrl)){
			VelneliaCommonMessage.PicInfo pic = null;
			// A leading '/' marks a local file: it is copied through getLocalPicInfo and becomes
			// type 1, with the path as pic_id. mLocalPicPathList is set before the copy and has no
			// ';' appended. Any other value is stored as a type 2 remote URI, with no file work.
			if (picOrUrl.startsWith("/")) {//本地文件路径
				data.mLocalPicPathList = picOrUrl;
				pic = getLocalPicInfo(picOrUrl, null, 0, true);
				if (pic != null){
					pic.pic_id.set(picOrUrl);
					pic.type.set(1);
				}
			} else {
				pic = new VelneliaCommonMessage.PicInfo();
				pic.uri.set(picOrUrl);
				pic.type.set(2);
			}
			if (pic != null){
				msg.pic_list.add(pic);
			}
		}
		// type is always written, while resource_uri is set only when src is non-empty. A link,
		// like a location, carries only a summary.
		msg.type.set(type);

		if (!android.text.TextUtils.isEmpty(src)){
			msg.resource_uri.set(src);
		}

		VelneliaCommonMessage.CollectionSummary sum = new VelneliaCommonMessage.CollectionSummary();
		sum.link_summary.set(msg);

		data.setCollectionSummary(sum);
		return true;
	}

	/**
	 * 音频收藏
	 * @param favData
	 * @param localPath
	 * @param duration
	 * @param note
	 * @return
	 */
	public static boolean newAudio(FavoriteData favData, String localPath,
			int duration, String note) {
		VelneliaCommonMessage.AudioSummary msg = new VelneliaCommonMessage.AudioSummary();
		// Converts seconds to milliseconds, so 12 becomes 12000. Values above 2147483 seconds
		// overflow the int.
		msg.duration.set(duration * 1000);
		if (!android.text.TextUtils.isEmpty(note)){
			msg.note.set(TextUtils.Symbol2FavoriteSymbol(note));
		}
		
		VelneliaCommonMessage.CollectionSummary sum = new VelneliaCommonMessage.CollectionSummary();
		sum.audio_summary.set(msg);
		
		// The summary is attached before the file is read. If a later step fails, favData keeps
		// this summary without audio content.
		favData.setCollectionSummary(sum);

		byte[] data = null;
		try {
			// An IOException is only printed. It leaves data null, and the next check then returns
			// false.
			data = FavoriteFileUtil.toByteArray(localPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (data == null) {
			if (QLog.isColorLevel()) {
				QLog.e("belbebex", 2, "FavoriteFactory:newAudio:data null:"
						+ localPath + ":" + duration);
			}
			return false;
		}

		VelneliaCommonMessage.AudioContent d = new VelneliaCommonMessage.AudioContent();
		d.data.set(ByteStringMicro.copyFrom(data));

		VelneliaCommonMessage.CollectionContent dat = new VelneliaCommonMessage.CollectionContent();
		dat.audio_content.set(d);
		
		favData.setCollectionContent(dat);

		// 保存音频文件
		String transType = FileUtil.e(localPath);
		// The store path is derived from the MD5 of the bytes and transType, which comes from
		// FileUtil.e on localPath. The same bytes with the same transType therefore give the same
		// arguments.
		String filePath = FavoriteFileUtil.getAudioFilePath(FavoriteFileUtil.getBytesMd5(data), transType);
		// The content is already attached at this point, so a save failure returns false with
		// favData still holding the audio bytes.
		if (!FavoriteFileUtil.saveFile(data, filePath)) {
			if (QLog.isColorLevel()) {
				QLog.e("belbebex", 2, "FavoriteFactory:newAudio:savefile:"
						+ localPath + ":" + duration + ":" + filePath);
			}
			return false;
		}

		return true;
	}

	/**
	 * 图片转换Fav形式。
	 * 
	 * @param filePath
	 * @param imgMD5Hex
	 * @param bytesSize
	 * @param isRawPic
	 * @return 图片信息PicInfo——字段不包含owner和PicType
	 */
	public static VelneliaCommonMessage.PicInfo getLocalPicInfo(String filePath, String imgMD5Hex, 
			long bytesSize, boolean isRawPic) {	

		// Only the md5, size, name and, when decoded, the width and height are filled. pic_id,
		// type and owner are left for each caller to set.
		if (android.text.TextUtils.isEmpty(filePath)) {
			return null;// filepath empty
		}

		// Index 0 receives the width and index 1 the height. A value that stays 0 because decoding
		// failed leaves that protobuf field unset.
		int [] decodeInfo = {0, 0};
		// imgMD5Hex
		ByteStringMicro imgMD5Byte;
		// With no MD5 given, the file's MD5 is computed. If that yields null, MD5.toMD5Byte of the
		// path string is used instead, and the hex name is derived from whichever bytes were
		// chosen so the two forms agree.
		if(android.text.TextUtils.isEmpty(imgMD5Hex)){
			// get md5 of the pic file
			imgMD5Byte = FavoriteFileUtil.getFileMd5(filePath);
			if (imgMD5Byte == null) {
				imgMD5Byte = ByteStringMicro.copyFrom(MD5.toMD5Byte(filePath));
			}
			imgMD5Hex = FavoriteFileUtil.md5StringFromByteString(imgMD5Byte);
		}else{
			// get md5 ByteString from String
			imgMD5Byte = FavoriteFileUtil.md5ByteStringFromString(imgMD5Hex);
		}
		
		
		// 获取转换目标
		String dstFilePath = null;
		// original file
		if (isRawPic) {
			// Raw pictures go to getPicFilePath and others to getPicCacheFilePath, both keyed by
			// the MD5 bytes, so identical images share a destination.
			dstFilePath = FavoriteFileUtil.getPicFilePath(imgMD5Byte, "", 0);
		} else {
			dstFilePath = FavoriteFileUtil.getPicCacheFilePath(imgMD5Byte, "", 0);
		}

		// 原始文件转换
		boolean copySuccess = FavoriteFileUtil.copyToFavLocalFile(filePath, dstFilePath);
		if (!copySuccess) {
			return null;
		}

		// 获取图片信息
		FavoriteFileUtil.decodePicDimentions(dstFilePath, decodeInfo);

		// 获取文件大小
		long size = bytesSize;
		// A size of 0 means unknown, and the source file length is used instead; File.length
		// returns 0 for a missing file. The later int cast truncates sizes above 2147483647 bytes.
		if (size == 0){
			File file = new File(filePath);
			size = file.length();
		}

		// PicInfo
		VelneliaCommonMessage.PicInfo p = new VelneliaCommonMessage.PicInfo();
		p.md5.set(imgMD5Byte);
		p.size.set((int) size);
		// The name is the MD5 in hex, the same string that keys the store path.
		p.name.set(imgMD5Hex);
		if (decodeInfo[0] > 0) {
			p.width.set(decodeInfo[0]);
		}
		if (decodeInfo[1] > 0) {
			p.height.set(decodeInfo[1]);
		}
		return p;
	}

	/**
	 * 获取图片信息。
	 * 
	 * @param app
	 * @param pic
	 * @param data
	 * @param path
	 *            图片路径输出
	 * @return
	 */
	public static VelneliaCommonMessage.PicInfo getPicInfo(AppRuntime app,
			MessageForPic pic, FavoriteData data, StringBuffer path) {
		// An existing pic.path is used as is, and isRawPic stays true. Otherwise the raw flag
		// comes from extraflag, and the downloader cache is checked for the URL from
		// getDrawable(pic, 1), then from getDrawable(pic, 65537) only if the first has no cached
		// file. If neither exists, src stays null and getLocalPicInfo returns null.
		String src = null;
		boolean isRawPic = true;
		// 只做本地文件的转换
		if (pic.path != null && new File(pic.path).exists()) {
			src = pic.path;
		}else 
        {
			isRawPic = pic.extraflag == TranDbRecord.PicDbRecord.EXTRA_FLAG_SEND_RAW_PHOTO;

			String urlStr = URLDrawableHelper.getDrawable(pic,1).k().toString();
            if (AbsDownloader.hasFile(urlStr)) {
            	File tmp = AbsDownloader.getFile(urlStr);
            	src = tmp != null ? tmp.getAbsolutePath() : null;
            } else {
                urlStr = URLDrawableHelper.getDrawable(pic, 65537).k().toString();
                if(AbsDownloader.hasFile(urlStr)){
                	File tmp = AbsDownloader.getFile(urlStr);
                	src = tmp != null ? tmp.getAbsolutePath() : null;
                }
            }
        }
		
		// pic.md5 and pic.size are passed through. An empty MD5 is then computed from the file,
		// and a size of 0 is read from the file.
		VelneliaCommonMessage.PicInfo p = getLocalPicInfo(src, pic.md5, pic.size, isRawPic);
		if (p == null){
			return null;
		}
		
		// src is non-empty whenever getLocalPicInfo succeeds, so the buffer gains "src;".
		path.append(android.text.TextUtils.isEmpty(src)?"":src);
        path.append(';');
		
		// For the two types 4 and 5 returned by QfavUtil.b, the id is groupFileID; for all other
		// types it is uuid, or "" when uuid is null.
		int type = QfavUtil.b(pic.istroop);
		String name = (pic.uuid != null ? pic.uuid : "");
		if (4 == type || 5 == type){
			// for Android
			name = String.valueOf(pic.groupFileID);
		}
		p.pic_id.set(name);
		p.type.set(type);
		// The owner comes from data's author fields, so those must be set before this call.
		p.owner.set(newAuthor(data));
		
		return p;
	}
	
	/**
	 * 格式化图片标签。
	 * @param app
	 * @param data
	 * @param p
	 */
	public static String formatImgTag(AppRuntime app,
			FavoriteData data, VelneliaCommonMessage.PicInfo p) {
		String tag = "";
		if (app != null && data != null && p != null) {
			String picPath = "";
			if (p.type.get() == 2){
				picPath = p.uri.get();
			}else if (app instanceof QfavAppInterface){
				picPath = ((QfavAppInterface)app).getFavoriteService().queryPicFilePath(data, p, 0, false, true, false);
				if (!android.text.TextUtils.isEmpty(picPath)){
					picPath = "file://" + picPath;
				}
			}

			if (!android.text.TextUtils.isEmpty(picPath)){
				// htmlEncode escapes the path inside the attribute, and "%%" in the format string
				// produces the literal "max-width:100%".
				tag = String.format("<img src=\"%s\" style=\"max-width:100%%\" />", android.text.TextUtils.htmlEncode(picPath));
			}
			
			Util.colorLog(TAG, "formatImgTag|tag:" + tag);
		}
		
		return tag;
	}


	/**
	 * 混合消息或长消息转换。
	 * @param app
	 * @param data
	 * @param msg
	 * @return
	 */
	public static boolean newRichMedia(AppRuntime app,
			FavoriteData data, ChatMessage msg) {
		// Handles only MessageForMixedMsg and MessageForLongMsg. Any other ChatMessage returns
		// false with data untouched.
		ArrayList<VelneliaCommonMessage.PicInfo> pics = new ArrayList<VelneliaCommonMessage.PicInfo>();
		StringBuffer path = new StringBuffer();
		
        // init() is required: the constructor leaves mRawHtml null, and the first += would then
        // prefix the text "null".
        AddSectionParams addData = new AddSectionParams().init();
		
		if (msg instanceof MessageForMixedMsg){
			addData.addSections((MessageForMixedMsg)msg, app, data, pics, path);
		}else if (msg instanceof MessageForLongMsg){
			MessageForLongMsg mflm = (MessageForLongMsg)msg;
			// Fragments are walked in order. Text, picture and mixed fragments are added, and
			// other types are skipped. joinParag persists across fragments, so text in a mixed
			// fragment merges into a paragraph left open by a preceding text fragment.
			final int N = mflm.longMsgFragmentList.size();
			for (int i = 0; i < N; i++){
				MessageRecord cm = mflm.longMsgFragmentList.get(i);
				if (cm instanceof MessageForText){
					addData.addSection((MessageForText)cm);
				}else if (cm instanceof MessageForPic){
					addData.addSection((MessageForPic)cm, app, data, pics, path);
				}else if (cm instanceof MessageForMixedMsg){
					addData.addSections((MessageForMixedMsg)cm, app, data, pics, path);
				}
			}

		}else {
			return false;
		}

		// The content holds the collected pictures and the accumulated raw HTML.
		VelneliaCommonMessage.RichMediaContent rm = new VelneliaCommonMessage.RichMediaContent();
		rm.pic_list.set(pics);
		rm.raw_data.set(ByteStringMicro.copyFrom(addData.mRawHtml.getBytes()));

		VelneliaCommonMessage.CollectionContent dat = new VelneliaCommonMessage.CollectionContent();
		dat.rich_media_content.set(rm);
		
		data.setCollectionContent(dat);

		// 概要填充
		VelneliaCommonMessage.RichMediaSummary roughview = new VelneliaCommonMessage.RichMediaSummary();
		// The brief is taken through MessageForMixedMsg.getTextFromMixedMsg for both message
		// kinds, then refined and symbol-converted.
		String sBrief = MessageForMixedMsg.getTextFromMixedMsg(msg).toString();
		sBrief = Util.refineBrief(sBrief);
		roughview.brief.set(TextUtils.Symbol2FavoriteSymbol(sBrief));
		roughview.content_type.set(1);
		// Replaced with the "path;" entries gathered by getPicInfo, in message order.
		data.mLocalPicPathList = path.toString();
		roughview.pic_list.set(pics);

		VelneliaCommonMessage.CollectionSummary sum = new VelneliaCommonMessage.CollectionSummary();
		sum.rich_media_summary.set(roughview);

		data.setCollectionSummary(sum);
		
		return true;
	}
	
	/**
	 * SDK分享的图文收藏。
	 * 文本中的\u0014字符标记图片的插入位置，多余的图片追加在末尾。
	 * @param app
	 * @param data 收藏元数据
	 * @param picPaths 图片本地路径或网络地址，会按顺序从列表中取出
	 * @param title 标题
	 * @param text 文本内容
	 * @param appId
	 * @param publisher 来源
	 * @return if success
	 */
	public static boolean newRichMediaForSdkShare(AppRuntime app, FavoriteData data, List<String> picPaths,
			String title, String text, long appId, String publisher) {
		// Type 8 is set first, so it applies even when the share has no pictures and no text.
		data.mType = 8;
		List<VelneliaCommonMessage.PicInfo> pics = new ArrayList<VelneliaCommonMessage.PicInfo>();
		// A null list becomes an empty one. A non-null list is consumed in place: remove(0)
		// empties the caller's list by one per marker and so requires a mutable list.
		List<String> paths = picPaths != null ? picPaths : new ArrayList<String>();
		// Null or empty text becomes an empty string, so the loop finds no markers and only the
		// trailing pictures are emitted.
		String content = android.text.TextUtils.isEmpty(text) ? new StringBuffer().toString() : text;
		
		String htmlRawDateContent = "";
		String localPaths = "";
		int start = 0;
		while (true) {
			int index = content.indexOf('\u0014', start);
			if (index == -1) {
				break;
			}
			String segment = content.substring(start, index);
			start = index + 1;
			if (!android.text.TextUtils.isEmpty(segment)) {
				new VelneliaCommonMessage.Item().item_type.set(1);
				htmlRawDateContent += Util.htmlContentEncode(TextUtils.Symbol2FavoriteSymbol(segment))
						.replaceAll("(\r\n|\r|\n)", "<br/>").replace("  ", " &nbsp;");
			}
			if (!paths.isEmpty()) {
				String filePath = paths.remove(0);
				VelneliaCommonMessage.PicInfo p = null;
				if (!android.text.TextUtils.isEmpty(filePath)) {
					// A leading '/' makes a copied local picture of type 1, and an "http" prefix
					// makes a remote type 2. Any other string is dropped, along with its marker.
					if (filePath.startsWith("/")) {//本地文件路径
						p = getLocalPicInfo(filePath, null, 0, true);
						if (p != null) {
							p.pic_id.set(filePath);
							p.type.set(1);
						}
					} else if (filePath.startsWith("http")) {
						p = new VelneliaCommonMessage.PicInfo();
						p.uri.set(filePath);
						p.type.set(2);
					}
				}
				if (p != null) {
					htmlRawDateContent += formatImgTag(app, data, p);
					pics.add(p);
					// Each inline picture adds its path for type 1, or "" for type 2, followed by
					// ';'. A local picture then a remote one gives "/x/a.jpg;;".
					localPaths += (p.type.get() == 1 ? filePath : "") + ";";
				}
			}
		}
		String lastSegment = content.substring(start);
		if (!android.text.TextUtils.isEmpty(lastSegment)) {
			new VelneliaCommonMessage.Item().item_type.set(1);
			htmlRawDateContent += Util.htmlContentEncode(TextUtils.Symbol2FavoriteSymbol(lastSegment))
					.replaceAll("(\r\n|\r|\n)", "<br/>").replace("  ", " &nbsp;");
		}
		
		// 剩余图片追加在末尾
		for (int i = 0; i < paths.size(); i++) {
			// Leftover paths are appended after the text. Here ';' is added only when the index is
			// not the last, so leftovers [/x/b.jpg, an http URL] add "/x/b.jpg;" and then "".
			new VelneliaCommonMessage.Item();
			String filePath = paths.get(i);
			VelneliaCommonMessage.PicInfo p = null;
			if (!android.text.TextUtils.isEmpty(filePath)) {
				if (filePath.startsWith("/")) {//本地文件路径
					p = getLocalPicInfo(filePath, null, 0, true);
					if (p != null) {
						p.pic_id.set(filePath);
						p.type.set(1);
					}
				} else if (filePath.startsWith("http")) {
					p = new VelneliaCommonMessage.PicInfo();
					p.uri.set(filePath);
					p.type.set(2);
					filePath = "";
				} else {
					filePath = "";
				}
			} else {
				filePath = "";
			}
			if (p != null) {
				htmlRawDateContent += formatImgTag(app, data, p);
				localPaths += filePath;
				if (i < paths.size() - 1) {
					localPaths += ";";
				}
				pics.add(p);
			}
		}
		// Replaces any earlier list with the one built from the inline and trailing pictures.
		data.mLocalPicPathList = localPaths;
		
		VelneliaCommonMessage.RichMediaContent rm = new VelneliaCommonMessage.RichMediaContent();
		rm.raw_data.set(ByteStringMicro.copyFrom(htmlRawDateContent.getBytes()));

		VelneliaCommonMessage.CollectionContent dat = new VelneliaCommonMessage.CollectionContent();
		dat.rich_media_content.set(rm);

		data.setCollectionContent(dat);
		
		VelneliaCommonMessage.RichMediaSummary roughview = new VelneliaCommonMessage.RichMediaSummary();
		// The picture lists are set only when at least one picture resolved. Otherwise the summary
		// and content carry text only.
		if (!pics.isEmpty()) {
			roughview.pic_list.set(pics);
			rm.pic_list.set(pics);
		}
		if (!android.text.TextUtils.isEmpty(title)) {
			roughview.title.set(title);
		}
		String sBrief = Util.refineBrief(content.replace("\u0014", ""));
		roughview.brief.set(TextUtils.Symbol2FavoriteSymbol(sBrief));
		roughview.content_type.set(1);
		if (!android.text.TextUtils.isEmpty(publisher)) {
			roughview.publisher.set(publisher);
		}

		VelneliaCommonMessage.CollectionSummary sum = new VelneliaCommonMessage.CollectionSummary();
		sum.rich_media_summary.set(roughview);

		data.setCollectionSummary(sum);
		
		return true;
	}
	
	
	/**
	 * Section添加助手类
	 */
	static class AddSectionParams {
		
		/**
		 * rm collects sections, and mRawHtml collects the matching HTML. section and item hold the
		 * most recently built entries. joinParag is the paragraph still open for merging text, and
		 * onlyPic and onlyText are cleared by text and picture additions respectively.
		 */
		VelneliaCommonMessage.RichMedia rm;
		String mRawHtml;// rawHTML
        
        VelneliaCommonMessage.Section section;
        VelneliaCommonMessage.Item item;
        
        // Paragraph缓存，对应mixed的文本message
        VelneliaCommonMessage.Paragraph joinParag;
        
        // 是否纯图片或文本
        boolean onlyPic;
        boolean onlyText;
		
		/**
		 * Instances are made only as new AddSectionParams().init() from FavoriteFactory, which a
		 * nested class's private constructor allows.
		 */
		private AddSectionParams() {}
		
		AddSectionParams init(){
			rm = new VelneliaCommonMessage.RichMedia();
			mRawHtml = "";
			section = null;
			item = null;
			joinParag = null;
			onlyPic = true;
			onlyText = true;
			
			return this;
		}

		/**
		 * Section插入文本
		 * @param msg
		 */
		void addSection(MessageForText msg){
			// Consecutive texts share one paragraph, and a new item and section are made only for
			// the first text of a run. Text "a", text "b", a picture, then text "c" give three
			// sections: a paragraph "ab", the picture, and a paragraph "c".
			VelneliaCommonMessage.Paragraph parag = joinParag != null ? 
					joinParag : new VelneliaCommonMessage.Paragraph();
			String text = TextUtils.Symbol2FavoriteSymbol(msg.msg);
			parag.content.set(parag.content.get() + text);
			// The paragraph keeps the symbol-converted text, while the HTML copy is additionally
			// encoded and gets the <br/> and &nbsp; rewriting.
			text = Util.htmlContentEncode(text).replaceAll("(\r\n|\r|\n)",
					"<br/>").replace("  ", " &nbsp;");
			mRawHtml += text;
			// 连续的文本msg合并在一个段落中
			if (joinParag == null){
				item = new VelneliaCommonMessage.Item();
				item.item_type.set(1);
				item.parag.set(parag);
				section = new VelneliaCommonMessage.Section();
				section.items.add(item);
				rm.sections.add(section);
				
				joinParag = parag;
			}

			onlyPic = false;
		}

		/**
		 * Section插入图片
		 * @param pic
		 * @param app
		 * @param data
		 * @param pics
		 * @param path
		 */
		void addSection(MessageForPic pic, AppRuntime app, FavoriteData data, 
				List<VelneliaCommonMessage.PicInfo> pics, StringBuffer path){
			// A picture whose PicInfo cannot be built is skipped entirely. joinParag is then left
			// open, so text after it still joins the earlier paragraph.
			VelneliaCommonMessage.PicInfo p = FavoriteFactory.getPicInfo(app, pic, data, path);
	        if (p == null){
	        	return;
	        }
			
			item = new VelneliaCommonMessage.Item();
			item.item_type.set(3);
			item.pic_info.set(p);

			section = new VelneliaCommonMessage.Section();
			section.items.add(item);
			rm.sections.add(section);
			// Clearing joinParag ends the text run, so the next text starts a new section.
			joinParag = null;
			// The img src here is the pic_id, which is the uuid or groupFileID, not a file path as
			// in formatImgTag.
			mRawHtml += String.format("<img src=\"%s\" style=\"max-width:100%%\" />", p.pic_id.get());
			pics.add(p);

			onlyText = false;
		}
		
		/**
		 * Section插入混合数据
		 * @param msg
		 * @param app
		 * @param data
		 * @param pics
		 * @param path
		 */
		void addSections(MessageForMixedMsg msg, AppRuntime app, FavoriteData data, 
				List<VelneliaCommonMessage.PicInfo> pics, StringBuffer path){
	        // A null message or element list adds nothing. Only text and picture elements are
	        // handled, and nested mixed elements are skipped.
	        if ( msg == null || msg.msgElemList == null){
	        	return;
	        }
			final int N = msg.msgElemList.size();
			for(int i = 0; i<N; i++){
				MessageRecord cm = msg.msgElemList.get(i);
				if (cm instanceof MessageForText){
					addSection((MessageForText)cm);
				}else if (cm instanceof MessageForPic){
					addSection((MessageForPic)cm, app, data, pics, path);
				}
			}
		}
		
	}
	
	/**
	 * 多图片收藏
	 * @param app
	 * @param data 收藏元数据
	 * @param picPaths 图片本地路径或网络地址
	 * @param keyUrl 标题
	 * @return if success
	 */
	public static boolean newMultiPictures(AppRuntime app, FavoriteData data, List<String> picPaths, String keyUrl){
		// picPaths must be non-null because size() is called directly. Local paths become copied
		// type 1 pictures, "http" paths become type 2, and empty or other strings are skipped.
		List<VelneliaCommonMessage.PicInfo> pics = new ArrayList<VelneliaCommonMessage.PicInfo>();
		
		VelneliaCommonMessage.PicInfo p;
		String filePath;
		String localPicPathList = "";
		String htmlRawDateContent = "";
		
		for (int i = 0 ; i<picPaths.size(); i++){
			p = null;
			filePath = picPaths.get(i);
			if (!android.text.TextUtils.isEmpty(filePath)){
				if (filePath.startsWith("/")) {//本地文件路径
					p = getLocalPicInfo(filePath, null, 0, true);
					if (p != null){
						p.pic_id.set(filePath);
						p.type.set(1);
					}
				} else if (filePath.startsWith("http")) {
					p = new VelneliaCommonMessage.PicInfo();
					p.uri.set(filePath);
					p.type.set(2);
					filePath = "";
				}
			}else{
				filePath = "";
			}
			if (p != null){
				htmlRawDateContent += formatImgTag(app, data, p);
				pics.add(p);
				// A remote entry records "" and then ';', so [/x/a.jpg, an http URL] gives
				// "/x/a.jpg;;".
				localPicPathList += filePath + ";";
			}
		}
		
		// When no entry resolved, the method returns false before mType or any other field of data
		// changes.
		if (pics.isEmpty()){
			return false;
		}
		data.mType = 8;
		data.mLocalPicPathList = localPicPathList;
		
		VelneliaCommonMessage.RichMediaSummary roughview = new VelneliaCommonMessage.RichMediaSummary();
		roughview.pic_list.set(pics);
		// keyUrl becomes the summary title when non-empty.
		if (!android.text.TextUtils.isEmpty(keyUrl)){
			roughview.title.set(keyUrl);
		}
		roughview.content_type.set(1);

		VelneliaCommonMessage.CollectionSummary sum = new VelneliaCommonMessage.CollectionSummary();
		sum.rich_media_summary.set(roughview);

		data.setCollectionSummary(sum);
		

		// 图片content填充
		VelneliaCommonMessage.RichMediaContent rm = new VelneliaCommonMessage.RichMediaContent();
		rm.pic_list.set(pics);
		rm.raw_data.set(ByteStringMicro.copyFrom(htmlRawDateContent.getBytes()));

		VelneliaCommonMessage.CollectionContent dat = new VelneliaCommonMessage.CollectionContent();
		dat.rich_media_content.set(rm);

		data.setCollectionContent(dat);
		
		return true;
	}
	
    /**
     * 单图收藏
     * @param app
     * @param data 收藏元数据
     * @param localPicPath 图片本地路径或网络地址
     * @return if success
     */
    public static boolean newGallery(AppRuntime app,
            FavoriteData data, String localPicPath) {
        VelneliaCommonMessage.PicInfo info = null;
        
        // localPicPath must be non-null. A local path is stored in mLocalPicPathList without a
        // trailing ';'. Anything not starting with '/' is treated as a remote URI of type 2.
        if (localPicPath.startsWith("/")) {// 本地文件路径
            data.mLocalPicPathList = localPicPath;
            info = getLocalPicInfo(localPicPath, null, 0, true);
            if (info != null) {
                info.pic_id.set(localPicPath);
                info.type.set(1);
            }
        } else {
            info = new VelneliaCommonMessage.PicInfo();
            info.uri.set(localPicPath);
            info.type.set(2);
        }

        if (info == null) {
            return false;
        }

        // The owner is set here because getLocalPicInfo leaves it empty.
        VelneliaCommonMessage.Author own = newAuthor(data);
        info.owner.set(own);
        
        List<VelneliaCommonMessage.PicInfo> pics = new ArrayList<VelneliaCommonMessage.PicInfo>();
        pics.add(info);
        
        // newRichMedia sets type 8 and builds both the content and the summary from this single
        // picture.
        boolean ret = newRichMedia(app, data, pics);

        return ret;
    }
    
    /**
     * 文件或者微云文件转换。
     * @param data
     * @param values
     * @return 失败返回false
     */
    public static boolean newFile(FavoriteData data, ContentValues values) {
        
        /*  解析values内容    */
        String sFileUuid = values.getAsString("fileUuId");
        // fileCloudType, filePeerType and fileSize are unboxed, so each must be present and
        // convertible, or a NullPointerException is thrown. The string keys may be absent and then
        // yield null.
        String sFileName = values.getAsString("fileName");
        
        String sFilePath = values.getAsString("filePath");
        String sFileThumbFilePath = values.getAsString("fileThumbPath");
        
        String sFileMd5 = values.getAsString("fileMd5");
        int nFileCloudType = values.getAsInteger("fileCloudType");
        int nPeerType = values.getAsInteger("filePeerType");
        long nFileSize = values.getAsLong("fileSize");
        
        
        /*  封装fileInfo   */
 
        VelneliaCommonMessage.FileInfo toFavFileInfo = new VelneliaCommonMessage.FileInfo();
        // The file's uid is the author id already set on data.
        toFavFileInfo.uid.set(data.mAuthorNumId);
        
        toFavFileInfo.fid.set(sFileUuid);
        toFavFileInfo.name.set(sFileName);
        
        toFavFileInfo.size.set(nFileSize);
        if(!android.text.TextUtils.isEmpty(sFileMd5)){
        	toFavFileInfo.md5.set(FavoriteFileUtil.md5ByteStringFromString(sFileMd5));
        }
        
        boolean bRet = true;
        // The cloud type picks src and bid. Type 1 gives src 1 with bid 106 when the peer type is
        // 3000 and 3 otherwise; type 2 gives src 2 and bid 25; type 4 gives src 1 and bid 102. Any
        // other type is logged and returns false before a summary is set.
        switch (nFileCloudType) {
        case 1:{
            boolean isOffline = (3000 == nPeerType) ? false : true;
            toFavFileInfo.src.set(1);
            toFavFileInfo.bid.set(isOffline ? 3 : 106);   
        }
            break;
        case 2:{
            toFavFileInfo.src.set(2);
            toFavFileInfo.bid.set(25);
        }
            break;
        case 4:{
            toFavFileInfo.src.set(1);
            toFavFileInfo.bid.set(102);
        }
            break;
        default:
            bRet = false;
        }
        if (!bRet) {
            Util.colorLog("belbebex", "fileName=" + sFileName + ",cloudType=" + nFileCloudType + "is not support.");
            return false;
        }
        
        /*  fileInfo构造Summary */
        VelneliaCommonMessage.FileSummary toFavFileSummary = new VelneliaCommonMessage.FileSummary();
        toFavFileSummary.src_file_info.set(toFavFileInfo);
        
        /*  Summary构造Collection    */
        VelneliaCommonMessage.CollectionSummary toFavCollSummary = new VelneliaCommonMessage.CollectionSummary();
        toFavCollSummary.file_summary.set(toFavFileSummary);
        /*  赋值到favData    */
        data.setCollectionSummary(toFavCollSummary);
        
        QfavCustomData.CustomData customData = new QfavCustomData.CustomData();
        QfavCustomData.FileStoragePaths file_storage_paths = null;
        // 原始文件路径
        if (FavoriteFileUtil.hasFile(sFilePath)) {
            // Storage paths are created only when a source or thumbnail file exists, and the
            // source path is recorded as given.
            file_storage_paths = new QfavCustomData.FileStoragePaths();
            file_storage_paths.fsp_src.set(sFilePath);
        }
        // 缩略图路径，按文件名前缀区分尺寸
        if (FavoriteFileUtil.hasFile(sFileThumbFilePath)) {
            String path_dir_name = FileManagerUtil.a(sFileThumbFilePath);
            // The text before the first '-' in FileManagerUtil.a's result picks the slot: small to
            // fsp_64, middle to fsp_128, large to fsp_320, xlarge to fsp_640. "middle-x" gives
            // "middle" and fills fsp_128. A name with no '-' or another prefix is ignored.
            int index = path_dir_name.indexOf("-");
            if (index != -1) {
                path_dir_name = path_dir_name.substring(0, index);
                if (path_dir_name.equals("small")) {
                    if (file_storage_paths == null) { file_storage_paths = new QfavCustomData.FileStoragePaths(); }
                    file_storage_paths.fsp_64.set(sFileThumbFilePath);
                } else if (path_dir_name.equals("middle")) {
                    if (file_storage_paths == null) { file_storage_paths = new QfavCustomData.FileStoragePaths(); }
                    file_storage_paths.fsp_128.set(sFileThumbFilePath);
                } else if (path_dir_name.equals("large")) {
                    if (file_storage_paths == null) { file_storage_paths = new QfavCustomData.FileStoragePaths(); }
                    file_storage_paths.fsp_320.set(sFileThumbFilePath);
                } else if (path_dir_name.equals("xlarge")) {
                    if (file_storage_paths == null) { file_storage_paths = new QfavCustomData.FileStoragePaths(); }
                    file_storage_paths.fsp_640.set(sFileThumbFilePath);
                }
            }
        }
        // Custom data is attached only when at least one path was recorded. Once the cloud type is
        // supported, the result is true either way.
        if (file_storage_paths != null) {
            customData.file_storage_paths.set(file_storage_paths);
            data.setCustomData(customData);
        }
            
        return true;
    }
    
    
    /**
     * 短视频收藏转换。
     * @param data 装填数据
     * @param values 短视频信息
     * @return 成功返回true
     */
    public static boolean newShortVideo(FavoriteData data, ContentValues values) {
        
        /*  解析ContentValues  */
        int nShortVideoDuration = values.getAsInteger("shortVideoDuration");
        values.getAsInteger("shortVideoFormat").intValue();
        // Every getAsInteger and getAsLong read in this block is unboxed, so each such key must be
        // present and convertible or a NullPointerException is thrown. String keys may be missing
        // and then give null.
        String strShortVideoLoaclPath = values.getAsString("shortVideoLocalPath");
        String strShortVideoFileName = values.getAsString("shortVideoFileName");
        String strShortVideoMd5 = values.getAsString("shortVideoMd5");
        long nShortVideoSize = values.getAsLong("shortVideoSize");
        int nShortVideoThumbHeight = values.getAsInteger("shortVideoThumbHeight");
        String strShortVideoThumbLoaclPath = values.getAsString("shortVideoThumbLocalPath");
        String strShortVideoThumbMd5 = values.getAsString("shortVideoThumbMd5");
        int nShortVideoThumbSize = values.getAsInteger("shortVideoThumbSize");
        int nShortVideoThumbWidth = values.getAsInteger("shortVideoThumbWidth");
        int nShortVideoBusiType = values.getAsInteger("shortVideoBusiType");   
        
        // 短视频预览图
        VelneliaCommonMessage.PicInfo toFavShortVideoThumb = new VelneliaCommonMessage.PicInfo();
        // The preview picture carries only its MD5, size, dimensions and type 1, with no path or
        // owner.
        toFavShortVideoThumb.height.set(nShortVideoThumbHeight);
        toFavShortVideoThumb.md5.set(FavoriteFileUtil.md5ByteStringFromString(strShortVideoThumbMd5));
        toFavShortVideoThumb.size.set(nShortVideoThumbSize);
        toFavShortVideoThumb.width.set(nShortVideoThumbWidth);
        toFavShortVideoThumb.height.set(nShortVideoThumbHeight);
        toFavShortVideoThumb.type.set(1);
        
        
        // 短视频文件
        VelneliaCommonMessage.FileInfo toFavShortVideo = new VelneliaCommonMessage.FileInfo();
        toFavShortVideo.md5.set(FavoriteFileUtil.md5ByteStringFromString(strShortVideoMd5));
        toFavShortVideo.size.set(nShortVideoSize);
        // 未给文件名时以md5命名
        toFavShortVideo.name.set(android.text.TextUtils.isEmpty(strShortVideoFileName) ? strShortVideoMd5 + ".jpg" : strShortVideoFileName);
        toFavShortVideo.category.set(1);
        

        // 短视频描述
        VelneliaCommonMessage.VideoSummary toFavShortVideoDisc = new VelneliaCommonMessage.VideoSummary();
        // 通过临时的MediaPlayer获取文件时长（秒），失败时使用传入的时长
        MediaPlayer mp = new MediaPlayer();
        // The player is used only to measure the file; nothing is played.
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mp.setDataSource(strShortVideoLoaclPath); 
            mp.prepare();
            // getDuration returns milliseconds, and integer division truncates, so 5600 becomes 5.
            // Any exception keeps the duration passed in.
            nShortVideoDuration = mp.getDuration() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releasing in finally frees the player even when setDataSource or prepare throws.
            mp.release();            
        }
        
        toFavShortVideoDisc.duration.set(nShortVideoDuration);
        toFavShortVideoDisc.format.set(1);
        
        byte[] file_byte = FileManagerUtil.e(strShortVideoLoaclPath);
        // The bytes from FileManagerUtil.e are stored as sha1 only when non-null and non-empty.
        if (file_byte != null && file_byte.length > 0) {
            toFavShortVideo.sha1.set(ByteStringMicro.copyFrom(file_byte));
        }
        
        // The business type from the values becomes the video summary's category.
        toFavShortVideoDisc.category.set(nShortVideoBusiType);
        
        
        // 预览类型为视频封面图
        toFavShortVideoDisc.preview_type.set(1);
        toFavShortVideoDisc.preview_pic_info.set(toFavShortVideoThumb);
        
        // 存储类型为文件
        toFavShortVideoDisc.store_type.set(1);
        toFavShortVideoDisc.store_file_info.set(toFavShortVideo);
        
        // 封装summary
        VelneliaCommonMessage.CollectionSummary toFavShortVideoSummary = new VelneliaCommonMessage.CollectionSummary();
        // The summary is attached before the file checks, so a false return below leaves data with
        // this summary and no custom data.
        toFavShortVideoSummary.video_summary.set(toFavShortVideoDisc);
        
        // summary赋值给data
        data.setCollectionSummary(toFavShortVideoSummary);
        
        // customData填充
        QfavCustomData.CustomData customData= new QfavCustomData.CustomData();
        
        // 校验源文件不存在，直接退出，收藏失败
        if (!FavoriteFileUtil.hasFile(strShortVideoLoaclPath)){
            // A missing source file fails the favorite before any copy is attempted.
            Util.usrLog(TAG, "short video src doesn't exist");
            return false;
        }
        
        // 源文件转换
        String shortVideoPath = FavoriteFileUtil.getShortVideoPath(FavoriteFileUtil.md5ByteStringFromString(strShortVideoMd5));
        // The video is copied to a store path keyed by its MD5. fsp_src, however, records the
        // original local path, not the copy.
        if (!FavoriteFileUtil.copyToFavLocalFile(strShortVideoLoaclPath, shortVideoPath)) {
            Util.usrLog(TAG, "copy video src to qfav failed");
            return false;
        }
        QfavCustomData.FileStoragePaths file_storage_paths_builder = new QfavCustomData.FileStoragePaths();
        file_storage_paths_builder.fsp_src.set(strShortVideoLoaclPath);
        
        // 处理缩略图文件
        if (FavoriteFileUtil.hasFile(strShortVideoThumbLoaclPath)) {
            // An existing thumbnail is copied to the raw-picture path keyed by its MD5, and a
            // failed copy aborts. A missing thumbnail is skipped, leaving only fsp_src.
            if (!FavoriteFileUtil.copyToFavLocalFile(strShortVideoThumbLoaclPath, FavoriteFileUtil.getPicFilePath(FavoriteFileUtil.md5ByteStringFromString(strShortVideoThumbMd5), "", 0))) {
                Util.usrLog(TAG, "copy video thumb to qfav failed");
                return false;
            }
            file_storage_paths_builder.fsp_128.set(strShortVideoThumbLoaclPath);
        }
        
            // 封装到customData
            customData.file_storage_paths.set(file_storage_paths_builder);
                // 写入data中
                data.setCustomData(customData);
        
        // Reached only after the copies succeed. The custom data is always attached by this point,
        // so fsp_src is always set.
        return true;
    }
    
}
