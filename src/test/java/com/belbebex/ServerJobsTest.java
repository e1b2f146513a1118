/*
 * Runs the FavoriteService against the CollectorServer that the rule starts for each test. It
 * covers sync, upload of each favourite type, single and batch deletion, deletion during upload,
 * groups and pins, and a refused upload. Each test acts on the service, then calls
 * TestHost.waitFor, which idles the main looper until an event or a stored state shows up. It then
 * checks either the database file or the server's own holding. To read the server's holding,
 * onServer clears local data and syncs again. The listener registered in setUp fills events and
 * messages, and tests clear events before an action whose event they wait on.
 */
package com.belbebex;

import static com.belbebex.TestHost.addAndUpload;
import static com.belbebex.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFactory;
import com.tencent.common.app.BaseApplicationImpl;

import mqq.manager.TicketManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites service's jobs against the stand-in favourites server, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Rule public final TestHost.Server server = new TestHost.Server();
    private QfavAppInterface app;
    private FavoriteService service;
    /**
     * Every event id the service reports, in order. Stale ids are cleared before a wait, so an
     * earlier event cannot end it.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Copies made by Message.obtain, so arg1 and obj can still be read after the event call
     * returns.
     */
    private final List<Message> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = TestHost.app();
        service = app.getFavoriteService();
        TestHost.listen(service, events, messages);
    }

    /**
     * Clearing first makes the wait end only on the GroupListRefreshComplete of this refresh.
     * refreshList must accept the request.
     */
    private void sync() {
        events.clear();
        assertTrue(service.refreshList(-1));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_GroupListRefreshComplete));
    }

    /** Drops the local copy and pulls everything back: the server ids of what the server holds. */
    private static List<String> onServer() {
        return TestHost.onServer().stream().map(f -> f.mUuid).collect(Collectors.toList());
    }

    @Test
    public void syncPullsTheServersFavouritesAndThenOnlyWhatChanged() {
        String first = TestHost.addFromAnotherDevice("from the phone");
        sync();
        // The first sync fills an empty database with the one favourite the server holds.
        assertEquals(Arrays.asList(first), TestHost.inDatabase("mUuid"));
        long id = Long.parseLong(TestHost.inDatabase("_id").get(0));
        assertEquals("from the phone", service.getAt(id, false).getCollectionSummary().rich_media_summary.brief.get());
        service.getAt(id, true); // the content comes on demand (20001)
        // getAt with false does not fetch. The loop polls until the content asked for by the call
        // above has been stored.
        TestHost.waitFor(() -> service.getAt(id, false).getCollectionContent() != null);
        assertEquals("from the phone",
                service.getAt(id, false).getCollectionContent().rich_media_content.raw_data.get().toStringUtf8());

        String second = TestHost.addFromAnotherDevice("from the tablet");
        sync();
        // inDatabase sorts by mCollectTime, newest first, so second comes before first. first
        // appears only once, so the second sync did not add it again.
        assertEquals(Arrays.asList(second, first), TestHost.inDatabase("mUuid"));
    }

    @Test
    public void addedFavouritesReachTheServerAndComeBackWithWhatEachTypeCarries() throws IOException {
        FavoriteData link = FavoriteFactory.createFavoriteData(app, 6, 0);
        FavoriteFactory.newLink(link, "A page", "http://example.org/page", "example", "brief", null, 0, null);
        FavoriteData place = FavoriteFactory.createFavoriteData(app, 7, 0);
        FavoriteFactory.newLocation(place, 31.2f, 121.5f, "1 Road", "Home", "note");
        FavoriteData audio = TestHost.voiceNote("memo");
        FavoriteData note = text("a note");
        // Each addAndUpload waits for its own favourite to reach status 0 before the next one is
        // added.
        for (FavoriteData data : new FavoriteData[] {note, link, place, audio}) {
            addAndUpload(data);
        }
        // Keyed by mType. Four distinct types give four entries, and two favourites of the same
        // type would fail the size check.
        Map<Integer, VelneliaCommonMessage.CollectionSummary> held = new HashMap<>();
        for (FavoriteData data : TestHost.onServer()) {
            held.put(data.mType, data.getCollectionSummary());
        }
        assertEquals(4, held.size());
        // Looked up by note's own mType rather than 0, because a text created with type 0 is
        // stored under another type (8 in StartTest).
        assertEquals("a note", held.get(note.mType).rich_media_summary.brief.get());
        assertEquals("http://example.org/page", held.get(6).link_summary.uri.get());
        assertEquals("A page", held.get(6).link_summary.title.get());
        assertEquals("1 Road", held.get(7).location_summary.name.get());
        assertEquals("Home", held.get(7).location_summary.address.get());
        assertEquals("note", held.get(7).location_summary.note.get());
        // voiceNote passes 6 to newAudio, and the server reports 6 × 1000 = 6000.
        assertEquals(6000, held.get(4).audio_summary.duration.get());
        assertEquals("memo", held.get(4).audio_summary.note.get());
    }

    @Test
    public void deletedFavouritesAloneAndInABatchAgreeWithTheServer() {
        FavoriteData one = addAndUpload(text("one"));
        FavoriteData two = addAndUpload(text("two"));
        FavoriteData three = addAndUpload(text("three"));

        // The two deletion paths: removeAt for one, and batchDeleteFavorite for two, whose local
        // ids go under favorite_id_list. three is left untouched as the control.
        assertTrue(service.removeAt(one.getId()));
        Bundle batch = new Bundle();
        batch.putSerializable("favorite_id_list", new ArrayList<>(Arrays.asList(two.getId())));
        service.batchDeleteFavorite(batch);
        // each row goes once the server has taken its deletion
        TestHost.waitFor(() -> service.getAt(one.getId(), false) == null && service.getAt(two.getId(), false) == null);

        // onServer refetches everything, so this shows that the server dropped both deletions, not
        // just the local database.
        assertEquals(Arrays.asList(three.mUuid), onServer());
    }

    @Test
    public void aFavouriteDeletedDuringItsUploadStaysDeletedOnTheServerToo() {
        FavoriteData kept = addAndUpload(text("kept"));
        FavoriteData data = text("deleted at once");
        // Cleared so that only the upload of data, not that of kept, can end the wait below.
        events.clear();
        assertTrue(service.addNewFavorite(data, false, false, false));
        // Removed with no wait after the add, so the removal can arrive before the upload ends.
        assertTrue(service.removeAt(data.getId()));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_ItemUploaded));
        // inDatabase skips rows with status 2, so once the upload event comes only kept is listed.
        assertEquals(Arrays.asList(kept.mUuid), TestHost.inDatabase("mUuid"));
        // the deletion (20002) reaches the server and the row goes
        TestHost.waitFor(() -> service.getAt(data.getId(), false) == null);
        assertEquals(Arrays.asList(kept.mUuid), onServer());
    }

    @Test
    public void groupsAndPinsWorkOnAServiceThatNoListHasUsedYet() {
        // as the host's entries reach it: nothing has read the list or the database yet
        assertTrue(service.addGroup("Bikes"));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_AddGroup));
        // The last message is the one for EVENT_AddGroup. The test expects arg1 to be 0, and obj
        // to be the new group, whose mCustomGroupId maps back to the name.
        Message added = messages.get(messages.size() - 1);
        assertEquals(0, added.arg1);
        assertEquals("Bikes", service.getGroupName(((FavoriteGroupData) added.obj).mCustomGroupId));

        // Pinning needs a stored row, so one is pulled from the server. It is then the only row,
        // at index 0.
        TestHost.addFromAnotherDevice("pin me");
        sync();
        long id = Long.parseLong(TestHost.inDatabase("_id").get(0));
        assertTrue(service.ayncSetTop(id));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_SetTop));
        // The SetTop message carries the pinned favourite, whose local id must match.
        assertEquals(id, ((FavoriteData) messages.get(messages.size() - 1).obj).getId());
        // the pin is stored: the first pin's sequence, 1
        assertEquals(Arrays.asList("1"), TestHost.inDatabase("mTopSeq"));
    }

    @Test
    public void refusedUploadStaysMarkedForReuploadThenSucceeds() {
        // The server now expects a key other than TEST_SKEY, so the upload is refused and the
        // per-account QfavNeedReupload flag gets set.
        server.get().setSkey("another key");
        FavoriteData data = text("refused");
        assertTrue(service.addNewFavorite(data, false, false, false));
        TestHost.waitFor(() -> BaseApplicationImpl.getApplication()
                .getSharedPreferences("QfavNeedReupload", Context.MODE_MULTI_PROCESS)
                .getBoolean(mqq.app.AppRuntime.TEST_ACCOUNT + "QfavNeedReupload", false));
        // A refused upload leaves no server id and a status other than 0.
        assertEquals("", service.getAt(data.getId(), false).mUuid);
        assertNotEquals(0, service.getAt(data.getId(), false).mStatus);

        // Putting back the key the server started with lets reupload succeed. Status 0 and a
        // non-empty mUuid then mark the favourite as stored on the server.
        server.get().setSkey(TicketManager.TEST_SKEY);
        assertTrue(service.reupload(data.getId(), false));
        TestHost.waitFor(() -> service.getAt(data.getId(), false).mStatus == 0);
        assertFalse(service.getAt(data.getId(), false).mUuid.isEmpty());
    }
}
