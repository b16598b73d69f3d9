/*
 * Downloads an update APK in the background and reports each stage to the UI. onStartCommand picks
 * the target file under external storage, posts a start notification and launches a DownloadTask
 * thread unless one is still running. The task calls downloadFile, which streams the body to disk
 * and refreshes the notification each time the percent rises. Progress and outcome reach the
 * main-thread handler as message codes 2 (started), 3 (percent in arg1), 0 (done) and 1 (failed);
 * the handler rebroadcasts them to three actions and, on success, offers and launches
 * installation. The fields are shared between the main thread and the download thread.
 */
package com.dralelia.control.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.control.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class UpdateService extends Service {
    /**
     * Set from the start intent's extras and read by DownloadTask on the download thread.
     */
    String downloadPath = null;
    File picturesDir = null;
    /**
     * Assigned only when external storage is mounted, so on a first start without storage it stays
     * null, and DownloadTask throws inside its try and reports code 1.
     */
    File apkFile = null;
    NotificationManager notificationManager = null;
    Notification notification = null;
    Intent activityIntent = null;
    PendingIntent pendingIntent = null;
    /**
     * Kept so that a second start while this thread is alive is ignored instead of running a
     * parallel download.
     */
    private Thread downloadThread;
    private String titleId = "0";
    /**
     * Created without a looper, so it binds to the thread that constructs the service, the main
     * thread, which lets the download thread hand off toasts, broadcasts and activity starts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each code except 1 sends the same extras to three actions: isStartDownload 1 with
            // progress 0 for started, 2 with the percent for progress, and 3 with 100 and the path
            // for finished.
            switch (msg.what) {
                case 1:
                    NotificationCompat.Builder builder2 = new NotificationCompat.Builder(getApplicationContext());
                    builder2.setSmallIcon(R.mipmap.icon);
                    builder2.setContentTitle("幸福专车");
                    builder2.setContentText("幸福专车：下载失败.请重试!");
                    notification = builder2.build();

                    // Every notification here uses id 0, so this replaces the progress
                    // notification instead of adding a second one.
                    notificationManager.notify(0, notification);

                    ToastUtils.show(getApplication(), "下载失败.请重试!", Toast.LENGTH_LONG);

                    stopService(activityIntent);
                    // 继续执行 default

                default:
                    stopService(activityIntent);
                    break;

                case 2:
                    Intent intent = new Intent("com.dralelia.android.Update");
                    intent.putExtra("isStartDownload", 1);
                    intent.putExtra("progress", 0);
                    sendBroadcast(intent);

                    Intent MainActivityIntent = new Intent("com.dralelia.android.MainActivity");
                    MainActivityIntent.putExtra("isStartDownload", 1);
                    MainActivityIntent.putExtra("progress", 0);
                    sendBroadcast(MainActivityIntent);

                    Intent AboutusintentIntent = new Intent("com.dralelia.android.AboutUsActivity");
                    AboutusintentIntent.putExtra("isStartDownload", 1);
                    AboutusintentIntent.putExtra("progress", 0);
                    sendBroadcast(AboutusintentIntent);
                    ToastUtils.show(getApplication(), "正在下载...", Toast.LENGTH_LONG);

                    break;

                case 3:
                    // The whole percent computed in downloadFile.
                    int progress = msg.arg1;

                    Intent intent3 = new Intent("com.dralelia.android.Update");
                    intent3.putExtra("isStartDownload", 2);
                    intent3.putExtra("progress", progress);
                    sendBroadcast(intent3);

                    Intent MainActivityIntent3 = new Intent("com.dralelia.android.MainActivity");
                    MainActivityIntent3.putExtra("isStartDownload", 2);
                    MainActivityIntent3.putExtra("progress", progress);
                    sendBroadcast(MainActivityIntent3);


                    Intent AboutusintentIntent3 = new Intent("com.dralelia.android.AboutUsActivity");
                    AboutusintentIntent3.putExtra("isStartDownload", 2);
                    AboutusintentIntent3.putExtra("progress", progress);
                    sendBroadcast(AboutusintentIntent3);
                    break;

                case 0:
                    Intent intent0 = new Intent("com.dralelia.android.Update");
                    intent0.putExtra("isStartDownload", 3);
                    intent0.putExtra("progress", 100);
                    // Only the finished case carries the path; apkFile is set here because
                    // DownloadTask sends code 0 only after writing bytes to it.
                    intent0.putExtra("path", apkFile.getAbsolutePath());
                    sendBroadcast(intent0);

                    Intent MainActivity = new Intent("com.dralelia.android.MainActivity");
                    MainActivity.putExtra("isStartDownload", 3);
                    MainActivity.putExtra("progress", 100);
                    MainActivity.putExtra("path", apkFile.getAbsolutePath());
                    sendBroadcast(MainActivity);

                    Intent AboutusintentIntent0 = new Intent("com.dralelia.android.AboutUsActivity");
                    AboutusintentIntent0.putExtra("isStartDownload", 3);
                    AboutusintentIntent0.putExtra("progress", 100);
                    AboutusintentIntent0.putExtra("path", apkFile.getAbsolutePath());
                    sendBroadcast(AboutusintentIntent0);

                    // This intent is only wrapped in the notification, so tapping it opens the
                    // installer; the direct launch below builds its own intent through installApk.
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.draratra.happinesscar.fileprovider", apkFile);
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent2.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent2.setDataAndType(Uri.fromFile(apkFile),
                                "application/vnd.android.package-archive");
                    }
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                    builder.setSmallIcon(R.mipmap.icon);
                    builder.setContentTitle("幸福专车下载完成");
                    builder.setContentText("幸福专车：下载文成，点击安装。");
                    notification = builder.build();
                    pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent2, 0);
                    notification.contentIntent = pendingIntent;
                    // Overwrites the builder's defaults so that completion plays the default
                    // sound.
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notificationManager.notify(0, notification);

                    stopService(activityIntent);

                    if (apkFile.getAbsolutePath() != null && !apkFile.getAbsolutePath().equals("")) {
                        // The installer is also started right away, so the user does not have to
                        // tap the notification.
                        installApk(apkFile.getAbsolutePath());
                    }

                    break;
            }

        }
    };

    /**
     * While the download thread is alive, a new start request is ignored entirely, including its
     * extras.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (downloadThread != null && downloadThread.isAlive()) {
        } else {
            // The APK is saved as titleId plus ".apk" inside DownloadConfig.pictureDir under the
            // storage root; for example, titleId 7 gives xfzcpictures/7.apk.
            titleId = intent.getStringExtra("titleId");
            downloadPath = intent.getStringExtra("downloadPath");
            // 如果外部储存可用
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                picturesDir = new File(Environment.getExternalStorageDirectory(), DownloadConfig.pictureDir);
                apkFile = new File(picturesDir.getPath(), titleId + ".apk");
            }

            // 获取一个NotificationManager的引用
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setSmallIcon(R.mipmap.icon);
            builder.setContentTitle("开始下载");
            builder.setTicker("开始下载");
            notification = builder.build();

            activityIntent = new Intent(this, UpdateAppActivity.class);
            // Wraps the intent that started this service, not activityIntent; downloadFile
            // attaches it to every progress notification.
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    0);

            notificationManager.notify(0, notification);

            // 在后台线程中下载
            downloadThread = new Thread(new DownloadTask());

            // DownloadTask is constructed on the main thread, and that is when it obtains the
            // reply Message it later sends.
            downloadThread.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service context
     * rather than an activity; below API 24 a plain file URI is accepted.
     */
    final void installApk(String apkPath) {
        File file = new File(apkPath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.draratra.happinesscar.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Runs on the calling thread and returns the number of bytes written. A 404 or 500 status, or
     * any I/O failure, throws instead. Every rise of the whole percent updates notification 0 and
     * posts code 3.
     */
    public long downloadFile(String urlStr, File file) throws Exception {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Passing a null KeyStore loads the platform's default trust store. Setting the result
            // as the default socket factory affects every HttpsURLConnection opened in the process
            // afterwards.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] xtmArray = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("TLS");

            sslContext.init(null, xtmArray, new java.security.SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            URL url = new URL(urlStr);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");

            // Asks for an uncompressed body so that the Content-Length used for the percent
            // matches the bytes actually read.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            // Allows 40 s to connect and 60 s between reads; exceeding either throws, and the task
            // reports failure.
            urlConnection.setConnectTimeout(40000);

            urlConnection.setReadTimeout(60000);

            // This is -1 when the server sends no Content-Length header.
            long btotals = urlConnection.getContentLength();

            // Only 404 and 500 are rejected here; for other error statuses, getInputStream itself
            // throws.
            if (urlConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            } else if (urlConnection.getResponseCode() == 500) {
                throw new Exception("fail!");
            }

            inputStream = urlConnection.getInputStream();

            // false truncates the empty file DownloadTask created, or an earlier download with the
            // same name.
            fileOutputStream = new FileOutputStream(file, false);

            byte[] buffer = new byte[3072];
            long byteSum = 0;
            int byteRead = 0;
            int progress = 0;
            while ((byteRead = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, byteRead);
                byteSum += byteRead;
                // While progress is 0, every 3072-byte chunk refreshes; afterwards only a rise of
                // the whole percent does. For a 1,000,000-byte APK, the first chunk gives
                // 3072*100/1000000 = 0 and still notifies, and the chunk reaching 10,000 bytes
                // gives 1. The 100L keeps the product in long arithmetic.
                if (progress == 0 || (int) (byteSum * 100L / btotals) > progress) {
                    progress = (int) (byteSum * 100L / btotals);//当读取新的进度超过原进度的时候通知一次就是跳着走的效果；也能减少通知刷新的次数。也会像一点的
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                    builder.setSmallIcon(R.mipmap.icon);
                    builder.setContentTitle("幸福专车正在下载");
                    builder.setContentText("正在下载：" + progress + "%");
                    notification = builder.build();
                    notification.tickerText = "幸福专车正在下载" + progress + "%";
                    notification.contentIntent = pendingIntent;
                    notificationManager.notify(0, notification);

                    handler.obtainMessage(3, progress, 0).sendToTarget();
                }
            }

            return byteSum;
        } finally {
            // Runs on success and on every exception, so the connection and both streams are
            // released before DownloadTask sees the result.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on downloadThread. Its single Message is sent at most once: as code 0 on success or
     * code 1 on any exception.
     */
    class DownloadTask implements Runnable {
        Message msg = handler.obtainMessage();

        @Override
        public void run() {
            msg.what = 0;
            try {
                // mkdir creates only this last folder directly under the external storage root.
                if (!picturesDir.exists()) {
                    picturesDir.mkdir();
                }
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
                // Posted before the connection opens, so the started broadcast and toast come
                // first.
                handler.sendEmptyMessage(2);
                long downloadBytes = downloadFile(downloadPath, apkFile);
                // When zero bytes are read, no message is sent, so neither the finish path nor the
                // failure path runs.
                if (downloadBytes > 0) {
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The same Message can be reused here because it was not sent on the path that
                // threw.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }

    }
}
