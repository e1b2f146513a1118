/*
 * Acts as the host app for the tests. It reaches the runtime through BaseApplicationImpl, points
 * the program's server setting at a local CollectorServer or a closed port, builds and adds
 * favourites, and reads the account database directly. Almost every helper ends in waitFor, which
 * idles the Robolectric main looper and polls a condition, so work done on other threads can post
 * its results and be seen. addAndUpload and onServer build on this: add, wait for status 0, or
 * clear, sync again and read rows back. The view helpers walk the view tree to find, read and
 * click text on screen.
 */
package com.belbebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.UploadItemTask;
import com.belbebex.util.FavoriteFactory;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.widget.QfavSwipListView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.image.URLDrawable;

import collector.CollectorServer;
import mqq.manager.TicketManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** What the tests do as the host would: point the program at a server here, and let its threads run. */
public final class TestHost {

    private TestHost() {}

    public static QfavAppInterface app() {
        // The runtime that the application already holds. It must be a QfavAppInterface, or the
        // cast throws.
        return (QfavAppInterface) BaseApplicationImpl.getApplication().getRuntime();
    }

    /** The stand-in favourites server, started on a free port with the program pointed at it before each test, stopped after. */
    public static final class Server extends ExternalResource {
        private CollectorServer server;

        public CollectorServer get() {
            return server;
        }

        @Override
        protected void before() throws IOException {
            // getPort returns the port that was chosen, and pointServersAt makes the program's
            // setting follow it. The server accepts TEST_SKEY until a test calls setSkey.
            server = CollectorServer.start(0, TicketManager.TEST_SKEY);
            pointServersAt(server.getPort());
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Writes the server-list setting for 127.0.0.1:port and tells the program that it changed. */
    public static void pointServersAt(int port) {
        Context context = BaseApplicationImpl.getApplication();
        String address = "127.0.0.1:" + port;
        // The same address goes under all three keys, so each of these server settings leads to
        // the one local server.
        context.getSharedPreferences("QfavSrvAddrList", Context.MODE_MULTI_PROCESS).edit()
                .putString("QfavSrvAddrList_FavIp", address)
                .putString("QfavSrvAddrList_UploadPicIp", address)
                .putString("QfavSrvAddrList_PicPlatformIp", address)
                .commit();
        // the host process holds the permission that the program's receivers ask of senders
        shadowOf(BaseApplicationImpl.getApplication()).grantPermissions("com.qidianpre.permission");
        // Sent after commit, which writes synchronously, so receivers read the new value. idle
        // then runs them on the main looper before returning.
        context.sendBroadcast(new Intent("com.tencent.receiver.qfav.srvaddr"));
        idle();
    }

    /** Storage as a device has it: external storage mounted, 8 GB free of 16 (Robolectric's StatFs reports none). */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Counted in blocks: 4<<20 = 4,194,304 in total, and 2<<20 = 2,097,152 free and available.
        // At 4096 bytes a block, that makes the 16 and 8 GB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
    }

