/*
 * Robolectric tests of finding favourites and of custom groups. They cover the search dialog by
 * keyword, by category and within one group, the GlobalSearchProxy query the host calls, the title
 * popup that filters the list by group, and the group screen's create, rename, delete and
 * move-to-group. Each result is checked both on screen and against what the server holds. setUp
 * records every service event code and message, then uploads three favourites that every test
 * starts from: two texts containing "apple" and a link titled "Banana page". Before an action the
 * helpers clear the recorded events and then poll for its event, so an event left from earlier is
 * not taken for the new one.
 */
package com.belbebex.activity;

import static com.belbebex.TestHost.addAndUpload;
import static com.belbebex.TestHost.find;
import static com.belbebex.TestHost.latestDialog;
import static com.belbebex.TestHost.settle;
import static com.belbebex.TestHost.tapText;
import static com.belbebex.TestHost.shown;
import static com.belbebex.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.R;
import com.belbebex.TestHost;
import com.belbebex.data.BizRelatedData;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.util.FavoriteFactory;
import com.belbebex.widget.QfavSwipListView;
import com.tencent.widget.SwipRightMenuBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search, the group popup, group management and moving into groups, through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class SearchAndGroupsTest {

    /**
     * JUnit builds a new test instance for each method, so each test gets its own rule and its own
     * server.
     */
    @Rule public final TestHost.Server server = new TestHost.Server();
    private QfavAppInterface app;
    private FavoriteService service;
    /**
     * Filled by the listener set up in setUp with each event code and message the service reports.
     * Tests clear events before an action and poll for the code they expect.
     */
    private final List<Integer> events = new ArrayList<>();
    private final List<android.os.Message> messages = new ArrayList<>();
    /**
     * The three favourites every test starts from: two apple texts and the banana link.
     */
    private FavoriteData pie, juice, page;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = TestHost.app();
        service = app.getFavoriteService();
        // Listening starts before the uploads, so their events land in the lists too. This is why
        // group() and the tests clear events first.
        TestHost.listen(service, events, messages);
        pie = addAndUpload(text("apple pie"));
        juice = addAndUpload(text("apple juice"));
        // The link's title, "Banana page", is what the search test later finds with the key
        // "BANANA".
        FavoriteData link = FavoriteFactory.createFavoriteData(app, 6, 0);
        FavoriteFactory.newLink(link, "Banana page", "http://example.org/banana", "example", "brief", null, 0, null);
        page = addAndUpload(link);
    }

    /** The group that the last EVENT_AddGroup reported. */
    private FavoriteGroupData added() {
        // Walks back from the newest message with no lower bound, so it must only be called after
        // an EVENT_AddGroup has arrived. With no group message among those recorded, the index
        // would run below 0 and throw.
        for (int i = messages.size() - 1; ; i--) {
            if (messages.get(i).obj instanceof FavoriteGroupData) {
                return (FavoriteGroupData) messages.get(i).obj;
            }
        }
    }

    /** A group made on the server, holding the given favourites. */
    private FavoriteGroupData group(String name, FavoriteData... members) {
        // Clearing first means the wait below sees this call's event, not one from setUp or an
        // earlier step.
        events.clear();
        assertTrue(service.addGroup(name));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_AddGroup));
        FavoriteGroupData group = added();
        // With no members, the group is returned as the add event reported it, and no move is
        // made.
        if (members.length == 0) {
            return group;
        }
        // The move is described by a Bundle holding the favourites' local ids, the group's local
        // id and its custom group id.
        Bundle move = new Bundle();
        move.putSerializable("custom_group_collection_localid_list",
                Arrays.stream(members).map(FavoriteData::getId).collect(Collectors.toCollection(ArrayList::new)));
        move.putLong("custom_group_local_id", group.getId());
        move.putLong("custom_group_id", group.mCustomGroupId);
        assertTrue(service.moveToGroup(move));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_MovToGroup));
        // The group is looked up again by its custom id after the move, rather than returning the
        // copy from the add event.
        return service.getFavoriteGroupData(group.mCustomGroupId, -1);
    }

    private static Set<Long> ids(List<FavoriteData> list) {
        // Favourites are compared as sets of local ids, so order never matters in these checks.
        return list.stream().map(FavoriteData::getId).collect(Collectors.toSet());
    }

    private static Set<Long> ids(FavoriteData... list) {
        return ids(Arrays.asList(list));
    }

    private static Set<Long> shownIds(FavoritesListActivity a) {
        // The adapter's item ids are compared with getId values, so they are the favourites' local
        // ids.
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < a.mAdapter.getCount(); i++) {
            ids.add(a.mAdapter.getItemId(i));
        }
        return ids;
    }

    /** Taps the list's search bar, as a user opens the search. */
    private static FavoriteSearchDialog openSearch(FavoritesListActivity a) {
        assertTrue(a.mSearchLogic.mSearchEdit.performClick());
        // The dialog appears only after the click has been handled, so its showing is polled for.
        TestHost.waitFor(() -> a.mSearchLogic.mLocalSearchDialog != null && a.mSearchLogic.mLocalSearchDialog.isShowing());
        return a.mSearchLogic.mLocalSearchDialog;
    }

    private static Set<Long> search(FavoriteSearchDialog d, String key, boolean expectResults) {
        ((EditText) d.findViewById(R.id.dialog_search_text)).setText(key);
        // The result list and the empty text are alternatives. The caller says which one should
        // appear, and the wait ends when that view is visible.
        View results = d.findViewById(R.id.fav_list), none = d.findViewById(R.id.list_empty_text);
        TestHost.waitFor(() -> (expectResults ? results : none).getVisibility() == View.VISIBLE);
        settle();
        // Returns the ids of the dialog adapter's favourites, an empty set when nothing matched.
        return ids(d.getAdapter().mFavoriteDatas);
    }

    @Test
    public void searchListsTheMatchesNothingOrACategory() throws IOException {
        // The voice note also contains "apple", so the keyword search must cover it along with the
        // texts.
        FavoriteData audio = TestHost.voiceNote("apple memo");
        audio = addAndUpload(audio);
        FavoriteSearchDialog d = openSearch(TestHost.openList(new Intent()));
        // All three favourites containing "apple" match, and the banana link does not.
        assertEquals(ids(pie, juice, audio), search(d, "apple", true));
        assertEquals(ids(), search(d, "cherry", false));
        // The upper-case key still finds "Banana page", so matching ignores case.
        assertEquals(ids(page), search(d, "BANANA", true));

        ((EditText) d.findViewById(R.id.dialog_search_text)).setText(""); // back to the categories
        settle();
        GridView categories = d.findViewById(R.id.category_buttons_gridview);
        // The category is found by its label, so the test does not depend on the order of the
        // categories.
        int voices = categories.getPositionForView(find(categories, "Voice"));
        categories.performItemClick(categories.getChildAt(voices), voices, categories.getItemIdAtPosition(voices));
        // Category results arrive after the click, so the test waits until the list is filled.
        TestHost.waitFor(() -> !d.getAdapter().mFavoriteDatas.isEmpty());
        // Only the voice note falls in the Voice category.
        assertEquals(ids(audio), ids(d.getAdapter().mFavoriteDatas));
    }

    @Test
    public void aCategoryGivenAnotherCategorysViewShowsItsOwnName() {
        FavoriteSearchDialog d = openSearch(TestHost.openList(new Intent()));
        GridView categories = d.findViewById(R.id.category_buttons_gridview);
        int voices = categories.getPositionForView(find(categories, "Voice"));
        // a grid hands a view that it no longer shows back to its adapter for another category
        TextView v = (TextView) categories.getAdapter().getView(voices, categories.getChildAt(voices == 0 ? 1 : 0), categories);
        assertEquals("Voice", v.getText().toString());
    }

    @Test
    public void cancellingASearchAtOnceClosesTheDialog() {
        FavoriteSearchDialog d = openSearch(TestHost.openList(new Intent()));
        ((EditText) d.findViewById(R.id.dialog_search_text)).setText("apple");
        // Text is still in the box, yet one tap on cancel must close the whole dialog rather than
        // only clear the text.
        assertTrue(d.findViewById(R.id.subsearch_cancel_btn).performClick());
        settle();
        assertFalse(d.isShowing());
    }

    @Test
    public void searchInAGroupFindsOnlyThatGroupsFavourites() {
        // Only pie is in the group, although juice also matches "apple".
        FavoriteGroupData fruit = group("Fruit", pie);
        // the group as its row on the group screen opens it
        Intent intent = new Intent().putExtra(FavoriteListDisplayController.EXTRA_GROUP_LOCAL_ID, fruit.getId())
                .putExtra(FavoriteListDisplayController.EXTRA_GROUP_ID, fruit.mCustomGroupId);
        FavoritesListActivity a = TestHost.openList(intent);
        // When the list is opened for a group, its search bar names that group.
        assertTrue(shown(a.mLocalSearchLayout).contains("Search in Fruit"));
        FavoriteSearchDialog d = openSearch(a);
        assertEquals(ids(pie), search(d, "apple", true));
    }

    @Test
    public void theHostsGlobalSearchReturnsTheMatchingFavourites() {
        // The AtomicReference hands the worker thread's result to the test thread, which polls it
        // until it is set.
        AtomicReference<List<String>> found = new AtomicReference<>();
        // the host's global search calls from one of its worker threads
        new Thread(() -> {
            // The selection arguments are the key, then "10", "0" and "false", in the order the
            // host's search passes them.
            Cursor cursor = new BizRelatedData.GlobalSearchProxy().query(Uri.parse("content://qfav/FavoriteData"), null,
                    null, new String[] {"apple", "10", "0", "false"}, null);
            List<String> ids = new ArrayList<>();
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(cursor.getColumnIndex("favID")));
            }
            found.set(ids);
        }).start();
        TestHost.waitFor(() -> found.get() != null);
        List<String> ids = found.get();
        assertEquals("-2", ids.get(ids.size() - 1)); // the end mark: nothing more to come
        // Only the two apple texts come back before the end mark. They are compared as a set, so
        // their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList(String.valueOf(pie.getId()), String.valueOf(juice.getId()))),
                new HashSet<>(ids.subList(0, ids.size() - 1)));
    }

    @Test
    public void theTitlePopupListsTheGroupsWithCountsAndFiltersTheList() {
        group("Fruit", pie, juice);
        FavoritesListActivity a = TestHost.openList(new Intent());
        // Before any filter, the list shows all three favourites.
        assertEquals(ids(pie, juice, page), shownIds(a));
        // Clicking the title opens the group popup.
        assertTrue(a.centerView.performClick());
        settle();
        View popup = a.mGroupLogic.mGroupLayout;
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The group row shows its name and its count, 2 for pie and juice.
        TestHost.waitFor(() -> shown(a.mGroupLogic.mListView).containsAll(Arrays.asList("Fruit", "2 favorites")));

        tapText(a.mGroupLogic.mListView, "Fruit");
        // Picking a group hides the popup, puts the group's name in the title and narrows the list
        // to that group's members.
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals("Fruit", a.centerView.getText().toString());
        TestHost.waitFor(() -> shownIds(a).equals(ids(pie, juice)));
    }

    /** The group screen as the popup's manage button opens it. */
    private static QfavGroupActivity manageGroups(FavoritesListActivity a) {
        assertTrue(a.centerView.performClick());
        settle();
        // The manage button starts the group screen for a result. Its intent is taken from the
        // shadow and the screen is built from it by hand.
        assertTrue(a.mGroupLogic.mManageGroupBtn.performClick());
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        QfavGroupActivity g = Robolectric.buildActivity(QfavGroupActivity.class, intent).setup().get();
        // its first load, from the database and then the server, has ended
        TestHost.waitFor(() -> {
            settle();
            // settle runs inside the poll, so pending UI work can end the refresh before the next
            // check.
            return !((QfavSwipListView) groupList(g)).isRefreshing();
        });
        return g;
    }

    private static View groupList(QfavGroupActivity g) {
        // manageGroups casts this view to QfavSwipListView, so the view with this id must be that
        // list.
        return g.findViewById(2131237238);
    }

    /** Types a name into the input dialog on top and confirms it. */
    private static void enter(String name) {
        View dialog = latestDialog();
        ((EditText) dialog.findViewById(2131234755)).setText(name);
        tapText(dialog, "OK");
    }

    private void waitForEvent(int event) {
        // settle runs after the event arrives, so the screens have applied the change before the
        // asserts read them.
        TestHost.waitFor(() -> events.contains(event));
        settle();
    }

    /** The groups that the server lists (20021), by id. */
    private FavoriteGroupData onServer(long groupId) {
        // Refreshing pulls the group list from the server into the service. The lookup then
        // reflects the server, and gives null for a group the server no longer lists.
        events.clear();
        assertTrue(service.refreshGroupList());
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_GroupListRefreshComplete));
        return service.getFavoriteGroupData(groupId, -1);
    }

    @Test
    public void theGroupScreenCreatesRenamesAndDeletesGroupsOnTheServerToo() {
        QfavGroupActivity g = manageGroups(TestHost.openList(new Intent()));
        events.clear();
        assertTrue(g.rightViewText.performClick());
        enter("   "); // no name: the default one
        waitForEvent(FavoriteService.EventListener.EVENT_AddGroup);
        long id = added().mCustomGroupId;
        // Input made only of spaces is given the default name "New group".
        assertTrue(shown(groupList(g)).contains("New group"));

        tapText(groupList(g), "New group"); // selects it
        events.clear();
        // Rename acts on the selected row, so the tap that selects it must come first.
        tapText(g.getBottomBar(), "Rename");
        enter("Work");
        waitForEvent(FavoriteService.EventListener.EVENT_ModGroup);
        assertTrue(shown(groupList(g)).contains("Work"));
        // The new name is also on the server, read back through a fresh refresh.
        assertEquals("Work", onServer(id).mName);

        tapText(groupList(g), "Work");
        events.clear();
        // Deleting asks for confirmation, which is answered with the dialog's Delete.
        tapText(g.getBottomBar(), "Delete group");
        tapText(latestDialog(), "Delete"); // the confirm
        waitForEvent(FavoriteService.EventListener.EVENT_DelGroup);
        assertFalse(shown(groupList(g)).contains("Work"));
        // Once the group is deleted, the server no longer lists its id, so the lookup gives null.
        assertNull(onServer(id));
    }

    private static View item(FavoritesListActivity a, FavoriteData f) {
        for (int i = 0; i < a.mListView.getChildCount(); i++) {
            // Only rows wrapped by the swipe-menu builder are checked. In each one, the visible
            // part's tag holds the favourite it shows.
            Object tag = a.mListView.getChildAt(i).getTag();
            if (tag instanceof SwipRightMenuBuilder.SwipItemBaseHolder) {
                View item = ((SwipRightMenuBuilder.SwipItemBaseHolder) tag).leftView;
                if (((BaseItemViewHolder) item.getTag()).mData.getId() == f.getId()) {
                    return item;
                }
            }
        }
        throw new AssertionError("no row for " + f.getId());
    }

    /** Picks the group on the group screen that the list started, confirms, and hands the answer back. */
    private static void pickGroup(FavoritesListActivity a, String name) {
        // The list started the group screen for a result. That intent is used to build the picking
        // screen here.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        QfavGroupActivity picker = Robolectric.buildActivity(QfavGroupActivity.class, started.intent).setup().get();
        settle();
        TestHost.waitFor(() -> shown(groupList(picker)).contains(name));
        // In picking mode, the group screen's title reads "Move to group".
        assertEquals("Move to group", picker.centerView.getText().toString());
        tapText(groupList(picker), name);
        View confirm = latestDialog();
        // The confirm dialog names both the action and the chosen group.
        assertTrue(shown(confirm).containsAll(Arrays.asList("Move to group", name)));
        tapText(confirm, "OK");
        assertTrue(picker.isFinishing());
        // receiveResult feeds the picker's result back to the list, as the system would on return,
        // and that result is what starts the move awaited afterwards.
        shadowOf(a).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    @Test
    public void aRowsMenuAndMultiSelectMoveFavouritesIntoAGroupOnTheServerToo() {
        FavoriteGroupData fruit = group("Fruit"), links = group("Links");
        FavoritesListActivity a = TestHost.openList(new Intent());
        events.clear();
        // A long press opens the row's popup menu, which is read from the latest popup window.
        assertTrue(item(a, page).performLongClick());
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Move to group");
        pickGroup(a, "Links");
        waitForEvent(FavoriteService.EventListener.EVENT_MovToGroup);

        // Edit mode makes row clicks select favourites instead of opening them.
        a.mEditButton.performClick();
        settle();
        assertTrue(item(a, pie).performClick());
        assertTrue(item(a, juice).performClick());
        events.clear();
        tapText(a.getBottomBar(), "Move to group");
        pickGroup(a, "Fruit");
        waitForEvent(FavoriteService.EventListener.EVENT_MovToGroup);

        // what the server holds, pulled afresh
        service.clearAllCacheData();
        // A total of 0 shows the clear has finished before the refresh starts.
        TestHost.waitFor(() -> service.getTotal() == 0);
        events.clear();
        assertTrue(service.refreshList(-1));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_GroupListRefreshComplete));
        // Rows come back in reverse upload order: page, juice, pie. Their group ids line up with
        // that order, Links for the link and Fruit for both texts.
        assertEquals(Arrays.asList(page.mUuid, juice.mUuid, pie.mUuid), TestHost.inDatabase("mUuid"));
        assertEquals(Arrays.asList(links.mCustomGroupId, fruit.mCustomGroupId, fruit.mCustomGroupId),
                TestHost.inDatabase("mCustomGroupId").stream().map(Long::valueOf).collect(Collectors.toList()));
    }

    @Test
    public void movingASelectionWithOneAlreadyInTheGroupMovesTheOthers() {
        FavoriteGroupData fruit = group("Fruit", pie);
        Bundle move = new Bundle();
        // pie is already in Fruit, and juice is not.
        move.putSerializable("custom_group_collection_localid_list", new ArrayList<>(Arrays.asList(pie.getId(), juice.getId())));
        move.putLong("custom_group_local_id", fruit.getId());
        move.putLong("custom_group_id", fruit.mCustomGroupId);
        events.clear();
        assertTrue(service.moveToGroup(move));
        TestHost.waitFor(() -> events.contains(FavoriteService.EventListener.EVENT_MovToGroup));
        // The last message carries a map from each favourite's local id to its result code for the
        // move.
        Map<Long, Integer> results = (Map<Long, Integer>) messages.get(messages.size() - 1).getData()
                .getSerializable("custom_group_collection_mod_result_list");
        // juice gets 0 and ends up in Fruit, so pie already being there does not stop the others
        // from moving.
        assertEquals(Integer.valueOf(0), results.get(juice.getId()));
        assertEquals(fruit.mCustomGroupId, service.getAt(juice.getId(), false).mCustomGroupId);
    }

    @Test
    public void refusedGroupChangesSayWhatFailed() {
        group("Fruit", pie);
        FavoritesListActivity a = TestHost.openList(new Intent());
        QfavGroupActivity g = manageGroups(a);
        TestHost.waitFor(() -> shown(groupList(g)).contains("Fruit"));
        // From here on the server refuses the group requests below, as the failure toasts show.
        server.get().setSkey("another key");

        events.clear();
        assertTrue(g.rightViewText.performClick());
        enter("Veg");
        waitForEvent(FavoriteService.EventListener.EVENT_AddGroup);
        assertEquals(2, ShadowToast.shownToastCount()); // the group screen and the list's popup say so
        assertEquals("Failed to create the group", ShadowToast.getTextOfLatestToast());
        tapText(groupList(g), "Fruit");
        events.clear();
        tapText(g.getBottomBar(), "Rename");
        enter("Food");
        waitForEvent(FavoriteService.EventListener.EVENT_ModGroup);
        // A refused rename adds one toast.
        assertEquals("Failed to rename the group", ShadowToast.getTextOfLatestToast());
        tapText(groupList(g), "Fruit");
        events.clear();
        tapText(g.getBottomBar(), "Delete group");
        tapText(latestDialog(), "Delete");
        waitForEvent(FavoriteService.EventListener.EVENT_DelGroup);
        assertEquals("Failed to delete the group", ShadowToast.getTextOfLatestToast());
        // Create added two toasts, and rename and delete one each, for four in all.
        assertEquals(4, ShadowToast.shownToastCount());
    }
}
