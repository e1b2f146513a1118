/*
 * Scans favorites in pages of 10 from one or two anchor favorites and collects gallery items into
 * the shared SearchGalleryFavListInfo, which is then posted to the facade's handler as message
 * what 7. Each side keeps its own cursor of collect time and status, starting at its anchor, and
 * reads through getFavoritesPage with true for the favId side and false for the otherFavId side. A
 * side stops once it holds at least one gallery item or gets a short or null page. An anchor id
 * below zero, or a null lookup, leaves that side inactive and its list untouched.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteList;
import com.belbebex.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoadGalleryFavListTask implements Runnable {
    final FavDBFacade facade;
    
    FavoriteList favList;
    
    FavDBFacade.SearchGalleryFavListInfo galleryInfo;
    
    public LoadGalleryFavListTask(FavDBFacade facade, FavoriteList favList, FavDBFacade.SearchGalleryFavListInfo galleryInfo) {
        this.galleryInfo = null;
        this.facade = facade;
        this.favList = favList;
        this.galleryInfo = galleryInfo;
    }
    
    /**
     * A gallery item is a type 2 favorite, or a type 8 favorite that Util.isImageFavorite accepts,
     * and every other type is rejected.
     */
    private boolean isGalleryItem(FavoriteData fv) {
        switch (fv.mType) {
            case 2:
                return true;
            case 8:
                return Util.isImageFavorite(fv);
        }
        return false;
    }
    
    @Override
    public void run() {
        FavoriteData favA = null;
        FavoriteData favB = null;
        
        if (this.galleryInfo.favId >= 0L)
            favA = this.favList.getFavorite(this.galleryInfo.favId, null);
        
        if (this.galleryInfo.otherFavId >= 0L)
            favB = this.favList.getFavorite(this.galleryInfo.otherFavId, null);
            
        // An isEnd value of -1 marks a side as finished. Any other value is the collect time that
        // the side's next page is read from, paired with its status.
        long isEnd_A = -1L;
        int status_A = 3;
        long isEnd_B = -1L;
        int status_B = 3;
        
        // 读取数据库的时候，一次性这些数据，作为单页的size
        final int pageSize = 10;
        
        // 每一侧找到1条即可停止读取
        final int selfItemsUpperLimit = 1;
        
        long indexA = 0;
        long indexB = 0;
        
        // A result list is created only for an anchor that was found, so an inactive side leaves
        // its list field as it was.
        if (null != favA) {
            isEnd_A = favA.mCollectTime;
            status_A = favA.mStatus;
            this.galleryInfo.favs = new ArrayList();
        }
        
        if (null != favB) {
            isEnd_B = favB.mCollectTime;
            status_B = favB.mStatus;
            this.galleryInfo.otherFavs = new ArrayList();
        }
        
        List favsA = null;
        List favsB = null;
        while ((-1 != isEnd_A) || (-1 != isEnd_B)) {
            favsA = null;
            favsB = null;
            if (-1 != isEnd_A)
                favsA = this.favList.getFavoritesPage(status_A, isEnd_A, pageSize, true);
           
            if (-1 != isEnd_B)
                favsB = this.favList.getFavoritesPage(status_B, isEnd_B, pageSize, false);

            // If neither side read a page, the scan ends at once.
            if ((null == favsA) && (null == favsB))
                break;
            
            if ((null != favsA) && (!favsA.isEmpty())) {
                Iterator itA = favsA.iterator();
                while (itA.hasNext()) {
                    FavoriteData fav = (FavoriteData)itA.next();
                    // The cursor moves to every item read, so after a page it sits on that page's
                    // last item, whether or not the item was a gallery item.
                    isEnd_A = fav.mCollectTime;
                    status_A = fav.mStatus;
                    if (isGalleryItem(fav)) {
                        this.galleryInfo.favs.add(fav);
                        ++indexA;
                    }
                }
            }
            
            if ((null != favsB) && (!favsB.isEmpty())) {
                Iterator itB = favsB.iterator();
                while (itB.hasNext()) {
                    FavoriteData fav = (FavoriteData)itB.next();
                    isEnd_B = fav.mCollectTime;
                    status_B = fav.mStatus;
                    if (isGalleryItem(fav)) {
                        this.galleryInfo.otherFavs.add(fav);
                        ++indexB;
                    }
                }
            }
            
            // 找到了想要的数量，或者返回了小于1页的数据量，都表示查询到头了
            if ((null != favsA) && (favsA.size() >= pageSize)) {
                // A full page keeps its side open only while the side still lacks a gallery item,
                // and a short or null page closes the side. For example, a page of 10 with no
                // gallery items leads to another read, while a page of 4 ends the side.
                if (indexA >= selfItemsUpperLimit)
                    isEnd_A = -1;
            }
            else
                isEnd_A = -1;
            
            if ((null != favsB) && (favsB.size() >= pageSize)) {
                if (indexB >= selfItemsUpperLimit)
                    isEnd_B = -1;
            }
            else
                isEnd_B = -1;
            
            // With both sides holding items the loop ends here. A side without an anchor keeps its
            // index at 0, so in that case the loop ends through the isEnd test instead.
            if ((indexA >= selfItemsUpperLimit) && (indexB >= selfItemsUpperLimit))
                break;
        }
        // The result is posted even when no gallery item was found.
        sendResult();
        return;
    }
    
    private void sendResult() {
        Message msg = Message.obtain();
        msg.what = 7;
        msg.obj = this.galleryInfo;
        
        FavDBFacade.getHandler(this.facade).sendMessage(msg);
    }
}
