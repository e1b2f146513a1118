/*
 * Orders FavoriteData items by modify time with the newest first, for use by a
 * FavoriteSearchAdapter.
 */
package unnamed;

import com.belbebex.activity.FavoriteSearchAdapter;
import com.belbebex.data.FavoriteData;
import com.tencent.mobileqq.PreciseLogCat_raven;

import java.util.Comparator;

/**
 * Comparator for modify time
 */
public class ModifyTimeComparator implements Comparator {

    final FavoriteSearchAdapter adapter;

    public ModifyTimeComparator(FavoriteSearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator: an argument that is not a FavoriteData throws ClassCastException at this
        // cast.
        return compareByModifyTime((FavoriteData) o1, (FavoriteData) o2);
    }

    public int compareByModifyTime(FavoriteData data1, FavoriteData data2) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX/I+YbuZchd98Wia5LbMvzwFSXqR/IdNaJbD1iTAmv+TeZZlYyml0LkncUMNO7rL52JpTXB6bycLj+M/19ypEtwar+Bm5vJCb/CefIcpOEniypktvbtl4HGDOcXiEtkFJxW+O7e4iTPUVvyNJx4N5jgLsIarWCOlUc=");
        if (data1.mModifyTime == data2.mModifyTime)
            return 0;
        // Descending order. For times 100 and 200 this returns 1, so the item with 200 sorts
        // ahead; equal times give 0.
        return data1.mModifyTime < data2.mModifyTime ? 1 : -1;
    }

}
