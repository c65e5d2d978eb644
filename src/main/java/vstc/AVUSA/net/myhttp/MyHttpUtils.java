/*
 * Posts JSON bodies on a new thread per call using an okhttp3 client. That client's interceptor
 * rewrites each URL through MyOkhttpClient.cloudUrl before sending. The callback receives the body
 * for a 2xx status and onError for any other status or an IOException.
 */
package vstc.AVUSA.net.myhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import vstc.AVUSA.net.okhttp.MyOkhttpClient;
import vstc.AVUSA.utilss.LogTools;

public class MyHttpUtils {
    public static MyHttpUtils instances;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static MyHttpUtils getInstances(){
        if (instances==null){
            synchronized (MyHttpUtils.class){
                if (instances==null){
                    instances=new MyHttpUtils();
                }
            }
        }
        return instances;
    }


    /**
     * One client per instance is reused by every post; the interceptor swaps the request URL, so
     * cloud.url redirection applies to all calls.
     */
    OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(MyOkhttpClient.cloudUrl(request.url().toString())).build());
        }
    }).build();


    /**
     * Returns at once; the request and any callback run on the new thread, so callers that touch
     * UI must hand off themselves.
     */
    public void post(final String url, final String json, final MyCallback callback) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                RequestBody body = RequestBody.create(JSON, json);
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    // isSuccessful covers statuses 200 to 299; other statuses go to onError.
                    if (response.isSuccessful()&&callback!=null) {
                        callback.onSuccess(response.body().string());
                    }else if (callback!=null) {
                        callback.onError();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    //网络访问失败
                    if (callback!=null) {
                        callback.onError();
                    }
                }finally {
                    // Logs the URL and body after every attempt, success or failure.
                    LogTools.print("访问接口："+url);
                    LogTools.print("提交参数："+json);
                }
            }
        }.start();

    }

}
