/*
 * Turns a content Uri into a real File by streaming its bytes into the app's cache directory,
 * named after the Uri's last path segment; an existing file of that name is overwritten.
 */
package com.pelbebex.smart.free_macro.custom;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies what the Uri holds into a file of the same name in the app's cache folder.
     */
    public static File from(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null when the provider gives no stream; this is turned into
        // an IOException so callers handle a single failure type.
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        File file = new File(context.getCacheDir(), uri.getLastPathSegment());
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Writes only the n bytes read each time: a 20000-byte source copies as 8192, 8192,
            // then 3616 bytes before read returns -1.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
