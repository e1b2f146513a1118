/*
 * Sends the host's commands to QfavRemoteProxyService as binder transactions made from a separate
 * thread, then waits for the callback that the plug-in sends back to the host. Those callbacks are
 * recorded on the EIPCClient from QIPCClientHelper as lastAction and lastParams, which hostGets
 * polls. Command 1 reuploads, 2 pages or refreshes the list of file favourites, 3 downloads a
 * thumbnail and 4 adds a favourite from a host bundle. File favourites come from pictureFile,
 * which places a PNG on the server as a file sent in a chat and waits until it is uploaded.
 */
package com.belbebex.ipc;

import static com.belbebex.TestHost.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.TestHost;
import com.belbebex.data.FavoriteData;
import com.belbebex.util.FavoriteFactory;
import com.belbebex.util.FavoriteFileUtil;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.filemanager.data.FavFileInfo;
import com.tencent.mobileqq.qipc.QIPCClientHelper;

import cooperation.qqfav.ipc.IQfavRemoteProxyInterface;
import eipc.EIPCClient;
import mqq.manager.TicketManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host's commands to the plug-in's remote proxy service, sent as the host sends them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandsTest {

    @Rule public final TestHost.Server server = new TestHost.Server();
    private QfavAppInterface app;
    private FavoriteService service;
    private IBinder binder;
    /**
     * The test reads lastAction and lastParams on this client to see what the plug-in called back
     * with.
     */
    private final EIPCClient host = QIPCClientHelper.getInstance().getClient();

    @Before
    public void setUp() throws Exception {
        app = TestHost.app();
        service = app.getFavoriteService();
        service.getTotal();
        // create() runs the service's onCreate before onBind hands out the binder that send
        // transacts on.
        binder = Robolectric.buildService(QfavRemoteProxyService.class).create().get().onBind(new Intent());
        // Cleared so that hostGets cannot match a callback left from an earlier test.
        host.lastAction = null;
    }

    /**
     * The host's call to transfer(command, data): a transaction on the service's binder, from a thread of the host's.
     * What that thread throws fails the test with its cause.
     */
    private void send(int command, Bundle data) throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread caller = new Thread(() -> {
            Parcel in = Parcel.obtain();
            Parcel out = Parcel.obtain();
            try {
                // Laid out as an AIDL caller writes it: the interface token, the int argument,
                // then 1 to mark that a non-null Bundle follows, then the Bundle itself.
                in.writeInterfaceToken(IQfavRemoteProxyInterface.class.getName());
                in.writeInt(command);
                in.writeInt(1);
                data.writeToParcel(in, 0);
                // FIRST_CALL_TRANSACTION selects the interface's first method, transfer.
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, in, out, 0);
                // Rethrows an exception that the service wrote into the reply, so a failure on the
                // service side also fails the test.
                out.readException();
            } catch (Throwable e) {
                thrown.set(e);
            } finally {
                in.recycle();
                out.recycle();
            }
        });
        caller.start();
        // Polls with TestHost.waitFor until the caller has ended, and only then joins, so a call
        // that never returns is caught by that helper's wait.
        TestHost.waitFor(() -> !caller.isAlive());
        caller.join();
        // Errors such as failed assertions and checked or runtime exceptions are rethrown with
        // their own type, so the test reports the real cause.
        if (thrown.get() instanceof Error) {
            throw (Error) thrown.get();
        } else if (thrown.get() != null) {
            throw (Exception) thrown.get();
        }
    }

    /** What the host last called back with, once it is that action. */
    private Bundle hostGets(String action) {
        // Waits until the last recorded action is the one asked for and returns the parameters of
        // that last callback.
        TestHost.waitFor(() -> action.equals(host.lastAction));
        return host.lastParams;
    }

    /** A 96x64 picture that the host sent in a chat and the user keeps as a file favourite. */
    private FavoriteData pictureFile(String name) throws Exception {
        // Filled red and compressed to PNG, which is lossless, so the bytes sent to the server
        // decode back to a 96x64 picture.
        Bitmap bitmap = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, png));
        File local = new File(BaseApplicationImpl.getApplication().getCacheDir(), name);
        Files.write(local.toPath(), png.toByteArray());
        // The server receives the file under the local file's name, which the list later reports
        // as fileName.
        FavoriteData data = TestHost.fileFromChat(server.get(), local, png.toByteArray());
        return uploaded(data.getId());
    }

    @Test
    public void wifiReuploadSendsWhatTheServerRefusedBefore() throws Exception {
        server.get().setSkey("another key");
        FavoriteData data = FavoriteFactory.createFavoriteData(app, 0, 0);
        FavoriteFactory.newText(data, "refused", "refused");
        assertTrue(service.addNewFavorite(data, false, false, false));
        // The failed upload is marked in the QfavNeedReupload preferences under the account
        // followed by QfavNeedReupload; the test waits for that mark before making the server
        // accept the key again.
        TestHost.waitFor(() -> BaseApplicationImpl.getApplication().getSharedPreferences("QfavNeedReupload", Context.MODE_MULTI_PROCESS)
                .getBoolean(mqq.app.AppRuntime.TEST_ACCOUNT + "QfavNeedReupload", false));
        server.get().setSkey(TicketManager.TEST_SKEY);
        ConnectivityManager cm = (ConnectivityManager) app.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // Command 1 carries an empty bundle; uploaded(...) then waits for the refused favourite,
        // and a non-empty mUuid shows that the second try got a server id.
        send(1, new Bundle());
        assertFalse(uploaded(data.getId()).mUuid.isEmpty());
    }

    @Test
    public void listPageHoldsTheFileFavouritesAndRefreshReportsBack() throws Exception {
        FavoriteData file = pictureFile("page.png");
        FavoriteData text = FavoriteFactory.createFavoriteData(app, 0, 0);
        FavoriteFactory.newText(text, "not a file", "not a file");
        assertTrue(service.addNewFavorite(text, false, false, false));
        // A text favourite is uploaded as well, so the page below has to leave out what is not a
        // file.
        uploaded(text.getId());

        Bundle page = new Bundle();
        // The key is spelled "fecth_count" as it stands; the request asks for up to 20 entries
        // from timestamp 0.
        page.putInt("fecth_count", 20);
        page.putLong("reqTimestamp", 0L);
        page.putBoolean("localEnd", false);
        send(2, page);
        List<FavFileInfo> files = hostGets("getfavList").getParcelableArrayList("favfile_list");
        // Only the picture comes back, with its local id and the name it was sent under.
        assertEquals(1, files.size());
        assertEquals(file.getId(), files.get(0).favId);
        assertEquals("page.png", files.get(0).fileName);

        String other = TestHost.addFromAnotherDevice("from the phone");
        Bundle refresh = new Bundle();
        // The same command 2 with bool_refresh_list set refreshes from the server instead of
        // returning a page.
        refresh.putBoolean("bool_refresh_list", true);
        send(2, refresh);
        assertTrue(hostGets("refreshFavList").getBoolean("refresh_list_succ"));
        // The refresh stored the favourite that another device added on the server meanwhile.
        assertTrue(TestHost.inDatabase("mUuid").contains(other));
    }

    @Test
    public void thumbnailComesFromTheServerAndItsPathGoesToTheHost() throws Exception {
        FavoriteData file = pictureFile("thumb.png");
        Bundle ask = new Bundle();
        ask.putLong("download_fav_id", file.getId());
        // Asks for a thumbnail fitted into 64 by 64 pixels.
        ask.putInt("thumb_format", 64);
        send(3, ask);
        Bundle got = hostGets("ondownloadThumb");
        assertEquals(file.getId(), got.getLong("download_fav_id"));
        // The callback names the file by the server's fid from the favourite's file summary.
        assertEquals(file.getCollectionSummary().file_summary.src_file_info.fid.get(), got.getString("fav_file_id"));
        // The thumbnail is saved at the path that FavoriteFileUtil derives from the favourite's
        // uuid and the size asked for.
        assertEquals(FavoriteFileUtil.getFileThumbSavePath(file.mUuid, 64), got.getString("fav_thumb_path"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(got.getString("fav_thumb_path"), bounds);
        // 96x64 fitted into 64x64 is scaled by min(64/96, 64/64) = 2/3, giving 96*2/3 = 64 wide
        // and 64*2/3 = 42.67, rounded to 43 high.
        assertEquals(Arrays.asList(64, 43), Arrays.asList(bounds.outWidth, bounds.outHeight)); // scaled by the server
    }

    @Test
    public void hostBundleBecomesAFavouriteOnTheServer() throws Exception {
        Bundle add = new Bundle();
        add.putInt("nType", 1);
        add.putString("sTitle", "from the host");
        add.putString("sText", "kept from a chat");
        // Command 4 takes the same bundle shape as the delegate's add, and its sText also becomes
        // the rich-media brief.
        send(4, add);
        TestHost.waitFor(() -> TestHost.inDatabase("_id").size() == 1);
        long id = Long.parseLong(TestHost.inDatabase("_id").get(0));
        assertFalse(uploaded(id).mUuid.isEmpty());
        assertEquals("kept from a chat", service.getAt(id, false).getCollectionSummary().rich_media_summary.brief.get());
    }
}
