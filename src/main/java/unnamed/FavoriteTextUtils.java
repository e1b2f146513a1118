package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FavoriteTextUtils {
    // Replaces each "\u0014" + tag name with "\u0014" followed by the tag's index as a char.
    public static String encodeEmojiTags(String src) {
        if(TextUtils.isEmpty(src)){
            return "";
        }
        String tmpStr = src;
        try{
            if (!containsEmojiTag(tmpStr)) {
                return tmpStr;
            }
            // Table order matters: if one tag name is a prefix of a later one, the shorter name is
            // replaced first and the longer tag can no longer be found.
            for (int i = 0; i < FavoriteEmojiTable.tagNames.length; i++) {
                if (tmpStr.indexOf("\u0014"+FavoriteEmojiTable.tagNames[i]) != -1) {
                    tmpStr = tmpStr.replace("\u0014"+FavoriteEmojiTable.tagNames[i], "\u0014"+(char)i);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "TextUtils:" + tmpStr.substring(0, tmpStr.length() > 200 ? 200 : tmpStr.length() - 1));
            }
        }
        return tmpStr;
    }
    
    // Reverses encodeEmojiTags: "\u0014" + index char becomes "\u0014" + tag name; '\u00fa' stands for index '\n'.
    public static String decodeEmojiTags(String src) {
        if(TextUtils.isEmpty(src)){
            return "";
        }
        if (!containsEmojiTag(src)) {
            return src;
        }
        StringBuilder tmpStr = new StringBuilder(src);
        int i = 0;
        for (; i < tmpStr.length(); i++) {
            if (tmpStr.codePointAt(i) == 20 && 
                    i < tmpStr.length()-1 && (tmpStr.charAt(i + 1) < FavoriteEmojiTable.tagCharLimit || '\u00fa' == tmpStr.charAt(i + 1))) {
                char ch = tmpStr.charAt(i + 1);
                if ('\u00fa' == ch) {
                    ch = '\n';
                    if (QLog.isDevelopLevel()) {
                        QLog.i("belbebex", 4, "TextUtils: \u00fa to \n");
                    }
                }
                // The char itself is the table index, so char 3 selects tagNames[3].
                String str = FavoriteEmojiTable.tagNames[ch];
                tmpStr.replace(i+1, i+2, str);
                // Moves past the inserted name, so the loop's i++ lands on the char after it and
                // the name's letters are not rescanned.
                i += (str.length()-1);
            }
        }
        return tmpStr.toString();
    }
    
    /**
     * Returns the cached file path for the emoji index, writing the file when it is missing or
     * empty. An OutOfMemoryError while decoding, or an exception while saving, yields an empty
     * string.
     */
    public static String getEmojiCachePath(int index) {
        String path = MediaFileUtils.getEmojiPath(index);
        File emojiFile = new File(path);
        if(emojiFile.exists() && emojiFile.length() > 0) {
            return path;
        }else{
            // The resource id is a fixed offset plus the index; for example, index 2 reads id
            // 2130839810.
            int id = 2130839808 + index;
            Resources r = BaseApplicationImpl.getContext().getResources();
            
            Bitmap bitmap = null;
            try{
                bitmap = BitmapFactory.decodeResource(r, id);
            }catch(OutOfMemoryError m){
                FavoriteUtil.logInfoAlways("belbebex.TextUtils", "getFavoriteEmojPicCachePath|OutOfMemoryError");
                return "";
            }
            try {
                // If the resource yields no bitmap, the bitmap of the EmojiDrawables drawable is
                // used. The cast requires a BitmapDrawable.
                if(bitmap == null){
                    Drawable drawable = EmojiDrawables.getDrawable(index);
                    if(drawable != null){
                        bitmap = ((BitmapDrawable)drawable).getBitmap();
                    }
                }
                if(bitmap != null){
                    BitmapFileSaver.save(bitmap, emojiFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (QLog.isDevelopLevel()) {
                    QLog.e("belbebex", 4, "exception: emoj[" + index + "] save to file fail");
                }
                return "";
            }
            return path;
        }
    }
    
    /**
     * Uses the same caching as getEmojiCachePath, but a zero-length file is deleted before it is
     * regenerated. Exceptions and OutOfMemoryError from decoding or saving both yield an empty
     * string.
     */
    public static String getSysEmotionCachePath(int index) {
        String path = MediaFileUtils.getSysEmotionPath(index);
        File emojiFile = new File(path);
        if(emojiFile.exists()){
            if(emojiFile.length() > 0){
                return path;
            }else{
                emojiFile.delete();
            }
        }
        
        try {
            Resources r = BaseApplicationImpl.getContext().getResources();
            // An index outside sysEmotionResIds throws here and ends in the catch that returns an
            // empty string.
            Bitmap bmp = BitmapFactory.decodeResource(r, FavoriteEmojiTable.sysEmotionResIds[index]);
            BitmapFileSaver.save(bmp, emojiFile);
        } catch(Exception e) {
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "getSysEmotionCachePath|exp: " +  e.getMessage());
            }
            return "";
        }catch(OutOfMemoryError m){
            FavoriteUtil.logInfoAlways("belbebex.TextUtils", "getSysEmotionCachePath|OutOfMemoryError");
            return "";
        }
        return path;
    }
    
    // Turns small faces, system emotions and emoji in the text into HTML built from the given format template.
    public static String formatEmojiHtml(String src, int size, String template) {
        if(TextUtils.isEmpty(src)){
            return "";
        }
        String tmpStr = src;
        try {
            int strLen = tmpStr.length();
            for (int i = 0; i < strLen; i++) {
                if ((tmpStr.charAt(i) == '\u0014')
                        && (i < strLen -1)
                        && (tmpStr.charAt(i+1) == (char)(255))) {
                    char[] find_marker = {tmpStr.charAt(i+4), tmpStr.charAt(i+3), 
                                            tmpStr.charAt(i+2), tmpStr.charAt(i+1)};
                    for (int j = 0; j < 3; j++) {
                        if (find_marker[j] == '\u00fa') {
                            find_marker[j] = '\n';
                        }else if (find_marker[j] == (char)(254)) {
                            find_marker[j] = '\r';
                        }
                    }
                    // decodeIds must return exactly two numbers, which fill [epId] and [eId] in
                    // the path and URL templates.
                    int[] array = SmallEmoticonCodec.decodeIds(find_marker);
                    if (array != null && array.length == 2) {
                        String filePath = EmoticonPaths.localPathTemplate.replace("[epId]", Integer.toString(array[0])).replace("[eId]", Integer.toString(array[1]));
                        if (!TextUtils.isEmpty(filePath)) {
                            String facePicURL = "";
                            if (BytesFileWriter.exists(filePath)) {
                                facePicURL = String.format(template, new Object[] { 
                                        "file://" + filePath, Integer.valueOf(size), Integer.valueOf(size), "face", "small", 
                                        AppResources.getString2(2131714882)
                                        });
                            }else{
                                facePicURL = String.format(template, new Object[] { 
                                        EmoticonPaths.urlTemplate.replace("[epId]", Integer.toString(array[0])).replace("[eId]", Integer.toString(array[1])),
                                        Integer.valueOf(size), Integer.valueOf(size), "face", "small", 
                                        AppResources.getString2(2131714881)
                                        });
                            }
                            tmpStr = tmpStr.replace(tmpStr.substring(i, i+5), facePicURL);
                            // Moves past the inserted HTML and refreshes strLen, because the
                            // string's length has changed.
                            i = i + facePicURL.length() -1;
                            strLen = tmpStr.length();
                        }
                    }
                }
            }
            if (containsEmojiTag(tmpStr)) {
                HashMap htMap = new HashMap();
                for (int i = 0; i < FavoriteEmojiTable.tagNames.length; i++) {
                    String keyTemp = null;
                    if (tmpStr.indexOf("\u0014"+FavoriteEmojiTable.tagNames[i]) != -1) {
                        String path = getSysEmotionCachePath(i);
                        if (!TextUtils.isEmpty(path)) {
                            String value = "\u0014"+FavoriteEmojiTable.tagNames[i];
                            keyTemp = "\u0014" + i + "\u0014";
                            htMap.put(keyTemp, value);
                            keyTemp = String.format(template, new Object[] { 
                                    "file://" + path, Integer.valueOf(size), Integer.valueOf(size), "face", "sys", keyTemp
                            });
                            tmpStr = tmpStr.replace("\u0014" + FavoriteEmojiTable.tagNames[i], keyTemp);
                        }
                    }
                }
                // Restore the original tags that were used as placeholders inside the generated HTML.
                Set set = htMap.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry me = (Map.Entry) iterator.next();
                    tmpStr = tmpStr.replace(String.valueOf(me.getKey()), String.valueOf(me.getValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (QLog.isColorLevel()) {
                QLog.e("belbebex", 2, "TextUtils:" + tmpStr.substring(0, tmpStr.length() > 200 ? 200 : tmpStr.length() - 1));
            }
        }

        // The third pass runs even if the earlier passes threw. Each code point is looked up in
        // emojiIndexMap, where -1 means it is not an emoji.
        StringBuilder tmpUniStr = new StringBuilder(tmpStr);
        for (int i = 0; i < tmpUniStr.length();i++) {
            int codePoint = tmpUniStr.codePointAt(i);
            int index = FavoriteEmojiTable.emojiIndexMap.get(codePoint, -1);
            if (index >= 0) {
                String path = getEmojiCachePath(index);
                if (!TextUtils.isEmpty(path)) {
                    String html = String.format(template, new Object[] { 
                            "file://" + path, Integer.valueOf(size), Integer.valueOf(size), "face", "emoji", String.valueOf(Character.toChars(codePoint))
                            });
                    // A supplementary code point occupies two chars, so both are replaced; a BMP
                    // code point occupies only one.
                    if (codePoint > 0xffff) {
                        if (tmpUniStr.length() >= i + 2) {
                            tmpUniStr.replace(i, i+2, html);
                        }else{
                            tmpUniStr.replace(i, i+1, html);
                        }
                    }else{
                        tmpUniStr.replace(i, i+1, html);
                    }
                    
                    // Resumes after the HTML so its own characters are not converted.
                    i = i + html.length() - 1;
                }
            }
        }
        return tmpUniStr.toString();
    }
    
    public static boolean containsEmojiTag(String src)
    {
        if(TextUtils.isEmpty(src)){
            return false;
        }
        return -1 != src.indexOf(20);
    }
    
    public static String trimText(String str){
        try{
            if(str == null || "".equals(str)){
                return "";
            }
            // Line breaks become spaces before the edges are trimmed; for example, "\n a\r\nb \n"
            // becomes "a b".
            str = str.replace("\r\n", " ").replace("\n", " ");
            StringBuffer sb = new StringBuffer(str);
            while(sb.length() > 0 && Character.isWhitespace(sb.charAt(0))) {
                sb.deleteCharAt(0);
            }
            int length = sb.length();
            while(length > 0 && Character.isWhitespace(sb.charAt(length-1))) {
                length--;
                sb.deleteCharAt(length);
            }
            return sb.toString();
        }catch(Exception e){
            // On failure the partly processed str is returned, never null.
            QLog.e("belbebex", 1, "TextUtils|trim|execption:" + str);
            return str == null ? "" : str;
        }
    }
    
    public static String ellipsize(String sourceText, int bytesnum) {
        // Counts chars, not bytes: "abcdef" with 4 gives "abcd...", so the result can be three
        // chars longer than the limit. A null input is returned as null.
        if(sourceText != null && sourceText.length() > bytesnum){
            sourceText = sourceText.substring(0, bytesnum)+"...";
        }
        return sourceText;
    }
}
