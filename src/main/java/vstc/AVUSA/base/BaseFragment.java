/*
 * Base fragment that inflates a subclass layout and then runs initView, setListenner and initData
 * once the view exists. It also provides an asynchronous JSON POST helper whose results return
 * through onSuccess or onFailed with the caller's requestCode. The last request started is
 * cancelled in onDestroy.
 */
package vstc.AVUSA.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class BaseFragment extends Fragment {

	private Call call;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setContentView();
		// setContentView returns the layout resource id. Inflating with a null parent means the
		// layout's root layout parameters are not applied.
		return inflater.inflate(setContentView(), null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the view is created, so these hooks can look up views in the inflated layout.
		initView();
		setListenner();
		initData();
	}

	public abstract void initData();

	public abstract void setListenner();

	public abstract int setContentView();

	/**
	 * Posts params as a JSON body to url on the shared client. The Call is kept in call, and each
	 * new request replaces the previous one.
	 */
	public void getHttpData(int requestCode, String url, String params) {
		LogTools.print("请求链接=" + url);
		LogTools.print("请求参数=" + params);
		OkHttpClient okHttpClient = MyOkhttpClient.getInstance().getClient();//获取OkhttpClient请求对象
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
		Request request = new Request.Builder().url(url).post(body).build();
		call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				LogTools.print("请求失败=" + request.toString());
				onFailed(requestCode, "request=" + request.toString());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string();
				// Callbacks run on an OkHttp background thread. The body is read before the status
				// is checked because it can be consumed only once.
				if (response.code() == 200) {

					//    结果回调
					LogTools.print("请求结果=" + result);
					onSuccess(requestCode, result);

				} else {
					// Unlike BaseActivity, which sends "code=" plus the status, this passes the
					// server's response body to onFailed.
					onFailed(requestCode, result);
				}

			}
		});
	}

	public abstract void onSuccess(int requestCode, String responsestring);

	public abstract void onFailed(int requestCode, String responsestring);

	public abstract void initView();




	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the last pending request so its callbacks do not reach a destroyed fragment.
		if(call != null){
			call.cancel();
		}
	}



}
