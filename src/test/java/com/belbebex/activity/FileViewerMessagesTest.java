/*
 * Builds a file favourite that exists only on the server and leaves a partial download on disk,
 * then opens the file viewer on it and checks the messages the user sees. The file is uploaded
 * through the chat-file helper. The local cache is then cleared and the list refetched, so the
 * viewer works from the server's record rather than the one the upload created. Free storage is
 * changed between the two download attempts: the first is refused with a toast, and the second
 * ends with a saved-to toast.
 */
package com.belbebex.activity;

import static com.belbebex.TestHost.click;
import static com.belbebex.TestHost.settle;
import static com.belbebex.TestHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.TestHost;
import com.belbebex.data.FavoriteData;
import com.belbebex.file.activity.QfavFileViewerActivity;
import com.belbebex.util.FavoriteFileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** What the file viewer tells the user, opened on a file favourite as a list row opens it. */
@RunWith(RobolectricTestRunner.class)
public class FileViewerMessagesTest {

    /**
     * The server the favourite is uploaded to and later refetched from.
     */
    @Rule public final TestHost.Server server = new TestHost.Server();
    private QfavAppInterface app;
    private FavoriteService service;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app and its service are fetched again in each setUp, so the test works on the
        // instance set up for it.
        app = TestHost.app();
        service = app.getFavoriteService();
    }

    /** Free space on the device's storage, as the viewer measures it. */
    private static void freeSpace(long bytes) {
        // ShadowStatFs takes block counts, so bytes are divided by 4096 as the block size; the
        // total is one block more than the free and available counts. For example, 1 << 20 gives
        // 256 free blocks and 257 in total, so 1 MiB is free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (bytes / 4096) + 1, (int) (bytes / 4096), (int) (bytes / 4096));
    }

    private static QfavFileViewerActivity view(FavoriteData f) {
        Intent intent = new Intent().putExtra("lId", f.getId());
        // setup() runs the activity through create, start and resume with only "lId", and settle
        // then drains what that posted.
        QfavFileViewerActivity a = Robolectric.buildActivity(QfavFileViewerActivity.class, intent).setup().get();
        settle();
        return a;
    }

    @Test
    public void theViewerSaysWhatItCannotDoAndWhereTheFileWent() throws IOException {
        // 4 << 20 is 4 MiB.
        byte[] bytes = new byte[4 << 20]; // past the 3 MB that download on their own
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "archive.bin");
        Files.write(local.toPath(), bytes);
        FavoriteData data = TestHost.fileFromChat(server.get(), local, bytes); // a file the host sent in a chat before
        // The test treats an mStatus of 0 as the upload having finished.
        TestHost.waitFor(() -> service.getAt(data.getId(), false).mStatus == 0);
        // on another phone: the favourite comes from the server, the file is not here
        service.clearAllCacheData();
        // A total of 0 confirms that the cache clear has finished before the refresh starts.
        TestHost.waitFor(() -> service.getTotal() == 0);
        List<Integer> events = new ArrayList<>();
        // Only the event codes are used here; the message list passed along is not read.
        TestHost.listen(service, events, new ArrayList<>());
        assertTrue(service.refreshList(-1));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_GroupListRefreshComplete));
        // The id is taken from the database after the refresh, so the favourite loaded here is the
        // one rebuilt from the server.
        FavoriteData back = service.getAt(Long.parseLong(TestHost.inDatabase("_id").get(0)), false);
        // a download cancelled before left its part
        File part = new File(FavoriteFileUtil.getFileDownloadTmpPath(back.mUuid, 0));
        // The parent directory of the temp part is created first, since the write would fail if it
        // were missing.
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), new byte[1024]);
        // 1 MiB free is less than the 4 MiB file, so the first "Continue download" must be
        // refused.
        freeSpace(1 << 20);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With a Wi-Fi connection reported, the viewer goes straight to downloading.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // no mobile-data question

        QfavFileViewerActivity a = view(back);
        List<String> shown = shown(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("This file cannot be previewed. Download it to open it."));
        click(a.getWindow().getDecorView(), "Continue download");
        assertEquals("Not enough storage space to download this file", ShadowToast.getTextOfLatestToast());

        // 1 GiB free is more than the file needs, so the second attempt proceeds.
        freeSpace(1L << 30);
        click(a.getWindow().getDecorView(), "Continue download");
        // The second toast is the one after the storage refusal, so waiting for a count of 2 waits
        // for the download to end.
        TestHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("archive.bin saved to " + FavoriteFileUtil.FAVORITE_FILE_DIR, ShadowToast.getTextOfLatestToast());
    }
}
