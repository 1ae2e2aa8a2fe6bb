/*
 * Turns a picked or captured image into a path on the file system. Gallery content URIs are
 * resolved by querying the MediaStore DATA column. If the resolver returns no cursor, the URI's
 * own path is used instead. A camera result's bitmap extra is compressed to a JPEG in the app's
 * external Pictures folder, and that file's path is returned.
 */
package com.calnotro.hartnissan.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calnotro.hartnissan.listener.GetImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File paths of the photos the screens attach: a gallery pick resolved to its DATA column, and a
 * camera result (no EXTRA_OUTPUT, so only its thumbnail) written to a file of its own.
 */
public class GetImageRealpathFromGallery implements GetImageListener {

    /**
     * This and the API 11 to 18 variant both delegate to queryPath, so they return the same result
     * for the same URI.
     */
    @Override
    public String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        return queryPath(context, uri);
    }

    @Override
    public String getRealPathFromURI_API11to18(Context context, Uri uri) {
        return queryPath(context, uri);
    }

    private String queryPath(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        // getColumnIndexOrThrow throws IllegalArgumentException if the provider does not expose
        // the DATA column.
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        // The cursor is closed only after the string has been read; reading after close would
        // fail.
        cursor.close();
        return path;
    }

    @Override
    public String onCaptureImageRealPath(Context context, Intent data) {
        // Takes the bitmap that the camera puts under the "data" extra. getExtras() is null if the
        // intent has no extras.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        // getExternalFilesDir is app-specific storage and needs no storage permission. The name is
        // the current time in milliseconds plus ".jpg", so two captures in the same millisecond
        // would share a file.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Writes JPEG at quality 90 out of 100.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            // If writing fails, the trace is printed and the same path is still returned.
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
