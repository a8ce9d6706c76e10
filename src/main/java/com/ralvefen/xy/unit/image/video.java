/*
 * Resolves a picked media Uri to a local path. file: Uris give their path directly. Document Uris
 * from external storage or the media provider map to a path or a MediaStore row, and other content
 * Uris are queried for their DATA column. When no existing file results, copyToCache copies the
 * content into the cache directory, and null comes back if that copy fails.
 */
package com.ralvefen.xy.unit.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file: or content: Uri into a local file path.
 */
public class video {

    public String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids take the form type:rest, e.g. "primary:DCIM/a.jpg" or "image:42";
            // split[1] is the piece after the first colon.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // The volume name in split[0] is not read, so the path is always built under the
                // primary external storage.
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The media document's type picks the MediaStore table, with video for any type
                // other than image or audio, and split[1] is looked up as the row's _id.
                Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else {
            path = getDataColumn(context, uri, null, null);
        }
        // A path is kept only when a file exists there; a null or stale DATA value falls through
        // to the copy.
        if (path == null || !new File(path).exists()) {
            // No readable file behind the provider: copy its content into the cache directory.
            path = copyToCache(context, uri);
        }
        return path;
    }

    private String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        // Only the DATA column is requested, so getString(0) reads it; the cursor closes with the
        // try block, and a query error is printed and yields null, like an empty result.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String copyToCache(Context context, Uri uri) {
        // The ms prefix keeps copies apart, and every character other than letters, digits,
        // underscore and dot becomes an underscore, e.g. "photo (1).jpg" becomes "photo__1_.jpg".
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + uri.getLastPathSegment().replaceAll("[^\\w.]", "_"));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // Bytes are copied in 8 KB chunks until read reports no more data.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed open or copy gives null, which getPath returns unchanged.
            return null;
        }
    }
}
