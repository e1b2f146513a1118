/*
 * Builds an HTML page for one favorite item on a background thread and loads it into the detail
 * activity's web view. doInBackground casts its first parameter to FavoriteData and passes it to
 * buildHtml. onPostExecute hands the resulting string to showResult on the UI thread. buildHtml
 * first tries a compatible-content path that wraps parsed HTML in a fixed page with styles and
 * script hooks, and falls back to RichMediaXMLParser only when that path yields nothing.
 */
package com.belbebex.activity;

import android.os.AsyncTask;

import com.belbebex.activity.RichMediaCompatibleParser;
import com.belbebex.activity.RichMediaDetailActivity;
import com.belbebex.activity.RichMediaXMLParser;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.qphone.base.util.QLog;

public class RichMediaLoadTask extends AsyncTask
{
  /**
   * Supplies the app reference that the parsers use and the web view that receives the page, so it
   * is read both off and on the UI thread.
   */
  final RichMediaDetailActivity activity;

  public RichMediaLoadTask(RichMediaDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    // Only params[0] is read, so execute must be given a FavoriteData first or the cast throws
    // ClassCastException.
    return buildHtml((FavoriteData)params[0]);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    showResult((String)result);
  }

  /**
   * Although declared as varargs, only element 0 is read, and an empty call throws
   * ArrayIndexOutOfBoundsException. Returns null when neither the compatible path nor the XML
   * fallback produces a page.
   */
  protected String buildHtml(FavoriteData... favorites)
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBQGBjBO3bNbV66kWO+3sTXWm3Ekc+yy5BEoA5F+vLWyOjXXXTEQP9Fg==", 1);
    FavoriteData data = favorites[0];
    String html = null;
    // Items from these two source apps skip the compatible HTML content
    if ((data.mSrcAppId != 30244L) && (data.mSrcAppId != 30245L))
    {
      // The summary, the content type, a type of 1 or 2 and non-null compatible content must all
      // be present. If any is missing, html stays null and the XML fallback below decides the
      // result.
      VelneliaCommonMessage.CollectionSummary summary = data.getCollectionSummary();
      if (summary.rich_media_summary.has())
      {
        VelneliaCommonMessage.RichMediaSummary richMediaSummary = summary.rich_media_summary.get();
        if (richMediaSummary.content_type.has())
        {
          int contentType = richMediaSummary.content_type.get();
          if (((contentType == 1) || (contentType == 2)) && (data.getCompatibleContent() != null))
          {
            String htmlContent = data.getCompatibleContent().html_content.get();
            if (QLog.isColorLevel())
              QLog.d("belbebex", 2, "RichMediaActivity:replace tag begin time:" + System.currentTimeMillis());
            // Link text is replaced before image tags are processed, and buildBody wraps the
            // result. The page script calls window.imagelistner for link and image clicks, so the
            // web view must expose an object under exactly that name for clicks to reach native
            // code.
            String linkedHtml = RichMediaCompatibleParser.replaceLinkText(htmlContent);
            html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\"><head><metahttp-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta content=\"telephone=no\" name=\"format-detection\" /><style type=\"text/css\">body {line-height:22px; font-size:16px; color:black; word-break:break-all; word-wrap:break-word; text-align:left; margin:0 0 0 0;}a {text-decoration:none; color:#0057af;}.section {margin:0 0 12px 0;}.last {margin-bottom:0;}</style><script type=\"text/javascript\">function onLinkClick(url) { window.imagelistner.onLinkClick(url); }function onImageClick(img) { window.imagelistner.openImage(img.name, img.src, img.getBoundingClientRect().left, img.getBoundingClientRect().top, img.width, img.height); }function setImgSrc(name, src, bForce) { elmts = document.getElementsByName(name); for(i=0; i<elmts.length; ++i) { if(bForce) {elmts[i].src = src;} else if(elmts[i].src=='' && !bForce) {elmts[i].src = src; } }}</script></head><body> <div id=\"page_body\">" + RichMediaCompatibleParser.buildBody(RichMediaCompatibleParser.replaceImgTag(this.activity.app, data, linkedHtml)) + "</div></body></html>";
            if (QLog.isColorLevel())
              QLog.d("belbebex", 2, "RichMediaActivity:replace tag end time:" + System.currentTimeMillis());
          }
        }
      }
    }
    // Runs only when the compatible path left html null and collection content exists. Exceptions
    // from the XML parser are printed and swallowed, which leaves html null.
    if ((html == null) && (data.getCollectionContent() != null))
    {
      try
      {
        html = RichMediaXMLParser.buildHtmlPage(this.activity.app, data);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return html;
  }

  protected void showResult(String html)
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBQGBjBO3bNbV3PDk8csxe1lD5hy5BJnUwIAL6jODMV9YuwhqtYI6VRw==", 1);
    super.onPostExecute(html);
    // The loading view and title progress are updated even when html is null, so a failed build
    // ends the progress indicator without any error shown.
    this.activity.displayLoadingView(true);
    this.activity.stopTitleProgress();
    if ((this.activity.webView != null) && (html != null))
      this.activity.webView.loadDataWithBaseURL("file://", html, "text/html", "utf-8", null);
  }
}
