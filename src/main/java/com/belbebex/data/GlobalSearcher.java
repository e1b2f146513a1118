/*
 * Matches a search keyword against favorite items and turns each hit into a Bundle for a global
 * search. match tries title, brief, note, source, content and type in that order, and returns the
 * first hit as a MatchInfo that carries the favorite and a highlight range. MatchInfo.toBundle
 * then fills in the display title, source, author and image fields through getTitle, getSource and
 * the drawable helpers. getTitle and getSource can rewrite the MatchInfo's text, highlight and
 * playable flag as they run. searchByQueryArgs parses four string arguments, posts the search to
 * the main looper, blocks the calling thread for the callback's results with a timeout, and
 * appends one trailing Bundle with paging state.
 */
package com.belbebex.data;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.StringUtil;
import com.belbebex.util.TextUtils;
import com.belbebex.util.Util;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.utils.ChnToSpell;
import com.tencent.qidian.language.LanguageUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class GlobalSearcher {
	/**
	 * Keys of each result Bundle; toBundle stores every value under them as a string, except the
	 * bitmap bytes, which go in as a byte array.
	 */
	public static final String KEY_FAV_ID = "favID";//主键ID
	public static final String KEY_FAV_TYPE = "favType";//收藏类型
	public static final String KEY_FAV_MODIFY_TIME = "favModifyTime";//收藏修改时间
	public static final String KEY_FAV_SOURCE = "favSrc";//来源
	public static final String KEY_FAV_AUTHOR_UIN = "favAuthorUin";//作者uin
	public static final String KEY_FAV_AUTHOR_TYPE = "favAuthorType";//作者类型，群或个人
	public static final String KEY_MATCH_MODE = "matchMode";
	public static final String KEY_TITLE = "title";//标题
	public static final String KEY_HIGHLIGHT_S = "highlightS";//高亮部分的开始下标
	public static final String KEY_HIGHLIGHT_E = "highlightE";//高亮部分的结束下标
	public static final String KEY_HIGHLIGHT = "highlightPart";//是否高亮里面的SRC部分
	public static final String KEY_PLAYABLE = "playable";
	public static final String KEY_URL_DRAWABLE = "drawableUrl";//图片地址
	public static final String KEY_RESOURCE_DRAWABLE = "drawableResId";//图片资源ＩＤ
	public static final String KEY_BITMAP_DRAWABLE = "drawableBitmap";//图片Bitmap字节数组
	
	/**
	 * Passed to wrapMatched as the length limit when titles and matched source text are cut down
	 * for display.
	 */
	public static final int LENGTH_LIMITED = 30;//最大显示长度
	public static final int NUM_QUERY_ONETIME = 6;//一次查询数
	
	/**
	 * Adds a callback for batches that are already matched; searchByQueryArgs leaves
	 * onSearchComplete empty and collects results only through onGlobleSearchResults.
	 */
	public interface IGlobalSearchCb extends FavoriteService.SearchCallback {
		void onGlobleSearchResults(List<MatchInfo> infos, Bundle params);
	}
	
	/**
	 * 自定义拼音转换器，将QQ拼音转换器重写以适配全局搜索匹配
	 * @return 拼音转换器
	 */
	public static StringUtil.IPinYinConvertor getPinYinConvertor() {
		// A fresh anonymous convertor is built on every call, so each matcher call gets its own
		// instance; withTones only chooses between the two mode values passed on.
		return new StringUtil.IPinYinConvertor() {
			@Override
			public String toPinYin(String srcStr, boolean withTones) {
				return ChnToSpell.b(srcStr, ((withTones) ? 2 : 1));
			}
		};
	}
	
	/**
	 * A matched segment plus which part of the favorite matched, the favorite itself, and the
	 * source text cached when the match came from the source part.
	 */
	public static class MatchInfo extends StringUtil.MatchedSegment {
		public static final int PART_TITLE = 0;
		public static final int PART_BRIEF = 1;
		public static final int PART_NOTE = 2;
		public static final int PART_SOURCE = 3;
		public static final int PART_CONTENT = 4;
		public static final int PART_TYPE = 5;
		//匹配的正文来自title、brief、note、source、content、type哪个部分
		public int matchedPart;
		//是否可播放
		public boolean playable;
		//检索生成的原始收藏数据
		public FavoriteData favData;
		//匹配到来源时生成的来源文字
		public String source;
		
		/**
		 * Copies only the segment fields; matchedPart, favData, playable and source are left for
		 * the caller to set. A null argument leaves the object unchanged.
		 */
		public void set(StringUtil.MatchedSegment matchedSegment) {
			if (matchedSegment == null) {
				return;
			}
			this.raw = matchedSegment.raw;
			this.keyword = matchedSegment.keyword;
			this.matched = matchedSegment.matched;
			this.mode = matchedSegment.mode;
			this.start = matchedSegment.start;
			this.end = matchedSegment.end;
		}
		
		/**
		 * 匹配信息打包
		 */
		public Bundle toBundle() {
			// favData must be non-null, because its id is read at once and there is no null check.
			Bundle bundle = new Bundle();
			bundle.putString(KEY_FAV_ID, ""  + favData.getId());
			// getTitle runs first because it may prefix raw and shift start/end or set them to -1,
			// and the highlight keys below are read after it.
			bundle.putString(KEY_TITLE, GlobalSearcher.getTitle(this));
			// matchSource stores the wrapped matched source text here, so source matches keep that
			// text and skip getSource. Every other match computes the source now, and that call
			// may also set playable.
			if (this.source == null) {
				this.source = GlobalSearcher.getSource(this);
			}
			bundle.putString(KEY_FAV_SOURCE, this.source);
			bundle.putString(KEY_FAV_MODIFY_TIME, "" + favData.mModifyTime);
			bundle.putString(KEY_FAV_TYPE, "" + favData.mType);
			// Read after getSource on purpose, so a link flagged as playable there is included in
			// the bundle.
			bundle.putString(KEY_PLAYABLE, "" + ((this.playable) ? 1 : 0));
			bundle.putString(KEY_HIGHLIGHT_S, "" + this.start);
			bundle.putString(KEY_HIGHLIGHT_E, "" + this.end);
			// Set to 1 only for source matches, where start/end refer to the source text rather
			// than the title.
			bundle.putString(KEY_HIGHLIGHT, "" + ((this.matchedPart == MatchInfo.PART_SOURCE) ? 1 : 0));
			bundle.putString(KEY_MATCH_MODE, "" + this.mode);
			// No author keys are written when neither author id is positive, and no image key when
			// every drawable step comes up empty.
			setAuthorInfo(bundle, favData);
			setDrawableInfo(bundle, favData);
			return bundle;
		}
	}
	
	public static String getHostNameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		
		String hostName = null;
		int colonIndex = url.indexOf("://");
		if (colonIndex > 0) {
			int offset = colonIndex + 3;
			int portIndex = url.indexOf(':', offset);
			int slashIndex = url.indexOf('/', offset);
			// Uses the slash as the end whenever it comes before the colon or there is no colon,
			// so a colon inside the path is not taken for a port.
			if (portIndex == -1 || (slashIndex != -1 && slashIndex < portIndex)) {
				portIndex = slashIndex;
			}
			
			if (portIndex == -1) {
				hostName = url.substring(offset);
			} else {
				hostName = url.substring(offset, portIndex);
			}
		} else {
			try {
				URI uri = new URI("http://" + url);
				hostName = uri.getHost();
			} catch (URISyntaxException e) {
				
			}
		}
		
		return hostName;
	}
	
	/**
	 * A positive numeric author id wins over a positive group id. The type string is "1" for an
	 * author and "2" for a group.
	 */
	private static void setAuthorInfo(Bundle bundle, FavoriteData fav) {
		if (fav == null || bundle == null) {
			return;
		}
		
		if (fav.mAuthorNumId > 0) {
			bundle.putString(KEY_FAV_AUTHOR_UIN, "" + fav.mAuthorNumId);
			bundle.putString(KEY_FAV_AUTHOR_TYPE, "1");//1 author
		} else if (fav.mAuthorGroupId > 0) {
			bundle.putString(KEY_FAV_AUTHOR_UIN, "" + fav.mAuthorGroupId);
			bundle.putString(KEY_FAV_AUTHOR_TYPE, "2");//2 group
		}
	}
	
	/**
	 * Fallback chain: a non-blank URL, then a positive resource id, then non-null bitmap bytes.
	 * getDrawableResource starts from a fixed id for any non-null favorite, so the resource step
	 * is normally taken when there is no URL.
	 */
	private static void setDrawableInfo(Bundle bundle, FavoriteData fav) {
		if (fav == null || bundle == null) {
			return;
		}
		
		String url = getDrawableUrl(fav);
		if (url != null && !url.trim().isEmpty()) {
			bundle.putString(KEY_URL_DRAWABLE, url);
		} else {
			int id = getDrawableResource(fav);
			if (id > 0) {
				bundle.putString(KEY_RESOURCE_DRAWABLE, "" + id);
			} else {
				byte[] data = getDrawableBitmap(fav);
				if (data != null) {
					bundle.putByteArray(KEY_BITMAP_DRAWABLE, data);
				}
			}
		}
	}

	/**
	 * For type 3 a result comes back only when a local file exists, and it is returned as a file
	 * Uri string. For other types with pictures, the entry picked by chooseSuitableThumbnail is
	 * returned as is, with no existence check. Otherwise the result is null.
	 */
	public static String getDrawableUrl(FavoriteData favoriteData) {
	    if (favoriteData == null) {
	        return null;
	    }
	    
	    if (favoriteData.mType == 3) {//文件
			String fileName = favoriteData.getCollectionSummary().file_summary.src_file_info.name.get();
			int type = FileManagerUtil.d(fileName);
            boolean isSrcExist = false;
			String localSrcFilePath = FavoriteFileUtil.findFileSrcPath(favoriteData);
			if (localSrcFilePath != null && !localSrcFilePath.trim().isEmpty()) {
				isSrcExist = true;
			}
			
			String filePathUri = "";
			// With type code 0, the source path is replaced by the thumbnail path when the source
			// is missing or a non-blank thumbnail is found. With type code 2, only the thumbnail
			// path is used.
			if (type == 0) {//图片
				filePathUri = localSrcFilePath;
				String thumbPath = FavoriteFileUtil.autoFindFileThumbPath(favoriteData);
				if (!isSrcExist || (thumbPath != null && !thumbPath.trim().isEmpty())) {//有缩略图时优先用缩略图
					filePathUri = thumbPath;
				}
			} else if (type == 2) {//缩略图
				filePathUri = FavoriteFileUtil.autoFindFileThumbPath(favoriteData);
			}
			
			File file = null;
			if (filePathUri != null) {
				file = new File(filePathUri);
				if (file.exists()) {
					return Uri.fromFile(file).toString();
				}
			}
	    } else {
	    	List<VelneliaCommonMessage.PicInfo> picInfos = favoriteData.getPicInfoList();
    		if (picInfos != null && !picInfos.isEmpty()) {
                int index = FavoriteFileUtil.chooseSuitableThumbnail(picInfos);
                return picInfos.get(index).uri.get();
            }
	    }
	    return null;
	}

	/**
	 * A null favorite gives 0, which setDrawableInfo treats as no resource. Otherwise a default id
	 * is replaced per type; rich media keeps the default unless it comes from another business.
	 */
	public static int getDrawableResource(FavoriteData favoriteData) {
	    if (favoriteData == null) {
	        return 0;
	    }
	    
	    int resId = 2131168477;
	    switch (favoriteData.mType) {
            case 3://文件
                String fileName = favoriteData.getCollectionSummary().file_summary.file_info.name.get();
    			resId = FavoriteFileUtil.getFileIconResId(fileName);
    			break;
            case 7://位置
                resId = 2131168476;
                break;
            case 6://链接
                resId = 2131168475;
                break;
            case 4:
            case 9://语音
                resId = 2131168478;
                break;
            case 8://富媒体
                if (favoriteData.isFromOtherBiz()) {
                    resId = 2131168467;
                }
                break;
            default:
                break;
	    }
	    return resId;
	}

	private static byte[] getDrawableBitmap(FavoriteData favoriteData) {
	    if (favoriteData == null) {
            return null;
        }
        return null;
	}

	/**
	 * 获取显示标题
	 * @param info 
	 * @return 标题
	 */
	public static String getTitle(MatchInfo info) {
		// Mutates info as well as returning a title. NOTE, SOURCE and TYPE matches need favData to
		// be non-null. Types not handled in the inner switch leave the title null, and it falls
		// back to the fixed default at the end.
		String title = null;
		if (info == null) {
			return title;
		}
		
		switch (info.matchedPart) {
			case MatchInfo.PART_NOTE:
				if (info.favData.mType == 4
						|| info.favData.mType == 9) {
					// The prefix and the highlight shift are applied before wrapMatched, so
					// wrapping and highlighting work on the prefixed string.
					info.raw = LanguageUtils.getRString(2131693664) + info.raw;
					//高亮下标后移语音前缀的长度
					info.start = info.start + 3;
					info.end = info.end + 3;
				}
				//截取或者裁剪字符串，并且生成高亮下标
				title = info.wrapMatched(LENGTH_LIMITED, 14).raw;
				break;
			// The title is built from type-specific summary fields with fixed fallbacks, not from
			// the matched text. For these matches toBundle marks the highlight as belonging to the
			// source.
			case MatchInfo.PART_SOURCE:
				switch (info.favData.mType) {
					case 4:
					case 9:
						//语音收藏取语音的note
						title = info.favData.getCollectionSummary().audio_summary.note.get();
						if (title == null || title.trim().isEmpty()) {
							title = "语音";
						} else {
							title = LanguageUtils.getRString(2131693664) + title;
						}
						break;
					case 3:
						//文件收藏显示文件名
						title = info.favData.getCollectionSummary().file_summary.file_info.name.get();
						break;
					case 2:
						title = "图片";
						break;
					case 6:
						title = info.favData.getCollectionSummary().link_summary.title.get();
						if (title == null || title.trim().isEmpty()) {
							title = "链接";
						}
						break;
					case 7:
						// A location falls back from its name to its address and then to a
						// localized string.
						title = info.favData.getCollectionSummary().location_summary.name.get();
						if (title == null || title.trim().isEmpty()) {
							title = info.favData.getCollectionSummary().location_summary.address.get();
						}
						if (title == null || title.trim().isEmpty()) {
							title = LanguageUtils.getRString(2131697825);
						}
						break;
					case 8:
						//9宫格图片，显示数量
						if (Util.isPictureCategory(info.favData)) {
							int num = info.favData.getCollectionSummary().rich_media_summary.pic_list.size();
							if (num > 1) {
								title = num + "张图片";
							} else {
								title = "图片";
							}
						} else {
							title = info.favData.getCollectionSummary().rich_media_summary.title.get();
							if (title == null || title.trim().isEmpty()) {
								title = info.favData.getCollectionSummary().rich_media_summary.brief.get();
							}
						}
						break;
					case 1:
						title = "文本";
						break;
					case 5:
						//显示视频的title
						title = info.favData.getCollectionSummary().video_summary.title.get();
						if (title == null || title.trim().isEmpty()) {
							title = "视频";
						}
						break;
				}
				if (title != null && -1 != title.indexOf(20)) {
					//将字符串中的虚拟符转换回原符号
					title = TextUtils.FavoriteSymbol2Symbol(title);
				}
				break;
			// With a voice note present, the note is shown and the highlight is cleared, because
			// the matched type word does not appear in that text. Without a note, "语音" is shown
			// and matchType's highlight over it still applies.
			case MatchInfo.PART_TYPE:
				if (info.favData.mType == 4
						|| info.favData.mType == 9) {
					//语音收藏取语音的note
					String note = info.favData.getCollectionSummary().audio_summary.note.get();
					if (note == null || note.trim().isEmpty()) {
						title = "语音";
					} else {
						title = LanguageUtils.getRString(2131693664) + note;
						info.start = info.end = -1;//不显示高亮部分
					}
				} else {
					title = info.wrapMatched(LENGTH_LIMITED, 14).raw;
				}
				break;
			default:
				//其他部分：title、brief、content
				title = info.wrapMatched(LENGTH_LIMITED, 14).raw;
				break;
		}
		// Only null or truly empty titles get the default; a whitespace-only title is kept.
		return (title == null || title.isEmpty()) ? "未命名收藏" : title;
	}
	
	/**
	 * Fallback order: type-specific publisher or URL host, then the group display name, then the
	 * author display name, then a fixed default. For links it also sets playable when the link
	 * type is nonzero or the publisher equals one fixed name.
	 */
	public static String getSource(MatchInfo info) {
		String source = null;
		if (info == null || info.favData == null) {
			return source;
		}
		
		FavoriteData data = info.favData;
		switch (data.mType) {
			case 6://链接
				int linkType = data.getCollectionSummary().link_summary.type.get();
				if (linkType != 0) {
					info.playable = true;
				}
				
				source = data.getCollectionSummary().link_summary.publisher.get();
				if (source != null && !source.trim().isEmpty()) {
					if ("QQ音乐".equals(source)) {
						info.playable = true;
					}
				}
				
				if (source == null || source.trim().isEmpty()) {
					source = getHostNameFromUrl(data.getCollectionSummary().link_summary.uri.get());
				}
				break;
			case 8://富媒体
				if (data.isFromOtherBiz()) {
					source = BaseApplicationImpl.getContext().getString(2131698548);
				}
		
				if (source == null || source.trim().isEmpty()) {
					source = data.getCollectionSummary().rich_media_summary.publisher.get();
				}
		
				if (source == null || source.trim().isEmpty()) {
					source = getHostNameFromUrl(data.getCollectionSummary().rich_media_summary.original_uri.get());
				}
		        break;
		}
		
		// The group name only gates this step; the text shown comes from getSrcDisplayName.
		if (source == null || source.trim().isEmpty()) {
			source = data.mAuthorGroupName;
			if (source != null && !source.trim().isEmpty()) {
				source = Util.getSrcDisplayName((QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime(),
						data.mAuthorType, data.mAuthorGroupId, data.mAuthorGroupName);
			}
		}
		
		if (source == null || source.trim().isEmpty()) {
			source = Util.getAuthorDisplayName((QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime(),
					data.mAuthorType, data.mAuthorNumId, data.mAuthorStrId, data.mAuthorGroupId,
					data.mAuthorGroupName);
		}
		
		if (source == null || source.trim().isEmpty()) {
			source = "QQ收藏";
		}
		return source;
	}
	
	/**
	 * 全局搜索匹配
	 * @param rawKeyword 关键字
	 * @param fav 收藏索引
	 * @param rematch 未使用
	 * @return 匹配结果
	 */
	public static MatchInfo match(String rawKeyword, FavoriteData fav, boolean rematch) {
		// The order of these calls sets the priority, because the first non-null result wins. A
		// keyword found in both the title and the content is reported as PART_TITLE.
		if (rawKeyword == null || fav == null || rawKeyword.trim().isEmpty()) {
			return null;
		}
		
		MatchInfo info = matchTitle(rawKeyword, fav, rematch);
		
		if (info == null) {
			info = matchBrief(rawKeyword, fav, rematch);
		}
		
		if (info == null) {
			info = matchNote(rawKeyword, fav, rematch);
		}
		
		if (info == null) {
			info = matchSource(rawKeyword, fav, rematch);
		}
		
		if (info == null) {
			info = matchContent(rawKeyword, fav, rematch);
		}
		
		if (info == null) {
			info = matchType(rawKeyword, fav, rematch);
		}
		
		return info;
	}
	
	/**
	 * Only link, file, location, rich media and video favorites supply title text; other types
	 * pass a null text. A missing summary returns null before any matching.
	 */
	public static MatchInfo matchTitle(String rawKeyword, FavoriteData fav, boolean rematch) {
		MatchInfo info = null;
		if (rawKeyword == null || fav == null || rawKeyword.trim().isEmpty() || fav.getCollectionSummary() == null) {
			return info;
		}
		
		info = new MatchInfo();
		String note = null;
		switch (fav.mType) {
			case 6://链接
				note = fav.getCollectionSummary().link_summary.title.get();
				break;
			case 3://文件
				note = fav.getCollectionSummary().file_summary.file_info.name.get();
				break;
			case 7://位置
				note = fav.getCollectionSummary().location_summary.name.get();
				break;
			case 8://富媒体
				note = fav.getCollectionSummary().rich_media_summary.title.get();
				break;
			case 5://视频
				note = fav.getCollectionSummary().video_summary.title.get();
				break;
		}
		// The title, brief, note and source matchers pass the same arguments here; matchContent
		// passes 3 and matchType 1 in the fifth position.
		List<StringUtil.MatchedSegment> segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 31, getPinYinConvertor());
		
		// Only the first segment is kept. The MatchInfo is allocated up front and dropped when
		// nothing matched.
		if (segments != null) {
			info.matchedPart = MatchInfo.PART_TITLE;
			info.favData = fav;
			info.set(segments.get(0));
		}
		
		if (segments == null) {
			info = null;
		}
		
		return info;
	}
	
	public static MatchInfo matchBrief(String rawKeyword, FavoriteData fav, boolean rematch) {
		MatchInfo info = null;
		if (rawKeyword == null || fav == null || rawKeyword.trim().isEmpty() || fav.getCollectionSummary() == null) {
			return info;
		}
		
		info = new MatchInfo();
		String note = null;
		switch (fav.mType) {
			case 6://链接
				note = fav.getCollectionSummary().link_summary.brief.get();
				break;
			case 8://富媒体
				note = fav.getCollectionSummary().rich_media_summary.brief.get();
				break;
			case 1://文本
				note = fav.getCollectionSummary().text_summary.brief.get();
				break;
		}
		
		List<StringUtil.MatchedSegment> segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 31, getPinYinConvertor());
		
		if (segments != null) {
			info.matchedPart = MatchInfo.PART_BRIEF;
			info.favData = fav;
			info.set(segments.get(0));
		}
		
		if (segments == null) {
			info = null;
		}
		
		return info;
	}
	
	/**
	 * Voice favorites of both type codes use the audio note. Pictures use the gallery notes, and
	 * video uses the preview picture's note.
	 */
	public static MatchInfo matchNote(String rawKeyword, FavoriteData fav, boolean rematch) {
		MatchInfo info = null;
		if (rawKeyword == null || fav == null || rawKeyword.trim().isEmpty() || fav.getCollectionSummary() == null) {
			return info;
		}
		
		info = new MatchInfo();
		String note = null;
		switch (fav.mType) {
			case 4:
			case 9://语音
				note = fav.getCollectionSummary().audio_summary.note.get();
				break;
			case 2://图片
				note = fav.getCollectionSummary().gallery_summary.notes.get();
				break;
			case 7://位置
				note = fav.getCollectionSummary().location_summary.note.get();
				break;
			case 5://视频
				note = fav.getCollectionSummary().video_summary.preview_pic_info.note.get();
				break;
		}
		
		List<StringUtil.MatchedSegment> segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 31, getPinYinConvertor());
		if (segments != null) {
			info.matchedPart = MatchInfo.PART_NOTE;
			info.favData = fav;
			info.set(segments.get(0));
		}
		
		if (segments == null) {
			info = null;
		}
		
		return info;
	}
	
	/**
	 * Candidate texts are tried one by one, and the first that yields segments wins: publisher,
	 * then URL host, then the group display name, then the author display name.
	 */
	public static MatchInfo matchSource(String rawKeyword, FavoriteData fav, boolean rematch) {
		MatchInfo info = null;
		if (rawKeyword == null || fav == null || rawKeyword.trim().isEmpty() || fav.getCollectionSummary() == null) {
			return info;
		}
		
		info = new MatchInfo();
		String note = null;
		List<StringUtil.MatchedSegment> segments = null;
		switch (fav.mType) {
			case 6://链接
				int linkType = fav.getCollectionSummary().link_summary.type.get(); 
				if (linkType != 0) {
					info.playable = true;
				}
				
				note = fav.getCollectionSummary().link_summary.publisher.get();
				segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 31, getPinYinConvertor());
				
				// The fixed publisher name marks the link playable and skips the host fallback
				// even if the publisher did not match. The two other publisher names also skip the
				// host fallback.
				if ("QQ音乐".equals(note)) {
					info.playable = true;
				} else if (segments == null && !"应用分享".equals(note) && !"企鹅FM".equals(note)) {
					note = getHostNameFromUrl(fav.getCollectionSummary().link_summary.uri.get());
					segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 31, getPinYinConvertor());
				}
				break;
			case 8://富媒体
				// Items from another business are matched only against the fixed app string, never
				// against publisher or host.
				if (fav.isFromOtherBiz()) {
					note = BaseApplicationImpl.getContext().getString(2131698548);
					segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 31, getPinYinConvertor());
				} else {
					note = fav.getCollectionSummary().rich_media_summary.publisher.get();
					segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 31, getPinYinConvertor());
					
					if (segments == null) {
						note = getHostNameFromUrl(fav.getCollectionSummary().rich_media_summary.original_uri.get());
						segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 31, getPinYinConvertor());
					}
				}
				break;
			default:
				break;
		}
		
		// This step needs only a non-null group name; the text matched is the display name built
		// from it.
		if (segments == null && fav.mAuthorGroupName != null) {
	        note = Util.getSrcDisplayName((QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime(),
	                fav.mAuthorType, fav.mAuthorGroupId, fav.mAuthorGroupName);
			segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 31, getPinYinConvertor());
		}
		
		if (segments == null) {
			note = Util.getAuthorDisplayName((QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime(),
	                fav.mAuthorType, fav.mAuthorNumId, fav.mAuthorStrId, fav.mAuthorGroupId, fav.mAuthorGroupName);
			segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 31, getPinYinConvertor());
		}
		
		if (segments != null) {
			info.matchedPart = MatchInfo.PART_SOURCE;
			info.favData = fav;
			info.set(segments.get(0));
			// The source shown is the matched text wrapped to LENGTH_LIMITED. It is cached so
			// toBundle does not replace it through getSource.
			info.source = info.wrapMatched(LENGTH_LIMITED, 14).raw;
		}
		
		if (segments == null) {
			info = null;
		}
		
		return info;
	}
	
	/**
	 * Unlike the earlier matchers, this one does not check for a summary. Only rich media and text
	 * favorites are searched.
	 */
	public static MatchInfo matchContent(String rawKeyword, FavoriteData fav, boolean rematch) {
		MatchInfo info = null;
		if (rawKeyword == null || fav == null || rawKeyword.trim().isEmpty()) {
			return info;
		}
		
		info = new MatchInfo();
		String note = null;
		List<StringUtil.MatchedSegment> segments = null;
		VelneliaCommonMessage.CollectionContent content = fav.getCollectionContent();
		switch (fav.mType) {
			case 8://富媒体
				if (content != null) {
					List<VelneliaCommonMessage.Item> items = null;
					// Walks sections and their items, matching only paragraph items of type 1, and
					// stops at the first item whose content yields segments.
					List<VelneliaCommonMessage.Section> sections = content.rich_media_content.rich_media.sections.get();
					if (sections != null) {
						for (VelneliaCommonMessage.Section sec : sections) {
							items = sec.items.get();
							if (items != null) {
								for (VelneliaCommonMessage.Item itm : items) {
									//只匹配文本段落
									if (itm.item_type.get() == 1) {
										note = itm.parag.content.get();
										segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 3, getPinYinConvertor());
										if (segments != null) {
											break;
										}
									}
								}
							}
							
							// The inner break leaves only the item loop, so this second break is
							// needed to stop scanning the remaining sections.
							if (segments != null) {
								break;
							}
						}
					}
				}
				
				// When no structured paragraph matched, the compatible HTML content is searched
				// after its tags are removed.
				if (segments == null) {
					VelneliaCommonMessage.GetCompatibleCollectionInfoMsgRsp item = fav.getCompatibleContent();
					if (item != null) {
						note = item.html_content.get();
						note = Util.delHTMLTag(note);
						segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 3, getPinYinConvertor());
					}
				}
				break;
			case 1://文本
				if (content != null) {
					note = content.text_content.data.get();
					segments = StringUtil.segmentsOfString(rawKeyword, note, 0, 1, 3, getPinYinConvertor());
				}
				break;
		}
		
		if (segments != null) {
			info.matchedPart = MatchInfo.PART_CONTENT;
			info.favData = fav;
			info.set(segments.get(0));
		}
		
		if (segments == null) {
			info = null;
		}
		
		return info;
	}
	
	/**
	 * The keyword must equal the type word exactly; there is no substring or pinyin match, since
	 * no convertor is given. Rich media counts only when it is in the picture category.
	 */
	public static MatchInfo matchType(String rawKeyword, FavoriteData fav, boolean rematch) {
		MatchInfo info = null;
		if (rawKeyword == null || fav == null || rawKeyword.trim().isEmpty()) {
			return info;
		}
		
		info = new MatchInfo();
		String note = null;
		List<StringUtil.MatchedSegment> segments = null;
		switch (fav.mType) {
			case 4:
			case 9://语音
				note = "语音";
				break;
			case 2://图片
				note = "图片";
				break;
			case 8://富媒体
				if (Util.isPictureCategory(fav)) {
					//关键字按"图片"匹配，显示内容带上图片数量
					int num = fav.getCollectionSummary().rich_media_summary.pic_list.size();
					// For rich media, raw is preset to the count text, so the segment search runs
					// inside it. Three pictures give "3张图片", and the highlight lands on "图片"
					// within that text.
					info.raw = (num > 1) ? (num + "张图片") : "图片";
					note = "图片";
				}
				break;
		}
		
		if (rawKeyword.equals(note)) {
			if (info.raw == null) {
				info.raw = note;
			}
			
			segments = StringUtil.segmentsOfString(rawKeyword, info.raw, 0, 1, 1, null);
			if (segments != null) {
				info.matchedPart = MatchInfo.PART_TYPE;
				info.favData = fav;
				info.set(segments.get(0));
			}
		}
		
		if (segments == null) {
			info = null;
		}
		
		return info;
	}

	/**
	 * 根据查询参数，从后台获取搜索结果数据
	 * @param app 应用的runtime
	 * @param arguments 查询数组，依次是关键字、查询数量、查询起始时间戳、是否强制远程（true/false）
	 * @return 查询结果，参数无效时为null
	 */
	public static List<Bundle> searchByQueryArgs(final QfavAppInterface app, String[] arguments) {
		// Arguments are the keyword, count, timestamp and force-remote flag. A non-numeric count
		// or timestamp throws NumberFormatException. The flag is true only for the text "true" in
		// any case. A count below 1 or a blank keyword returns null.
		if (app == null || arguments == null || arguments.length != 4) {
			return null;
		}

		String rawKeyword = arguments[0];
		int reqCnt = Integer.valueOf(arguments[1]);
		long timestamp = Long.valueOf(arguments[2]);
		boolean forceRemote = Boolean.valueOf(arguments[3]);
		if (rawKeyword == null || reqCnt < 1 || rawKeyword.trim().isEmpty()) {
			return null;
		}

		// retMatchInfos is filled from the callback and guarded by its own monitor; syncObj is
		// used only to wait and notify.
		final List<MatchInfo> retMatchInfos = new ArrayList<MatchInfo>();
		final Object syncObj = new Object();
		
		final Bundle searchInfo = new Bundle();
		searchInfo.putString("search_params_key", rawKeyword);
		// The local database is queried unless remote search is forced.
		searchInfo.putBoolean("search_params_iterator_querylocaldb", !forceRemote);
		searchInfo.putInt("search_params_req_cnt", reqCnt);
		searchInfo.putLong("search_params_iterator_timestamp", timestamp);
		searchInfo.putBoolean("is_global_search", true);
		// The returned id registers this bundle and, below, the callback with DataCenter; both are
		// cleared once waiting ends.
		final long reqId = DataCenter.getInstance().saveSearchInfo(searchInfo);
		
		final FavoriteService.SearchCallback cb = new IGlobalSearchCb() {
			@Override
			public void onSearchComplete(List<FavoriteData> result, Bundle reqParams) {
			}
			
			@Override
			public void onGlobleSearchResults(List<MatchInfo> infos, Bundle reqParams) {
				synchronized (retMatchInfos) {
					retMatchInfos.addAll(infos);
				}
				
				// Each batch is added to the list, but the waiting thread is woken only by the
				// batch whose params mark the end.
				if (reqParams.getBoolean("search_params_end")) {
					synchronized(syncObj) {
						syncObj.notify();
					}
				}
			}
		};
		DataCenter.getInstance().saveSearchCallback(reqId, cb);
		//在主线程发起搜索
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				app.getFavoriteService().search(searchInfo, cb);
			}
		});
		
		//等待结果返回，最多等待2.5s时间
		try {
			synchronized (syncObj) {
				// The end flag on the shared bundle is checked before waiting, so a finished
				// search does not wait. The wait ends on notify or after 2500 ms, and an interrupt
				// simply ends it early.
				if (!searchInfo.getBoolean("search_params_end")) {
					syncObj.wait(2500);
				} 
			}
		} catch (InterruptedException e) {
			
		}
		
		DataCenter.getInstance().clearSearchInfo(reqId);
		
		try {
			// After the clear, there is one more wait of at most 50 ms if the end flag is still
			// unset.
			synchronized (syncObj) {
				if (!searchInfo.getBoolean("search_params_end")) {
					syncObj.wait(50);
				} 
			}
		} catch (InterruptedException e) {
			
		}
		
		// Holding the list's lock while converting keeps late callbacks from adding items during
		// the loop. toBundle runs getTitle and getSource on each match here.
		synchronized (retMatchInfos) {
			Bundle params = new Bundle();
			// The trailing bundle's modify time is the timestamp now in searchInfo, with the
			// caller's value as the default. Its id is -1 while more results may follow.
			long mark = searchInfo.getLong("search_params_iterator_timestamp", timestamp);
			params.putString(KEY_FAV_MODIFY_TIME, "" + mark);
			params.putString(KEY_FAV_ID, "" + -1);
			// The id becomes -2 once the local search has ended and, when remote search was
			// forced, the remote search too. For example, with forceRemote false and the local end
			// flag set, "-2" is written.
			if (searchInfo.getBoolean("search_params_local_end") &&
					(forceRemote ? (searchInfo.getBoolean("search_params_remote_end")) : true)) {
				params.putString(KEY_FAV_ID, "" + -2);//本地及（强制远程时）远程都已搜索完
			}
			
			List<Bundle> result = null;
			// Even with no matches, the returned list holds the params bundle, so callers always
			// get at least one element, and the last one is always the params bundle.
			if (retMatchInfos.size() > 0) {
				result = new ArrayList<Bundle>(retMatchInfos.size());
				for (MatchInfo info : retMatchInfos) {
					result.add(info.toBundle());
				}
			} else {
				result = new ArrayList<Bundle>(1);
			}
			result.add(params);
			return result;
		}
	}
	
}
