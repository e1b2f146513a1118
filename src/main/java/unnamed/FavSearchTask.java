/*
 * Runs one paged favorites search whose parameters and resume cursor are read from a Bundle that
 * DataCenter stores under favId. run reads pages of up to 100 favorites after a cursor made of
 * status and modify time, and moves the cursor with every item it reads. Each favorite that passes
 * the category filter is matched either by GlobalSearcher or by the local author, source, summary
 * and content checks against the lower-cased key. Up to reqCnt matches are cached, then the cursor
 * and the end flags are written back into the same Bundle and notifyUi posts the result to the
 * facade's handler. If DataCenter no longer holds the parameters at the end, only a global search
 * reports, passing its partial matches to the registered callback.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.data.DataCenter;
import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.data.FavoriteList;
import com.belbebex.data.GlobalSearcher;
import com.belbebex.data.GlobalSearcher.IGlobalSearchCb;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.PerfTracker;
import com.belbebex.util.TextUtils;
import com.belbebex.util.Util;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.utils.ChnToSpell;
import com.tencent.qphone.base.util.QLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavSearchTask implements Runnable {
    final FavDBFacade facade;

    FavoriteList favList;
    QfavAppInterface appInterface;
    Context context;
    /**
     * favId is the key used to look up this search's parameter Bundle in DataCenter, and the
     * constructor replaces the default -1.
     */
    long favId = -1L;

    public FavSearchTask(FavDBFacade facade, QfavAppInterface appInterface, FavoriteList favoriteList, long favId) {
        this.facade = facade;
        this.appInterface = appInterface;
        this.favList = favoriteList;
        this.favId = favId;
        // The base context is resolved once here, so the match helpers can load string resources
        // without going back through appInterface.
        this.context = this.appInterface.getApplication().getBaseContext();
    }
    
    /**
     * Tests the key against summary fields chosen by mType: the brief for text, the file name for
     * files, the note for audio, the title and brief for links, the address, note and name for
     * locations, and the title fields for rich media. Type 2 returns false at once, and so does
     * any favorite whose summary or type-specific summary part is missing. key must already be
     * lower-case, because only the field side is lowered here.
     */
    private boolean matchSummary(String key, FavoriteData fv) {
        boolean found = false;
        if (2 == fv.mType)
            return found;
        VelneliaCommonMessage.CollectionSummary summary = fv.getCollectionSummary();
        if (summary != null) {
            switch (fv.mType) {
                case 1:
                    if (summary.text_summary.has()) {
                        VelneliaCommonMessage.TextSummary s = (VelneliaCommonMessage.TextSummary) summary.text_summary.get();
                        found = s.brief.get().toLowerCase().contains(key);
                    }
                    break;
                case 3:
                    if (summary.file_summary.has()) {
                        VelneliaCommonMessage.FileSummary s = (VelneliaCommonMessage.FileSummary) summary.file_summary.get();                        
                        found = s.src_file_info.name.get().toLowerCase().contains(key);
                        // When the summary's file name misses, the source file path is tried, but
                        // only its file-name part is compared.
                        if (!found) {
                            String fileName = FavoriteFileUtil.getSourceFilePath(fv);
                            if (!fileName.isEmpty())
                                found = FileManagerUtil.getFileName(fileName).toLowerCase().contains(key);
                            }
                        }                    
                    break;
                case 4:
                case 9:
                    if (summary.audio_summary.has()) {
                        VelneliaCommonMessage.AudioSummary s = (VelneliaCommonMessage.AudioSummary) summary.audio_summary.get();
                        // An audio favorite matches when the key appears in a fixed resource
                        // string or in its note, so a key that is a substring of that resource
                        // string matches every audio favorite that has an audio summary.
                        found = (this.context.getString(2131366009).toLowerCase().contains(key)) ||
                                (s.note.get().toLowerCase().contains(key));                        
                    }
                    break;
                case 5:
                    // Here the direction is reversed: the key must contain the resource string,
                    // and the summary itself is not consulted.
                    found = key.contains(this.context.getString(2131366127));
                    break;
                case 6:
                    if (summary.link_summary.has()) {
                        VelneliaCommonMessage.LinkSummary s = (VelneliaCommonMessage.LinkSummary) summary.link_summary.get();
                        
                        // Title and brief are converted to plain text before matching, and an
                        // absent field counts as an empty string.
                        String strTitle = (s.title.has()) ? TextUtils.toPlainText(s.title.get()) : "";
                        String strBrief = (s.brief.has()) ? TextUtils.toPlainText(s.brief.get()) : "";                        
                        found = (strTitle.toLowerCase().contains(key)) || (strBrief.toLowerCase().contains(key));
                    }
                    break;
                case 7:
                    if (summary.location_summary.has()) {
                        VelneliaCommonMessage.LocationSummary s = (VelneliaCommonMessage.LocationSummary) summary.location_summary.get();
                        found = (s.address.get().toLowerCase().contains(key)) || 
                                (s.note.get().toLowerCase().contains(key)) || 
                                (s.name.get().toLowerCase().contains(key));
                    }
                    break;
                case 8:
                    if (summary.rich_media_summary.has()) {
                        VelneliaCommonMessage.RichMediaSummary s = (VelneliaCommonMessage.RichMediaSummary) summary.rich_media_summary.get();
                        // A favorite from another business is matched on its title when the title
                        // is non-empty, and on its brief only when the title is empty. Other
                        // favorites match on the title, the sub-title or the brief.
                        if (fv.isFromOtherBiz()) {
                            String strTitle = s.title.get();
                            if (!android.text.TextUtils.isEmpty(strTitle)) {
                                found = strTitle.toLowerCase().contains(key);
                            } else {
                                String strBrief = s.brief.get();
                                if ((!android.text.TextUtils.isEmpty(strBrief)) ) {
                                    found = strBrief.toLowerCase().contains(key);
                                }
                            }
                        } else {
                            found = (s.title.get().toLowerCase().contains(key)) || (s.sub_title.get().toLowerCase().contains(key))
                                    || (s.brief.get().toLowerCase().contains(key));
                        }
                    }
                    break;
                default:
                    if (QLog.isDevelopLevel()) {
                        QLog.i("belbebex", 4,
                                new StringBuilder().append("belbebex.FavDBFacade|GetFavIdx|Unknown FavType localId=").append(fv.getId()).append(" type=").append(fv.mType).toString());
                    }
                    break;
            }
        }
        return found;
    }

    /**
     * Gets the author's display name and matches the key against the lower-cased name and against
     * its ChnToSpell forms in modes 1 and 2. For example, key "ab" matches if any of the three
     * strings contains "ab". A favorite from another business with a non-empty author string id
     * uses that id in place of the display name.
     */
    private boolean matchAuthor(String key, FavoriteData fv) {
        String str = null;
        if (fv.isFromOtherBiz() && !android.text.TextUtils.isEmpty(fv.mAuthorStrId)) {
            str = fv.mAuthorStrId;
        } else {
            str = Util.getAuthorDisplayName(this.appInterface, fv.mAuthorType, fv.mAuthorNumId,
                    fv.mAuthorStrId, fv.mAuthorGroupId, fv.mAuthorGroupName);
        }
        str = str.toLowerCase();
        return (str.contains(key))
                || (ChnToSpell.toSpell(str, 1).toLowerCase()
                        .contains(key))
                || (ChnToSpell.toSpell(str, 2).toLowerCase()
                        .contains(key));
    }

    /**
     * Tries the source display name first. On a miss it picks a second candidate by type: the
     * plain-text publisher or the URI host for links (6), a fixed resource string for locations
     * (7), and a resource string or the rich-media publisher for type 8. The final test runs on
     * whatever str was last assigned, and an empty str never matches.
     */
    private boolean matchSource(String key, FavoriteData fv) {
        String str = Util.getSourceDisplayName(this.appInterface, fv.mAuthorType, fv.mAuthorGroupId, fv.mAuthorGroupName);
        if (!android.text.TextUtils.isEmpty(str) && str.toLowerCase().contains(key))
            return true;
        switch (fv.mType) {
            case 6:
                VelneliaCommonMessage.CollectionSummary summary = fv.getCollectionSummary();
                if ((summary == null) || (!summary.link_summary.has()))
                    break;
                VelneliaCommonMessage.LinkSummary s = (VelneliaCommonMessage.LinkSummary) summary.link_summary.get(); 
                str = TextUtils.toPlainText(s.publisher.get());
                if (android.text.TextUtils.isEmpty(str)) {
                    try {
                        String link = s.uri.get();
                        if (!link.contains("://"))
                            link = "http://" + link;
                        URI uri = new URI(link);
                        str = uri.getHost();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                   }
                 break;
            case 7:
                str = this.context.getString(2131365985);
                break;
            case 8:
                if (fv.isFromOtherBiz())
                    str = this.context.getString(2131369101);
                else {
                    VelneliaCommonMessage.CollectionSummary richSummary = fv.getCollectionSummary();
                    if (richSummary.rich_media_summary.has()) {
                        VelneliaCommonMessage.RichMediaSummary s2 = (VelneliaCommonMessage.RichMediaSummary) richSummary.rich_media_summary.get();
                        str = TextUtils.toPlainText(s2.publisher.get());
                        if (android.text.TextUtils.isEmpty(str)) {
                            try {
                                if (!str.contains("://"))
                                    str = "http://" + str;
                                URI uri = new URI(str);
                                str = uri.getHost();
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            default:
                break;
        }

        return (!android.text.TextUtils.isEmpty(str)) && (str.toLowerCase().contains(key));
    }

    /**
     * Only text (1) and rich-media (8) favorites are searched by content. The types listed here
     * return false at once, and any other type only logs at develop level before returning false.
     * For rich media, paragraph items (item_type 1) in every section are scanned first, then the
     * HTML of the compatible content with its tags stripped, if that content has one.
     */
    private boolean matchContent(String key, FavoriteData fv) {
        if (4 == fv.mType || 2 == fv.mType || 6 == fv.mType || 7 == fv.mType || 3 == fv.mType || 9 == fv.mType)
            return false;
        VelneliaCommonMessage.CollectionContent content = fv.getCollectionContent();
        switch (fv.mType) {
            case 1:
                if ((content != null) && (content.text_content.has())) {
                    VelneliaCommonMessage.TextContent c = (VelneliaCommonMessage.TextContent)content.text_content.get();                    
                    return c.data.get().toLowerCase().contains(key);
                }
                break;
            case 8:
                if ((content != null) && (content.rich_media_content.has())) {
                    VelneliaCommonMessage.RichMedia rm = (VelneliaCommonMessage.RichMedia)content.rich_media_content.rich_media.get();
                    List lst = rm.sections.get();
                    for (int i = 0; i < lst.size(); i++) {
                       List children = ((VelneliaCommonMessage.Section)lst.get(i)).items.get();
                       for( Iterator<VelneliaCommonMessage.Item> it = children.iterator(); it.hasNext();) {
                            VelneliaCommonMessage.Item item = (VelneliaCommonMessage.Item)it.next();
                            switch (item.item_type.get()) {
                                case 1:
                                    // The first paragraph that contains the key ends the whole
                                    // scan with true, and items of other types are skipped.
                                    if (item.parag.content.get().toLowerCase().contains(key)) {
                                        return true;
                                    }
                                    break;
                            }
                        }
                    }
                }
                VelneliaCommonMessage.GetCompatibleCollectionInfoMsgRsp compRsp = (VelneliaCommonMessage.GetCompatibleCollectionInfoMsgRsp)fv.getCompatibleContent();
                if (compRsp != null) {
                    if (compRsp.html_content.has()) {
                         String html_text = Util.stripHtml(compRsp.html_content.get());
                         return html_text.toLowerCase().contains(key);
                        }
                }
                break;
            default:
                if (QLog.isDevelopLevel()) {
                    QLog.i("belbebex", 4,
                            new StringBuilder().append("belbebex.FavDBFacade|GetFavIdx|Unknown FavType localId=").append(fv.getId()).append(" type=").append(fv.mType).toString());
                }
                 break;
        }
        return false;
    }

	/**
	 * Posts the matches with the Bundle to the facade's handler as message what 1. Both arg1 and
	 * search_params_end carry fromLocal, and search_params_rsp_cnt carries the match count.
	 */
	private void notifyUi(Bundle bundle, List list, boolean fromLocal,
			boolean hasMoreRemote) {
        List<Object> localData = new ArrayList();
        // The handler receives its own list, separate from the caller's cache list, although both
        // hold the same elements.
        localData.addAll(list);

        bundle.putBoolean("search_params_end", fromLocal);
        bundle.putInt("search_params_rsp_cnt", list.size());
        
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = (fromLocal ? 1 : 0);
        
        msg.obj = localData;
        msg.setData(bundle);
        FavDBFacade.getHandler(this.facade).sendMessage(msg);
        if(QLog.isDevelopLevel()) {
            QLog.i("belbebex", 4, "belbebex.FavDBFacade|SearchRunnable|notifyUI matchCnt=" + localData.size() + ", end=" + fromLocal);
        }
	}
	
    @Override
    public void run() {
        //搜索从上次结束的地方开始;
        final Bundle bundle = DataCenter.getInstance().getSearchParams(this.favId);
        if (bundle == null)
            return;

        System.currentTimeMillis();
        final long searchId = bundle.getLong("search_params_id");
        final int category = bundle.getInt("search_params_category");
        
        // statusOffset and timeOffset together form the cursor passed to queryFavorites, and each
        // item read below moves both of them.
        int statusOffset = bundle.getInt("search_params_iterator_status");
        final int reqCnt = bundle.getInt("search_params_req_cnt");
        long timeOffset = bundle.getLong("search_params_iterator_timestamp");
        final long customGroupLocalId = bundle.getLong("search_params_custom_group_local_id", -1L);
        final long customGroupId = bundle.getLong("search_params_custom_group_id", -1L);
        final long topSeq = bundle.getLong("top_seq", -1L);

        int matchCnt = 0;

        final String key = bundle.getString("search_params_key");
        // The local matchers receive this lower-cased key, while GlobalSearcher receives key as it
        // was given.
        final String actualkey = key.toLowerCase();
        
        int readCnt = 0;
         
        final List cachelist = new ArrayList();
        final List globalcachelist = new ArrayList();
        boolean globalSearch = bundle.getBoolean("is_global_search");
        // The callback is used only at the end, when a global search's parameters are gone, and it
        // is cast to IGlobalSearchCb there.
        final FavoriteService.SearchCallback callback = DataCenter.getInstance()
                .getSearchCallback(searchId);
        // Each pass reads one page of up to 100 favorites after the cursor. The loop ends on a
        // null or short page, on reaching reqCnt matches, or when DataCenter drops the parameters.
        // For example, with reqCnt 20 and 3 matches per page, it stops partway through the seventh
        // page at the twentieth match.
        do {
            PerfTracker.record(null, new StringBuilder().append("FAVSEARCH_DB_READ_").append(key).toString());
            List searchList = this.favList.queryFavorites(statusOffset, timeOffset, category, 100, customGroupId, topSeq);
            PerfTracker.record(new StringBuilder().append("FAVSEARCH_DB_READ_").append(key).toString(), null);
            if (searchList == null) {
                if (QLog.isColorLevel()) {
                    QLog.e("belbebex", 2, "belbebex.FavDBFacade|SearchRunnable|loop break read db null");
                }
                break;
            }
            PerfTracker.record(null, new StringBuilder().append("FAVSEARCH_MEM_MATCH_").append(key).toString());            
            for (Iterator it = searchList.iterator(); it.hasNext();) {
                FavoriteData fv = (FavoriteData) it.next();
                // The cursor moves on every item read, whether or not it matches, so the saved
                // cursor always points at the last item examined.
                statusOffset = fv.mStatus;
                timeOffset = fv.mModifyTime;
                try {
                    if (Util.matchesFilter(this.appInterface, category, fv)) {
                        boolean right = false;
                        GlobalSearcher.MatchInfo mi = null;
                        if (globalSearch) {
                            // A global search leaves the current page as soon as DataCenter no
                            // longer holds its parameters, and the loop-end check then stops the
                            // paging too.
                            if (!DataCenter.getInstance()
                                    .hasSearchParams(searchId))
                                break;
                            mi = GlobalSearcher.matchFavorite(key, fv, true);
                            //在搜索过程中更新offset;
                            bundle.putLong("search_params_iterator_timestamp", timeOffset);
                            if (mi != null)
                                right = true;
                        } else {
                            // An empty local key matches every favorite that passes the category
                            // filter.
                            if (android.text.TextUtils.isEmpty(actualkey)) {
                                right = true;
                            } else {
                                // Author, source and summary are tried in that order, and content
                                // is checked only when all three miss, so the first hit skips the
                                // rest.
                                if ((matchAuthor(actualkey, fv))
                                        || (matchSource(actualkey, fv))
                                        || (matchSummary(actualkey, fv))) {
                                    right = true;
                                } else if (matchContent(actualkey, fv)) {
                                    right = true;
                                }
                            }
                        }
                        if (right) {
                            matchCnt++;
                            if (!globalSearch) {
                                // matchCnt counts every match, but only the first reqCnt of them
                                // are cached.
                                if (matchCnt <= reqCnt)
                                    cachelist.add(fv);
                            } else{
                                if (mi != null) {
                                    if (matchCnt <= reqCnt) {
                                        globalcachelist.add(mi);
                                    }
                                }
                            }
                          // Reaching reqCnt leaves the page at once, with the cursor on the
                          // matching item.
                          if (matchCnt >= reqCnt) {
                            break;
                        }
                      }
                    }
                } catch(Exception e) {
                    if (QLog.isColorLevel()) {
                        QLog.e("belbebex", 2, new StringBuilder()
                            .append("belbebex.FavDBFacade|SearchRunnable|exp:")
                            .append(e.getMessage()).toString());
                    }
                }
            }
            PerfTracker.record(new StringBuilder().append("FAVSEARCH_MEM_MATCH_").append(key).toString(), null);            
            final int count = searchList.size();
            readCnt += count;
            if (QLog.isDevelopLevel()) {
                QLog.i("belbebex", 4,
                        new StringBuilder().append("belbebex.FavDBFacade|SearchRunnable|page=").append(count).append(",matchcnt=").append(matchCnt).append(",readCnt=").append(readCnt).toString());
            }
            // A page shorter than 100 means nothing is left to read after the cursor.
            if (100 != count || matchCnt >= reqCnt
                    || !DataCenter.getInstance().hasSearchParams(searchId)) {
                break;
            }
        }
        while (true);
        // Results are posted only while the search is still registered. Otherwise only a global
        // search reports, handing its partial matches to the callback.
        if (DataCenter.getInstance().hasSearchParams(searchId)) {
            if (QLog.isDevelopLevel()) {
                QLog.i("belbebex", 4, "belbebex.FavDBFacade|SearchRunnable|normal end");
            }
            boolean localEnd = false;

            // A one-item probe past the cursor sets localEnd: an empty or null result means the
            // local data is used up. Unlike the page reads, the probe passes -1 for topSeq.
            final List pagelist = this.favList.queryFavorites(statusOffset, timeOffset, category, 1, customGroupId, -1L);
            if (pagelist == null || pagelist.size() == 0)
                localEnd = true;

            FavoriteGroupData groupInfo = this.favList.getGroupData(
                    customGroupId, customGroupLocalId);
            // The group count is the sum of the group's total and local counts, and it is written
            // only when the group data resolves.
            if(groupInfo != null)
                bundle.putLong("search_params_custom_group_cnt", (groupInfo.mTotalCount + groupInfo.mLocalCount));
            // The final cursor is stored back into the Bundle so that the next run of this search
            // resumes from it.
            bundle.putInt("search_params_iterator_status", statusOffset);
            bundle.putLong("search_params_iterator_timestamp", timeOffset);
            bundle.putBoolean("search_params_local_end", localEnd);
            bundle.putBoolean("search_params_remote_end", this.favList.isBottomEnd());

            if (globalSearch)
                notifyUi(bundle, globalcachelist, true, !localEnd);
            else
                notifyUi(bundle, cachelist, true, !localEnd);
        } else if (globalSearch) {
            ((IGlobalSearchCb)callback).onSearchResult(globalcachelist, bundle);
        }
    }
}
