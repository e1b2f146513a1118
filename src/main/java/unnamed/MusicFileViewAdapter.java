/*
 * Supplies file details and navigation bounds for a QfavMusicFileViewController. Name and size
 * come from the controller's current favorite, with null and 0 returned when there is none.
 * Previous and next availability is computed from the controller's position in its id list.
 */
package unnamed;

import com.belbebex.data.FavoriteData;
import com.belbebex.file.controller.QfavMusicFileViewController;
import com.belbebex.file.view.FileViewAdapter4Qfav;

public class MusicFileViewAdapter extends FileViewAdapter4Qfav {
    final QfavMusicFileViewController controller;

    public MusicFileViewAdapter(QfavMusicFileViewController qfavMusicFileViewController) {
        this.controller = qfavMusicFileViewController;
    }

    @Override
    public String getFileName() {
        FavoriteData favoriteData = this.controller.getFavoriteData();
        if (favoriteData != null) {
            return favoriteData.getCollectionSummary().file_summary.src_file_info.name.get();
        }
        return null;
    }

    @Override
    public long getFileSize() {
        FavoriteData favoriteData = this.controller.getFavoriteData();
        if (favoriteData != null) {
            return favoriteData.getCollectionSummary().file_summary.src_file_info.size.get();
        }
        return 0;
    }

    @Override
    public String getFilePath() {
        return this.controller.getFilePath();
    }

    @Override
    public boolean hasPrevious() {
        // Position 0 is the first id, so only later positions have a previous one.
        return QfavMusicFileViewController.getPosition(this.controller) > 0;
    }

    @Override
    public boolean hasNext() {
        // With three ids, positions 0 and 1 have a next item and position 2 does not; an empty
        // list gives false at position 0.
        return QfavMusicFileViewController.getPosition(this.controller) + 1 < QfavMusicFileViewController.getIdList(this.controller).size();
    }
}
