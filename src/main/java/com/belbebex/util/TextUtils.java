package com.belbebex.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.emosm.EmosmUtils;
import com.tencent.mobileqq.emoticonview.EmoticonUtils;
import com.tencent.mobileqq.text.EmotcationConstants;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;

public class TextUtils
{
  public static final int EMOSIZE_DETAIL = 22;
  public static final int EMOSIZE_LIST = 20;
  /**
   * Takes six arguments: src, height, width and three id parts. In the string the parts are joined
   * by a backslash and a pipe, so "face", "sys", "x" yields id="face\|sys\|x".
   */
  public static final String IMGFORMAT = "<img src=\"%s\" height=\"%d\" width=\"%d\" id=\"%s\\|%s\\|%s\"/>";
  private static final String TAG = "belbebex.TextUtils";

  public static String FavoriteSymbol2Symbol(String paramString)
  {
    if (android.text.TextUtils.isEmpty(paramString))
      return "";
    try
    {
      if (hasSysEmotion(paramString))
      {
        for (int k = 0; k < EmotcationConstants.d.length; k++)
        {
          if (paramString.indexOf("\u0014" + EmotcationConstants.d[k]) != -1)
            paramString = paramString.replace("\u0014" + EmotcationConstants.d[k], "\u0014" + (char)k);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (QLog.isColorLevel())
      {
        StringBuilder localStringBuilder2 = new StringBuilder().append("TextUtils:");
        // Limits the logged text to 200 chars. For shorter text it ends one char before the end,
        // so a length of 5 logs chars 0 to 3.
        int logEnd = paramString.length() <= 200 ? paramString.length() - 1 : 200;
        QLog.e("belbebex", 2, localStringBuilder2.append(paramString.substring(0, logEnd)).toString());
      }
    }
    return paramString;
  }

  /**
   * The marker is kept and only the index char after it is swapped for its symbol. A marker in the
   * last position, or one followed by a char outside the index range, is left unchanged.
   */
  public static String Symbol2FavoriteSymbol(String paramString)
  {
    if (android.text.TextUtils.isEmpty(paramString))
      return "";
    boolean hasEmotion = hasSysEmotion(paramString);
    if (!hasEmotion)
      return paramString;
    StringBuilder localStringBuilder = new StringBuilder(paramString);
    int i = 0;
    while (i < localStringBuilder.length())
    {
      int j = localStringBuilder.codePointAt(i);
      if ((j == 20) && (i < -1 + localStringBuilder.length()))
      {
        int k = i + 1;
        char c = localStringBuilder.charAt(k);
        if ((c < EmotcationConstants.c) || ('ú' == c))
        {
          // 'ú' is read as index 10, the value of '\n'.
          if ('ú' == c)
          {
            c = '\n';
            if (QLog.isDevelopLevel())
              QLog.i("belbebex", 4, "TextUtils: ú to \n");
          }
          String symbol = EmotcationConstants.d[c];
          localStringBuilder.replace(k, i + 2, symbol);
          i += symbol.length();
        }
      }
      i++;
    }
    return localStringBuilder.toString();
  }

  /**
   * Returns the cache path if the file exists. Otherwise it decodes the picture and writes it
   * there first, and returns "" if decoding or writing fails.
   */
  public static String getFavoriteEmojPicCachePath(int emojIndex)
  {
    String cachePath = FavoriteFileUtil.getEmojCachePath(emojIndex);
    File localFile = new File(cachePath);
    if (localFile.exists())
      return cachePath;
    Resources localResources = BaseApplicationImpl.getContext().getResources();
    // Emoji pictures are looked up as consecutive resource ids from a fixed base, so index 3 maps
    // to the base plus 3.
    int resId = emojIndex + 2131166282;
    Bitmap localBitmap;
    try
    {
      localBitmap = BitmapFactory.decodeResource(localResources, resId);
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      Util.usrLog("belbebex.TextUtils", "getFavoriteEmojPicCachePath|OutOfMemoryError");
      return "";
    }
    try
    {
      ImageUtil.a(localBitmap, localFile);
      return cachePath;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (QLog.isDevelopLevel())
        QLog.e("belbebex", 4, "exception: emoj[" + emojIndex + "] save to file fail");
      return "";
    }
  }

  /**
   * The resource id comes from EmotcationConstants.b. An index outside that array is caught as an
   * exception and yields "".
   */
  public static String getSysEmotionCachePath(int emotionIndex)
  {
    String cachePath = FavoriteFileUtil.getSysemotionCachePath(emotionIndex);
    File localFile = new File(cachePath);
    if (localFile.exists())
    {
      if (localFile.length() > 0L)
        return cachePath;
      // an empty cache file is left over from a failed write
      localFile.delete();
    }
    try
    {
      ImageUtil.a(BitmapFactory.decodeResource(BaseApplicationImpl.getContext().getResources(), EmotcationConstants.b[emotionIndex]), localFile);
      return cachePath;
    }
    catch (Exception localException)
    {
      if (QLog.isColorLevel())
        QLog.e("belbebex", 2, "getSysEmotionCachePath|exp: " + localException.getMessage());
      return "";
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      Util.usrLog("belbebex.TextUtils", "getSysEmotionCachePath|OutOfMemoryError");
      return "";
    }
  }

  public static String filtInvalidChars(String paramString)
  {
    if (android.text.TextUtils.isEmpty(paramString))
      return "";
    paramString = paramString.replace("\u0014", "");
    StringBuilder localStringBuilder = new StringBuilder(paramString);
    for (int i = 0; i < localStringBuilder.length(); i++)
    {
      int j = localStringBuilder.codePointAt(i);
      if (EmotcationConstants.g.get(j, -1) >= 0)
      {
        // supplementary code points occupy two chars
        if (j > 65535)
        {
          // A supplementary code point spans two chars. The one-char branch is used only when
          // fewer than two chars remain.
          if (localStringBuilder.length() >= i + 2)
            localStringBuilder.replace(i, i + 2, "");
          else
            localStringBuilder.replace(i, i + 1, "");
        }
        else
        {
          localStringBuilder.replace(i, i + 1, "");
        }
        // Steps back so that the char moved into position i is checked on the next pass.
        i--;
      }
    }
    return localStringBuilder.toString();
  }

  /**
   * paramInt is used as both height and width of every tag. Each tag's id keeps a label and, for
   * system emoticons and emoji, the original marker text.
   */
  public static String parseFavoriteRichMediaSysEmotcation(String paramString1, int paramInt, String imgFormat)
  {
    if (android.text.TextUtils.isEmpty(paramString1))
      return "";
    String html = paramString1;
    try
    {
      int i = html.length();
      for (int j = 0; j < i; j++)
      {
        // small emoticons are encoded as \u0014 \u00ff followed by three data chars
        if ((html.charAt(j) == '\u0014') && (j < i - 1))
        {
          int next = j + 1;
          if (html.charAt(next) == '\u00ff')
          {
            char[] arrayOfChar = { html.charAt(j + 4), html.charAt(j + 3), html.charAt(j + 2), html.charAt(next) };
            for (int k = 0; k < 3; k++)
            {
              if (arrayOfChar[k] == '\u00fa')
                arrayOfChar[k] = '\n';
              else if (arrayOfChar[k] == '\u00fe')
                arrayOfChar[k] = '\r';
            }
            int[] arrayOfInt = EmosmUtils.a(arrayOfChar);
            // EmosmUtils.a must yield exactly two ints, which fill the [epId] and [eId] slots of
            // the path templates.
            if ((arrayOfInt != null) && (arrayOfInt.length == 2))
            {
              String emoticonPath = EmoticonUtils.l.replace("[epId]", Integer.toString(arrayOfInt[0])).replace("[eId]", Integer.toString(arrayOfInt[1]));
              if (!android.text.TextUtils.isEmpty(emoticonPath))
              {
                String imgTag;
                // A local file is used when it exists. Otherwise the src comes from the other
                // template, EmoticonUtils.c.
                if (FileUtils.a(emoticonPath))
                {
                  imgTag = String.format(imgFormat, "file://" + emoticonPath, Integer.valueOf(paramInt), Integer.valueOf(paramInt), "face", "small", "[小表情]");
                }
                else
                {
                  imgTag = String.format(imgFormat, EmoticonUtils.c.replace("[epId]", Integer.toString(arrayOfInt[0])).replace("[eId]", Integer.toString(arrayOfInt[1])), Integer.valueOf(paramInt), Integer.valueOf(paramInt), "face", "small", "[小表情]");
                }
                // Replaces every occurrence of these five chars. Then j jumps past the tag, the
                // loop's j++ lands just after it, and i is refreshed to the new length.
                html = html.replace(html.substring(j, j + 5), imgTag);
                j = j + imgTag.length() - 1;
                i = html.length();
              }
            }
          }
        }
      }
      // Each symbol found is replaced everywhere it occurs. If its picture can't be cached, the
      // symbol is left as plain text.
      if (hasSysEmotion(html))
      {
        for (int emotionIndex = 0; emotionIndex < EmotcationConstants.d.length; emotionIndex++)
        {
          if (html.indexOf("\u0014" + EmotcationConstants.d[emotionIndex]) != -1)
          {
            String cachePath = getSysEmotionCachePath(emotionIndex);
            if (!android.text.TextUtils.isEmpty(cachePath))
            {
              String imgTag = String.format(imgFormat, "file://" + cachePath, Integer.valueOf(paramInt), Integer.valueOf(paramInt), "face", "sys", "\u0014" + EmotcationConstants.d[emotionIndex]);
              html = html.replace("\u0014" + EmotcationConstants.d[emotionIndex], imgTag);
            }
          }
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (QLog.isColorLevel())
      {
        StringBuilder localStringBuilder3 = new StringBuilder().append("TextUtils:");
        int logEnd = html.length() <= 200 ? html.length() - 1 : 200;
        QLog.e("belbebex", 2, localStringBuilder3.append(html.substring(0, logEnd)).toString());
      }
    }
    // The emoji pass runs even if the earlier passes were cut short by an exception.
    StringBuilder localStringBuilder = new StringBuilder(html);
    for (int m = 0; m < localStringBuilder.length(); m++)
    {
      int n = localStringBuilder.codePointAt(m);
      int emojIndex = EmotcationConstants.g.get(n, -1);
      if (emojIndex >= 0)
      {
        String cachePath = getFavoriteEmojPicCachePath(emojIndex);
        if (!android.text.TextUtils.isEmpty(cachePath))
        {
          String imgTag = String.format(imgFormat, "file://" + cachePath, Integer.valueOf(paramInt), Integer.valueOf(paramInt), "face", "emoji", String.valueOf(Character.toChars(n)));
          if (n > 65535)
          {
            int length = localStringBuilder.length();
            int end = m + 2;
            if (length >= end)
              localStringBuilder.replace(m, end, imgTag);
            else
              localStringBuilder.replace(m, m + 1, imgTag);
          }
          else
          {
            localStringBuilder.replace(m, m + 1, imgTag);
          }
          // Moves m to the last char of the tag, so the loop's m++ resumes right after it and text
          // inside the tag is not scanned again.
          m += imgTag.length() - 1;
        }
      }
    }
    return localStringBuilder.toString();
  }

  public static boolean hasSysEmotion(String paramString)
  {
    if (android.text.TextUtils.isEmpty(paramString))
      return false;
    return -1 != paramString.indexOf(20);
  }

  /**
   * Turns "\r\n" and then "\n" into spaces and strips edge whitespace. For example, "\n a\r\nb \n"
   * becomes "  a b  " and then "a b". Null or empty input gives "".
   */
  public static String trim(String paramString)
  {
    String str1 = "";
    if (paramString != null)
    {
      try
      {
        if (!"".equals(paramString))
        {
          paramString = paramString.replace("\r\n", " ").replace("\n", " ");
          StringBuffer localStringBuffer = new StringBuffer(paramString);
          while ((localStringBuffer.length() > 0) && (Character.isWhitespace(localStringBuffer.charAt(0))))
            localStringBuffer.deleteCharAt(0);
          for (int j = localStringBuffer.length(); j > 0; j = localStringBuffer.length())
          {
            int k = j - 1;
            if (!Character.isWhitespace(localStringBuffer.charAt(k)))
              break;
            localStringBuffer.deleteCharAt(k);
          }
          return localStringBuffer.toString();
        }
      }
      catch (Exception localException)
      {
        QLog.e("belbebex", 1, "TextUtils|trim|execption:" + paramString);
        // Returns paramString as it stood when the exception occurred.
        return paramString != null ? paramString : str1;
      }
    }
    return "";
  }
}
