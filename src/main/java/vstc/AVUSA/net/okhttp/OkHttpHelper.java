/*
 * Sends JSON POST requests asynchronously on the shared OkHttp client and delivers the outcome on
 * the main thread. One lazily created instance reuses the client from MyOkhttpClient. post
 * enqueues the call, and OkHttp's worker thread either reports an IOException or reads the whole
 * body. After that, a Handler on the main looper runs the matching BaseCallback method.
 */
package vstc.AVUSA.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import vstc.AVUSA.utilss.LogTools;

/**
 * 云服务接口请求：POST json，结果(状态码, 内容)在主线程回调
 */
public class OkHttpHelper {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpHelper instance;
    private OkHttpClient client;

    private OkHttpHelper() {
        client = MyOkhttpClient.getInstance().getClient();
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner one stops two threads that both saw null from each creating an instance.
     */
    public static OkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    public void post(String url, String json, final BaseCallback callback) {
        LogTools.print("请求链接=" + url);
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        // The handler is bound to the main looper whichever thread calls post, so both callback
        // methods run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final int code = response.code();
                // The body is read here, on the network thread, and only the finished string is
                // posted. Every status code reaches onResponse, so callers must check code
                // themselves to tell success from an HTTP error.
                final String result = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(code, result);
                    }
                });
            }
        });
    }
}
