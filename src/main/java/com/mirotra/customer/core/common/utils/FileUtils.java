/*
 * Gives the file-system path of a file: URI, or null for any other kind of URI.
 */
package com.mirotra.customer.core.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class FileUtils {

    /** The file a file: URI names, or null for another kind of URI. */
    public static String getPath(Context context, Uri uri) {
        // Content URIs and others give null, so callers must handle files that are only reachable
        // through a ContentResolver.
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : null;
    }
}
