/*
 * Wraps the given QfavDefaultFileViewController's refresh in a Runnable so it can be posted and
 * run later; it holds no other state.
 */
package unnamed;

import com.belbebex.file.controller.QfavDefaultFileViewController;

public class DefaultRefreshRunnable implements Runnable {
    final QfavDefaultFileViewController controller;

    public DefaultRefreshRunnable(QfavDefaultFileViewController qfavDefaultFileViewController) {
        this.controller = qfavDefaultFileViewController;
    }

    @Override
    public void run() {
        this.controller.refresh();
    }
}
