/*
 * showToast uses the application Context, so it works without an activity but needs PipCollageApp
 * started. getPathFromUri gives null for a null Uri, the path of a file: Uri, and otherwise the
 * DATA column of the first row the resolver returns. It gives null when there is no cursor or no
 * row.
 */
package com.obrevel.pipcollage.util;

import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.obrevel.pipcollage.PipCollageApp;

public class CommonUtils {
    public static void showToast(int resId) {
        Toast.makeText(PipCollageApp.appContext, resId, Toast.LENGTH_SHORT).show();
    }

    /** The path of a file: Uri, or of a content: Uri of the media store. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // File Uris, such as those the tests pass as picks, never reach the content resolver.
            return uri.getPath();
        }
        // try-with-resources closes the cursor on every return.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