    /** A port on this machine where nothing listens. */
    public static int closedPort() throws IOException {
        // Binding port 0 on loopback gets a free port. The socket closes when the try ends,
        // leaving nothing listening there.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** One column of the favourites that the program's database holds, newest first, deleted ones left out. */
    public static List<String> inDatabase(String column) {
        String path = BaseApplicationImpl.getApplication().getDatabasePath("belbebex_" + mqq.app.AppRuntime.TEST_ACCOUNT + ".db").getPath();
        List<String> values = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select " + column + " from FavoriteData where mStatus != 2 order by mCollectTime desc", null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /** A text favourite, not added yet. */
    public static FavoriteData text(String content) {
        FavoriteData data = FavoriteFactory.createFavoriteData(app(), 0, 0);
        // The same string is given for both text arguments, so the summary and the content start
        // out alike.
        FavoriteFactory.newText(data, content, content);
        return data;
    }

    /** A voice note of six seconds (an AMR header, then silence), not added yet. */
    public static FavoriteData voiceNote(String note) throws IOException {
        File voice = new File(BaseApplicationImpl.getApplication().getCacheDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("#!AMR\n".getBytes());
            out.write(new byte[600]);
        }
        FavoriteData audio = FavoriteFactory.createFavoriteData(app(), 4, 0);
        // 6 is the duration and note is the note text. The server test later reads these back as
        // 6000 and the note.
        assertTrue(FavoriteFactory.newAudio(audio, voice.getPath(), 6, note));
        return audio;
    }

    /** Waits until the favourite is on the server (status 0): the stored favourite. */
    public static FavoriteData uploaded(long id) {
        FavoriteService service = app().getFavoriteService();
        // The row must stay stored while waiting. If it is removed, getAt gives null and this
        // lambda throws NullPointerException.
        waitFor(() -> service.getAt(id, false).mStatus == 0);
        // Read again after the wait, so the caller gets the row as it is at status 0, server id
        // included.
        return service.getAt(id, false);
    }

    /** Adds the favourite, its files left as they are, and waits until it is on the server: the stored favourite. */
    public static FavoriteData addAndUpload(FavoriteData data) {
        assertTrue(app().getFavoriteService().addNewFavorite(data, false, false, false));
        // The id is read from data after addNewFavorite returns, and the callers rely on it being
        // set by then.
        return uploaded(data.getId());
    }

    /**
     * A file that the host sent in a chat before (so the server holds it), added to favourites with what the host
     * hands over with a file: its copy on this device is local, its content bytes. The favourite as added.
     */
    public static FavoriteData fileFromChat(CollectorServer server, File local, byte[] bytes) {
        ContentValues values = new ContentValues();
        // putFile stores the bytes under the file's name. Its result becomes fileUuId, as for a
        // file the server already holds from a chat.
        values.put("fileUuId", server.putFile(local.getName(), bytes));
        values.put("fileName", local.getName());
        values.put("filePath", local.getPath());
        // Computed from bytes, not from the local file, so the MD5 agrees with what putFile
        // stored.
        values.put("fileMd5", FavoriteFileUtil.getBytesMd5(bytes));
        values.put("fileCloudType", 1);
        values.put("filePeerType", 0);
        // Cast, so the value goes in as a Long rather than an Integer.
        values.put("fileSize", (long) bytes.length);
        Bundle host = new Bundle();
        host.putInt("nType", 3);
        FavoriteData data = FavoriteFactory.createFavoriteData(app(), host);
        assertTrue(FavoriteFactory.newFile(data, values));
        // Unlike addAndUpload, the first flag is true and there is no wait. The caller decides
        // what to wait for.
        assertTrue(app().getFavoriteService().addNewFavorite(data, true, false, false));
        return data;
    }

    /** Drops the local copy and pulls everything back through the program's full sync: the favourites that the server holds, newest first. */
    public static List<FavoriteData> onServer() {
        FavoriteService service = app().getFavoriteService();
        List<Integer> events = new ArrayList<>();
        // Its own listener, so this works in tests that never called listen. Every call adds
        // another listener to the service.
        listen(service, events, new ArrayList<>());
        // Local data is cleared first, so every row counted afterwards came from the server. The
        // wait makes sure the clearing has ended before refreshList starts.
        service.clearAllCacheData();
        waitFor(() -> service.getTotal() == 0);
        assertTrue(service.refreshList(-1));
        waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_GroupListRefreshComplete));
        List<FavoriteData> held = new ArrayList<>();
        // Rows are in inDatabase's order, newest first. Each id is parsed back from the text that
        // inDatabase returns.
        for (String id : inDatabase("_id")) {
            held.add(service.getAt(Long.parseLong(id), false));
        }
        return held;
    }

