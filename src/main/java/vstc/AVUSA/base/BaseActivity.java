/*
 * Base screen that runs a fixed setup sequence and gives subclasses an asynchronous JSON POST
 * helper. onCreate hides the title bar, then calls setContentView, initView, setListenner and
 * initData in that order. getHttpData reports each request through onSuccess or onFailed, tagged
 * with the caller's requestCode.
 */
package vstc.AVUSA.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import vstc.AVUSA.net.okhttp.MyOkhttpClient;
import vstc.AVUSA.utilss.LogTools;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Holds only the most recent request. Each getHttpData call overwrites it, so onDestroy
	 * cancels only the last one.
	 */
	private Call call;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView();
		initView();
		setListenner();
		initData();
	}




	/**
	 * Sends params as the raw JSON body of a POST to url using the shared client, and returns at
	 * once.
	 */
	public void getHttpData(int requestCode,String url, String params){
		LogTools.print("请求链接="+url);
		LogTools.print("请求参数="+params);
		OkHttpClient okHttpClient = MyOkhttpClient.getInstance().getClient();//获取OkhttpClient请求对象

		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

		Request request = new Request.Builder().url(url).post(body).build();
		call = okHttpClient.newCall(request);
		// OkHttp runs these callbacks on a background thread, so subclasses must switch to the UI
		// thread before they touch views.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				LogTools.print("请求失败="+request.toString());
				onFailed(requestCode,"request="+request.toString());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body can be read only once, so it is read before the status is checked. Any
				// code other than 200 goes to onFailed, e.g. a 404 gives "code=404".
				String result = response.body().string();
				if (response.code() == 200) {

					//    结果回调
					LogTools.print("请求结果="+result);
					onSuccess(requestCode,result);

				} else {
					onFailed(requestCode,"code="+response.code());
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending request so its callbacks do not reach a destroyed activity.
		if(call != null){
			call.cancel();
		}
	}

	public abstract void setContentView();

	public abstract void initView();

	public abstract void setListenner();

	public abstract void initData();

	public abstract void onSuccess(int requestCode,String responsestring);
	public abstract void onFailed(int requestCode,String responsestring);

}
