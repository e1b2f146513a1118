package com.belbebex;

import static com.belbebex.TestHost.addAndUpload;
import static com.belbebex.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.edit.QfavEditHelper;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.util.FavoriteFactory;
import com.tencent.common.app.BaseApplicationImpl;

import mqq.manager.TicketManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    private final List<Integer> events = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = TestHost.app();
        service = app.getFavoriteService();
        TestHost.listen(service, events, messages);
    }

    private void sync() {
        events.clear();
        assertTrue(service.refreshList(-1));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_GroupListRefreshComplete));
    }

    /** Drops the local copy and pulls everything back: the server ids of what the server holds. */
    private List<String> onServer() {
        service.clearAllCacheData();
        TestHost.waitFor(() -> service.getTotal() == 0);
        sync();
        return TestHost.inDatabase("mUuid");
    }

    @Test
    public void syncPullsTheServersFavouritesAndThenOnlyWhatChanged() {
        String first = TestHost.addFromAnotherDevice("from the phone");
        sync();
        assertEquals(Arrays.asList(first), TestHost.inDatabase("mUuid"));
        long id = Long.parseLong(TestHost.inDatabase("_id").get(0));
        assertEquals("from the phone", service.getAt(id, false).getCollectionSummary().rich_media_summary.brief.get());
        service.getAt(id, true); // the content comes on demand (20001)
        TestHost.waitFor(() -> service.getAt(id, false).getCollectionContent() != null);
        assertEquals("from the phone",
                service.getAt(id, false).getCollectionContent().rich_media_content.raw_data.get().toStringUtf8());

        String second = TestHost.addFromAnotherDevice("from the tablet");
        sync();
        assertEquals(Arrays.asList(second, first), TestHost.inDatabase("mUuid"));
    }

    @Test
    public void addedFavouritesReachTheServerAndComeBackWithTheirIds() throws IOException {
        FavoriteData link = FavoriteFactory.createFavoriteData(app, 6, 0);
        FavoriteFactory.newLink(link, "A page", "http://example.org/page", "example", "brief", null, 0, null);
        FavoriteData place = FavoriteFactory.createFavoriteData(app, 7, 0);
        FavoriteFactory.newLocation(place, 31.2f, 121.5f, "1 Road", "Home", "note");
        FavoriteData audio = TestHost.voiceNote("memo");
        for (FavoriteData data : new FavoriteData[] {text("a note"), link, place, audio}) {
            assertFalse(addAndUpload(data).mUuid.isEmpty());
        }
    }

    @Test
    public void deletedAndModifiedFavouritesAgreeWithTheServer() {
        FavoriteData one = addAndUpload(text("one"));
        FavoriteData two = addAndUpload(text("two"));
        FavoriteData three = addAndUpload(text("three"));
        FavoriteData place = FavoriteFactory.createFavoriteData(app, 7, 0);
        FavoriteFactory.newLocation(place, 31.2f, 121.5f, "1 Road", "Home", "old note");
        place = addAndUpload(place);

        assertTrue(service.removeAt(one.getId()));
        Bundle batch = new Bundle();
        batch.putSerializable("favorite_id_list", new ArrayList<>(Arrays.asList(two.getId())));
        service.batchDeleteFavorite(batch);
        TestHost.waitFor(() -> TestHost.inDatabase("mUuid").size() == 2);

        // the location screen's note edit
        QfavEditHelper.copyDataToDraft(place);
        VelneliaCommonMessage.CollectionFullInfo info = place.getDraftsInfo();
        info.collection.set(VelneliaMessageHelper.buildCollection(place, true));
        info.collection.summary.location_summary.note.set("new note");
        place.setDraftsInfo(info);
        assertTrue(service.modifyFav(place));
        long placeId = place.getId();
        TestHost.waitFor(() -> service.getAt(placeId, false).mStatus == 0);

        List<String> held = onServer();
        assertEquals(Arrays.asList(place.mUuid, three.mUuid), held);
        long id = Long.parseLong(TestHost.inDatabase("_id").get(0));
        assertEquals("new note", service.getAt(id, false).getCollectionSummary().location_summary.note.get());
    }

    @Test
    public void aFavouriteDeletedDuringItsUploadStaysDeletedOnTheServerToo() {
        FavoriteData kept = addAndUpload(text("kept"));
        FavoriteData data = text("deleted at once");
        events.clear();
        assertTrue(service.addNewFavorite(data, false, false, false));
        assertTrue(service.removeAt(data.getId()));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_ItemUploaded));
        assertEquals(Arrays.asList(kept.mUuid), TestHost.inDatabase("mUuid"));
        // the deletion (20002) reaches the server and the row goes
        TestHost.waitFor(() -> service.getAt(data.getId(), false) == null);
        assertEquals(Arrays.asList(kept.mUuid), onServer());
    }

    @Test
    public void groupsAreAddedRenamedFilledAndDeleted() {
        FavoriteData one = addAndUpload(text("one"));
        assertTrue(service.addGroup("Work"));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_AddGroup));
        FavoriteGroupData work = (FavoriteGroupData) messages.get(messages.size() - 1).obj;
        long groupId = work.mCustomGroupId;
        assertEquals("Work", service.getGroupName(groupId));

        assertTrue(service.modGroupName("Play", groupId));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_ModGroup));
        assertEquals("Play", service.getGroupName(groupId));

        Bundle move = new Bundle();
        move.putSerializable("custom_group_collection_localid_list", new ArrayList<>(Arrays.asList(one.getId())));
        move.putLong("custom_group_local_id", groupId);
        move.putLong("custom_group_id", groupId);
        assertTrue(service.moveToGroup(move));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_MovToGroup));
        assertEquals(Arrays.asList(String.valueOf(groupId)), TestHost.inDatabase("mCustomGroupId"));

        assertTrue(service.delGroup(new ArrayList<>(Arrays.asList((int) groupId))));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_DelGroup));
        assertNull(service.getFavoriteGroupData(groupId, -1));

        // the server's list (20021) agrees
        assertTrue(service.refreshGroupList());
        events.clear();
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_GroupListRefreshComplete));
        assertNull(service.getFavoriteGroupData(groupId, -1));
    }

    @Test
    public void groupsAndPinsWorkOnAServiceThatNoListHasUsedYet() {
        // as the host's entries reach it: nothing has read the list or the database yet
        assertTrue(service.addGroup("Bikes"));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_AddGroup));
        Message added = messages.get(messages.size() - 1);
        assertEquals(0, added.arg1);
        assertEquals("Bikes", service.getGroupName(((FavoriteGroupData) added.obj).mCustomGroupId));

        TestHost.addFromAnotherDevice("pin me");
        sync();
        long id = Long.parseLong(TestHost.inDatabase("_id").get(0));
        assertTrue(service.ayncSetTop(id));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_SetTop));
        assertEquals(id, ((FavoriteData) messages.get(messages.size() - 1).obj).getId());
    }

    @Test
    public void refusedUploadStaysMarkedForReuploadThenSucceeds() {
        server.get().setSkey("another key");
        FavoriteData data = text("refused");
        assertTrue(service.addNewFavorite(data, false, false, false));
        TestHost.waitFor(() -> BaseApplicationImpl.getApplication()
                .getSharedPreferences("QfavNeedReupload", Context.MODE_MULTI_PROCESS)
                .getBoolean(mqq.app.AppRuntime.TEST_ACCOUNT + "QfavNeedReupload", false));
        assertEquals("", service.getAt(data.getId(), false).mUuid);
        assertNotEquals(0, service.getAt(data.getId(), false).mStatus);

        server.get().setSkey(TicketManager.TEST_SKEY);
        assertTrue(service.reupload(data.getId(), false));
        TestHost.waitFor(() -> service.getAt(data.getId(), false).mStatus == 0);
        assertFalse(service.getAt(data.getId(), false).mUuid.isEmpty());
    }
}
