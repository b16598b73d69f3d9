/*
 * Turns the Uri from a gallery pick into a file path, taken either from the Uri itself or from the
 * media store's DATA column.
 */
package com.dralelia.control.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册选图返回的Intent转成文件路径
 */
public class PathUtils {

    /**
     * A file:// Uri gives its path; a content:// Uri is looked up in the media store. Returns
     * null when no path can be found.
     */
    public static String getPathFromIntent(Activity activity, Intent data) {
        // data itself must not be null, or this throws.
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // Only the first row is read. An empty cursor, a missing DATA column or any query
            // error gives null.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            path = null;
        } finally {
            // The cursor is closed on every path, including errors.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
