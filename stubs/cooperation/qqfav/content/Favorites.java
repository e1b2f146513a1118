// Stand-in for the host app's Favorites provider contract: its content uri and the proxy interface the plug-in's tables answer through.
package cooperation.qqfav.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class Favorites {
    /** Uri whose observers hear of changes to the favourites' related-data table. */
    public static final Uri a = Uri.parse("content://com.belbebex.favorites/bizrelated");

    public interface IProxy {
        Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

        Uri insert(Uri uri, ContentValues values);

        int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

        int delete(Uri uri, String selection, String[] selectionArgs);
    }
}
