/*
 * Robolectric tests that add favourites through the main list's "+" grid and through the add
 * screens the host opens: the text editor, the photo picker, paste, location and voice. Each test
 * checks the result in the list adapter, in the service, in the database and in what the server
 * holds. The helpers work as a chain. plus opens a grid entry. next builds the screen from the
 * intent the previous screen started. page, answer and type play the editor's web page by calling
 * its WebViewClient directly with qfavnotify URLs, so page must run before either of the others.
 * Saving and uploading finish in the background, so assertions on stored data wait with
 * TestHost.waitFor until the favourite's mStatus is 0.
 */
package com.belbebex.activity;

import static com.belbebex.TestHost.find;
import static com.belbebex.TestHost.latestDialog;
import static com.belbebex.TestHost.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.R;
import com.belbebex.TestHost;
import com.belbebex.data.FavoriteData;
import com.belbebex.edit.QfavEditActivity;
import com.tencent.mobileqq.activity.photo.PhotoListActivity;
import com.tencent.widget.SwipRightMenuBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The main screen's "+" and the host's screens that add favourites, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class AddJobsTest {

    /**
     * JUnit makes a new test-class instance for every test method, so each test gets its own rule
     * object and its own server.
     */
    @Rule public final TestHost.Server server = new TestHost.Server();
    private QfavAppInterface app;
    private FavoriteService service;

    @Before
    public void setUp() throws Exception {
        // External storage is marked mounted before the app is set up, so the picture tests can
        // write their files under DCIM and Pictures and the app can find them there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = TestHost.app();
        // The tests read favourites back through this service by local id, so checks do not depend
        // on what the list happens to show.
        service = app.getFavoriteService();
    }

    /** "+" on the main screen, then the entry of that name in its grid. */
    private static void plus(FavoritesListActivity a, String entry) {
        // performClick returns true only when a click listener is attached, so the assert also
        // checks that the button is wired.
        assertTrue(a.rightViewImg.performClick());
        settle();
        GridView grid = a.findViewById(R.id.mGridview);
        // Each grid item's id is a string resource id, so an entry is matched by resolving that id
        // to its label and comparing it with the name given.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (entry.equals(a.getString((int) grid.getAdapter().getItemId(i)))) {
                // The entry must be enabled. Paste, for example, is disabled while the clipboard
                // is empty, as the paste test shows.
                assertTrue(grid.getAdapter().isEnabled(i));
                grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        // Reached only when no grid entry has that label. The message names the missing entry.
        throw new AssertionError(entry);
    }

    /** The screen that a started it opens, as the system would. */
    private static <T extends Activity> T next(Activity a, Class<T> screen) {
        // getNextStartedActivity removes and returns the oldest started intent not yet taken, so
        // successive calls follow the screens in the order they were started.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the returned
        // screen can take clicks at once.
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return next;
    }

    /** The editor's page: loaded, as the WebView tells when it is. */
    private static WebView page(QfavEditActivity e) {
        // Robolectric's WebView loads no content, so the test drives the client's callbacks by
        // hand once it has found the view in the window.
        WebView web = find(e.getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/qfav_editor/qfav_editor.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric never fires page callbacks, so onPageFinished is called with the loaded
        // asset URL, as a real load would call it.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        settle();
        return web;
    }

    /** A message that the page sends to the activity. */
    private static void answer(WebView web, String command, String query) {
        String url = "qfavnotify://" + command + (query == null ? "" : "?" + query);
        // The client must claim every qfavnotify URL by returning true, otherwise the WebView
        // would be left to load the custom scheme itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        settle();
    }

    /** The user types: the page reports the change and the body's lengths. */
    private static void type(WebView web, String text) {
        answer(web, "domChange", null);
        // Both lengths are the text's length. For example, "draft" gives
        // innerTextLen=5&contentLen=5. After this message the editor's save button is enabled, as
        // the first test checks.
        answer(web, "enableRightBtn", "innerTextLen=" + text.length() + "&contentLen=" + text.length());
    }

    /** The page's body as its getHtml and saveDraft send it (encodeURIComponent). */
    private static String encoded(String html) throws Exception {
        // URLEncoder writes a space as '+', while encodeURIComponent writes %20. The replace makes
        // the two agree, so "milk, bread" becomes milk%2C%20bread.
        return URLEncoder.encode(html, StandardCharsets.UTF_8.name()).replace("+", "%20");
    }

    private static String brief(FavoriteData f) {
        // The summary's brief holds the plain text that the tests compare with what was typed or
        // pasted.
        return f.getCollectionSummary().rich_media_summary.brief.get();
    }

    @Test
    public void editorSavesNewTextAndEditingChangesIt() throws Exception {
        FavoritesListActivity a = TestHost.openList(new Intent());
        plus(a, "Text");
        QfavEditActivity e = next(a, QfavEditActivity.class);
        // page() only checks the recorded URL and never reads the file, so this separately proves
        // that the editor's HTML ships as an asset.
        assertNotNull(e.getAssets().open("qfav_editor/qfav_editor.html"));
        WebView web = page(e);
        // Once the page has finished, the editor focuses the body through javascript, and that
        // call is the last URL the shadow records.
        assertEquals("javascript:QfavEditor.setFirstFocus();", shadowOf(web).getLastLoadedUrl());
        // The save button starts disabled and stays so until the page reports content.
        assertFalse(e.rightViewText.isEnabled());
        type(web, "milk, bread");
        ((EditText) e.findViewById(2131233127)).setText("Shopping");
        assertTrue(e.rightViewText.isEnabled());
        assertTrue(e.rightViewText.performClick());
        // Saving does not read the body directly. It asks the page through getHtml, and the page's
        // getHtml notify carries the encoded body back.
        assertEquals("javascript:QfavEditor.getHtml();", shadowOf(web).getLastLoadedUrl());
        answer(web, "getHtml", encoded("milk, bread"));
        // The editor finishes as soon as the body arrives. Storing and uploading continue
        // afterwards, which is why the next line waits.
        assertTrue(e.isFinishing());
        // Waits for exactly one favourite in the list whose mStatus is 0, the same condition used
        // after every add in these tests.
        TestHost.waitFor(() -> a.mAdapter.getCount() == 1 && ((FavoriteData) a.mAdapter.getItem(0)).mStatus == 0);
        FavoriteData saved = (FavoriteData) a.mAdapter.getItem(0);
        assertEquals("milk, bread", brief(saved));
        assertEquals("Shopping", saved.getCollectionSummary().rich_media_summary.title.get());

        // editing it, as the detail screen's Edit opens the editor
        QfavEditActivity edit = Robolectric.buildActivity(QfavEditActivity.class,
                new Intent(a, QfavEditActivity.class).putExtra("lId", saved.getId())).setup().get();
        // Opened with the lId of an existing favourite, the editor must stay open rather than
        // finish.
        assertFalse(edit.isFinishing());
        WebView web2 = page(edit);
        // The focus call is polled for, and matched with startsWith, so it may arrive later than
        // for a new note and may carry arguments.
        TestHost.waitFor(() -> shadowOf(web2).getLastLoadedUrl().startsWith("javascript:QfavEditor.setFirstFocus"));
        type(web2, "milk, bread, eggs");
        assertTrue(edit.rightViewText.performClick());
        answer(web2, "getHtml", encoded("milk, bread, eggs"));
        assertTrue(edit.isFinishing());
        // The changed text is read back by the same local id, so the edit must update that
        // favourite in place.
        TestHost.waitFor(() -> brief(service.getAt(saved.getId(), false)).equals("milk, bread, eggs")
                && service.getAt(saved.getId(), false).mStatus == 0);

        // A single item on the server shows the edit replaced the body rather than adding a second
        // favourite. The title given at creation is kept.
        List<FavoriteData> held = TestHost.onServer();
        assertEquals(1, held.size());
        assertEquals("milk, bread, eggs", brief(held.get(0)));
        assertEquals("Shopping", held.get(0).getCollectionSummary().rich_media_summary.title.get());
    }

    @Test
    public void editorCancelWithTextAsksAndDiscardLeavesNothing() {
        FavoritesListActivity a = TestHost.openList(new Intent());
        plus(a, "Text");
        QfavEditActivity e = next(a, QfavEditActivity.class);
        WebView web = page(e);
        type(web, "draft");
        // With typed text, clicking this view shows a dialog instead of finishing the editor,
        // which the next asserts check.
        assertTrue(((TextView) e.findViewById(2131234886)).performClick());
        settle();
        View d = latestDialog();
        assertFalse(e.isFinishing());
        View discard = find(d, "Discard");
        assertTrue(discard.performClick());
        settle();
        assertTrue(e.isFinishing());
        // inDatabase("_id") lists the ids of the stored rows, so an empty list means the discarded
        // draft was never kept.
        TestHost.waitFor(() -> TestHost.inDatabase("_id").isEmpty());
        assertEquals(0, a.mAdapter.getCount());
        assertTrue(TestHost.onServer().isEmpty());
    }

    /**
     * Writes a PNG of the given width and 8 pixels high and returns its path. The tests tell
     * pictures apart only by their width.
     */
    private static String picture(File file, int width) throws Exception {
        // mkdirs is tried only when the parent directory is missing, and either way the directory
        // must exist afterwards.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void twoPicturesPickedBecomeOneFavouriteWithBoth() throws Exception {
        String first = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/a.png"), 8);
        File second = new File(picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "b.png"), 16));
        // Setting the second file one minute (60000 ms) older puts a.png, 8 wide, first in the
        // picker, so a width of 8 on the thumbnail shows the order was kept.
        assertTrue(second.setLastModified(new File(first).lastModified() - 60000)); // the picker lists the newest first
        FavoritesListActivity a = TestHost.openList(new Intent());
        plus(a, "Photos");
        PhotoListActivity picker = next(a, PhotoListActivity.class);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // The picker must find exactly the two files, one in DCIM/Camera and one in Pictures.
        assertEquals(2, grid.getCount());
        for (int i = 0; i < 2; i++) {
            // Clicking in grid order selects both pictures, a.png first.
            assertTrue(grid.performItemClick(grid.getChildAt(i), i, i));
        }
        // The button confirms the selection. The picker then finishes and starts the add screen,
        // which next() picks up from the picker itself.
        assertTrue(find(picker.getWindow().getDecorView(), Button.class).performClick());
        assertTrue(picker.isFinishing());
        AddPhotosFavActivity add = next(picker, AddPhotosFavActivity.class);
        // The add screen needs no input. It finishes by itself once it has handed the pictures on.
        TestHost.waitFor(add::isFinishing);
        TestHost.waitFor(() -> a.mAdapter.getCount() == 1 && ((FavoriteData) a.mAdapter.getItem(0)).mStatus == 0);
        settle();
        FavoriteData f = (FavoriteData) a.mAdapter.getItem(0);
        // Both pictures end up in one favourite rather than in one favourite each.
        assertEquals(2, f.getPicInfoList().size());
        // Each row is wrapped by the swipe-menu builder, whose holder's leftView is the visible
        // row. Header views are skipped to reach the first favourite.
        View row = ((SwipRightMenuBuilder.SwipItemBaseHolder) a.mListView.getChildAt(a.mListView.getHeaderViewsCount()).getTag()).leftView;
        // the thumbnail shows the first picture, from the copy that the program stored: 8 pixels wide, the second 16
        TestHost.waitFor(() -> {
            // The shown bytes stay null until the thumbnail has loaded, so they are polled rather
            // than read once.
            byte[] shown = TestHost.shownPicture(row.findViewById(R.id.favorites_iv_thumbnails));
            return shown != null && BitmapFactory.decodeByteArray(shown, 0, shown.length).getWidth() == 8;
        });

        List<FavoriteData> held = TestHost.onServer();
        assertEquals(1, held.size());
        assertEquals(2, held.get(0).getPicInfoList().size());
    }

    @Test
    public void picturesAddedTogetherKeepEachLocalPath() throws Exception {
        String first = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/c.png"), 8);
        String second = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/d.png"), 16);
        // The paths are passed directly in the extra the add screen reads, skipping the picker's
        // UI.
        Intent intent = new Intent(app.getApplication(), AddPhotosFavActivity.class)
                .putStringArrayListExtra("PhotoConst.PHOTO_PATHS", new ArrayList<>(Arrays.asList(first, second)));
        AddPhotosFavActivity add = Robolectric.buildActivity(AddPhotosFavActivity.class, intent).setup().get();
        TestHost.waitFor(() -> add.isFinishing() && !TestHost.inDatabase("mLocalPicPathList").isEmpty());
        // The local paths are stored as one string joined with ';'. Splitting it must give both
        // paths in the order the intent listed them.
        assertArrayEquals(new String[] { first, second }, TestHost.inDatabase("mLocalPicPathList").get(0).split(";"));
    }

    @Test
    public void anEntryGivenAnotherEntrysViewShowsItsOwnName() {
        FavoritesListActivity a = TestHost.openList(new Intent());
        assertTrue(a.rightViewImg.performClick());
        settle();
        GridView grid = a.findViewById(R.id.mGridview);
        // a grid hands a view that it no longer shows back to its adapter for another entry
        TextView paste = (TextView) grid.getAdapter().getView(2, grid.getChildAt(0), grid);
        assertEquals("Paste", paste.getText().toString());
    }

    @Test
    public void pasteAddsTheClipboardsTextAfterTheConfirmAndAnEmptyOneOffersNothing() {
        ClipboardManager clipboard = (ClipboardManager) app.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        FavoritesListActivity a = TestHost.openList(new Intent());
        assertTrue(a.rightViewImg.performClick());
        settle();
        GridView grid = a.findViewById(R.id.mGridview);
        // Paste sits at position 2 of the grid, which the next line confirms by its label.
        int paste = 2;
        assertEquals("Paste", a.getString((int) grid.getAdapter().getItemId(paste)));
        // With an empty clipboard the Paste entry is disabled.
        assertFalse(grid.getAdapter().isEnabled(paste));
        Dialog before = ShadowDialog.getLatestDialog();
        grid.performItemClick(grid.getChildAt(paste), paste, grid.getAdapter().getItemId(paste));
        settle();
        // The latest dialog is still the one from before the click, which proves the click opened
        // no dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());

        clipboard.setPrimaryClip(ClipData.newPlainText("note", "copied words"));
        // Once the clipboard holds text, plus() can click Paste, because its isEnabled check now
        // passes.
        plus(a, "Paste");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog shows the clipboard's text before anything is added.
        assertNotNull(find(confirm.getWindow().getDecorView(), "copied words"));
        assertTrue(find(confirm.getWindow().getDecorView(), "Add").performClick());
        TestHost.waitFor(() -> a.mAdapter.getCount() == 1 && ((FavoriteData) a.mAdapter.getItem(0)).mStatus == 0);
        FavoriteData f = (FavoriteData) a.mAdapter.getItem(0);
        assertEquals("copied words", brief(f));
        // Besides mStatus 0, the added favourite must carry a nonempty mUuid.
        assertFalse(f.mUuid.isEmpty());
    }

    /** The host's location screen hands a place on, for a new favourite or to change one's note. */
    @Test
    public void locationScreenAddsAPlaceAndChangesItsNote() {
        // The coordinates come as strings. The summary is the address shown on screen, and the
        // title becomes the place's name that the server holds, as checked at the end of the test.
        Intent intent = new Intent(app.getApplication(), AddLocationFavActivity.class).putExtra("latitude", "22.5")
                .putExtra("longitude", "114.1").putExtra("title", "Harbour").putExtra("summary", "1 Harbour Road");
        AddLocationFavActivity add = Robolectric.buildActivity(AddLocationFavActivity.class, intent).setup().get();
        assertEquals("1 Harbour Road", ((TextView) add.findViewById(R.id.context)).getText().toString());
        ((TextView) add.findViewById(R.id.input)).setText("meet here");
        assertTrue(add.rightViewText.performClick());
        assertTrue(add.isFinishing());
        // inDatabase lists one column's values over the stored rows, so one _id means exactly one
        // new favourite.
        TestHost.waitFor(() -> TestHost.inDatabase("_id").size() == 1);
        long id = Long.parseLong(TestHost.inDatabase("_id").get(0));
        TestHost.waitFor(() -> service.getAt(id, false).mStatus == 0);
        FavoriteData place = service.getAt(id, false);
        assertEquals(7, place.mType);
        assertEquals("meet here", place.getCollectionSummary().location_summary.note.get());

        // The modify extra with favId reopens the same favourite. The note extra fills the input,
        // which the next line checks.
        Intent modify = new Intent(app.getApplication(), AddLocationFavActivity.class).putExtra("modify", true)
                .putExtra("favId", id).putExtra("summary", "1 Harbour Road").putExtra("note", "meet here");
        AddLocationFavActivity edit = Robolectric.buildActivity(AddLocationFavActivity.class, modify).setup().get();
        assertEquals("meet here", ((TextView) edit.findViewById(R.id.input)).getText().toString());
        ((TextView) edit.findViewById(R.id.input)).setText("meet at noon");
        assertTrue(edit.rightViewText.performClick());
        assertTrue(edit.isFinishing());
        // The changed note is also handed back to the caller through the result intent.
        assertEquals("meet at noon", shadowOf(edit).getResultIntent().getStringExtra("note"));
        TestHost.waitFor(() -> "meet at noon".equals(service.getAt(id, false).getCollectionSummary().location_summary.note.get())
                && service.getAt(id, false).mStatus == 0);

        // The server still holds one item, with the new note and the original name.
        List<FavoriteData> held = TestHost.onServer();
        assertEquals(1, held.size());
        assertEquals("meet at noon", held.get(0).getCollectionSummary().location_summary.note.get());
        assertEquals("Harbour", held.get(0).getCollectionSummary().location_summary.name.get());
    }

    /** A recorded voice clip, handed on as the recording dialog does, reaches the server with its note and duration. */
    @Test
    public void recordedVoiceIsAddedWithItsNoteAndDuration() throws Exception {
        // The file begins with the AMR header line followed by 600 zero bytes.
        File clip = new File(app.getApplication().getCacheDir(), "clip.amr");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("#!AMR\n".getBytes());
            out.write(new byte[600]);
        }
        // The duration is passed as 4 and the server later holds 4000, so the value is scaled by
        // 1000 on the way.
        Intent intent = new Intent(app.getApplication(), AddPttFavActivity.class).putExtra("pttPath", clip.getPath())
                .putExtra("duration", 4L).putExtra("bAAC", false);
        AddPttFavActivity add = Robolectric.buildActivity(AddPttFavActivity.class, intent).setup().get();
        ((TextView) add.findViewById(2131233395)).setText("shopping list");
        assertTrue(add.rightViewText.performClick());
        assertTrue(add.isFinishing());
        TestHost.waitFor(() -> TestHost.inDatabase("_id").size() == 1);
        long id = Long.parseLong(TestHost.inDatabase("_id").get(0));
        TestHost.waitFor(() -> service.getAt(id, false).mStatus == 0);
        assertEquals(4, service.getAt(id, false).mType);
        assertEquals("shopping list", service.getAt(id, false).getCollectionSummary().audio_summary.note.get());

        // The server holds exactly one item, carrying the note and the scaled duration.
        List<FavoriteData> held = TestHost.onServer();
        assertEquals(1, held.size());
        assertEquals("shopping list", held.get(0).getCollectionSummary().audio_summary.note.get());
        assertEquals(4000, held.get(0).getCollectionSummary().audio_summary.duration.get());
    }
}
