/*
 * Runnable that reattaches the browser manager's view to the activity's container, then updates
 * the color-note controller and refreshes the file list.
 */
package com.belbebex.file.activity;

import android.widget.RelativeLayout;

class QfavFileBrowserActivity$4 implements Runnable
{
    final QfavFileBrowserActivity browser;

    QfavFileBrowserActivity$4(QfavFileBrowserActivity browser)
    {
        this.browser = browser;
    }

    @Override
    public void run()
    {
        // -1 is MATCH_PARENT, so the view fills the container both ways.
        QfavFileBrowserActivity.getFileBrowserManager(browser).reattachView(browser.getBrowserContainer(), new RelativeLayout.LayoutParams(-1, -1));
        browser.updateColorNoteController();
        browser.refreshFileList();
    }
}
