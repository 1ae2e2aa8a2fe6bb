package com.calnotro.hartnissan.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread into ImageViews, keeping each download in the app's cache
 * folder so it is fetched only once.
 */
public class ImageLoader {
    private final File cacheDir;
    private final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        cacheDir = context.getCacheDir();
    }

    /**
     * Shows stub_id at once and the image when it has loaded; a URL that cannot be read keeps the
     * stub. The image is decoded at the smallest power-of-two reduction that keeps both sides at
     * least requiredSize pixels.
     */
    public void DisplayImage(final String url, int stub_id, final ImageView imageView, final int requiredSize) {
        imageView.setImageResource(stub_id);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url, requiredSize);
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    private Bitmap getBitmap(String url, int requiredSize) {
        File f = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!f.exists()) {
            try {
                InputStream is = new URL(url).openStream();
                OutputStream os = new FileOutputStream(f);
                Utils.CopyStream(is, os);
                os.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        int scale = 1;
        while (o.outWidth / scale / 2 >= requiredSize && o.outHeight / scale / 2 >= requiredSize) {
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(f.getPath(), o2);
        // A broken download is dropped so the next display fetches it again.
        if (bitmap == null) {
            f.delete();
        }
        return bitmap;
    }
}
