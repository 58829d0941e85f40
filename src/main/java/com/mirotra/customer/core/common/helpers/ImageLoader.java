/*
 * Resolves an id or URL to a full address and shows the placeholder. It then downloads and decodes
 * on a two-thread pool and posts the bitmap back to the main thread through one shared Handler.
 * The view's tag holds the address of its latest request, and delivery checks it, so a view reused
 * in a list shows only its newest image. Callbacks run on the main thread.
 */
package com.mirotra.customer.core.common.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.AppConfig;

/**
 * Loads an image into an ImageView in the background; the placeholder shows until it arrives and
 * stays when it cannot be had. An image is named by its URL or by its id on the image server
 * (system property "app.image.base.url", else AppConfig.IMAGE_BASE_URL).
 */
public class ImageLoader {
    /**
     * At most two downloads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onSuccess();

        void onError();
    }

    /** size is the largest side wanted in pixels; larger images are scaled down on decoding. */
    public static Request load(String idOrUrl, int size, boolean scaleDown) {
        // A size of 0 means no scaling, since decode scales only when size is above 0.
        return new Request(idOrUrl, scaleDown ? size : 0);
    }

    public static class Request {
        private final String idOrUrl;
        private final int size;
        private Drawable placeholder;
        private int placeholderRes;

        private Request(String idOrUrl, int size) {
            this.idOrUrl = idOrUrl;
            this.size = size;
        }

        public Request placeholder(Drawable drawable) {
            placeholder = drawable;
            return this;
        }

        public Request placeholder(int drawableRes) {
            placeholderRes = drawableRes;
            return this;
        }

        public void into(ImageView view) {
            into(view, null);
        }

        public void into(ImageView view, Callback callback) {
            // A Drawable placeholder wins over a resource one; with neither set, the view keeps
            // what it already showed.
            if (placeholder != null) {
                view.setImageDrawable(placeholder);
            } else if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            }
            // Anything starting with "http", https included, is used as is; an id such as "abc"
            // becomes the base URL plus "/abc". idOrUrl must not be null.
            String url = idOrUrl.startsWith("http") ? idOrUrl
                    : System.getProperty("app.image.base.url", AppConfig.IMAGE_BASE_URL) + "/" + idOrUrl;
            view.setTag(url);
            EXECUTOR.execute(() -> {
                Bitmap bitmap = decode(url);
                MAIN.post(() -> deliver(view, url, bitmap, callback));
            });
        }

        private Bitmap decode(String url) {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Scales so the longer side equals size while keeping the ratio: 2000 by 1000 with
                // size 500 gives a scale of 0.25 and a result of 500 by 250.
                if (bitmap != null && size > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > size) {
                    float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
                }
                return bitmap;
            } catch (Exception e) {
                // Any failure, such as a malformed URL or a read error, is logged and ends as no
                // image, the same as BitmapFactory returning null for undecodable data.
                Logger.warn("ImageLoader", "no image at " + url + ": " + e);
                return null;
            }
        }

        // A view reused for another image in the meantime keeps the newer one.
        private static void deliver(ImageView view, String url, Bitmap bitmap, Callback callback) {
            // A stale result gets no callback at all, neither success nor error.
            if (!url.equals(view.getTag())) {
                return;
            }
            // With no bitmap, the placeholder stays and the callback gets onError.
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
            if (callback != null) {
                if (bitmap != null) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }
        }
    }
}
