// Stand-in for afinal's FinalBitmap (net.tsz.afinal, not served): shows an image in a view. An
// http(s) URL is fetched off the main thread (aimed by happiness.server as FinalHttp does); any
// other text is read as a local file path. The picture is set on the main looper: an ImageView
// gets it as its image, another view as its background. An image that can't be had leaves the
// view as it is.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {

    /** Longest side, in pixels, that a picture is decoded at. */
    private static final int MAX_SIDE = 1024;

    /** The last picture asked for each view (touched on the main thread only). */
    private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void display(final View view, final String uri) {
        if (view == null || uri == null || uri.length() == 0) {
            return;
        }
        WANTED.put(view, uri);
        final Handler main = new Handler(Looper.getMainLooper());
        // Nothing is cached: every call fetches or reads the picture and decodes it again, where
        // afinal keeps a memory and a disk cache.
        FinalHttp.WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                // An earlier load for the same view is not cancelled, as afinal would do; it still
                // runs to the end, and its picture is dropped on the main thread.
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(WANTED.get(view))) {
                            return; // the view was given another picture meanwhile
                        }
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        } else {
                            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri) {
        try {
            byte[] data;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(FinalHttp.target(uri)).openConnection();
                try {
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() >= 300) {
                        return null;
                    }
                    InputStream in = connection.getInputStream();
                    data = in.readAllBytes();
                    in.close();
                } finally {
                    connection.disconnect();
                }
                return decode(data, null);
            }
            return decode(null, uri.startsWith("file://") ? uri.substring(7) : uri);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decode(byte[] data, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (data != null) {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            BitmapFactory.decodeFile(path, options);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
                : BitmapFactory.decodeFile(path, options);
    }
}
