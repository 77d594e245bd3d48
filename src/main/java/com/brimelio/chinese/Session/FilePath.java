package com.brimelio.chinese.Session;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked Uri into the path of its file.
 */
public class FilePath {

    /**
     * A file Uri's own path, or a content Uri's _data column; null when the provider has no row.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri gives its path straight away, with no resolver query.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme goes to the content resolver, which may return no cursor at all.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and a provider with no _data column makes
            // getColumnIndexOrThrow throw. The cursor is closed either way.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
