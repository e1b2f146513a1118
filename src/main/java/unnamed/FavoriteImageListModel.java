/*
 * Keeps the gallery's flat list of pictures across several favorites, as parallel lists of PicInfo
 * and FavoriteGalleryImage plus the ordered ids of the favorites they came from. addFavorite seeds
 * the lists, and loadNeighbors asks the favorite service for favorites before the first id or
 * after the last one. mergeResults splices the answers in at either end and shifts selectedIndex
 * so it keeps pointing at the same picture.
 */
package unnamed;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage.PicInfo;
import com.tencent.common.galleryactivity.AbstractImageListModel;
import com.tencent.common.galleryactivity.GalleryImage;

import java.util.LinkedList;
import java.util.List;

public class FavoriteImageListModel implements AbstractImageListModel {
    FavoriteData favorite = null;
    /**
     * picInfos and galleryImages always grow together in the same order; getCount reads one and
     * getImage the other.
     */
    LinkedList<PicInfo> picInfos = new LinkedList<PicInfo>();
    LinkedList<FavoriteGalleryImage> galleryImages = new LinkedList<FavoriteGalleryImage>();

    int selectedIndex = 0;

    /**
     * Remembered from addFavorite so that pictures merged later use the same thumb format.
     */
    int thumbFormat;

    QfavAppInterface appInterface;

    private final QfavBaseActivity activity;

    public GalleryImage getItem(int idx) {
        return getImage(idx);
    }

    public GalleryImage getSelectedItem() {
        return getSelectedImage();
    }

    public FavoriteImageListModel(QfavBaseActivity parentActivity) {
        activity = parentActivity;
        appInterface = parentActivity.appInterface;
    }

    /**
     * Appends the favorite's pictures and takes index_ as an index into the whole list, which
     * equals the picture index within this favorite only when the list was empty before.
     */
    public void addFavorite(FavoriteData favorite_, int index_, int thumbFormat_) {
        favorite = favorite_;

        // initialize data
        favoriteIds.add(Long.valueOf(favorite.getId()));

        List<PicInfo> picInfoList = favorite_.getPicInfoList();
        if (picInfoList != null) {
            for (PicInfo pic : picInfoList) {
                picInfos.addLast(pic);
                galleryImages.addLast(new FavoriteGalleryImage(activity, favorite_, pic, thumbFormat_));
            }
        }
        selectedIndex = index_;
        thumbFormat = thumbFormat_;
    }

    public int getCount() {
        return picInfos == null ? 0 : picInfos.size();
    }

    public FavoriteGalleryImage getImage(int index_) {
        // Indices at or past the count give null: with 3 pictures, index 3 returns null.
        if (index_ >= getCount()) return null;
        return galleryImages.get(index_);
    }

    public void setSelectedIndex(int index_) {
        selectedIndex = index_;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public FavoriteGalleryImage getSelectedImage() {
        return getImage(selectedIndex);
    }

    LinkedList<Long> favoriteIds = new LinkedList<Long>();

    // near either end, search for the favorites before the first or after the last id
    public void loadNeighbors(int position_, long id_, FavoriteService.SearchGalleryCallback searchGalleryResult_) {
        // favoriteIds must be non-empty, so addFavorite has to run first; both searches can fire
        // in one call, since with 3 pictures position 1 is <= 1 and also >= 3 - 2.
        if (position_ <= 1) {
            Long id = favoriteIds.getFirst();
            appInterface.getFavoriteService().searchGallery(id, -1L, searchGalleryResult_);
        }
        if (position_ >= picInfos.size() - 2) {
            Long id = favoriteIds.getLast();
            appInterface.getFavoriteService().searchGallery(-1L, id, searchGalleryResult_);
        }
    }

    // returns true if any favorite was added
    public boolean mergeResults(long preId_, List<FavoriteData> headFavorites_, long postId_, List<FavoriteData> tailFavorites_) {
        boolean mergeResults = true;
        int count = favoriteIds.size();

        // Head results are applied only when preId_ equals the current first id, so an answer for
        // another first id is ignored; because each favorite goes to the front in turn, [A, B]
        // ends up as B's pictures, then A's, then the old list.
        if (preId_ == favoriteIds.getFirst() && headFavorites_ != null) {
            for (FavoriteData e : headFavorites_) {
                favoriteIds.addFirst(e.getId());

                List<PicInfo> picInfoList = e.getPicInfoList();
                if (picInfoList != null) {
                    // The selection moves past the prepended pictures: selection 3 plus a favorite
                    // with 2 pictures becomes 5, still the same picture.
                    selectedIndex += picInfoList.size();

                    // Walking backwards while adding at the front keeps each favorite's own
                    // pictures in their original order.
                    for (int i = picInfoList.size() - 1; i >= 0; --i) {
                        picInfos.addFirst(picInfoList.get(i));
                        galleryImages.addFirst(new FavoriteGalleryImage(activity, e, picInfoList.get(i), thumbFormat));
                    }
                }
            }
        }

        // Tail results need postId_ to equal the current last id, and are appended in the order
        // given.
        if (postId_ == favoriteIds.getLast() && tailFavorites_ != null) {
            for (FavoriteData e : tailFavorites_) {
                favoriteIds.addLast(e.getId());

                List<PicInfo> picInfoList = e.getPicInfoList();
                if (picInfoList != null) {
                    for (PicInfo info : picInfoList) {
                        picInfos.addLast(info);
                        galleryImages.addLast(new FavoriteGalleryImage(activity, e, info, thumbFormat));
                    }
                }
            }
        }

        // Success is judged by the id count, so a merged favorite with no pictures still counts as
        // added.
        if (favoriteIds.size() == count) mergeResults = false;

        return mergeResults;
    }

}
