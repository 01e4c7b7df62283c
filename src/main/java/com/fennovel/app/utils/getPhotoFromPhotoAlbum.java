package com.fennovel.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path of a picture picked from the album.
 */
public class getPhotoFromPhotoAlbum {

    /**
     * null when the uri names no file.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // A file uri already holds the path. Other uris are asked for the media DATA column, and
        // null comes back when no row matches.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
