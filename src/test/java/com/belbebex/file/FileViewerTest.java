/*
 * Uploads file favourites through the chat-file helper, deleting the local copy unless it is kept,
 * and opens the file viewer with the extras a list row passes. The tests check what the viewer
 * shows and does: a PDF's details, its download on opening and its hand-off to other apps, a
 * prompt on mobile data for big files, a gallery of pictures swiped in order, music stepping
 * through a list, and a video playing from disk. setUp mounts storage and reports a Wi-Fi
 * connection, which a test can switch to mobile. Download progress is read from the file manager's
 * download context, which the tests expect to be null while nothing has been downloaded.
 */
package com.belbebex.file;

import static com.belbebex.TestHost.find;
import static com.belbebex.TestHost.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.R;
import com.belbebex.TestHost;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;
import com.belbebex.file.worker.QfavFileDownloadWorker;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.widget.Gallery;
import com.tencent.qidian.forward.activity.ForwardRecentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** File favourites in the file viewer, opened as a row of the main screen opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FileViewerTest {

    @Rule public final TestHost.Server server = new TestHost.Server();
    private QfavAppInterface app;
    private FavoriteService service;

    @Before
    public void setUp() throws Exception {
        // Storage is mounted and Wi-Fi reported before the app is fetched, so everything that
        // starts later sees both.
        TestHost.mountStorage();
        network(ConnectivityManager.TYPE_WIFI);
        app = TestHost.app();
        service = app.getFavoriteService();
        service.getTotal();
    }

    private static void network(int type) {
        // The active network info is replaced with a connected one of the given type, which is how
        // a test switches between Wi-Fi and mobile data.
        ConnectivityManager cm = (ConnectivityManager) BaseApplicationImpl.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * A fixed seed gives the same bytes on every run, so a downloaded file can be compared byte
     * for byte with what was uploaded.
     */
    private static byte[] random(int size, long seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    private static byte[] picture(int color) {
        // A solid-colour 96x64 PNG; each colour gives different bytes, so the gallery's pictures
        // can be told apart.
        Bitmap bitmap = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        return out.toByteArray();
    }

    /**
     * A file the host sent in a chat and the user added to favourites; it goes up to the server. Unless kept, the local
     * copy is gone afterwards, as on another device.
     */
    private FavoriteData favourite(String name, byte[] bytes, boolean kept) throws IOException {
        File local = new File(BaseApplicationImpl.getApplication().getCacheDir(), name);
        Files.write(local.toPath(), bytes);
        FavoriteData data = TestHost.fileFromChat(server.get(), local, bytes);
        // The test treats an mStatus of 0 as the upload having finished.
        TestHost.waitFor(() -> service.getAt(data.getId(), false).mStatus == 0);
        if (!kept) {
            // assertTrue makes the test fail if the local copy could not be deleted.
            assertTrue(local.delete());
        }
        // The favourite is read again after the upload, so fields the upload set are present.
        return service.getAt(data.getId(), false);
    }

    /** The viewer with the extras that tapping the favourite's row passes (lsIDs: the list's files of its kind). */
    private static QfavFileViewerActivity open(FavoriteData f, long... list) {
        // "sUin", "lId", "sUuid" and "lCollectTime" come from the favourite; "lsIDs" is added only
        // when a list is given.
        Intent intent = new Intent(BaseApplicationImpl.getApplication(), QfavFileViewerActivity.class)
                .putExtra("sUin", f.mAuthorStrId).putExtra("lId", f.getId()).putExtra("sUuid", f.mUuid)
                .putExtra("lCollectTime", f.mModifyTime);
        if (list.length > 0) {
            intent.putExtra("lsIDs", list);
        }
        QfavFileViewerActivity a = Robolectric.buildActivity(QfavFileViewerActivity.class, intent).setup().get();
        settle();
        return a;
    }

    private static void settle() {
        // A settle with a fixed 100 ms of main-looper time, used by the helpers in this class.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(QfavFileViewerActivity a, String text) {
        // find returns the view that shows the text; performClick must report that a listener ran.
        assertTrue(find(a.getWindow().getDecorView(), text).performClick());
        settle();
    }

    /** A PDF reader installed on the device. */
    private static void pdfReader() throws IntentFilter.MalformedMimeTypeException {
        // The filter matches a VIEW intent in the default category with a file URI and the PDF
        // type, so a viewer asking for an app to open the file finds this component; both the
        // component and its filter must be registered.
        ComponentName reader = new ComponentName("org.example.reader", "org.example.reader.ViewActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataType("application/pdf");
        shadowOf(BaseApplicationImpl.getApplication().getPackageManager()).addActivityIfNotPresent(reader);
        shadowOf(BaseApplicationImpl.getApplication().getPackageManager()).addIntentFilterForActivity(reader, filter);
    }

    private QfavFileDownloadWorker.DownloadContext download(FavoriteData f) {
        // The context is keyed by the favourite's local id; the 0 is passed as it stands.
        return app.getFileManager().getDownloadContext(f.getId(), 0);
    }

    @Test
    public void aPdfShowsItsNameSizeAndIconDownloadsOpensWithAnotherAppAndForwards() throws Exception {
        pdfReader();
        // 300 KiB, well under the 3 MB limit, so the viewer downloads it on opening.
        byte[] bytes = random(300 * 1024, 1);
        FavoriteData pdf = favourite("manual.pdf", bytes, false);
        QfavFileViewerActivity a = open(pdf);
        List<String> shown = shown(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("manual.pdf"));
        assertTrue(shown.toString(), shown.contains(FavoriteFileUtil.formatFileSize(bytes.length)));
        ImageView icon = a.findViewById(R.id.content_view_fileicon);
        assertEquals(R.drawable.file_type_icon_3, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // up to 3 MB on Wi-Fi: it downloads on opening
        TestHost.waitFor(() -> download(pdf) != null && download(pdf).state == QfavFileDownloadWorker.DownloadContext.STATE_FINISH);
        // The test treats a result of 0 as a finished download.
        assertEquals(0, download(pdf).result);
        String path = download(pdf).downloadFinalPath;
        // The downloaded file must hold exactly the bytes that were uploaded.
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
        settle();

        click(a, "Open with another app");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The VIEW intent points at the downloaded file through a file URI with the PDF type, the
        // pair that pdfReader's filter matches.
        assertEquals(Uri.fromFile(new File(path)), view.getData());
        click(a, "Forward");
        Intent forward = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ForwardRecentActivity.class.getName(), forward.getComponent().getClassName());
        // Forwarding starts the forward screen for a result, passing the downloaded file's path.
        assertEquals(path, forward.getStringExtra("forward_filepath"));
    }

    @Test
    public void overThreeMegabytesOnMobileDataAsksFirstAndDecliningDownloadsNothing() throws IOException {
        network(ConnectivityManager.TYPE_MOBILE);
        // 3 MiB plus 4 KiB is just past the limit; 3149824 bytes / 1048576 is about 3.004, which
        // appears as "3.0M" in the button and the prompt.
        FavoriteData big = favourite("talk.pdf", random(3 * 1024 * 1024 + 4096, 2), false);
        QfavFileViewerActivity a = open(big);
        assertNull(download(big)); // nothing on opening
        click(a, "Download file(3.0M)");
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shown(asked).stream().anyMatch(t -> t.contains("3.0M")));
        // Declining the prompt must neither start a download nor leave a file at the download
        // path.
        assertTrue(find(asked, "Cancel").performClick());
        settle();
        assertNull(download(big));
        assertFalse(new File(FavoriteFileUtil.getFileDownloadPath("talk.pdf")).exists());
    }

    @Test
    public void theEndOfADownloadLeavesTheSameFilesPendingUrlRequest() throws IOException {
        FavoriteData f = favourite("notes.pdf", random(1024, 4), false);
        assertTrue(service.applyDownloadFile(f, false)); // its answer not handled yet
        assertFalse(service.cancelDownloadFile(f.getId(), 1L)); // as a finished thumbnail's download is taken off
        // This call returns true only if the pending URL request survived the cancel above it.
        assertTrue(service.cancelApplyDownloadFile(f.getId(), false));
    }

    @Test
    public void threePicturesSwipeEachShowingItsPicture() throws IOException {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        List<FavoriteData> pictures = new ArrayList<>();
        List<byte[]> bytes = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            bytes.add(picture(colors[i]));
            pictures.add(favourite("photo" + i + ".png", bytes.get(i), false));
        }
        // The first picture is opened, with the ids of all three in "lsIDs", in the order the
        // gallery shows them.
        QfavFileViewerActivity a = open(pictures.get(0), pictures.get(0).getId(), pictures.get(1).getId(), pictures.get(2).getId());
        Gallery gallery = a.findViewById(R.id.gallery);
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                swipe(gallery);
            }
            int at = i;
            // The wait passes only when the selected position is right and its image shows exactly
            // that picture's PNG bytes.
            TestHost.waitFor(() -> gallery.getSelectedItemPosition() == at && gallery.getSelectedView() != null
                    && Arrays.equals(bytes.get(at), TestHost.shownPicture(gallery.getSelectedView().findViewById(R.id.image))));
            // The title counts from 1, so picture i shows "(i + 1)/3".
            assertEquals((i + 1) + "/3", a.getTitle().toString());
        }
    }

    /** A finger's swipe to the left across the gallery. */
    private static void swipe(Gallery gallery) {
        // The finger moves at mid-height from 80% to 20% of the width, with events 100 ms apart.
        float y = gallery.getHeight() / 2f, w = gallery.getWidth();
        long t = SystemClock.uptimeMillis();
        float[] xs = {w * 0.8f, w * 0.6f, w * 0.4f, w * 0.2f, w * 0.2f};
        for (int i = 0; i < xs.length; i++) {
            // The first event is DOWN, the last UP and the rest MOVE; the last two points share an
            // x, so the finger lifts without moving further.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, action, xs[i], y, 0));
        }
        // the gallery's scroll posts itself until its time is up: half a second of frames, the clock moving between them
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // 30 frames of 16 ms is 480 ms; each frame runs up to 100 pending main-looper tasks, so a
        // scroll that keeps posting itself cannot spin forever.
        for (int frame = 0; frame < 30; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int n = 0; n < 100 && !main.isIdle(); n++) {
                main.runOneTask();
            }
        }
    }

    @Test
    public void musicPlaysAndNextAndPreviousMoveWithinTheList() throws IOException {
        List<FavoriteData> songs = new ArrayList<>();
        for (String name : new String[] {"one.mp3", "two.mp3", "three.mp3"}) {
            // The seed is the name's length: "one.mp3" and "two.mp3" both have 7 characters, so
            // they get the same bytes, and the songs are told apart by their paths.
            FavoriteData song = favourite(name, random(64 * 1024, name.length()), true);
            // Each song's path is registered with a 60000 ms duration, so the shadow player can
            // prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FavoriteFileUtil.findFileSrcPath(song)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            songs.add(song);
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created adds its shadow here, so the last one in the list belongs to
        // the song now playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The middle song is opened, so both Next and Previous have somewhere to go.
        QfavFileViewerActivity a = open(songs.get(1), songs.get(0).getId(), songs.get(1).getId(), songs.get(2).getId());
        List<String> shown = shown(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("two.mp3")));
        click(a, "Play");
        assertPlaying(a, players, songs.get(1));
        click(a, "Next");
        assertPlaying(a, players, songs.get(2));
        // At the last song of the list, Next is disabled.
        assertFalse(button(a, "Next").isEnabled());
        click(a, "Previous");
        // Two Previous steps go from the third song back to the first.
        click(a, "Previous");
        assertPlaying(a, players, songs.get(0));
        assertFalse(button(a, "Previous").isEnabled());
        click(a, "Pause");
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(players.size() - 1).getState());
    }

    @Test
    public void aSongDeletedWhileTheViewerIsOpenIsSkipped() throws IOException {
        FavoriteData one = favourite("one.mp3", random(64 * 1024, 1), true);
        FavoriteData two = favourite("two.mp3", random(64 * 1024, 2), true);
        QfavFileViewerActivity a = open(one, one.getId(), two.getId());
        // Removing the second song while the viewer is open leaves its id in the viewer's list.
        assertTrue(service.removeAt(two.getId()));
        TestHost.waitFor(() -> service.getAt(two.getId(), false) == null);
        click(a, "Next");
        List<String> shown = shown(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("one.mp3")));
        // With the only song after it gone, the viewer stays on "one.mp3" and disables Next.
        assertFalse(button(a, "Next").isEnabled());
    }

    private static TextView button(QfavFileViewerActivity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /**
     * Checks that the song's name and a Pause button are shown, that the newest player holds the
     * song's path and is STARTED, and that every earlier player has reached END.
     */
    private static void assertPlaying(QfavFileViewerActivity a, List<ShadowMediaPlayer> players, FavoriteData song) {
        String name = song.getCollectionSummary().file_summary.src_file_info.name.get();
        List<String> shown = shown(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith(name)));
        assertTrue(shown.contains("Pause"));
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(FavoriteFileUtil.findFileSrcPath(song)), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        for (int i = 0; i < players.size() - 1; i++) {
            assertTrue(players.get(i).getState() == ShadowMediaPlayer.State.END);
        }
    }

    @Test
    public void aVideoAlreadyOnDiskPlays() throws IOException {
        // The local copy is kept, so the video can play straight from disk.
        FavoriteData video = favourite("clip.mp4", random(128 * 1024, 3), true);
        QfavFileViewerActivity a = open(video);
        VideoView player = find(a.getWindow().getDecorView(), VideoView.class);
        // The player is given the favourite's source path and is in its START state.
        assertEquals(FavoriteFileUtil.findFileSrcPath(video), shadowOf(player).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        assertTrue(shown(a.getWindow().getDecorView()).contains("Forward"));
    }
}
