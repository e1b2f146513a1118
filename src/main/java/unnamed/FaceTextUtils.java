/*
 * Converts chat text between readable face names and compact marker codes, and renders faces as
 * HTML img tags. Each system face is written as char 20 (FACE_MARKER, the \024 escape) followed by
 * either its name or a single char holding its index into FaceConfig.SYS_FACE_NAMES; emoji are
 * matched by code point through FaceConfig.EMOJI_INDEX_BY_CODE_POINT. buildImageText and the two
 * cache-path methods share one disk cache: each image is decoded from app resources and saved the
 * first time it is asked for, and later calls reuse the saved file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;

public class FaceTextUtils {
	/**
	 * Takes six arguments in order: src, height, width, then three id parts written with a literal
	 * backslash-pipe between them.
	 */
	public static final String IMG_TAG_FORMAT = "<img src=\"%s\" height=\"%d\" width=\"%d\" id=\"%s\\|%s\\|%s\"/>";
	public static final int FACE_MARKER = 20;
	public static final int SYS_FACE_SIZE = 22;

	/** 转为表情 */
	public static String encodeSysFaces(String paramString) {
		if (TextUtils.isEmpty(paramString))
			return "";
		try {
			if (!hasFaceMarker(paramString))
				return paramString;
			int i = 0;
			// Swaps each marker-plus-name for marker plus one char whose value is the name's
			// index, e.g. marker + SYS_FACE_NAMES[3] becomes marker + (char) 3.
			while (i < FaceConfig.SYS_FACE_NAMES.length) {
				if (paramString.indexOf("\024" + FaceConfig.SYS_FACE_NAMES[i]) != -1)
					paramString = paramString.replace("\024" + FaceConfig.SYS_FACE_NAMES[i], "\024" + (char) i);
				i++;
			}
			return paramString;
		} catch (Exception localException) {
			localException.printStackTrace();
			if (QLog.isColorLevel())
				QLog.e("belbebex", 2,
						"TextUtils:" + paramString.substring(0, paramString.length() > 200 ? 200 : -1 + paramString.length()));
		}
		return paramString;
	}

	/** **转为文字** */
	public static String decodeSysFaces(String paramString) {
		if (TextUtils.isEmpty(paramString))
			return "";
		if (!hasFaceMarker(paramString))
			return paramString;
		StringBuilder localStringBuilder = new StringBuilder(paramString);
		int i = 0;
		while (i < localStringBuilder.length()) {
			// Reverses encodeSysFaces: a marker followed by a char below SYS_FACE_COUNT has that
			// char replaced with the face name, so the marker stays in front of the name.
			if ((localStringBuilder.codePointAt(i) == 20)
					&& (i < localStringBuilder.length() - 1)) {
				char c = localStringBuilder.charAt(i + 1);
				if ((c < FaceConfig.SYS_FACE_COUNT) || ('ú' == c)) {
					if ('ú' == c) {
						// A 'ú' code is read as index 10 ('\n') and gets the name at that index.
						c = '\n';
						if (QLog.isDevelopLevel())
							QLog.i("belbebex", 4, "TextUtils: ú to \n");
					}
					String str = FaceConfig.SYS_FACE_NAMES[c];
					localStringBuilder.replace(i + 1, i + 2, str);
					// Moves i to the last char of the inserted name so the i++ below resumes after
					// it and the name is not rescanned.
					i += str.length();
				}
			}
			i++;
		}
		paramString = localStringBuilder.toString();
		return paramString;
	}

	/**
	 * 获取内置表情在手机上的缓存路径
	 */
	public static String getEmojiCachePath(int i) {
		String str = UrlUtils.getEmojiFilePath(i);
		File localFile = new File(str);
		// 文件中不存在该表情，就转存到文件
		if (!localFile.exists()) {
			Bitmap localBitmap = BitmapFactory.decodeResource(BaseApplicationImpl.getContext().getResources(), 2130839808 + i);
			try {
				ImageUtil.saveBitmapToFile(localBitmap, localFile);
				return str;
			} catch (Exception localException) {
				localException.printStackTrace();
				if (QLog.isDevelopLevel())
					QLog.e("belbebex", 4, "exception: emoj[" + i + "] save to file fail");
				return "";
			}
		}
		return str;
	}

	/**
	 * @param paramInt
	 *            内置表情项的index
	 */
	public static String getSysEmotionCachePath(int paramInt) {
		String str = UrlUtils.getSysFaceFilePath(paramInt);
		File localFile = new File(str);
		if (localFile.exists()) {
			// An empty file is deleted and written again, so a failed earlier save does not stick.
			if (localFile.length() > 0L)
				return str;
			localFile.delete();
		}
		try {
			ImageUtil.saveBitmapToFile(BitmapFactory.decodeResource(BaseApplicationImpl.getContext().getResources(), FaceConfig.SYS_FACE_RES_IDS[paramInt]), localFile);
			return str;
		} catch (Exception localException) {
			if (QLog.isColorLevel())
				QLog.e("belbebex", 2, "getSysEmotionCachePath|exp: " + localException.getMessage());
		}
		return "";
	}

	/** 移除Emoji表情 */
	public static String removeEmojis(String paramString) {
		if (TextUtils.isEmpty(paramString))
			return "";
		// Markers are dropped first, so face names stay in the result as plain text.
		paramString = paramString.replace("\024", "");
		StringBuilder localStringBuilder = new StringBuilder(paramString);
		for (int i = 0; i < localStringBuilder.length();) {
			int j = localStringBuilder.codePointAt(i);
			int k = FaceConfig.EMOJI_INDEX_BY_CODE_POINT.get(j, -1);
			if (k >= 0) {
				// Code points above 65535 are surrogate pairs and take two chars; the two-char
				// removal only happens when a second char exists.
				if ((j <= 65535) || (localStringBuilder.length() < 2 + i)) {
					localStringBuilder.replace(i, i + 1, "");
					// The step works out to zero, because the removal shifts the next char into
					// position i.
					int l = 1 + ("".length() - 1);
					i += l;
					continue;
				}
				localStringBuilder.replace(i, 2 + i, "");
				int m = 1 + ("".length() - 1);
				i += m;
				continue;
			}
			i++;
		}
		paramString = localStringBuilder.toString();
		return paramString;
	}
	/**
	 * @param paramString1 原始文本
	 * @param paramInt 图片的高宽
	 * @param paramString2 img标签的格式串
	 * @return html文本
	 */
	public static String buildImageText(String paramString1, int paramInt, String paramString2) {
		if (TextUtils.isEmpty(paramString1))
			return "";
		try {
			boolean bln = hasFaceMarker(paramString1);
			if (bln) {
				int i5 = 0;
				while (i5 < FaceConfig.SYS_FACE_NAMES.length) {
					if (paramString1.indexOf("\024" + FaceConfig.SYS_FACE_NAMES[i5]) != -1) {
						String str3 = getSysEmotionCachePath(i5);
						if (!TextUtils.isEmpty(str3)) {
							String str4 = "\024" + FaceConfig.SYS_FACE_NAMES[i5];
							Object[] arrayOfObject2 = new Object[] { 
									"file://" + str3,
									Integer.valueOf(paramInt),
									Integer.valueOf(paramInt), "face",
									"sys", str4 };
							String str5 = String.format(paramString2,
									arrayOfObject2);
							paramString1 = paramString1.replace("\024" + FaceConfig.SYS_FACE_NAMES[i5], str5);
						}
					}
					i5++;
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			if (QLog.isColorLevel())
				QLog.e("belbebex", 2, "TextUtils:"
						+ paramString1.substring(0, paramString1.length() > 200 ? 200 : -1 + paramString1.length()));
		}
		StringBuilder localStringBuilder = new StringBuilder(paramString1);
		int i;
		// Second pass: scans by code point and replaces each known emoji with an img tag.
		for (int j = 0;; j = i + 1) {
			if (j >= localStringBuilder.length())
				return localStringBuilder.toString();
			int k = localStringBuilder.codePointAt(j);
			int m = FaceConfig.EMOJI_INDEX_BY_CODE_POINT.get(k, -1);
			i = j;
			if (m >= 0) {
				String str1 = getEmojiCachePath(m);
				if (!TextUtils.isEmpty(str1)) {
					String str2 = "" + String.valueOf(Character.toChars(k));
					Object[] arrayOfObject1 = new Object[] { 
							"file://" + str1,
							Integer.valueOf(paramInt),
							Integer.valueOf(paramInt), "face", "emoji", str2 };
					String str3 = String.format(paramString2, arrayOfObject1);
					if ((k <= 65535) || (localStringBuilder.length() < 2 + j)) {
						localStringBuilder.replace(j, j + 1, str3);
						// Puts i on the tag's last char so j = i + 1 lands just past it, e.g. a
						// 50-char tag at j=3 gives i=52 and next j=53, keeping tag text from being
						// scanned.
						i = j + (-1 + str3.length());
					} else {
						localStringBuilder.replace(j, 2 + j, str3);
						int n = j + (-1 + str3.length());
						i = n;
					}
				}
			}
		}
	}

	/** 任一原始输入是否包含内置表情 */
	public static boolean hasFaceMarker(String paramString) {
		// Looks for char 20 anywhere, not only where it is followed by a known face.
		return (!TextUtils.isEmpty(paramString))
				&& (-1 != paramString.indexOf(20));
	}

	/**
	 * trim前后的空格、回车字符\r\n \n
	 * 
	 * @param text
	 */
	public static String trimText(String text) {
		try {
			if ((text == null) || ("".equals(text)))
				return "";
			// Line breaks become spaces first, so only whitespace at the two ends is removed and
			// inner breaks survive as spaces.
			text = text.replace("\r\n", " ").replace("\n", " ");
			StringBuffer sb = new StringBuffer(text);
			while ((sb.length() > 0) && (Character.isWhitespace(sb.charAt(0)))) {
				sb.deleteCharAt(0);
			}
			// length is read again after each deletion, so the loop always checks the current last
			// char.
			for (int length = sb.length(); (length > 0)
					&& (Character.isWhitespace(sb.charAt(length - 1))); length = sb
					.length()) {
				length--;
				sb.deleteCharAt(length);
			}
			return sb.toString();
		} catch (Exception localException) {
			QLog.e("belbebex", 1, "TextUtils|trim|execption:" + text);
		}
		return text == null ? "" : text;
	}
}
