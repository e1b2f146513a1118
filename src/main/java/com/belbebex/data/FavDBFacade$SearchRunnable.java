/*
 * Runs one keyword search over local favorites, using the parameters ConfigManager holds under
 * searchId, and reports the matches to uiHandler. run reads the database in pages of 100 through
 * querySearchPage and filters each row with FavoriteUtil.matchesFilter. It then matches with
 * FavSearchHelper.matchFavorite for a global search, or with the label, author, publisher, summary
 * and content checks otherwise. The paging cursor (status, modify time, top seq) is written back
 * into the Bundle that ConfigManager returned. Cancellation is polled through
 * ConfigManager.isSearchActive.
 */
package com.belbebex.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belbebex.QfavAppInterface;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.qphone.base.util.QLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AudioPlayCallback;
import unnamed.ByteUtil;
import unnamed.ConfigManager;
import unnamed.FaceTextUtils;
import unnamed.FavSearchHelper;
import unnamed.FavSearchResult;
import unnamed.FavSearchTrace;
import unnamed.FavoriteDataManager;
import unnamed.FavoriteUtil;
import unnamed.GlobalSearchCallback;
import unnamed.TextTruncator;
import unnamed.UrlUtils;

class FavDBFacade$SearchRunnable
  implements Runnable
{
  final FavDBFacade this$0;
  long searchId = -1L;
  QfavAppInterface appInterface;
  Context context;
  FavoriteDataManager dbManager;

  public FavDBFacade$SearchRunnable(FavDBFacade paramFavDBFacade, QfavAppInterface paramQfavAppInterface, FavoriteDataManager paramFavoriteDataManager, long paramLong)
  {
    this.this$0 = paramFavDBFacade;
    this.appInterface = paramQfavAppInterface;
    this.dbManager = paramFavoriteDataManager;
    this.searchId = paramLong;
    // The context serves only to load resource strings for matching.
    this.context = this.appInterface.getApplication().getBaseContext();
  }

  /**
   * Tests the key against the summary fields that suit the favorite's type. Callers pass the key
   * already lowercased, since only the stored text is lowercased here. Type 2 and favorites
   * without a summary never match. For type 3, the normalized local file path is also tried when
   * the file name misses. Types 4 and 9 match a fixed resource string or the audio note.
   */
  private boolean matchesSummary(String paramString, FavoriteData paramFavoriteData)
  {
    boolean bool = false;
    if (2 != paramFavoriteData.mType)
    {
      VelneliaCommonMessage.CollectionSummary localCollectionSummary = paramFavoriteData.getCollectionSummary();
      if (localCollectionSummary != null)
      {
        switch (paramFavoriteData.mType)
        {
        case 1:
          if (localCollectionSummary.text_summary.has())
            bool = ((VelneliaCommonMessage.TextSummary)localCollectionSummary.text_summary.get()).brief.get().toLowerCase().contains(paramString);
          break;
        case 3:
          if (localCollectionSummary.file_summary.has())
          {
            bool = ((VelneliaCommonMessage.FileSummary)localCollectionSummary.file_summary.get()).src_file_info.name.get().toLowerCase().contains(paramString);
            if (!bool)
            {
              // Tried only after the file name misses and only when a local path exists.
              String str7 = UrlUtils.getLocalPath(paramFavoriteData);
              if (!TextUtils.isEmpty(str7))
                bool = ByteUtil.normalize(str7).toLowerCase().contains(paramString);
            }
          }
          break;
        case 4:
        case 9:
          if (localCollectionSummary.audio_summary.has())
          {
            VelneliaCommonMessage.AudioSummary localAudioSummary = (VelneliaCommonMessage.AudioSummary)localCollectionSummary.audio_summary.get();
            if ((this.context.getString(2131494522).toLowerCase().contains(paramString)) || (localAudioSummary.note.get().toLowerCase().contains(paramString)))
              bool = true;
          }
          break;
        case 5:
          // Containment is reversed here: the key must contain the resource text, so a key that
          // includes that text matches, but a fragment of it does not.
          bool = paramString.contains(this.context.getString(2131494418));
          break;
        case 6:
          if (localCollectionSummary.link_summary.has())
          {
            VelneliaCommonMessage.LinkSummary localLinkSummary = (VelneliaCommonMessage.LinkSummary)localCollectionSummary.link_summary.get();
            String str2;
            if (localLinkSummary.title.has())
              str2 = FaceTextUtils.trimText(localLinkSummary.title.get());
            else
              str2 = "";
            String str3;
            if (localLinkSummary.brief.has())
              str3 = FaceTextUtils.trimText(localLinkSummary.brief.get());
            else
              str3 = "";
            if ((str2.toLowerCase().contains(paramString)) || (str3.toLowerCase().contains(paramString)))
              bool = true;
          }
          break;
        case 7:
          if (localCollectionSummary.location_summary.has())
          {
            VelneliaCommonMessage.LocationSummary localLocationSummary = (VelneliaCommonMessage.LocationSummary)localCollectionSummary.location_summary.get();
            if ((localLocationSummary.address.get().toLowerCase().contains(paramString)) || (localLocationSummary.note.get().toLowerCase().contains(paramString)) || (localLocationSummary.name.get().toLowerCase().contains(paramString)))
              bool = true;
          }
          break;
        case 8:
          if (localCollectionSummary.rich_media_summary.has())
          {
            VelneliaCommonMessage.RichMediaSummary localRichMediaSummary = (VelneliaCommonMessage.RichMediaSummary)localCollectionSummary.rich_media_summary.get();
            if (paramFavoriteData.isFromOtherBiz())
            {
              // Other business favorites match on the title if present, otherwise on the brief
              String str4 = localRichMediaSummary.title.get();
              if (!TextUtils.isEmpty(str4))
              {
                bool = str4.toLowerCase().contains(paramString);
                break;
              }
              String str5 = localRichMediaSummary.brief.get();
              if ((!TextUtils.isEmpty(str5)) && (str5.toLowerCase().contains(paramString)))
              {
                bool = true;
                break;
              }
              bool = false;
              break;
            }
            // Rich media from its own business matches on the title, sub_title or brief.
            if ((localRichMediaSummary.title.get().toLowerCase().contains(paramString)) || (localRichMediaSummary.sub_title.get().toLowerCase().contains(paramString)) || (localRichMediaSummary.brief.get().toLowerCase().contains(paramString)))
              bool = true;
          }
          break;
        default:
          // Unknown types never match and are logged only at develop level.
          if (QLog.isDevelopLevel())
            QLog.i("belbebex", 4, "belbebex.FavDBFacade|GetFavIdx|Unknown FavType localId=" + paramFavoriteData.getId() + " type=" + paramFavoriteData.mType);
          break;
        }
      }
    }
    return bool;
  }

  /**
   * Builds the author name and tests the key against it and against TextTruncator.truncate of it
   * with arguments 1 and 2. The name is the string id for an other-business favorite that has one,
   * and otherwise comes from FavoriteUtil.getDisplayName.
   */
  private boolean matchesAuthor(String paramString, FavoriteData paramFavoriteData)
  {
    String str1;
    if ((paramFavoriteData.isFromOtherBiz()) && (!TextUtils.isEmpty(paramFavoriteData.mAuthorStrId)))
      str1 = paramFavoriteData.mAuthorStrId;
    else
      str1 = FavoriteUtil.getDisplayName(this.appInterface, paramFavoriteData.mAuthorType, paramFavoriteData.mAuthorNumId, paramFavoriteData.mAuthorStrId, paramFavoriteData.mAuthorGroupId, paramFavoriteData.mAuthorGroupName);
    String str2 = str1.toLowerCase();
    return (str2.contains(paramString)) || (TextTruncator.truncate(str2, 1).toLowerCase().contains(paramString)) || (TextTruncator.truncate(str2, 2).toLowerCase().contains(paramString));
  }

  /**
   * Returns true at once when the group label contains the key. Otherwise a type-specific
   * publisher replaces the label: a link uses its publisher or, if that is empty, the host of its
   * uri; type 7 and other-business type 8 use fixed resource strings; own type 8 uses the rich
   * media publisher. Every other type keeps the label, which already failed, so it returns false.
   */
  private boolean matchesPublisher(String paramString, FavoriteData paramFavoriteData)
  {
    boolean bool1 = true;
    String str1 = FavoriteUtil.getGroupLabel(this.appInterface, paramFavoriteData.mAuthorType, paramFavoriteData.mAuthorGroupId, paramFavoriteData.mAuthorGroupName);
    if ((TextUtils.isEmpty(str1)) || (!str1.toLowerCase().contains(paramString)))
    {
      switch (paramFavoriteData.mType)
      {
      case 6:
        {
          VelneliaCommonMessage.CollectionSummary localCollectionSummary3 = paramFavoriteData.getCollectionSummary();
          if ((localCollectionSummary3 != null) && (localCollectionSummary3.link_summary.has()))
          {
            VelneliaCommonMessage.LinkSummary localLinkSummary = (VelneliaCommonMessage.LinkSummary)localCollectionSummary3.link_summary.get();
            str1 = FaceTextUtils.trimText(localLinkSummary.publisher.get());
            if (TextUtils.isEmpty(str1))
            {
              // Fall back to the host of the link
              try
              {
                str1 = new URI(localLinkSummary.uri.get().contains("://") ? localLinkSummary.uri.get() : "http://" + localLinkSummary.uri.get()).getHost();
              }
              catch (URISyntaxException localURISyntaxException)
              {
                // A malformed uri leaves str1 empty, so the final check fails.
                localURISyntaxException.printStackTrace();
              }
            }
          }
          break;
        }
      case 7:
        str1 = this.context.getString(2131494503);
        break;
      case 8:
        {
          if (paramFavoriteData.isFromOtherBiz())
          {
            str1 = this.context.getString(2131496148);
            break;
          }
          VelneliaCommonMessage.CollectionSummary localCollectionSummary2 = paramFavoriteData.getCollectionSummary();
          if ((localCollectionSummary2 != null) && (localCollectionSummary2.rich_media_summary.has()))
          {
            str1 = FaceTextUtils.trimText(((VelneliaCommonMessage.RichMediaSummary)localCollectionSummary2.rich_media_summary.get()).publisher.get());
            if (TextUtils.isEmpty(str1))
            {
              try
              {
                str1 = new URI(str1.contains("://") ? str1 : "http://" + str1).getHost();
              }
              catch (URISyntaxException localURISyntaxException1)
              {
                localURISyntaxException1.printStackTrace();
              }
            }
          }
          break;
        }
      default:
        break;
      }
      bool1 = (!TextUtils.isEmpty(str1)) && (str1.toLowerCase().contains(paramString));
    }
    return bool1;
  }

  /**
   * Only types outside 2, 3, 4, 6, 7 and 9 reach the switch, and of those only 1 and 8 can match.
   * Type 8 scans every paragraph item (item_type 1) in every section and returns at the first hit.
   * Failing that, it tests the compatible HTML content after FavoriteUtil.stripHtml.
   */
  private boolean matchesContent(String paramString, FavoriteData paramFavoriteData)
  {
    boolean bool = false;
    if ((4 != paramFavoriteData.mType) && (2 != paramFavoriteData.mType) && (6 != paramFavoriteData.mType) && (7 != paramFavoriteData.mType) && (3 != paramFavoriteData.mType) && (9 != paramFavoriteData.mType))
    {
      VelneliaCommonMessage.CollectionContent localCollectionContent = paramFavoriteData.getCollectionContent();
      switch (paramFavoriteData.mType)
      {
      case 1:
        if ((localCollectionContent != null) && (localCollectionContent.text_content.has()))
          bool = ((VelneliaCommonMessage.TextContent)localCollectionContent.text_content.get()).data.get().toLowerCase().contains(paramString);
        break;
      case 8:
        if ((localCollectionContent != null) && (localCollectionContent.rich_media_content.has()))
        {
          List localList = ((VelneliaCommonMessage.RichMedia)localCollectionContent.rich_media_content.rich_media.get()).sections.get();
          for (int k = 0; k < localList.size(); k++)
          {
            Iterator localIterator = ((VelneliaCommonMessage.Section)localList.get(k)).items.get().iterator();
            while (localIterator.hasNext())
            {
              VelneliaCommonMessage.Item localItem = (VelneliaCommonMessage.Item)localIterator.next();
              switch (localItem.item_type.get())
              {
              case 1:
                // A paragraph match ends the search
                if (localItem.parag.content.get().toLowerCase().contains(paramString))
                  return true;
                break;
              default:
                break;
              }
            }
          }
        }
        // This HTML check runs whether or not rich media content was present.
        VelneliaCommonMessage.GetCompatibleCollectionInfoMsgRsp localGetCompatibleCollectionInfoMsgRsp = paramFavoriteData.getCompatibleContent();
        if ((localGetCompatibleCollectionInfoMsgRsp != null) && (localGetCompatibleCollectionInfoMsgRsp.html_content.has()))
          bool = FavoriteUtil.stripHtml(localGetCompatibleCollectionInfoMsgRsp.html_content.get()).toLowerCase().contains(paramString);
        break;
      default:
        if (QLog.isDevelopLevel())
          QLog.i("belbebex", 4, "belbebex.FavDBFacade|GetFavIdx|Unknown FavType localId=" + paramFavoriteData.getId() + " type=" + paramFavoriteData.mType);
        break;
      }
    }
    return bool;
  }

  /**
   * Copies the matches into a new list and posts it as message 1. It writes search_params_end and
   * the match count into the Bundle, and arg1 mirrors the end flag as 1 or 0.
   */
  private void notifyUI(Bundle paramBundle, List paramList, boolean paramBoolean1, boolean paramBoolean2)
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.addAll(paramList);
    paramBundle.putBoolean("search_params_end", paramBoolean1);
    paramBundle.putInt("search_params_rsp_cnt", paramList.size());
    Message localMessage = Message.obtain();
    localMessage.what = 1;
    if (paramBoolean1)
      localMessage.arg1 = 1;
    else
      localMessage.arg1 = 0;
    localMessage.obj = localArrayList;
    localMessage.setData(paramBundle);
    this.this$0.uiHandler.sendMessage(localMessage);
    if (QLog.isDevelopLevel())
      QLog.i("belbebex", 4, "belbebex.FavDBFacade|SearchRunnable|notifyUI matchCnt=" + localArrayList.size() + ", end=" + paramBoolean1);
  }

  @Override
  public void run()
  {
    // With no parameters for this id there is nothing to search, and run returns without posting
    // anything.
    Bundle localBundle = ConfigManager.getInstance().getSearchParams(this.searchId);
    if (localBundle == null)
      return;
    System.currentTimeMillis();
    long l1 = localBundle.getLong("search_params_id");
    int i = localBundle.getInt("search_params_category");
    // The paging cursor consists of status j, modify time l2 and top seq l5; the custom group ids
    // and top seq default to -1 when absent.
    int j = localBundle.getInt("search_params_iterator_status");
    int k = localBundle.getInt("search_params_req_cnt");
    long l2 = localBundle.getLong("search_params_iterator_timestamp");
    long l3 = localBundle.getLong("search_params_custom_group_local_id", -1L);
    long l4 = localBundle.getLong("search_params_custom_group_id", -1L);
    long l5 = localBundle.getLong("top_seq", -1L);
    // search_params_key must be present: getString returns null when it is absent, and toLowerCase
    // would then throw.
    String str1 = localBundle.getString("search_params_key");
    // str2, the lowercased key, feeds the local matchers; the unchanged str1 goes to
    // FavSearchHelper.matchFavorite and the trace labels.
    String str2 = str1.toLowerCase();
    ArrayList localArrayList1 = new ArrayList();
    int m = 0;
    ArrayList localArrayList2 = new ArrayList();
    // bool1 selects global search, which collects FavSearchResult objects in localArrayList2
    // instead of FavoriteData in localArrayList1.
    boolean bool1 = localBundle.getBoolean("is_global_search");
    // The callback is used only when a global search is no longer active after the loop, and it is
    // cast to GlobalSearchCallback there.
    AudioPlayCallback localAudioPlayCallback = ConfigManager.getInstance().getCallback(l1);
    int n = 0;
    int i1;
    // Read the database in pages of 100 until enough matches are found or the search is cancelled
    do
    {
      FavSearchTrace.trace(null, "FAVSEARCH_DB_READ_" + str1);
      // Asks for up to 100 rows from cursor (j, l2, l5) within category i and group l4.
      List localList = this.dbManager.querySearchPage(j, l2, i, 100, l4, l5);
      FavSearchTrace.trace("FAVSEARCH_DB_READ_" + str1, null);
      if (localList == null)
      {
        if (QLog.isColorLevel())
          QLog.e("belbebex", 2, "belbebex.FavDBFacade|SearchRunnable|loop break read db null");
        break;
      }
      FavSearchTrace.trace(null, "FAVSEARCH_MEM_MATCH_" + str1);
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        FavoriteData localFavoriteData = (FavoriteData)localIterator.next();
        // The cursor moves to every row read, matched or not, so the next querySearchPage call is
        // given the last row read.
        j = localFavoriteData.mStatus;
        l2 = localFavoriteData.mModifyTime;
        l5 = localFavoriteData.mTopSeq;
        try
        {
          // Rows rejected by the category filter are skipped but still advance the cursor.
          if (!FavoriteUtil.matchesFilter(this.appInterface, i, localFavoriteData))
            continue;
          // In a non-global search, an empty key matches every row that passed the filter;
          // otherwise one hit is enough, with checks tried in the order label, author, publisher,
          // summary, content.
          if (bool1)
          {
            // A cancelled global search stops scanning the page at once, and the loop condition
            // then ends paging.
            if (!ConfigManager.getInstance().isSearchActive(l1))
              break;
            FavSearchResult localFavSearchResult = FavSearchHelper.matchFavorite(str1, localFavoriteData, true);
            // Global search saves the cursor after each row, so the Bundle stays current even if
            // the search is cancelled before the normal end.
            localBundle.putLong("search_params_iterator_timestamp", l2);
            localBundle.putLong("top_seq", l5);
            if (localFavSearchResult != null)
            {
              m++;
              // Matches beyond k are counted but not kept, and reaching k stops the page. With
              // k=20, the 20th match is added and the scan breaks, leaving the rest of the page
              // unread.
              if (m <= k)
                localArrayList2.add(localFavSearchResult);
              if (m >= k)
                break;
            }
          }
          else if ((TextUtils.isEmpty(str2)) || (FavSearchHelper.matchByLabel(str2, localFavoriteData, true) != null) || (matchesAuthor(str2, localFavoriteData)) || (matchesPublisher(str2, localFavoriteData)) || (matchesSummary(str2, localFavoriteData)) || (matchesContent(str2, localFavoriteData)))
          {
            m++;
            if (m <= k)
              localArrayList1.add(localFavoriteData);
            if (m >= k)
              break;
          }
        }
        catch (Exception localException)
        {
          // An exception on one row is logged at color level, and the scan continues with the next
          // row.
          if (QLog.isColorLevel())
            QLog.e("belbebex", 2, "belbebex.FavDBFacade|SearchRunnable|exp:" + localException.getMessage());
        }
      }
      FavSearchTrace.trace("FAVSEARCH_MEM_MATCH_" + str1, null);
      // A page shorter than 100 ends paging, as do reaching k matches and cancellation.
      i1 = localList.size();
      n += i1;
      if (QLog.isDevelopLevel())
        QLog.i("belbebex", 4, "belbebex.FavDBFacade|SearchRunnable|page=" + i1 + ",matchcnt=" + m + ",readCnt=" + n);
    }
    while ((100 == i1) && (m < k) && (ConfigManager.getInstance().isSearchActive(l1)));
    if (ConfigManager.getInstance().isSearchActive(l1))
    {
      if (QLog.isDevelopLevel())
        QLog.i("belbebex", 4, "belbebex.FavDBFacade|SearchRunnable|normal end");
      // Peek one more record to tell whether local data is exhausted
      List localList = this.dbManager.querySearchPage(j, l2, i, 1, l4, -1L);
      boolean bool2 = false;
      // The local-end flag is true when a one-row peek from the final cursor returns null or
      // nothing; top seq is passed as -1 for that peek.
      if ((localList == null) || (localList.size() == 0))
        bool2 = true;
      // The group count is the group's total plus its local count; when no group is found the key
      // is left unchanged.
      FavoriteGroupData localFavoriteGroupData = this.dbManager.findCustomGroup(l4, l3);
      if (localFavoriteGroupData != null)
        localBundle.putLong("search_params_custom_group_cnt", localFavoriteGroupData.mTotalCount + localFavoriteGroupData.mLocalCount);
      // Records where this run stopped.
      localBundle.putInt("search_params_iterator_status", j);
      localBundle.putLong("search_params_iterator_timestamp", l2);
      localBundle.putLong("top_seq", l5);
      localBundle.putBoolean("search_params_local_end", bool2);
      // The remote-end flag is whatever dbManager.isRemoteSearchEnd reports at this moment.
      localBundle.putBoolean("search_params_remote_end", this.dbManager.isRemoteSearchEnd());
      if (bool1)
      {
        // Both paths pass true as the end argument; local exhaustion is reported through
        // search_params_local_end.
        notifyUI(localBundle, localArrayList2, true, !bool2);
        return;
      }
      notifyUI(localBundle, localArrayList1, true, !bool2);
      return;
    }
    // After cancellation, only a global search reports, directly to its callback and not through
    // uiHandler; a cancelled non-global search posts nothing.
    if (bool1)
      ((GlobalSearchCallback)localAudioPlayCallback).onSearchResult(localArrayList2, localBundle);
  }
}
