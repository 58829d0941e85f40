// Stand-in for uCrop's crop screen (not served by any registry here): with no gestures to take, it crops the picked
// image to the aspect ratio asked, centred, scales it down to the largest size asked and writes it in the format
// asked to the output file, then closes with RESULT_OK (RESULT_CANCELED when the image cannot be read or written).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream in = ContentResolver.SCHEME_FILE.equals(input.getScheme())
                ? new FileInputStream(input.getPath()) : getContentResolver().openInputStream(input);
             OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap image = crop(BitmapFactory.decodeStream(in), request);
            String format = request.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
            image.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG,
                    request.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
            // Only the output URI goes back here, while uCrop's result also carries the crop's
            // aspect ratio and size.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            // Any failure, including a missing input or output URI, ends as RESULT_CANCELED with
            // no error attached, unlike uCrop, which answers UCrop.RESULT_ERROR and puts the error
            // in the result.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Bitmap crop(Bitmap image, Intent request) {
        int width = image.getWidth();
        int height = image.getHeight();
        float x = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float y = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (x > 0 && y > 0) {
            if (width * y > height * x) {
                width = Math.round(height * x / y);
            } else {
                height = Math.round(width * y / x);
            }
            image = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        }
        int maxWidth = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
            image = Bitmap.createScaledBitmap(image, Math.round(width * scale), Math.round(height * scale), true);
        }
        return image;
    }
}
