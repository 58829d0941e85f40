/*
 * Creates temporary image files under the app's cache directory and logs any failure instead of
 * throwing it.
 */
package com.mirotra.customer.core.common.utils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;

import java.io.File;
import java.io.IOException;

public class TempFileHelper {

    /**
     * A new empty JPEG file under the cache's "images" folder (shared with the camera app through the FileProvider),
     * or null when it cannot be made.
     */
    public static File createImageFile() {
        File folder = new File(Application.getContext().getCacheDir(), "images");
        try {
            // An existing folder passes without mkdirs. mkdirs returning false means the folder
            // could not be made.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot make " + folder);
            }
            // createTempFile gives each call a unique name that starts with "JPEG_" and ends with
            // ".jpg".
            return File.createTempFile("JPEG_", ".jpg", folder);
        } catch (IOException e) {
            // The error is logged and null is returned, so callers must check for null before they
            // use the file.
            Logger.error(e);
            return null;
        }
    }
}
