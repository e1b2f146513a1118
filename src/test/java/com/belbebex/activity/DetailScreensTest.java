/*
 * Tests what each detail screen does once it is opened from a tapped row on the main list. Each
 * test adds a favourite through the service and waits until TestHost reports it uploaded. It then
 * opens the list, taps the row to capture the Intent it starts, and builds that detail activity
 * from the Intent. The tests then drive the screen: the HTML in its WebView, the picture gallery
 * reached through the page's JavaScript bridge, the action sheet's edit, forward and move-to-group
 * buttons, and the voice player with its note editor. fromServer clears the local cache and
 * reloads the list, so checks can read what the server kept.
 */
package com.belbebex.activity;

import static com.belbebex.TestHost.find;
import static com.belbebex.TestHost.settle;
import static com.belbebex.TestHost.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.TestHost;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.edit.QfavEditActivity;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.util.FavoriteFactory;
import com.tencent.image.URLDrawable;
import com.tencent.qidian.forward.activity.ForwardRecentActivity;
import com.tencent.widget.SwipRightMenuBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

/** The detail screens as a row tap opens them, against the stand-in favourites server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class DetailScreensTest {

    /**
     * Fresh per test and deleted afterwards: holds the picture and voice files the favourites
     * point at.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    /**
     * A rule from TestHost that is live for every test; added and fromServer depend on the
     * favourites it receives and returns.
     */
    @Rule public final TestHost.Server server = new TestHost.Server();
    private QfavAppInterface app;
    private FavoriteService service;

    @Before
    public void setUp() throws Exception {
        // Set before the app is obtained, so anything the app reads of the storage state while
        // starting already sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = TestHost.app();
        service = app.getFavoriteService();
        // each test is a process of its own: the voice player of an earlier one is not held over
        Field player = AudioMsgPlayer.class.getDeclaredField("instance");
        // The field is not accessible from here, so setAccessible is needed before the static
        // value can be cleared with a null target.
        player.setAccessible(true);
        player.set(null, null);
    }

    /**
     * Writes an 8x8 bitmap filled with one colour as a PNG into the temporary folder and returns
     * its path; different colours keep the two pictures' contents apart.
     */
    private String picture(String name, int color) throws IOException {
        File f = dir.newFile(name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Adds a favourite as the host hands one over, and waits until the server has it. */
    private FavoriteData added(int type, java.util.function.Predicate<FavoriteData> fill) {
        // The bundle carries the keys the factory reads: the type number, a uin and a sender name.
        Bundle b = new Bundle();
        b.putInt("nType", type);
        b.putLong("lUin", 12345L);
        b.putString("sName", "Alice");
        FavoriteData f = FavoriteFactory.createFavoriteData(app, b);
        // fill returns the factory's success flag, so a favourite the factory rejects fails the
        // test here rather than later.
        assertTrue(fill.test(f));
        assertTrue(service.addNewFavorite(f, false, false, false));
        // Returns TestHost's copy once the server has the id, not the object that was built
        // locally.
        return TestHost.uploaded(f.getId());
    }

    /** Taps the favourite's row on the main screen: the screen that the tap starts. */
    private static Intent tap(FavoritesListActivity a, long id) {
        // Only children that are laid out are searched; the tall screen in @Config leaves room for
        // every row these tests add.
        for (int i = 0; i < a.mListView.getChildCount(); i++) {
            View child = a.mListView.getChildAt(i);
            if (child.getTag() instanceof SwipRightMenuBuilder.SwipItemBaseHolder) {
                View item = ((SwipRightMenuBuilder.SwipItemBaseHolder) child.getTag()).leftView;
                // The clickable part is the holder's leftView, whose own tag carries the row's
                // data.
                if (((BaseItemViewHolder) item.getTag()).mData.getId() == id) {
                    assertTrue(item.performClick());
                    // getNextStartedActivity consumes the recorded Intent, so each tap's Intent
                    // can be read only once.
                    return shadowOf(a).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no row for " + id);
    }

    @Test
    public void richMediaDetailShowsTextAndPicturesAndOpensThem() throws Exception {
        String red = picture("red.png", 0xffff0000), blue = picture("blue.png", 0xff0000ff);
        // The assertion below shows that the control character after the text is where the first
        // picture's img tag is placed in the HTML.
        FavoriteData rich = added(8, f -> FavoriteFactory.newRichMediaForSdkShare(app, f,
                new ArrayList<>(Arrays.asList(red, blue)), "Trip", "Some text\u0014", 0, "example.org"));
        Intent intent = tap(TestHost.openList(new Intent()), rich.getId());
        RichMediaDetailActivity d = Robolectric.buildActivity(RichMediaDetailActivity.class, intent).setup().get();
        // The page is loaded asynchronously, so the test polls until the WebView has received its
        // data.
        TestHost.waitFor(() -> shadowOf(d.webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(d.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Some text<img "));
        List<String> names = new ArrayList<>(), paths = new ArrayList<>();
        // Captures each picture's file path and its name attribute; every path must be an
        // existing, non-empty file, and exactly two must be found.
        Matcher img = Pattern.compile("<img src=\"file://([^\"]+)\" onClick=\"onImageClick\\(this\\)\" name=\"([^\"]+)\"").matcher(html);
        while (img.find()) {
            assertTrue(img.group(1), new File(img.group(1)).length() > 0);
            names.add(img.group(2));
            paths.add(img.group(1));
        }
        assertEquals(2, names.size());

        // the page's onImageClick on the second picture, through what the WebView exposes to it
        Object bridge = shadowOf(d.webView).getJavascriptInterface("imagelistner");
        Method open = Arrays.stream(bridge.getClass().getMethods())
                .filter(m -> m.getName().equals("openImage") && m.isAnnotationPresent(JavascriptInterface.class))
                .findFirst().orElseThrow(() -> new AssertionError("openImage is not exposed to the page"));
        // Picks the second picture by the name scraped from the HTML; the gallery Intent is
        // expected from this call.
        open.invoke(bridge, names.get(1), "file://" + blue, 0, 40, 8, 8);
        // Runs the queued work so the gallery start is recorded before it is read.
        TestHost.idle();
        Intent gallery = shadowOf(d).getNextStartedActivity();
        ImageDetailActivity g = Robolectric.buildActivity(ImageDetailActivity.class, gallery).setup().get();
        // Robolectric's setup does not give the window focus, so it is handed over by hand before
        // the gallery is measured.
        g.onWindowFocusChanged(true);
        settle();
        Gallery pages = find(g.getWindow().getDecorView(), Gallery.class);
        // The gallery must open on the picture that was clicked, not on the first one.
        assertTrue(shownPicture(pages).endsWith(paths.get(1)));
        // a swipe to the right brings the first picture
        long t = SystemClock.uptimeMillis();
        float y = pages.getHeight() / 2f;
        // Drags from x 50 to 450 in four events 10 ms apart at mid-height: down, two moves, up,
        // which is a rightward swipe.
        float[] xs = {50, 150, 300, 450};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
        }
        // the gallery scrolls frame by frame, reposting itself: the clock moves a frame each time
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Capped at 1000 frames so a gallery that never settles fails the assertion below instead
        // of hanging; each frame's 16 ms advance makes the next reposted step due.
        for (int i = 0; i < 1000 && !main.isIdle(); i++) {
            main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        assertTrue(main.isIdle());
        assertTrue(shownPicture(pages).endsWith(paths.get(0)));
    }

    @Test
    public void textFromAnotherDeviceShowsInItsDetail() {
        // The favourite is created on the server only, so the list must fetch it before there is a
        // row to tap.
        TestHost.addFromAnotherDevice("Written on the phone");
        FavoritesListActivity a = TestHost.openList(new Intent());
        TestHost.waitFor(() -> a.mAdapter.getCount() == 1);
        RichMediaDetailActivity d = Robolectric.buildActivity(RichMediaDetailActivity.class, tap(a, a.mAdapter.getItemId(0))).setup().get();
        TestHost.waitFor(() -> shadowOf(d.webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(d.webView).getLastLoadDataWithBaseURL().data;
        // The text must appear verbatim as the last section of the rendered page.
        assertTrue(html, html.contains("<div class=\"section last\">Written on the phone</div>"));
    }

    @Test
    public void detailSheetEditsForwardsAndMovesToGroup() {
        List<Integer> events = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        service.getTotal();
        // Collects every event and message the service reports, so group creation and the move can
        // be awaited.
        TestHost.listen(service, events, messages);
        assertTrue(service.addGroup("Work"));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_AddGroup));
        // The group's id is taken from the last message's object, which is the new group's data.
        long work = ((FavoriteGroupData) messages.get(messages.size() - 1).obj).mCustomGroupId;
        FavoriteData note = added(0, f -> FavoriteFactory.newText(f, "A note", "A note"));
        // The detail screen is built from the Intent of a real row tap, not from one written by
        // the test.
        RichMediaDetailActivity d = Robolectric.buildActivity(RichMediaDetailActivity.class, tap(TestHost.openList(new Intent()), note.getId())).setup().get();
        TestHost.waitFor(() -> shadowOf(d.webView).getLastLoadDataWithBaseURL() != null);

        sheet(d, "Edit");
        Intent edit = shadowOf(d).getNextStartedActivityForResult().intent;
        // The editor receives the favourite's id under lId; it must find it, or the next assertion
        // fails because the editor finishes at once.
        assertEquals(note.getId(), edit.getLongExtra("lId", -1));
        // the editor finds the favourite, or else closes at once
        assertFalse(Robolectric.buildActivity(QfavEditActivity.class, edit).setup().get().isFinishing());

        sheet(d, "Forward");
        // The forward screen is started asynchronously; peek waits without consuming, so the next
        // line can still take the Intent.
        TestHost.waitFor(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
        Intent forward = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(ForwardRecentActivity.class.getName(), forward.getComponent().getClassName());
        // the message links to the favourite's page on the server
        String shared = service.getAt(note.getId(), false).mShare_url;
        // A non-empty share URL shows the upload returned one, and the forward Intent must carry
        // exactly that value as detail_url.
        assertFalse(shared.isEmpty());
        assertEquals(shared, forward.getStringExtra("detail_url"));

        sheet(d, "Move to group");
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        QfavGroupActivity groups = Robolectric.buildActivity(QfavGroupActivity.class, pick).setup().get();
        settle();
        tapText(groups.getWindow().getDecorView(), "Work");
        // Choosing the group raises a confirmation dialog; OK finishes the picker with a result.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertTrue(groups.isFinishing());
        // Robolectric does not pass results back between activities, so the picker's result is fed
        // to the detail screen by hand.
        shadowOf(d).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_MovToGroup));
        assertEquals(work, service.getAt(note.getId(), false).mCustomGroupId);
        // Checks the move both in the local copy and in what the server returns after a reload.
        assertEquals(work, fromServer().mCustomGroupId);
    }

    @Test
    public void voiceDetailPlaysStopsAndEditsItsNote() throws IOException {
        File clip = dir.newFile("clip.amr");
        // The file holds only a short header; the media player shadow below supplies the duration
        // instead of decoding it.
        Files.write(clip.toPath(), "#!AMR\n....".getBytes());
        // Every source reports 3000 ms, so the shadow media player can prepare the clip for
        // playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        FavoriteData voice = added(4, f -> FavoriteFactory.newAudio(f, clip.getPath(), 3, "old note"));
        AudioDetailActivity d = Robolectric.buildActivity(AudioDetailActivity.class, tap(TestHost.openList(new Intent()), voice.getId())).setup().get();
        AudioMsgPlayer player = AudioMsgPlayer.getInstance(app);
        // The same button toggles: the first click must start playback of this favourite, and the
        // second must stop it.
        assertTrue(d.mPttMsgBtn.performClick());
        assertTrue(player.isPlaying(voice.getId()) && player.isPlaying());
        assertTrue(d.mPttMsgBtn.performClick());
        assertFalse(player.isPlaying());

        sheet(d, "Edit note");
        Intent edit = shadowOf(d).getNextStartedActivityForResult().intent;
        AddPttFavActivity note = Robolectric.buildActivity(AddPttFavActivity.class, edit).setup().get();
        // The note field is found by its numeric resource id as it stands.
        TextView input = note.findViewById(2131233395);
        assertEquals("old note", input.getText().toString());
        input.setText("new note");
        tapText(note.getWindow().getDecorView(), "Add");
        assertTrue(note.isFinishing());
        shadowOf(d).receiveResult(edit, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        // The description shows the new note behind the voice prefix as soon as the result is
        // delivered.
        assertEquals("[Voice] new note", d.mPttDesc.getText().toString());
        // Status 0 is the value FavoritesListActivityTest sets on a favourite it treats as synced;
        // waiting for it here means the edited note was uploaded before the reload.
        TestHost.waitFor(() -> service.getAt(voice.getId(), false).mStatus == 0);
        assertEquals("new note", fromServer().getCollectionSummary().audio_summary.note.get());
    }

    /** Drops the local copy and pulls the list back from the server: its one favourite. */
    private FavoriteData fromServer() {
        // Waits for the total to reach 0 so the refresh starts from an empty cache and the row
        // read afterwards comes from the server.
        service.clearAllCacheData();
        TestHost.waitFor(() -> service.getTotal() == 0);
        assertTrue(service.refreshList(-1));
        // a group list refresh that another screen started may end first: wait for the row itself
        TestHost.waitFor(() -> !TestHost.inDatabase("_id").isEmpty());
        List<String> ids = TestHost.inDatabase("_id");
        // Exactly one row is expected, because each test adds a single favourite to the server.
        assertEquals(1, ids.size());
        return service.getAt(Long.parseLong(ids.get(0)), false);
    }

    /** Opens the detail's action sheet and taps a button. */
    private static void sheet(BaseDetailActivity d, String button) {
        // The top-right image opens the action sheet as a dialog, which is then the latest dialog.
        assertTrue(d.rightViewImg.performClick());
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /** The file of the picture on the gallery's current page, once it has loaded. */
    private static String shownPicture(Gallery pages) {
        // Loading is asynchronous: waits until the selected page's drawable reports
        // URLDrawable.SUCCESSED, then returns k() as a string, whose end callers compare with a
        // file path.
        TestHost.waitFor(() -> ((URLDrawable) ((ImageView) pages.getSelectedView()).getDrawable()).l() == URLDrawable.SUCCESSED);
        return ((URLDrawable) ((ImageView) pages.getSelectedView()).getDrawable()).k().toString();
    }
}