    /** The bytes of the file that the image view's picture was drawn from, once it has loaded; null before. */
    public static byte[] shownPicture(ImageView view) {
        // Null while the view holds no URLDrawable.
        if (!(view.getDrawable() instanceof URLDrawable)) {
            return null;
        }
        URLDrawable drawable = (URLDrawable) view.getDrawable();
        drawable.n();
        try {
            // Bytes are read only when the comparison with URLDrawable.SUCCESSED holds. Otherwise,
            // and when the read fails, the result is null.
            return drawable.l() == URLDrawable.SUCCESSED ? Files.readAllBytes(new File(URLDrawable.localPath(drawable.k())).toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Another device of the same account adds a text favourite, with the program's own upload task. */
    public static String addFromAnotherDevice(String content) {
        FavoriteData data = text(content);
        // The task runs on the test thread and is given a Handler on the main looper. waitFor
        // idles that looper until data has a server id.
        new UploadItemTask(app(), new Handler(Looper.getMainLooper()), data, TicketManager.TEST_SKEY, 0, null).run();
        // An empty mUuid means no server id yet.
        waitFor(() -> !data.mUuid.isEmpty());
        return data.mUuid;
    }

    /** Records each event that the favourites service reports, and its message where it has one. */
    public static void listen(FavoriteService service, List<Integer> events, List<Message> messages) {
        service.addListener(new FavoriteService.EventListener() {
            @Override
            public void onFavoriteEvent(int event, Object... args) {
                events.add(event);
            }

            @Override
            public void onFavoriteEvent(int event, Message msg) {
                events.add(event);
                // Message.obtain(msg) copies the message, so the recorded one keeps its fields
                // whatever later happens to msg.
                messages.add(Message.obtain(msg));
            }
        });
    }

    public static void idle() {
        // Runs only what is already due on the main looper; the clock is not moved on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper a second on, so that what the screens post with a delay runs. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The main screen as the host opens it with the intent: its list shown, and the server refresh that it starts ended. */
    public static FavoritesListActivity openList(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        FavoritesListActivity a = Robolectric.buildActivity(FavoritesListActivity.class, intent).setup().get();
        QfavSwipListView list = a.findViewById(R.id.favorites_list);
        // Lets posts delayed up to a second run before the adapter is checked.
        settle();
        waitFor(() -> list.getAdapter() != null);
        // that refresh ends with a new local search: wait for it, or its rows, read before a change
        // that the test makes, would land after that change
        waitFor(() -> {
            // settle sits inside the condition, so each poll also moves the clock a second and
            // lets the refresh's delayed work run.
            settle();
            return !list.isRefreshing();
        });
        return a;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit, separate from the looper's clock. Between polls the thread sleeps 20
        // ms, giving other threads time to post.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds at the deadline still passes.
            // Past it, the test fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** The visible text views under v. */
    public static List<TextView> texts(View v) {
        List<TextView> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, even children marked visible. GONE
        // and INVISIBLE both count.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        // The instanceof test in the loop condition stops the cast from running for views that are
        // not groups. The walk is parent first, then depth first through the children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The texts of the visible text views under v. */
    public static List<String> shown(View v) {
        return texts(v).stream().map(t -> t.getText().toString()).collect(Collectors.toList());
    }

    /** The first visible text view under root that shows this text. */
    public static TextView find(View root, String text) {
        // Following texts' order, the first match is the outermost one, earliest among its
        // siblings. With no match, the error lists every shown text.
        return texts(root).stream().filter(t -> text.equals(t.getText().toString())).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not in " + shown(root)));
    }

    /** The first view of the type under v, or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        // The view itself is tested before its children, so a matching root is returned at once.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the text view that shows this text, which must take the click itself, and lets the screen settle. */
    public static void click(View root, String text) {
        // performClick returns true only when a click listener ran, so the text view must have one
        // of its own.
        assertTrue(find(root, text).performClick());
        settle();
    }

    /** Taps the text as a finger would: the view under it that takes clicks gets the tap; then lets the screen settle. */
    public static void tapText(View root, String text) {
        View v = find(root, text);
        // Climbs the parents until one has a click listener. At the top, where the parent is no
        // longer a View, the climb stops and that view's click must still succeed.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
        settle();
    }

    /** The dialog shown last, which must be showing: its window's view. */
    public static View latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that has since been dismissed, so isShowing is
        // asserted.
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }
}
