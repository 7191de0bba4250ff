/*
 * Turns an audio content URI into a file path. A picker document URI from the media provider is
 * first mapped to a row of the media store's audio table. The DATA column is then read with one
 * query. A failed query, an empty result or a missing column gives null.
 */
package cn.renlario.aonicardv.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Resolves a picked audio content URI to its file path through the media store.
 */
public class MediaScanner {

    public static String getMediaPathByUri(Context context, Uri contentUri) {
        Uri queryUri = contentUri;
        // Picker documents of the media provider ("audio:<id>") point at a media store row.
        if (DocumentsContract.isDocumentUri(context, contentUri)
                && "com.android.providers.media.documents".equals(contentUri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(contentUri).split(":");
            // Only a two-part id such as audio:42 is rewritten, to row 42 of the external audio
            // table. Any other id leaves the URI as given.
            if (split.length == 2) {
                queryUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
            }
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(queryUri,
                    new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                // A negative index means the result has no DATA column, and the method then
                // returns null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtil.e("MediaScanner", "getMediaPathByUri: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
