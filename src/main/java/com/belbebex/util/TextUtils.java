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
   * Callers pass a format like this one, taking six arguments: src, height, width, then the three
   * parts of the id.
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
        int i1 = paramString.length() <= 200 ? paramString.length() - 1 : 200;
        QLog.e("belbebex", 2, localStringBuilder2.append(paramString.substring(0, i1)).toString());
      }
    }
    return paramString;
  }

  public static String Symbol2FavoriteSymbol(String paramString)
  {
    if (android.text.TextUtils.isEmpty(paramString))
      return "";
    boolean bool = hasSysEmotion(paramString);
    if (!bool)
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
          if ('ú' == c)
          {
            c = '\n';
            if (QLog.isDevelopLevel())
              QLog.i("belbebex", 4, "TextUtils: ú to \n");
          }
          String str2 = EmotcationConstants.d[c];
          localStringBuilder.replace(k, i + 2, str2);
          // Step over the inserted symbol so its chars are not read as another marker.
          i += str2.length();
        }
      }
      i++;
    }
    return localStringBuilder.toString();
  }

  public static String getFavoriteEmojPicCachePath(int paramInt)
  {
    String str = FavoriteFileUtil.getEmojCachePath(paramInt);
    File localFile = new File(str);
    // An existing file is reused even if it is empty.
    if (localFile.exists())
      return str;
    Resources localResources = BaseApplicationImpl.getContext().getResources();
    // The resource id is a fixed base plus the index, so index 3 reads the resource three past the
    // base.
    int i = paramInt + 2131166282;
    Bitmap localBitmap;
    try
    {
      localBitmap = BitmapFactory.decodeResource(localResources, i);
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      Util.usrLog("belbebex.TextUtils", "getFavoriteEmojPicCachePath|OutOfMemoryError");
      return "";
    }
    try
    {
      ImageUtil.a(localBitmap, localFile);
      return str;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (QLog.isDevelopLevel())
        QLog.e("belbebex", 4, "exception: emoj[" + paramInt + "] save to file fail");
      return "";
    }
  }

  public static String getSysEmotionCachePath(int paramInt)
  {
    String str = FavoriteFileUtil.getSysemotionCachePath(paramInt);
    File localFile = new File(str);
    if (localFile.exists())
    {
      if (localFile.length() > 0L)
        return str;
      // an empty cache file is left over from a failed write
      localFile.delete();
    }
    try
    {
      // An index outside EmotcationConstants.b throws and ends in the "" return.
      ImageUtil.a(BitmapFactory.decodeResource(BaseApplicationImpl.getContext().getResources(), EmotcationConstants.b[paramInt]), localFile);
      return str;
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
    // Markers are dropped first, so the symbol text after them is kept as plain text.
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
          // A lone high surrogate at the end leaves a single char to remove.
          if (localStringBuilder.length() >= i + 2)
            localStringBuilder.replace(i, i + 2, "");
          else
            localStringBuilder.replace(i, i + 1, "");
        }
        else
        {
          localStringBuilder.replace(i, i + 1, "");
        }
        // Step back so the char shifted into position i is checked too.
        i--;
      }
    }
    return localStringBuilder.toString();
  }

  public static String parseFavoriteRichMediaSysEmotcation(String paramString1, int paramInt, String paramString2)
  {
    if (android.text.TextUtils.isEmpty(paramString1))
      return "";
    String str1 = paramString1;
    try
    {
      int i = str1.length();
      for (int j = 0; j < i; j++)
      {
        // small emoticons are encoded as \u0014 \u00ff followed by three data chars
        if ((str1.charAt(j) == '\u0014') && (j < i - 1))
        {
          int i3 = j + 1;
          if (str1.charAt(i3) == '\u00ff')
          {
            char[] arrayOfChar = { str1.charAt(j + 4), str1.charAt(j + 3), str1.charAt(j + 2), str1.charAt(i3) };
            for (int k = 0; k < 3; k++)
            {
              if (arrayOfChar[k] == '\u00fa')
                arrayOfChar[k] = '\n';
              else if (arrayOfChar[k] == '\u00fe')
                arrayOfChar[k] = '\r';
            }
            int[] arrayOfInt = EmosmUtils.a(arrayOfChar);
            if ((arrayOfInt != null) && (arrayOfInt.length == 2))
            {
              String str2 = EmoticonUtils.l.replace("[epId]", Integer.toString(arrayOfInt[0])).replace("[eId]", Integer.toString(arrayOfInt[1]));
              if (!android.text.TextUtils.isEmpty(str2))
              {
                String str6;
                if (FileUtils.a(str2))
                {
                  str6 = String.format(paramString2, "file://" + str2, Integer.valueOf(paramInt), Integer.valueOf(paramInt), "face", "small", "[小表情]");
                }
                else
                {
                  str6 = String.format(paramString2, EmoticonUtils.c.replace("[epId]", Integer.toString(arrayOfInt[0])).replace("[eId]", Integer.toString(arrayOfInt[1])), Integer.valueOf(paramInt), Integer.valueOf(paramInt), "face", "small", "[小表情]");
                }
                // This replaces every copy of the same five-char sequence, not just the one at j.
                str1 = str1.replace(str1.substring(j, j + 5), str6);
                // Skip past the inserted markup and refresh the bound so the markup is never
                // rescanned.
                j = j + str6.length() - 1;
                i = str1.length();
              }
            }
          }
        }
      }
      if (hasSysEmotion(str1))
      {
        for (int i8 = 0; i8 < EmotcationConstants.d.length; i8++)
        {
          if (str1.indexOf("\u0014" + EmotcationConstants.d[i8]) != -1)
          {
            String str7 = getSysEmotionCachePath(i8);
            // With no cached image the marker text is left as is.
            if (!android.text.TextUtils.isEmpty(str7))
            {
              String str8 = String.format(paramString2, "file://" + str7, Integer.valueOf(paramInt), Integer.valueOf(paramInt), "face", "sys", "\u0014" + EmotcationConstants.d[i8]);
              str1 = str1.replace("\u0014" + EmotcationConstants.d[i8], str8);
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
        int i11 = str1.length() <= 200 ? str1.length() - 1 : 200;
        QLog.e("belbebex", 2, localStringBuilder3.append(str1.substring(0, i11)).toString());
      }
    }
    // The emoji pass runs even when the passes above threw, on whatever text they had produced.
    StringBuilder localStringBuilder = new StringBuilder(str1);
    for (int m = 0; m < localStringBuilder.length(); m++)
    {
      int n = localStringBuilder.codePointAt(m);
      int i1 = EmotcationConstants.g.get(n, -1);
      if (i1 >= 0)
      {
        String str9 = getFavoriteEmojPicCachePath(i1);
        if (!android.text.TextUtils.isEmpty(str9))
        {
          String str10 = String.format(paramString2, "file://" + str9, Integer.valueOf(paramInt), Integer.valueOf(paramInt), "face", "emoji", String.valueOf(Character.toChars(n)));
          if (n > 65535)
          {
            int i13 = localStringBuilder.length();
            int i14 = m + 2;
            if (i13 >= i14)
              localStringBuilder.replace(m, i14, str10);
            else
              localStringBuilder.replace(m, m + 1, str10);
          }
          else
          {
            localStringBuilder.replace(m, m + 1, str10);
          }
          // Jump past the markup so its own text is not scanned for emoji.
          m += str10.length() - 1;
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

  public static String trim(String paramString)
  {
    String str1 = "";
    if (paramString != null)
    {
      try
      {
        if (!"".equals(paramString))
        {
          // Line breaks become spaces first, so only leading and trailing whitespace is deleted
          // below.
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
        // On failure the input comes back with its newlines already replaced.
        return paramString != null ? paramString : str1;
      }
    }
    return "";
  }
}
