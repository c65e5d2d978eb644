/*
 * Supplies the older com.squareup.okhttp client setup and the URL rewrite shared with MyHttpUtils.
 * getClient builds a fresh client with fixed timeouts, connection retry and the CLOUD interceptor.
 * cloudUrl leaves a URL alone unless the cloud.url system property is set and the host is an
 * ".example" name or the playback address. In that case it replaces scheme, host and port with
 * that property and keeps the path and query.
 */
package vstc.AVUSA.net.okhttp;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MyOkhttpClient {


        public static MyOkhttpClient instance;
    /**
     * Lazily creates one shared instance, with a second null check inside the lock.
     */
    public static MyOkhttpClient getInstance() {
        if (instance == null) {//防止线程第一次进入的时候的同步问题
            synchronized (MyOkhttpClient.class) {
                if (instance == null) {
                    instance = new MyOkhttpClient();
                }
            }
        }
        return instance;
    }
    /**
     * Each call returns a new client, so settings are never shared between callers.
     */
    public OkHttpClient getClient(){

        OkHttpClient build = new OkHttpClient();
        //设置超时时间
        build.setConnectTimeout(10, TimeUnit.SECONDS);
        build.setReadTimeout(10, TimeUnit.SECONDS);
        build.setWriteTimeout(30, TimeUnit.SECONDS);
        build.setRetryOnConnectionFailure(true);
        build.interceptors().add(CLOUD);

        return build;
    }

    //云服务地址：系统属性 cloud.url（如 http://127.0.0.1:8088），未设置时用代码里的地址
    public static final String CLOUD_URL = "cloud.url";

    /**
     * Rewrites every outgoing request URL through cloudUrl before it proceeds.
     */
    private static final Interceptor CLOUD = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(cloudUrl(request.urlString())).build());
        }
    };

    //把云服务各主机（*.example 和回放服务 203.0.113.10）的 scheme+host+port 换成 cloud.url
    public static String cloudUrl(String url) {
        // The property is read on every call, so changing it at runtime affects the next request.
        String cloud = System.getProperty(CLOUD_URL);
        int start = url == null ? -1 : url.indexOf("://");
        // A null URL, an unset or empty property, or a URL without "://" comes back unchanged.
        if (cloud == null || cloud.length() == 0 || start < 0) {
            return url;
        }
        // end marks the first slash after the authority; with no path it is the string length.
        int end = url.indexOf('/', start + 3);
        if (end < 0) {
            end = url.length();
        }
        String host = url.substring(start + 3, end);
        // The port is dropped only for the host comparison; the whole authority is still replaced.
        if (host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        if (!host.endsWith(".example") && !host.equals("203.0.113.10")) {
            return url;
        }
        // A trailing slash is trimmed so joining with the path does not produce "//".
        if (cloud.endsWith("/")) {
            cloud = cloud.substring(0, cloud.length() - 1);
        }
        return cloud + url.substring(end);
    }

}
