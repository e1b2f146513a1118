/*
 * Steps the music controller one place through its id list when the file view asks for the
 * previous or next track. The playing flag goes to the adapter first. The position changes here
 * with no bound check; the bounds are reported by MusicFileViewAdapter's hasPrevious and hasNext.
 */
package unnamed;

import com.belbebex.file.controller.QfavMusicFileViewController;
import com.belbebex.file.view.FileViewListener4Qfav;

public class MusicNavigationListener extends FileViewListener4Qfav {
    final QfavMusicFileViewController controller;

    public MusicNavigationListener(QfavMusicFileViewController qfavMusicFileViewController) {
        this.controller = qfavMusicFileViewController;
    }

    @Override
    public void onPrevious(boolean z) {
        QfavMusicFileViewController.getAdapter(this.controller).setPlaying(z);
        // From position 2, onPrevious sets 1 and onNext sets 3.
        QfavMusicFileViewController.setPosition(this.controller, QfavMusicFileViewController.getPosition(this.controller) - 1);
    }

    @Override
    public void onNext(boolean z) {
        QfavMusicFileViewController.getAdapter(this.controller).setPlaying(z);
        QfavMusicFileViewController.setPosition(this.controller, QfavMusicFileViewController.getPosition(this.controller) + 1);
    }
}
