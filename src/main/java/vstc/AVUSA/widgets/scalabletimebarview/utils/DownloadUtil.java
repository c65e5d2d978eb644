/*
 * Downloads a URL asynchronously into a directory and file name through one shared OkHttpClient,
 * reporting progress 0 to 100 and then success or failure to an OnDownloadListener. Missing
 * directories are created, a non-successful response or an IO error ends in onDownloadFailed, and
 * a failed copy deletes the partial file. Every callback runs on OkHttp's background thread, not
 * the UI thread.
 */
package vstc.AVUSA.widgets.scalabletimebarview.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件到 path + name, 回调进度 0 - 100
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Lazily created singleton, so every download shares one OkHttpClient and its connection pool.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            synchronized (DownloadUtil.class) {
                if (downloadUtil == null) {
                    downloadUtil = new DownloadUtil();
                }
            }
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url  下载地址
     * @param path 保存的目录
     * @param name 保存的文件名
     */
    public void download(String url, final String path, final String name, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body is reported as a failure, and the response is
                // closed because the body is never read.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, name);
                InputStream is = null;
                FileOutputStream fos = null;
                byte[] buf = new byte[8192];
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length; then only 0 and the
                    // final 100 are reported.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int len;
                    int progress = 0;
                    listener.onDownloading(0);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Integer percent: with total 20000, the first 8192-byte chunk gives
                            // 8192 * 100 / 20000 = 40. Only changed values below 100 are sent, so
                            // 100 is sent once after the loop.
                            int now = (int) (sum * 100 / total);
                            if (now != progress && now < 100) {
                                progress = now;
                                listener.onDownloading(progress);
                            }
                        }
                    }
                    fos.flush();
                    listener.onDownloading(100);
                    listener.onDownloadSuccess();
                } catch (IOException e) {
                    // A read or write error removes the partial file before reporting failure.
                    file.delete();
                    listener.onDownloadFailed();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    response.close();
                }
            }
        });
    }

    public interface OnDownloadListener {
        /** 下载成功 */
        void onDownloadSuccess();

        /** @param progress 下载进度 */
        void onDownloading(int progress);

        /** 下载失败 */
        void onDownloadFailed();
    }
}
