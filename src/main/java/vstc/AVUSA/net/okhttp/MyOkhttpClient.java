package vstc.AVUSA.net.okhttp;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class MyOkhttpClient {


        public static MyOkhttpClient instance;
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
    public OkHttpClient getClient(){

        OkHttpClient build = new OkHttpClient();
        //设置超时时间
        build.setConnectTimeout(10, TimeUnit.SECONDS);
        build.setReadTimeout(10, TimeUnit.SECONDS);
        build.setWriteTimeout(30, TimeUnit.SECONDS);
        build.setRetryOnConnectionFailure(true);

        return build;
    }

}
