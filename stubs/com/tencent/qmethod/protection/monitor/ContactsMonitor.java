// Stand-in for the host app's ContactsMonitor: privacy-audited content queries, made directly.
package com.tencent.qmethod.protection.monitor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class ContactsMonitor {
    public static Cursor a(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] args, String order) {
        return resolver.query(uri, projection, selection, args, order);
    }
}
