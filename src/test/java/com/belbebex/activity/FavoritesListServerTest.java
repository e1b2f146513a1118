/*
 * Adds favourites to the server as if from another device, opens the list screen, and waits on the
 * adapter's count before each step. Each step then settles the main looper so header or footer
 * animations finish before the next one. One test releases the pull header to refresh the list;
 * the other clicks the footer to fetch the page after the first.
 */
package com.belbebex.activity;

import static com.belbebex.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.belbebex.TestHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The main screen's jobs that need the favourites server: pull to refresh, and the next page. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesListServerTest {

    /**
     * The server that favourites are added to and fetched from; as a JUnit rule it wraps every
     * test.
     */
    @Rule public final TestHost.Server server = new TestHost.Server();

    @Before
    public void setUp() throws Exception {
        // Storage is reported as mounted before any screen opens, so code that checks the external
        // storage state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void pullToRefreshShowsWhatWasAddedOnTheServerMeanwhile() {
        TestHost.addFromAnotherDevice("first");
        FavoritesListActivity a = TestHost.openList(new Intent());
        // Waiting for a count of exactly 1 means the opening refresh has fetched "first"; the
        // second favourite is added only after that, so it can reach the list only through the
        // pull.
        TestHost.waitFor(() -> a.mAdapter.getCount() == 1);
        settle(); // the opening refresh's header springs back
        TestHost.addFromAnotherDevice("added meanwhile");
        // the pull header released at full height
        assertTrue(a.mListView.onViewCompleteVisableAndReleased(0, a.mListView.getOverScrollHeader(), a.mListView));
        // The count reaches 2 only if releasing the header started a refresh that fetched the new
        // favourite.
        TestHost.waitFor(() -> a.mAdapter.getCount() == 2);
        settle();
        // Position 0 holds the newest favourite, so the one added last must come first.
        assertEquals("added meanwhile", ((com.belbebex.data.FavoriteData) a.mAdapter.getItem(0)).getCollectionSummary().rich_media_summary.brief.get());
    }

    @Test
    public void theEndOfTheListLoadsTheNextPage() {
        // Sixty favourites are more than the first page holds, which the assertion on firstPage
        // checks.
        for (int i = 0; i < 60; i++) {
            TestHost.addFromAnotherDevice("favourite " + i);
        }
        FavoritesListActivity a = TestHost.openList(new Intent());
        TestHost.waitFor(() -> a.mAdapter.getCount() > 0);
        settle();
        int firstPage = a.mAdapter.getCount();
        assertTrue(firstPage < 60);
        a.findViewById(2131240576).performClick(); // the footer's "view more", as scrolling to it does
        // A count above firstPage can only come from a second request to the server.
        TestHost.waitFor(() -> a.mAdapter.getCount() > firstPage);
    }
}
