/*
 * Starts a collector server on a port it picks, using the test skey, and points the app's servers
 * at that port. It adds two favourites, opens the favourites list, and prints the title and the
 * texts of each laid-out row. The main looper is idled for a second before and after the wait on
 * the adapter, so the first load's posted work and animations have run before anything is read.
 * The finally block stops the server whatever fails in between.
 */
package com.belbebex.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbebex.TestHost;

import collector.CollectorServer;
import mqq.manager.TicketManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start, not one of the tests: the host stand-in opens the plug-in's main screen with the start
 * class's runtime, against the stand-in favourites server on 127.0.0.1, and prints what the screen shows.
 * Run it with {@code mvn -B -q test -Dtest=HostStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

    @Test
    public void openTheFavouritesList() throws Exception {
        // The app is pointed at the port read back with getPort, not at the 0 passed here.
        CollectorServer server = CollectorServer.start(0, TicketManager.TEST_SKEY);
        try {
            TestHost.pointServersAt(server.getPort());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            TestHost.addFromAnotherDevice("Saved on another phone");
            TestHost.addFromAnotherDevice("Shopping list: milk, bread");
            FavoritesListActivity screen =
                    Robolectric.buildActivity(FavoritesListActivity.class, new Intent()).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // mAdapter is null-checked because the wait can begin before the screen has made its
            // adapter.
            TestHost.waitFor(() -> screen.mAdapter != null && screen.mAdapter.getCount() == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("== " + screen.centerView.getText() + " (server " + server.getAddress() + ")");
            // Only the list's current children are printed, so rows that are not laid out are left
            // out.
            for (int i = 0; i < screen.mListView.getChildCount(); i++) {
                List<String> texts = texts(screen.mListView.getChildAt(i), new ArrayList<>());
                if (!texts.isEmpty()) {
                    System.out.println("  " + String.join(" | ", texts));
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first and appends the text of every visible TextView with non-empty
     * text, in layout order. An invisible or gone view is skipped together with everything under
     * it. The same list is returned, so recursive calls all fill one list.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup runs
        // the loop zero times.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
