package com.obrovan.mirrorlab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the picked photo. It reads from the ContentResolver, so the caller runs it off the UI
 * thread.
 */
public class MirrorBitmap {

    /**
     * Returns the photo at uri, or null when it cannot be read or decoded.
     */
    public Bitmap getBitmap(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
