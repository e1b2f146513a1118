/*
 * Wraps the given QfavMusicFileViewController's refresh in a Runnable so it can be posted and run
 * later.
 */
package unnamed;

import com.belbebex.file.controller.QfavMusicFileViewController;

public class MusicRefreshRunnable implements Runnable {
    final QfavMusicFileViewController controller;

    public MusicRefreshRunnable(QfavMusicFileViewController qfavMusicFileViewController) {
        this.controller = qfavMusicFileViewController;
    }

    @Override
    public void run() {
        this.controller.refresh();
    }
}
