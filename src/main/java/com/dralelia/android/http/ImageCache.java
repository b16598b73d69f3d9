/*
 * Caches images by URL as files in an app folder under external storage. prefetch() makes sure the
 * folder exists and, when the image is not on disk yet, downloads it on a new background thread.
 * getCachedBitmap() later decodes the file if it is there and returns null otherwise. Both build
 * the same file name, the URL's hash key followed by its last path segment, so for .../img/a.png
 * the name is the hash plus "a.png".
 */
package com.dralelia.android.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.dralelia.control.util.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageCache {
    /**
     * A folder path ending in a separator, or null when building it threw. With null, prefetch
     * does nothing and getCachedBitmap returns null.
     */
    private String cacheDir = null;

    public ImageCache() {

        try {
            cacheDir = android.os.Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + "Android"
                    + File.separator
                    + "data"
                    + File.separator
                    + "com.calsaren.dralelia"
                    + File.separator
                    + "img"
                    + File.separator;
        } catch (Exception e){
            cacheDir = null;
        }
    }

    /**
     * Returns the file's Uri only when the file already exists. Otherwise it returns null at once
     * while the download runs in the background, and any error also gives null.
     */
    private Uri getCachedUri(final String url, File cacheDir){

        Uri result = null;
        try {
            String cacheFileName = DensityUtil.getHashKey(url) + url.substring(url.lastIndexOf("/") + 1);
            final File cachedFile = new File(cacheDir, cacheFileName);
            if (cachedFile.exists()) {
                result = Uri.fromFile(cachedFile);
            } else {
                // Not cached
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                            // A five-second limit applies to connecting. Any status other than 200
                            // saves nothing, and every error in the thread is swallowed.
                            conn.setConnectTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.setDoInput(true);
                            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                                InputStream inputStream = conn.getInputStream();
                                // The copy goes to a temporary file that is renamed only once it
                                // is complete, so a failed copy never leaves a file that exists()
                                // will later treat as cached.
                                File tmpFile = new File(cachedFile.getPath() + ".tmp");
                                FileOutputStream outputStream = new FileOutputStream(tmpFile);
                                byte[] b = new byte[1024];
                                int tmp = 0;
                                while((tmp = inputStream.read(b)) != -1){
                                    outputStream.write(b, 0, tmp);
                                }
                                inputStream.close();
                                outputStream.close();
                                if (!tmpFile.renameTo(cachedFile)) {
                                    tmpFile.delete();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }).start();
            }
        } catch (Exception e){

        }
        return result;
    }

    public void prefetch(String url){
        if (cacheDir != null) {
            File cacheDirFile = new File(cacheDir);
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdirs();
            }
            // The returned Uri is not used; the call only starts a download when the file is
            // missing.
            getCachedUri(url, cacheDirFile);
        }
    }

    public Bitmap getCachedBitmap(String url){
        Bitmap result = null;
        if (cacheDir != null) {
            String cacheFileName = DensityUtil.getHashKey(url) + url.substring(url.lastIndexOf("/") + 1);
            File path = new File(cacheDir);

            final File cachedFile = new File(path, cacheFileName);
            if (cachedFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes the image at full resolution.
                options.inSampleSize = 1;
                result = BitmapFactory.decodeFile(cachedFile.getAbsolutePath(), options);
            }
        }
        return result;
    }
}
