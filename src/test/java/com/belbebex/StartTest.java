/*
 * Checks the program with its server setting pointed at a port where nothing listens. The runtime
 * must come up with a FavoriteService and an account database holding the expected schema objects.
 * Favourites added while every upload fails must stay in that database. They are read back through
 * a second QfavAppInterface, so their summaries, content and types are shown to survive storage
 * rather than sitting in the first service's memory.
 */
package com.belbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belbebex.data.FavoriteData;
import com.belbebex.util.FavoriteFactory;
import com.tencent.common.app.BaseApplicationImpl;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program's start, its favourites service and its database, with no favourites server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private QfavAppInterface app;

    @Before
    public void setUp() throws Exception {
        // No server rule runs here. A closed port makes every connection fail, so uploads fail and
        // the reupload flag is set.
        TestHost.pointServersAt(TestHost.closedPort());
        app = TestHost.app();
    }

    @Test
    public void runtimeStartsWithServiceAndDatabase() {
        assertNotNull(app.getFavoriteService());
        // Nothing has been added in this test, so the total is 0.
        assertEquals(0, app.getFavoriteService().getTotal());

        File file = BaseApplicationImpl.getApplication().getDatabasePath("belbebex_123456.db");
        assertTrue(file.exists());
        Set<String> tables = new HashSet<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select name from sqlite_master", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        for (String table : new String[] {"FavoriteData", "favoritedata_idx", "FavoriteTimeStamp", "BizRelatedData",
                "PicResumeUploadEntity", "FavoriteGroupData", "FileResumeUploadEntity"}) {
            // The name is the assertion message, so a failure says which object was not found.
            assertTrue(table, tables.contains(table));
        }
    }

    @Test
    public void favouritesAreSavedLocallyAndReadBackAfterRestart() {
        FavoriteService service = app.getFavoriteService();
        FavoriteData text = FavoriteFactory.createFavoriteData(app, 0, 0);
        // The text has two spaces. Read back, the summary keeps both, while the stored content
        // turns the second into &nbsp;.
        assertTrue(FavoriteFactory.newText(text, "hello", "hello  world"));
        FavoriteData link = FavoriteFactory.createFavoriteData(app, 6, 0);
        assertTrue(FavoriteFactory.newLink(link, "A page", "http://example.org/page", "example", "brief", null, 0, null));
        assertTrue(service.addNewFavorite(text, false, false, false));
        assertTrue(service.addNewFavorite(link, false, false, false));

        // no server: the uploads fail, and the program marks the account for a later re-upload
        TestHost.waitFor(() -> BaseApplicationImpl.getApplication()
                .getSharedPreferences("QfavNeedReupload", Context.MODE_MULTI_PROCESS)
                .getBoolean("123456QfavNeedReupload", false));

        // A separate runtime, started with onCreate(null) as the host would do. Anything it finds
        // must have come from the database file.
        QfavAppInterface restarted = new QfavAppInterface(BaseApplicationImpl.getApplication(), "restarted");
        restarted.onCreate(null);
        FavoriteService again = restarted.getFavoriteService();
        assertEquals(2, again.getTotal());
        FavoriteData textBack = again.getAt(text.getId(), false);
        // Created with type 0 but stored as type 8.
        assertEquals(8, textBack.mType);
        assertEquals("hello  world", textBack.getCollectionSummary().rich_media_summary.brief.get());
        assertEquals("hello &nbsp;world",
                textBack.getCollectionContent().rich_media_content.raw_data.get().toStringUtf8());
        // No upload succeeded, so no server id was ever given.
        assertEquals("", textBack.mUuid);
        FavoriteData linkBack = again.getAt(link.getId(), false);
        assertEquals(6, linkBack.mType);
        assertEquals("http://example.org/page", linkBack.getCollectionSummary().link_summary.uri.get());
        assertEquals("A page", linkBack.getCollectionSummary().link_summary.title.get());
    }
}
