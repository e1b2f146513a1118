/*
 * Drives the plug-in through the host's entry points other than its remote service: the delegate
 * screen started with an "nOperation" bundle, an explicit broadcast to QfavPluginReceiver, the
 * process-exit broadcast and the account-changed broadcast. Each test works on the runtime from
 * TestHost.app() and on the server that the rule holds. Uploads, refreshes and deletions finish in
 * the background, so each check polls with TestHost.waitFor. Results are read from the service,
 * from database rows through TestHost.inDatabase or uuidsIn, and from what Robolectric's shadows
 * recorded (result codes, started activities, killed processes).
 */
package com.belbebex.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.format.Time;

import com.belbebex.FavoriteIpcDelegate;
import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.TestHost;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.activity.RichMediaDetailActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.util.FavoriteFactory;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.MD5;

import mqq.manager.TicketManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

/** The host's other entries to the plug-in: its delegate screen, its broadcasts and its receiver, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HostEntriesTest {

    /**
     * The application context: it builds every intent and sends every broadcast, so the plug-in
     * receives them as it would from the host.
     */
    private final Context host = BaseApplicationImpl.getApplication();
    /**
     * Tests reach this server through server.get(), for example to change the skey it accepts or
     * to add favourites from another device.
     */
    @Rule public final TestHost.Server server = new TestHost.Server();
    private QfavAppInterface app;
    private FavoriteService service;

    @Before
    public void setUp() throws Exception {
        // Fetched again before every test because the account-switch test replaces the runtime,
        // and a later TestHost.app() call returns the new account's one.
        app = TestHost.app();
        service = app.getFavoriteService();
    }

    /**
     * Adds a text favourite through the given runtime and blocks until getAt reports mStatus 0 for
     * it, so callers can go on to compare data.mUuid with database rows.
     */
    private FavoriteData uploadedText(QfavAppInterface runtime, String content) {
        FavoriteData data = FavoriteFactory.createFavoriteData(runtime, 0, 0);
        FavoriteFactory.newText(data, content, content);
        assertTrue(runtime.getFavoriteService().addNewFavorite(data, false, false, false));
        TestHost.waitFor(() -> runtime.getFavoriteService().getAt(data.getId(), false).mStatus == 0);
        return data;
    }

    /** The server ids of the favourites that an account's database file holds. */
    private static List<String> uuidsIn(String account) {
        // Each account has its own file, named belbebex_<account>.db, so two accounts can be
        // checked side by side without the program's own database helper.
        String path = BaseApplicationImpl.getApplication().getDatabasePath("belbebex_" + account + ".db").getPath();
        List<String> values = new ArrayList<>();
        // Opened read-only, and try-with-resources closes the cursor and the database even when a
        // read throws; rows with mStatus 2 are left out of the result.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select mUuid from FavoriteData where mStatus != 2", null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /** What a screen shows once its clock has moved on a little (its list loads and animates). */
    private static List<String> showing(Activity screen) {
        // Moves the main looper's clock 200 ms ahead and runs what was posted up to then, so
        // calling this inside waitFor lets the list load and animate a little on every poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return TestHost.shown(screen.getWindow().getDecorView());
    }

    /** The host's delegate screen, started for a result with the operation and its bundle. */
    private FavoriteIpcDelegate delegate(Bundle extras) {
        // setup() runs the activity through create, start and resume; the delegate must finish
        // with RESULT_OK within that, which every call asserts before the result is read.
        FavoriteIpcDelegate screen = Robolectric.buildActivity(FavoriteIpcDelegate.class,
                new Intent(host, FavoriteIpcDelegate.class).putExtras(extras)).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return screen;
    }

    /**
     * The tests below use nOperation 0 to add, 3 to clear, 6 to open a favourite, 7 to refresh and
     * 5, on the receiver, to reupload.
     */
    private static Bundle operation(int operation) {
        Bundle extras = new Bundle();
        extras.putInt("nOperation", operation);
        return extras;
    }

    @Test
    public void delegateAddsOneFavouriteFromAHostBundleAndNothingForAnUnknownType() {
        Bundle add = operation(0);
        add.putInt("nType", 1);
        add.putString("sTitle", "from a chat");
        add.putString("sText", "kept from a chat");
        // bFailed defaults to true here, so a result intent without the extra fails the check as
        // well as one that reports failure.
        assertFalse(shadowOf(delegate(add)).getResultIntent().getBooleanExtra("bFailed", true));
        // Waits for exactly one row whose mUuid is no longer empty, meaning that the add has been
        // answered with a server id.
        TestHost.waitFor(() -> TestHost.inDatabase("mUuid").size() == 1 && !TestHost.inDatabase("mUuid").get(0).isEmpty());
        long id = Long.parseLong(TestHost.inDatabase("_id").get(0));
        // The sText of an nType 1 bundle ends up as the brief of a rich-media summary.
        assertEquals("kept from a chat", service.getAt(id, false).getCollectionSummary().rich_media_summary.brief.get());

        Bundle unknown = operation(0);
        unknown.putInt("nType", 99);
        unknown.putString("sText", "of a type the plug-in does not know");
        // The default is false here, so only an explicit bFailed of true passes.
        assertTrue(shadowOf(delegate(unknown)).getResultIntent().getBooleanExtra("bFailed", false));
        // Lets pending work run before counting, so an add that was queued for type 99 would
        // already show as a second row.
        TestHost.idle();
        assertEquals(1, TestHost.inDatabase("_id").size());
    }

    @Test
    public void delegateClearsTheCacheOpensAFavouriteAndRefreshesTheList() {
        FavoriteData kept = uploadedText(app, "kept here");
        Bundle open = operation(6);
        open.putLong("lId", kept.getId());
        // Operation 6 with lId starts the detail screen and hands it the same id.
        Intent detail = shadowOf(delegate(open)).getNextStartedActivity();
        assertEquals(RichMediaDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(kept.getId(), detail.getLongExtra("lId", -1));

        delegate(operation(3));
        // Operation 3 empties both the service's count and the database, so the refresh below must
        // fetch everything again from the server.
        TestHost.waitFor(() -> service.getTotal() == 0 && TestHost.inDatabase("_id").isEmpty());

        String other = TestHost.addFromAnotherDevice("from the phone");
        delegate(operation(7));
        // After operation 7 the database holds the favourite added here before the clear and the
        // one added on the server by another device.
        TestHost.waitFor(() -> TestHost.inDatabase("mUuid").containsAll(List.of(kept.mUuid, other)));
    }

    @Test
    public void pluginReceiverReuploadsOnWifiWhatTheServerRefusedBefore() {
        // The server now refuses the client's key, so the upload of the favourite below fails even
        // though the local add succeeds.
        server.get().setSkey("another key");
        FavoriteData refused = FavoriteFactory.createFavoriteData(app, 0, 0);
        FavoriteFactory.newText(refused, "refused", "refused");
        assertTrue(service.addNewFavorite(refused, false, false, false));
        TestHost.waitFor(() -> service.getActionStatus(refused.getId()) == 0);
        // Restored before the reupload so that the second try is accepted.
        server.get().setSkey(TicketManager.TEST_SKEY);
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The receiver's reupload runs with an active wifi network, as the test name says, so one
        // is set on the shadow.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // An explicit broadcast by class reaches QfavPluginReceiver directly; nOperation 5 asks it
        // to reupload.
        host.sendBroadcast(new Intent().setClass(host, QfavPluginReceiver.class).putExtra("nOperation", 5));
        TestHost.waitFor(() -> service.getAt(refused.getId(), false).mStatus == 0);
        assertFalse(service.getAt(refused.getId(), false).mUuid.isEmpty());
    }

    /** The host's check value of a process-exit broadcast: its action, the time to the minute and the processes. */
    private static String verify(ArrayList<String> processes) {
        Time now = new Time();
        now.setToNow();
        // Values are joined without separators and Time.month counts from 0, hence the +1; the
        // list adds its toString form, for example "[name]" for one process.
        String text = "com.tencent.process.exit" + now.year + (now.month + 1) + now.monthDay + now.hour + now.minute + processes;
        // The check value is the MD5 of the MD5 of text followed by text itself.
        return MD5.toMD5(MD5.toMD5(text) + text);
    }

    @Test
    public void processExitsOnTheHostsBroadcastOnlyWithTheRightVerify() {
        ArrayList<String> processes = new ArrayList<>(List.of(app.getApplication().getCurrentProcessName()));
        Intent exit = new Intent("com.tencent.process.exit").putStringArrayListExtra("procNameList", processes);
        // A well-formed value that is not verify(processes), so the receiver must ignore this
        // broadcast.
        host.sendBroadcast(new Intent(exit).putExtra("verify", "0123456789abcdef0123456789abcdef"));
        // Five seconds of main-looper time give any delayed exit the chance to run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        host.sendBroadcast(new Intent(exit).putExtra("verify", verify(processes)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The same broadcast carrying the computed verify value makes the process kill itself,
        // which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void accountSwitchMovesTheProgramToTheNewAccountsFavourites() {
        FavoriteData old = uploadedText(app, "kept by the first account");

        // Switches to account 654321; the first account's file is belbebex_123456.db, as checked
        // below.
        host.sendBroadcast(new Intent("mqq.intent.action.ACCOUNT_CHANGED").putExtra("account", "654321"));
        TestHost.idle();
        QfavAppInterface now = TestHost.app();
        // A new runtime starts with no favourites: nothing of the first account is carried over.
        assertEquals(0, now.getFavoriteService().getTotal());
        FavoriteData added = uploadedText(now, "kept by the second account");
        // Each account's file holds only its own upload, so the switch also moved the program to
        // another database file.
        assertEquals(List.of(added.mUuid), uuidsIn("654321"));
        assertEquals(List.of(old.mUuid), uuidsIn("123456"));

        FavoritesListActivity screen = Robolectric.buildActivity(FavoritesListActivity.class, new Intent()).setup().get();
        TestHost.waitFor(() -> showing(screen).contains("kept by the second account"));
        // The list screen opened after the switch shows only the second account's favourite.
        assertFalse(showing(screen).contains("kept by the first account"));
    }
}
