/*
 * Loads network images through a file cache on external storage. cacheFile maps a URL to a file
 * named by its last path segment. loadBitmap either decodes a cached file at once or starts one
 * download thread per URL, and download writes into a temporary file that is renamed only after
 * the whole body is read. The static downloading set is shared by every instance and locked on
 * itself. The car type list is read as JSON from shared preferences, and getMpicUrl and
 * isAllImagesCached search its entries, the latter checking each image through hasCache.
 */
package com.dralelia.control.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.net.NetworkStatus;
import com.dralelia.model.entity.ImageCarTypeBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 网络图片加载：图片按URL的文件名缓存在外部存储的下载目录中。
 * 已缓存的图片立即返回；未缓存的在后台线程下载，下载完成后在该线程回调。
 * 另含车型图片列表（"taxiTypeImg" 中保存的 st / mpic_url / apic_url）的查询。
 */
public class BitmapLoader {

    /**
     * URLs whose download thread is running. It is static, so two loaders asking for the same URL
     * still start only one download.
     */
    private static final Set<String> downloading = new HashSet<String>();

    /**
     * Returns the bitmap only on a cache hit, and then the callback also runs on the caller's
     * thread before the return. Otherwise it returns null, and the callback later runs on the
     * download thread with the bitmap, or with null if the download or decode failed. A null or
     * empty URL, or one ending in '/', returns null and never calls the callback.
     */
    public Bitmap loadBitmap(final String url, final String tag, final BitmapCallback callback) {
        final File file = cacheFile(url);
        if (file == null) {
            return null;
        }
        // A cached file that fails to decode is not returned; it falls through and is downloaded
        // again, and a good download replaces it.
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                if (callback != null) {
                    callback.onBitmapLoaded(bitmap, tag);
                }
                return bitmap;
            }
        }
        synchronized (downloading) {
            // add is false when the URL is already downloading. This caller then gets null and its
            // callback is never called; only the first caller's callback runs.
            if (!downloading.add(url)) {
                return null;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (download(url, file)) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                } finally {
                    // Released in finally so the URL can be requested again even if decoding
                    // throws.
                    synchronized (downloading) {
                        downloading.remove(url);
                    }
                }
                // Runs after the URL is released, so a callback that asks for the same URL again
                // is not turned away.
                if (callback != null) {
                    callback.onBitmapLoaded(bitmap, tag);
                }
            }
        }).start();
        return null;
    }

    public Bitmap load(String url, String tag, BitmapCallback callback) {
        return loadBitmap(url, tag, callback);
    }

    public Bitmap getBitmap(String url, String tag, BitmapCallback callback) {
        return loadBitmap(url, tag, callback);
    }

    /**
     * Whether the image of this path or URL is in the cache (matched by file name).
     */
    public boolean hasCache(String path) {
        File file = cacheFile(path);
        return file != null && file.exists();
    }

    public boolean isNetworkAvailable(Context context) {
        return NetworkStatus.get(context).isConnected();
    }

    /**
     * The car type images saved from the image list reply, or null when none were saved.
     */
    public List<ImageCarTypeBean> getImageCarTypes(Context context) {
        // The JSON list of car types. A missing, empty or unparsable value all give null, so
        // callers must handle null as well as an empty list.
        String data = context.getSharedPreferences("taxiTypeImg", Context.MODE_PRIVATE)
                .getString("taxiTypeImgData", null);
        if (data == null || data.equals("")) {
            return null;
        }
        try {
            return new Gson().fromJson(data, new TypeToken<List<ImageCarTypeBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public List<ImageCarTypeBean> getAllImageBeans(Context context) {
        return getImageCarTypes(context);
    }

    public List<ImageCarTypeBean> getCarTypeData(Context context) {
        return getImageCarTypes(context);
    }

    /**
     * The selected-state image path (mpic_url) of a car type, or null.
     */
    public String getMpicUrl(List<ImageCarTypeBean> beans, String type) {
        if (beans == null || type == null) {
            return null;
        }
        for (ImageCarTypeBean bean : beans) {
            // The first entry whose st equals type wins, and null entries are skipped.
            if (bean != null && type.equals(bean.getSt())) {
                return bean.getMpic_url();
            }
        }
        return null;
    }

    public String getCarIconPath(List<ImageCarTypeBean> beans, String type) {
        return getMpicUrl(beans, type);
    }

    /**
     * True when the list was saved and both images of every entry are cached.
     */
    public boolean isAllImagesCached(Context context) {
        List<ImageCarTypeBean> beans = getImageCarTypes(context);
        if (beans == null || beans.isEmpty()) {
            return false;
        }
        for (ImageCarTypeBean bean : beans) {
            if (bean == null) {
                continue;
            }
            // hasCache is false for a null or empty URL, so an entry lacking either image makes
            // the whole check false.
            if (!hasCache(bean.getMpic_url()) || !hasCache(bean.getApic_url())) {
                return false;
            }
        }
        return true;
    }

    private File cacheFile(String url) {
        if (url == null || url.equals("")) {
            return null;
        }
        // Keeps the text after the last '/', so a path ending in img/car_a.png gives car_a.png,
        // and a URL with no '/' is used whole. Two URLs with the same last segment share one cache
        // file.
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.equals("")) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), DownloadConfig.pictureDir);
        return new File(dir, name);
    }

    /**
     * GET into a temporary file that is renamed only when complete. The setting happiness.server
     * replaces the scheme, host and port of the URL.
     */
    private static boolean download(String url, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        try {
            String server = System.getProperty("happiness.server");
            if (server != null && !server.equals("")) {
                url = url.replaceFirst("^[a-zA-Z]+://[^/]+", java.util.regex.Matcher.quoteReplacement(server.replaceAll("/+$", "")));
            }
            // Creates the cache folder on first use. If that fails, opening the output stream
            // throws and the exception is caught below.
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 returns false before anything is written, so an existing
            // cache file is left as it was.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
            // The result of the rename is the method's result, so a failed rename also reports
            // failure.
            return tmp.renameTo(file);
        } catch (Exception e) {
            // Removes a partial temporary file after a network or write error.
            tmp.delete();
            return false;
        }
    }
}
