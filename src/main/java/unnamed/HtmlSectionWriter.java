/*
 * Builds an HTML fragment in one StringBuilder that callers grow step by step with div, span,
 * text, file-object, image and header helpers, then read with toHtml or close with finish. Values
 * placed into attributes or names go through TextUtils.htmlEncode, but text given to append is
 * written as is. Static helpers choose CSS class names by row index. Other static helpers render
 * file cards from a layout into bitmaps cached under the SD card root, keyed by file id and by
 * whether the file's size matched.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.data.ChatMessage;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class HtmlSectionWriter
{
  public static final String MODIFY_TIME = "modifytime";
  private static final int IMAGE_WIDTH = 272;
  private static final String LOG_TAG = "QfavMergeDivCreator";
  private static final String CLASS_HEAD = "head";
  private static final String CLASS_CONTENT = "content";
  private static final String CLASS_MARGIN = "margin";
  private static final String COLOR_HEAD = "#000000";
  private static final String COLOR_CONTENT = "#878B99";
  /**
   * Every helper writes into this one builder; clear empties it so the writer can be reused.
   */
  private StringBuilder builder = new StringBuilder();

  public void clear()
  {
    // Clearing an already empty builder does nothing.
    if ((this.builder != null) && (this.builder.length() > 0)) {
      this.builder.delete(0, this.builder.length());
    }
  }

  public void openDiv(String paramString)
  {
    // A null or empty class gives a bare div; any other value goes into the class attribute
    // without escaping.
    if (!TextUtils.isEmpty(paramString))
    {
      this.builder.append(String.format("<div class=\"%1s\">", new Object[] { paramString }));
      return;
    }
    this.builder.append(String.format("<div>", new Object[0]));
  }

  public void appendMargin()
  {
    // Opens a margin div but does not close it.
    openDiv("margin");
  }

  public void openSpan(String paramString)
  {
    if (this.builder == null) {
      return;
    }
    if (TextUtils.isEmpty(paramString))
    {
      this.builder.append("<span>");
      return;
    }
    // The argument is a class name, not a colour: "head" becomes the style "color:#000000;" and
    // any other non-empty value becomes "color:#878B99;".
    paramString = getColorStyle(paramString);
    this.builder.append(String.format("<span style=\"%1$s\">", new Object[] { paramString }));
  }

  // Head rows are drawn black, everything else grey.
  private String getColorStyle(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return null;
    }
    if ("head".equals(paramString)) {
      paramString = "#000000";
    } else {
      paramString = "#878B99";
    }
    return String.format("color:%s;", new Object[] { paramString });
  }

  public void append(String paramString)
  {
    if (this.builder == null) {
      return;
    }
    this.builder.append(paramString);
  }

  public void closeSpan()
  {
    if (this.builder == null) {
      return;
    }
    this.builder.append("</span>");
  }

  public void appendFileInfo(VelneliaCommonMessage.FileInfo paramFileInfo)
  {
    if (paramFileInfo == null) {
      return;
    }
    // Numeric fields are always read, fid and name become empty strings when unset, and md5 and
    // sha1 are hex-encoded when present. Any exception is logged and nothing is appended.
    try
    {
      String localObject1 = String.valueOf(paramFileInfo.src.get());
      String localObject2 = String.valueOf(paramFileInfo.uid.get());
      String str1 = String.valueOf(paramFileInfo.bid.get());
      String str2 = paramFileInfo.fid.has() ? paramFileInfo.fid.get() : "";
      String str3 = paramFileInfo.name.has() ? paramFileInfo.name.get() : "";
      String str4 = String.valueOf(paramFileInfo.size.get());
      String str5 = paramFileInfo.md5.has() ? FavoriteFileUtil.toHexString(paramFileInfo.md5.get()) : "";
      String str6 = paramFileInfo.sha1.has() ? FavoriteFileUtil.toHexString(paramFileInfo.sha1.get()) : "";
      // Arguments are passed in appendFileObject's parameter order, so uid goes third, size
      // fourth, src seventh, bid eighth and category ninth.
      appendFileObject(str2, str3, localObject2, str4, str5, str6, localObject1, str1, String.valueOf(paramFileInfo.category.get()));
    }
    catch (Exception localException)
    {
      QLog.e("QfavMergeDivCreator", 2, "addfileobject exception : " + localException);
    }
  }

  public void appendFileObject(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9)
  {
    // The format reorders its arguments, so the written attribute order is fid, name, src, uid,
    // bid, size, md5, sha1, category; for example src takes %3$s from the seventh parameter. Every
    // value is escaped and single-quoted.
    append(String.format("<object fid='%1$s' name='%2$s'  customtype='file' src ='%3$s' uid= '%4$s' bid= '%5$s'  size= '%6$s' md5= '%7$s' sha1= '%8$s' category= '%9$s' type='QQ/GFCtrlWrapper'><span>[文件]</span></object>", new Object[] { escapeHtml(paramString1), escapeHtml(paramString2), escapeHtml(paramString7), escapeHtml(paramString3), escapeHtml(paramString8), escapeHtml(paramString4), escapeHtml(paramString5), escapeHtml(paramString6), escapeHtml(paramString9) }));
  }

  private static String escapeHtml(String paramString)
  {
    // Null passes through, and String.format then writes the text "null".
    if (paramString == null) {
      return null;
    }
    return TextUtils.htmlEncode(paramString);
  }

  /**
   * getRowClass(1) always gives "content", so tags are always grey and the null branch is never
   * taken. The tag "x" renders as "[&nbsp;x&nbsp;]".
   */
  public void appendTagText(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    String str = getRowClass(1);
    String style = getColorStyle(str);
    String localObject = null;
    if (!TextUtils.isEmpty(str)) {
      localObject = String.format("<span style= '%4$s'>%1$s&nbsp;%2$s&nbsp;%3$s</span>", new Object[] { "[", escapeHtml(paramString), "]", style });
    }
    append(localObject);
  }

  public void appendNameAndTime(String paramString1, long paramLong, String paramString2)
  {
    // Only non-empty names are escaped and have system face codes decoded; a null name prints as
    // "null".
    if (!TextUtils.isEmpty(paramString1)) {
      paramString1 = FaceTextUtils.decodeSysFaces(escapeHtml(paramString1));
    }
    // The time is formatted in the default time zone and split on '-' into six parts, yyyy, MM,
    // dd, HH, mm and ss. They are emitted as
    // <span>yyyy</span><span>-MM</span><span>-dd</span>&nbsp;<span>HH:mm:ss</span>.
    String[] arrayOfString = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(paramLong)).split("-");
    String localObject = String.format("<span>%1$s</span><span>-%2$s</span><span>-%3$s</span>&nbsp;<span>%4$s:%5$s:%6$s</span>", new Object[] { arrayOfString[0], arrayOfString[1], arrayOfString[2], arrayOfString[3], arrayOfString[4], arrayOfString[5] });
    // paramString2 is a class name that only picks the span's colour.
    openSpan(paramString2);
    append(String.format("%1$s&nbsp;%2$s", new Object[] { paramString1, localObject }));
    closeSpan();
  }

  public void appendMessageHeader(ChatMessage paramChatMessage, Map paramMap, String paramString1, String paramString2)
  {
    if (paramChatMessage == null) {
      return;
    }
    String str = paramString1;
    if (TextUtils.isEmpty(paramString1))
    {
      // Fall back to the sender id when no display name is known
      String senderId = ChatMessageHelper.getSenderId(paramChatMessage);
      // The map is keyed by sender id; if it is absent or maps to an empty name, the raw sender id
      // is shown.
      if (paramMap != null) {
        str = (String)paramMap.get(senderId);
      }
      if (TextUtils.isEmpty(str)) {
        str = senderId;
      }
    }
    // The message time is multiplied by 1000 because Date expects milliseconds.
    appendNameAndTime(str, paramChatMessage.time * 1000L, paramString2);
  }

  public void appendLineBreak()
  {
    append("<br>");
  }

  public void appendImage(String paramString1, String paramString2, String paramString3)
  {
    String str;
    // With a class, sizing is left to that class. Without one, an inline style sets a width of
    // 272px, auto height and a 16px top margin, and caps the width at the container (%% is a
    // literal %). Both fid and name carry the third argument.
    if (!TextUtils.isEmpty(paramString2)) {
      str = String.format("<img src=\"file://%1$s\" class=\"%2$s\" onClick=\"onFileClick(this)\" fid=\"%3$s\" name=\"%3$s\"/>", new Object[] { escapeHtml(paramString1), escapeHtml(paramString2), escapeHtml(paramString3) });
    } else {
      str = String.format("<img src=\"file://%1$s\" onClick=\"onFileClick(this)\" fid=\"%2$s\"  name=\"%2$s\" style=\"width:%3$dpx; height:auto;margin-top:16px;max-width:100%%;\"/>", new Object[] { escapeHtml(paramString1), escapeHtml(paramString3), Integer.valueOf(272) });
    }
    if (this.builder != null) {
      this.builder.append(str);
    }
  }

  public String finish()
  {
    if (this.builder != null) {
      // Appends exactly one closing div and returns the whole fragment; each further call adds
      // another.
      this.builder.append("</div>");
    }
    return toHtml();
  }

  public String toHtml()
  {
    if (this.builder != null) {
      return this.builder.toString();
    }
    return null;
  }

  public static String getSectionClass(int paramInt)
  {
    // Index 0 gives "head"; every other index, negative ones included, gives "content".
    if (paramInt == 0) {
      return "head";
    }
    return "content";
  }

  public static String getRowClass(int paramInt)
  {
    if (paramInt == 0) {
      return "head";
    }
    return "content";
  }

  public static String getMarginClass(int paramInt)
  {
    // The first row (index 0) gets no margin class, and every later row gets "margin".
    if (paramInt == 0) {
      return null;
    }
    return "margin";
  }

  // Path of the cached file card image; the suffix tells which variant it is.
  public static String getCachePath(String paramString, boolean paramBoolean)
  {
    if (TextUtils.isEmpty(paramString)) {
      return null;
    }
    // The cache directory is created on demand. Slashes become underscores so the id stays one
    // file name, e.g. id a/b with true gives <root>cache<sep>filecard<sep>a_b_1.
    String str = AppConstants.SDCARD_ROOT + "cache" + File.separator + "filecard" + File.separator;
    File localFile = new File(str);
    if (!localFile.exists()) {
      localFile.mkdirs();
    }
    paramString = paramString.replace("/", "_");
    String suffix = paramBoolean ? "_1" : "_0";
    return str + paramString + suffix;
  }

  public static void deleteCachedImages(String paramString)
  {
    // Both the _0 and _1 variants are removed for a non-empty id.
    String str1 = getCachePath(paramString, false);
    if (!TextUtils.isEmpty(paramString))
    {
      FileNameUtils.deleteFile(str1);
      String str2 = getCachePath(paramString, true);
      if (!TextUtils.isEmpty(paramString)) {
        FileNameUtils.deleteFile(str2);
      }
    }
  }

  public static void buildFileImages(Context paramContext, FavoriteData paramFavoriteData)
  {
    if ((paramFavoriteData == null) || (paramContext == null)) {
      return;
    }
    List localList = paramFavoriteData.getFileInfo();
    if ((localList == null) || (localList.size() == 0)) {
      return;
    }
    // Null entries are skipped, and each card uses the extra data looked up by its fid.
    for (VelneliaCommonMessage.FileInfo localFileInfo : (List<VelneliaCommonMessage.FileInfo>)localList) {
      if (localFileInfo != null) {
        buildFileImage(paramContext, paramFavoriteData.getFileExData(localFileInfo.fid.get()), localFileInfo);
      }
    }
  }

  // Renders the file card into the cache unless it is already there, and returns its path.
  public static String buildFileImage(Context paramContext, FileExData paramFileExData, VelneliaCommonMessage.FileInfo paramFileInfo)
  {
    if ((paramContext == null) || (paramFileInfo == null)) {
      return null;
    }
    String localObject2 = paramFileInfo.fid.get();
    boolean sizeMatched = false;
    // Without extra data the card is treated as not size-matched and uses the _0 path.
    if (paramFileExData != null) {
      sizeMatched = paramFileExData.isSizeMatched();
    }
    String path = getCachePath(localObject2, sizeMatched);
    if (path == null) {
      return null;
    }
    File localFile = new File(path);
    if (!localFile.exists())
    {
      // Both variants are cleared first, so a card rendered under the other size state does not
      // linger.
      deleteCachedImages(localObject2);
      int i = ByteUtil.getFileType(FileNameUtil.getExtension(paramFileInfo.name.get()));
      String localObject1;
      // The card's status line is one of two string resources, chosen by sizeMatched.
      if (sizeMatched) {
        localObject1 = paramContext.getResources().getString(2131494412);
      } else {
        localObject1 = paramContext.getResources().getString(2131494411);
      }
      // A width and height of -2 are WRAP_CONTENT, so the card takes the size of its content.
      Bitmap localBitmap = createFileIconBitmap(paramContext, 2130903688, -2, -2, ByteUtil.getFileIconResId(i), paramFileInfo.name.get(), FavoriteFileUtil.formatFileSize(paramFileInfo.size.get()), localObject1);
      // If rendering returns null or saving throws, the path is still returned even though no file
      // may exist there.
      if (localBitmap != null) {
        try
        {
          ImageUtil.saveBitmapToFile(localBitmap, localFile);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
    return path;
  }

  public static int getFileIconResId(int paramInt)
  {
    // Maps a file-type code to an icon drawable id; codes outside 0 to 10 get the default icon.
    switch (paramInt)
    {
    default:
      return 2130839661;
    case 3:
      return 2130839606;
    case 1:
      return 2130839628;
    case 0:
      return 2130839623;
    case 8:
      return 2130839607;
    case 9:
      return 2130839643;
    case 10:
      return 2130839655;
    case 5:
      return 2130839598;
    case 7:
      return 2130839645;
    case 2:
      return 2130839662;
    case 4:
      return 2130839686;
    case 6:
      return 2130839685;
    }
  }

  public static Bitmap createFileIconBitmap(Context paramContext, int paramInt1, int paramInt2, int paramInt3, int paramInt4, String paramString1, String paramString2, String paramString3)
  {
    // The layout is inflated without a parent, and the RelativeLayout wrapper below supplies its
    // container.
    View localView = LayoutInflater.from(paramContext).inflate(paramInt1, null);
    if (localView == null) {
      return null;
    }
    ((ImageView)localView.findViewById(2131428333)).setImageDrawable(paramContext.getResources().getDrawable(paramInt4));
    ((TextView)localView.findViewById(2131428336)).setText(paramString1);
    ((TextView)localView.findViewById(2131430690)).setText(paramString2);
    ((TextView)localView.findViewById(2131430691)).setText(paramString3);
    RelativeLayout localRelativeLayout = new RelativeLayout(paramContext);
    localRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(paramInt2, paramInt3));
    localRelativeLayout.addView(localView);
    localView.setDrawingCacheEnabled(true);
    // Mode 0 is UNSPECIFIED, so the card is measured at its natural size. Layout must follow
    // measure so that draw has bounds.
    localRelativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
    localRelativeLayout.layout(0, 0, localRelativeLayout.getMeasuredWidth(), localRelativeLayout.getMeasuredHeight());
    paramInt1 = localRelativeLayout.getMeasuredHeight();
    paramInt2 = localRelativeLayout.getMeasuredWidth();
    try
    {
      // A zero measured size makes createBitmap throw IllegalArgumentException; that and
      // OutOfMemoryError are caught, and null is returned.
      Bitmap localBitmap = Bitmap.createBitmap(paramInt2, paramInt1, Bitmap.Config.ARGB_8888);
      localRelativeLayout.draw(new Canvas(localBitmap));
      return localBitmap;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      localOutOfMemoryError.printStackTrace();
    }
    return null;
  }

  public void appendTimeStamp(Context paramContext, String paramString, long paramLong)
  {
    // The escaped name and the time are inserted into a resource format that takes two arguments.
    paramString = String.format(paramContext.getResources().getString(2131494410), new Object[] { escapeHtml(paramString), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(paramLong)) });
    // The text is appended without any span, so it takes no colour style.
    append(paramString);
  }
}
