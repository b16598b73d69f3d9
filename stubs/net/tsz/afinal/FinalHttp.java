// Stand-in for afinal's FinalHttp (net.tsz.afinal, not served): a small HTTP client. Requests run
// off the main thread over HttpURLConnection; the callback hears onStart, then onSuccess(body) or
// onFailure, on the main looper. The system property happiness.server (e.g. http://127.0.0.1:8089)
// replaces scheme://host:port of every URL, keeping path and query; unset, the URL goes as given.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {

    static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp");
            t.setDaemon(true);
            return t;
        }
    });

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int timeout = 30000;

    /** Connect and read timeout, in milliseconds, for the requests sent after this call. */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** A header sent with every later request of this client. */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public <T> void get(String url, AjaxCallBack<T> callBack) {
        send(url, null, callBack);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        send(url, params == null ? new AjaxParams() : params, callBack);
    }

    /** The URL aimed at the server that happiness.server names, path and query kept. */
    static String target(String url) {
        String base = System.getProperty("happiness.server");
        int scheme = url == null ? -1 : url.indexOf("://");
        if (base == null || base.trim().isEmpty() || scheme < 0) {
            return url;
        }
        int rest = scheme + 3;
        while (rest < url.length() && "/?#".indexOf(url.charAt(rest)) < 0) {
            rest++;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(rest);
    }

    private <T> void send(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
        final Map<String, String> sentHeaders = new LinkedHashMap<String, String>(headers);
        final int sentTimeout = timeout;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        // Each request is tried once and onLoading is never called, whereas afinal retries failed
        // requests and reports progress to onLoading when the callback asks for it.
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                int status = 0;
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
                    try {
                        connection.setConnectTimeout(sentTimeout);
                        connection.setReadTimeout(sentTimeout);
                        for (Map.Entry<String, String> header : sentHeaders.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                        if (params != null) {
                            writeForm(connection, params);
                        }
                        status = connection.getResponseCode();
                        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                        body = in == null ? "" : read(in, charset(connection.getContentType()));
                        if (status >= 300) {
                            error = new IOException("HTTP " + status);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Throwable t) {
                    error = t;
                    status = 0;
                }
                final Throwable failure = error;
                final int errorNo = status;
                final String result = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (failure == null) {
                            @SuppressWarnings("unchecked")
                            AjaxCallBack<Object> answer = (AjaxCallBack<Object>) callBack;
                            answer.onSuccess(result);
                        } else if (failure instanceof UnknownHostException) {
                            callBack.onFailure(failure, errorNo, "unknown host: " + failure.getMessage());
                        } else {
                            callBack.onFailure(failure, errorNo, failure.getMessage());
                        }
                    }
                });
            }
        });
    }

    private static void writeForm(HttpURLConnection connection, AjaxParams params) throws IOException {
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        if (params.getFiles().isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : params.getFields().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(encode(field.getKey())).append('=').append(encode(field.getValue()));
            }
            byte[] bytes = form.toString().getBytes("UTF-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            return;
        }
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        for (Map.Entry<String, String> field : params.getFields().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write(field.getValue().getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> file : params.getFiles().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            Files.copy(file.getValue().toPath(), out);
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static String read(InputStream in, String charset) throws IOException {
        try {
            return new String(in.readAllBytes(), charset);
        } finally {
            in.close();
        }
    }
}
