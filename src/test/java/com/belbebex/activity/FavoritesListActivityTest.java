/*
 * Tests the main list screen offline, with every favourite type stored on the device. setUp points
 * the servers at a closed port and saves one link directly as already synced. It then adds eight
 * favourites through the service and waits until all nine are counted and each upload has failed
 * back to status 0. The tests open the list through TestHost and work its rows with the helpers
 * row, item, longPress and swipe, checking order, pinning, deletion, multi-select, forwarding,
 * re-upload and which detail screen a tap starts. local keeps the order of addition: 0 text, 1
 * link, 2 picture, 3 location, 4 voice, 5 file, 6 rich media, 7 short video.
 */
package com.belbebex.activity;

import static com.belbebex.TestHost.click;
import static com.belbebex.TestHost.find;
import static com.belbebex.TestHost.latestDialog;
import static com.belbebex.TestHost.settle;
import static com.belbebex.TestHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.R;
import com.belbebex.TestHost;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;
import com.belbebex.util.FavoriteFactory;
import com.tencent.mobileqq.activity.DirectForwardActivity;
import com.tencent.qidian.forward.activity.ForwardRecentActivity;
import com.tencent.widget.SwipRightMenuBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The main screen as the host opens it, with favourites of every type stored locally and no server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class FavoritesListActivityTest {

    /**
     * Holds the text, voice and picture files the favourites refer to; emptied for each test.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private QfavAppInterface app;
    private FavoriteService service;
    /**
     * In the order add was called; tests pick favourites by these indexes, and the expected list
     * order is built from them.
     */
    private final List<FavoriteData> local = new ArrayList<>();
    /**
     * Saved straight into storage with a status and uuid, never through addNewFavorite, so it is
     * the one row shown as already on the server.
     */
    private FavoriteData synced;
    /**
     * Starts an hour back and grows by 60000 ms before each use: the nine favourites get times
     * from 59 to 51 minutes ago, so later additions are newer.
     */
    private long time = System.currentTimeMillis() - 3600000;
    private String pic;

    @Before
    public void setUp() throws Exception {
        // With nothing listening on the port, every upload fails, which is why the favourites stay
        // local.
        TestHost.pointServersAt(TestHost.closedPort());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = TestHost.app();
        service = app.getFavoriteService();
        synced = favorite(6);
        assertTrue(FavoriteFactory.newLink(synced, "Synced page", "http://example.org/s", "example", "", null, 0, null));
        // Status 0 and a uuid make this row show its time instead of the status icon, as the
        // ordering test checks.
        synced.mStatus = 0;
        synced.mUuid = "uuid-synced";
        service.saveFavData(synced, false);
        pic = picture();
        String file = write("doc.txt", "some text"), ptt = write("v.amr", "#!AMR\n....");
        add(0, f -> FavoriteFactory.newText(f, "hello", "hello  world"));
        add(6, f -> FavoriteFactory.newLink(f, "A page", "http://example.org/page", "example", "brief", null, 0, null));
        // The same picture file serves the picture favourite, the rich media and the video
        // thumbnail.
        add(2, f -> FavoriteFactory.newGallery(app, f, pic));
        add(7, f -> FavoriteFactory.newLocation(f, 22.5f, 114f, "Harbour", "1 Harbour Road", "meet here"));
        add(4, f -> FavoriteFactory.newAudio(f, ptt, 3, "a note"));
        // All values become strings through values, so the numeric entries are stored as their
        // text.
        ContentValues fv = values("fileUuId", "uuid-1", "fileName", "doc.txt", "filePath", file, "fileCloudType", 1,
                "filePeerType", 0, "fileSize", 9L);
        add(3, f -> FavoriteFactory.newFile(f, fv));
        add(8, f -> FavoriteFactory.newRichMediaForSdkShare(app, f, new ArrayList<>(Arrays.asList(pic)), "Rich title",
                "rich text\u0014", 0, "example.org"));
        String md5 = "00112233445566778899aabbccddeeff";
        // The video favourite reuses the text file as its clip; the media player shadow reports
        // 5000 ms for that source so it can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ContentValues vv = values("shortVideoDuration", 5, "shortVideoFormat", 1, "shortVideoLocalPath", file,
                "shortVideoFileName", "clip.mp4", "shortVideoMd5", md5, "shortVideoSize", 9L, "shortVideoThumbHeight", 8,
                "shortVideoThumbLocalPath", pic, "shortVideoThumbMd5", md5, "shortVideoThumbSize", 10,
                "shortVideoThumbWidth", 8, "shortVideoBusiType", 0);
        add(5, f -> FavoriteFactory.newShortVideo(f, vv));
        // no server: every upload fails and the favourites stay local
        TestHost.waitFor(() -> service.getTotal() == 9
                && local.stream().allMatch(f -> service.getActionStatus(f.getId()) == 0));
    }

    private FavoriteData favorite(int type) {
        Bundle b = new Bundle();
        b.putInt("nType", type);
        b.putLong("lUin", 12345L);
        b.putString("sName", "Alice");
        // Pre-incremented, so even the first favourite gets a time one minute later than the
        // starting value.
        b.putLong("lCollectTime", time += 60000);
        return FavoriteFactory.createFavoriteData(app, b);
    }

    private void add(int type, Predicate<FavoriteData> fill) {
        FavoriteData f = favorite(type);
        // Both the factory fill and addNewFavorite must report success before the favourite is
        // recorded in local.
        assertTrue(fill.test(f));
        assertTrue(service.addNewFavorite(f, false, false, false));
        local.add(f);
    }

    /**
     * Takes alternating keys and values, storing each value's String.valueOf; for example
     * ("fileSize", 9L) stores "9". An odd argument count overruns the array.
     */
    private static ContentValues values(Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return v;
    }

    private String write(String name, String text) throws IOException {
        File f = dir.newFile(name);
        Files.write(f.toPath(), text.getBytes());
        return f.getPath();
    }

    /**
     * The bitmap is never filled, so the PNG holds the bitmap's default pixels; only its exact
     * bytes matter, for the thumbnail check.
     */
    private String picture() throws IOException {
        File f = dir.newFile("p.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * The adapter's order, which is the order the list shows.
     */
    private static List<Long> ids(FavoritesListActivity a) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < a.mAdapter.getCount(); i++) {
            ids.add(a.mAdapter.getItemId(i));
        }
        return ids;
    }

    /** The swipe row on screen for a favourite. */
    private static View row(FavoritesListActivity a, FavoriteData f) {
        for (int i = 0; i < a.mListView.getChildCount(); i++) {
            View child = a.mListView.getChildAt(i);
            if (child.getTag() instanceof SwipRightMenuBuilder.SwipItemBaseHolder
                    && ((BaseItemViewHolder) item(child).getTag()).mData.getId() == f.getId()) {
                return child;
            }
        }
        throw new AssertionError("no row for " + f.getId());
    }

    private static View item(View row) {
        return ((SwipRightMenuBuilder.SwipItemBaseHolder) row.getTag()).leftView;
    }

    private static void longPress(FavoritesListActivity a, FavoriteData f, String choice) {
        assertTrue(item(row(a, f)).performLongClick());
        // The long-press menu is a popup window, not a dialog, so the choice is found in the
        // latest popup's content.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice);
    }

    private static void swipe(FavoritesListActivity a, FavoriteData f, String choice) {
        View row = row(a, f);
        // Starts 10 px inside the list's right edge at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, x = a.mListView.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // Moves left by 40, 200 and 300 px over four events 10 ms apart; a scrollX above 0 shows
        // the menu was pulled out before its button is clicked.
        float[] xs = {x, x - 40, x - 200, x - 300};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            a.mListView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
        }
        assertTrue(row.getScrollX() > 0);
        click(row, choice);
    }

    @Test
    public void listShowsEveryTypeNewestFirstWithSummarySourceAndTimePinnedOnTop() throws IOException {
        FavoriteData pinned = local.get(0);
        // Pins the oldest local favourite so that pinning, not collect time, must be what puts it
        // first.
        service.ayncSetTop(pinned.getId());
        FavoritesListActivity a = TestHost.openList(new Intent());
        List<Long> expected = new ArrayList<>();
        expected.add(pinned.getId());
        // Newest first: local in reverse, stopping before index 0 because the pinned one is
        // already at the head; synced, the oldest, comes last.
        for (int i = local.size() - 1; i > 0; i--) {
            expected.add(local.get(i).getId());
        }
        expected.add(synced.getId());
        assertEquals(expected, ids(a));

        // One entry per local index; the voice row prefixes its note, the file row shows the file
        // name, and null marks the picture row.
        String[] summaries = {"hello  world", "A page", null, "meet here", "[Voice] a note", "doc.txt", "Rich title", "Video"};
        for (int i = 0; i < local.size(); i++) {
            View item = item(row(a, local.get(i)));
            List<String> texts = shown(item);
            if (summaries[i] == null) { // a single picture shows no text beside its author, only the picture
                assertEquals(Arrays.asList("Alice"), texts);
            } else {
                assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Alice", summaries[i])));
            }
            // not on the server yet: the status icon stands where the time would be
            assertEquals(View.VISIBLE, item.findViewById(R.id.favorites_iv_item_status).getVisibility());
            assertEquals(View.GONE, item.findViewById(R.id.favorites_tv_time).getVisibility());
        }
        ImageView thumbnail = item(row(a, local.get(2))).findViewById(R.id.favorites_iv_thumbnails);
        byte[] picture = Files.readAllBytes(new File(pic).toPath());
        // Loading is asynchronous; the thumbnail must end up showing exactly the bytes of the
        // picture file.
        TestHost.waitFor(() -> Arrays.equals(picture, TestHost.shownPicture(thumbnail)));
        View syncedItem = item(row(a, synced));
        assertTrue(shown(syncedItem).containsAll(Arrays.asList("Alice", "Synced page")));
        TextView time = syncedItem.findViewById(R.id.favorites_tv_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertFalse(time.getText().toString().isEmpty());
        // No toast may appear while the list opens, even though every upload failed.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aHeadsetPluggedInBeforeAnyPlaybackKeepsTheListOpen() {
        FavoritesListActivity a = TestHost.openList(new Intent());
        // Called with no playback ever started, the screen must stay open.
        a.onHeadsetChanged(true, false, false);
        settle();
        assertFalse(a.isFinishing());
    }

    @Test
    public void longPressDeletesPinsAndUnpins() {
        FavoritesListActivity a = TestHost.openList(new Intent());
        FavoriteData location = local.get(3), link = local.get(1);
        longPress(a, location, "Delete");
        assertFalse(ids(a).contains(location.getId()));
        // Deletion is checked both in the adapter and in the service at once, with no wait.
        assertNull(service.getAt(location.getId(), false));

        // Taken after the delete, so unpinning must restore exactly this order.
        List<Long> before = ids(a);
        longPress(a, link, "Pin to top");
        TestHost.waitFor(() -> ids(a).get(0) == link.getId());
        // Lets pending UI work finish before the next long press reads the rows again.
        settle();
        longPress(a, link, "Unpin");
        TestHost.waitFor(() -> ids(a).equals(before));
    }

    @Test
    public void swipeDeletesSetsTopAndCancelsTop() {
        FavoritesListActivity a = TestHost.openList(new Intent());
        FavoriteData audio = local.get(4), text = local.get(0);
        List<Long> before = ids(a);
        // The same pin, unpin and delete as the long-press test, this time reached through the
        // swipe menu.
        swipe(a, text, "Pin to top");
        TestHost.waitFor(() -> ids(a).get(0) == text.getId());
        settle();
        swipe(a, text, "Unpin");
        TestHost.waitFor(() -> ids(a).equals(before));
        settle();
        swipe(a, audio, "Delete");
        assertFalse(ids(a).contains(audio.getId()));
        assertNull(service.getAt(audio.getId(), false));
    }

    @Test
    public void multiSelectDeletesThreeAfterConfirmAndCancelLeavesThem() {
        FavoritesListActivity a = TestHost.openList(new Intent());
        // The edit button switches the list into selection mode, where a row tap selects the row
        // instead of opening it.
        a.mEditButton.performClick();
        settle();
        // Mixes two local favourites with the synced one.
        List<FavoriteData> chosen = Arrays.asList(local.get(0), local.get(5), synced);
        for (FavoriteData f : chosen) {
            assertTrue(item(row(a, f)).performClick());
        }
        assertEquals(3, a.mAdapter.getSelectList().size());
        View bar = a.getBottomBar();
        click(bar, "Delete");
        // Cancel must leave all nine rows; the second Delete confirms and leaves six.
        click(latestDialog(), "Cancel");
        assertEquals(9, a.mAdapter.getCount());
        click(bar, "Delete");
        click(latestDialog(), "Delete");
        assertEquals(6, a.mAdapter.getCount());
        for (FavoriteData f : chosen) {
            assertFalse(ids(a).contains(f.getId()));
        }
        // A confirmed delete also leaves selection mode.
        assertFalse(a.isEnableSelected());
        // Only the two local favourites are awaited in the service.
        TestHost.waitFor(() -> service.getAt(chosen.get(0).getId(), false) == null
                && service.getAt(chosen.get(1).getId(), false) == null);
    }

    @Test
    public void multiSelectForwardHandsTheChosenToTheHostsForwardScreen() {
        FavoritesListActivity a = TestHost.openList(new Intent());
        a.mEditButton.performClick();
        settle();
        // Selects only the link, so exactly one bundle is forwarded.
        assertTrue(item(row(a, local.get(1))).performClick());
        click(a.getBottomBar(), "Forward");
        Intent forward = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ForwardRecentActivity.class.getName(), forward.getComponent().getClassName());
        ArrayList<Bundle> sent = forward.getParcelableArrayListExtra("bundleList");
        assertEquals(1, sent.size());
        // The bundle carries the link's own address as detail_url.
        assertEquals("http://example.org/page", sent.get(0).getString("detail_url"));
    }

    @Test
    public void failedUploadShowsStatusIconAndReuploadsFromIt() {
        FavoritesListActivity a = TestHost.openList(new Intent());
        FavoriteData link = local.get(1);
        View status = item(row(a, link)).findViewById(R.id.favorites_iv_item_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(status.performClick());
        View sheet = latestDialog();
        find(sheet, "Upload failed");
        assertTrue(find(sheet, "Upload again").performClick());
        // sent again: the icon turns to a spinner until the upload ends, here failing once more
        assertEquals(1, service.getActionStatus(link.getId()));
        assertFalse(status.hasOnClickListeners());
        // The closed port fails the upload again, status returns to 0, and the icon becomes
        // tappable once more.
        TestHost.waitFor(() -> service.getActionStatus(link.getId()) == 0);
        assertTrue(status.hasOnClickListeners());
    }

    @Test
    public void tappingRowsOpensTheirDetailScreens() {
        FavoritesListActivity a = TestHost.openList(new Intent());
        String host = "com.tencent.mobileqq.activity.";
        // One screen class per local index, in the same order as the favourites were added.
        String[] screens = {RichMediaDetailActivity.class.getName(), host + "QQBrowserDelegationActivity",
                RichMediaDetailActivity.class.getName(), "cooperation.qqfav.widget.LocationDetailActivity",
                AudioDetailActivity.class.getName(), QfavFileViewerActivity.class.getName(),
                RichMediaDetailActivity.class.getName(), host + "shortvideo.ShortVideoPlayActivity"};
        for (int i = 0; i < local.size(); i++) {
            FavoriteData f = local.get(i);
            assertTrue(item(row(a, f)).performClick());
            Intent detail = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i], detail.getComponent().getClassName());
            // The link opens the browser with its address under url; the short video at index 7 is
            // not checked for extras.
            if (i == 1) {
                assertEquals("http://example.org/page", detail.getStringExtra("url"));
            } else if (i != 7) {
                assertEquals(f.getId(), detail.getLongExtra("lId", -1));
                assertEquals("Alice", detail.getStringExtra("sUin"));
                // sUuid is empty because these favourites never reached the server; lCollectTime
                // carries the modify time.
                assertEquals("", detail.getStringExtra("sUuid"));
                assertEquals(f.mModifyTime, detail.getLongExtra("lCollectTime", -1));
            }
        }
    }

    @Test
    public void forwardModeHandsSelectedRowToForwardScreen() {
        // bEnterToSelect opens the list already in selection mode, as a forward picker.
        FavoritesListActivity a = TestHost.openList(new Intent().putExtra("bEnterToSelect", true));
        assertTrue(a.isEnableSelected());
        assertTrue(item(row(a, local.get(3))).performClick());
        // The fourth bottom-bar button sends the selection; its screen is started asynchronously,
        // hence the wait.
        a.getBottomBar().findViewById(R.id.qfav_fourth_btn).performClick();
        TestHost.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent forward = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DirectForwardActivity.class.getName(), forward.getComponent().getClassName());
        ArrayList<Bundle> sent = forward.getParcelableArrayListExtra("bundleList");
        assertEquals(1, sent.size());
        // Index 3 is the location, sent as qfavType 7 together with its street address.
        assertEquals(7, sent.get(0).getInt("qfavType"));
        assertEquals("1 Harbour Road", sent.get(0).getString("address"));
    }
}
