package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not served here): file download over
 * HttpURLConnection on a background thread. The data goes to "target.part" and is renamed to the
 * target when complete, so the target only ever holds a whole file; with autoResume a part left by
 * an earlier try is continued with a Range request. onStart runs on the calling thread, the other
 * callbacks on the download thread (the project's callers touch no views there).
 * autoRename (naming the file after the server's) is not done: the file is always saved as target.
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;

    public HttpUtils() {
    }

    public void download(final String url, final String target, final boolean autoResume,
                         boolean autoRename, final RequestCallBack<File> callBack) {
        callBack.onStart();
        // The callbacks below run on this download thread, while xUtils delivers onLoading,
        // onSuccess and onFailure on the main thread, so any view work in them fails only with
        // this stub.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                File part = new File(target + ".part");
                try {
                    fetch(url, part, autoResume, callBack);
                    if (file.exists() && !file.delete()) {
                        throw new IOException("cannot replace " + file);
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot move " + part + " to " + file);
                    }
                } catch (Exception e) {
                    if (!autoResume) {
                        part.delete();
                    }
                    HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    callBack.onFailure(error, error.getMessage());
                    return;
                }
                callBack.onSuccess(new ResponseInfo<File>(file));
            }
        }, "HttpUtils-download").start();
    }

    private static void fetch(String url, File part, boolean resume, RequestCallBack<File> callBack)
            throws IOException, HttpException {
        File dir = part.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long have = resume && part.isFile() ? part.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) {
                return; // nothing past what the part file already holds
            }
            if (code < 200 || code >= 300) {
                throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
            }
            boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? have : 0;
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    callBack.onLoading(total, done, false);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
