/*
 * Downloads a project list over HTTP and mirrors each entry's id and state into CameraModelDB.
 * Each intent is handled on the IntentService worker thread, which opens the database and then
 * runs a blocking GET. A 200 response is parsed as a JSON object whose "project" array is walked
 * entry by entry, inserting ids the database does not yet hold and updating the rest.
 */
package vstc.AVUSA.utilss;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.db.CameraModelDB;
import vstc.AVUSA.net.okhttp.MyOkhttpClient;

public class GetCameraFunctionIntentServic extends IntentService {

	private static final String TAG = "GetCameraFunctionIntentServic";
	private CameraModelDB db;

	public GetCameraFunctionIntentServic() {
		super("GetCameraFunctionIntentServic");
		Log.i(TAG, "=>IntentServiceSub");
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "=>onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "=>onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG,
				"IntentService 线程：" + Thread.currentThread().getId());

		// The database must exist before httpget runs, since the loop reads and writes it for
		// every entry.
		db = new CameraModelDB(this);
		httpget();
	}

	private void httpget() {
		HttpGet httpGet = new HttpGet(MyOkhttpClient.cloudUrl("http://config.vendor.example/Project"));
		HttpResponse response;
		try {
			response = new DefaultHttpClient().execute(httpGet);
			// Any status other than 200 is dropped silently and the database stays unchanged.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				LogTools.LogWe(result);
				try {
					JSONObject json = new JSONObject(result);
					// If "project" is absent, getJSONArray throws and nothing is stored.
					JSONArray array = json.getJSONArray("project");
					int array_size = array.length();
					for (int i = 0; i < array_size; i++) {
						JSONObject j = array.optJSONObject(i);
						String id = j.optString("project_id");
						String state = j.optString("project_State");
						LogTools.LogWe("---------id:" + id + ",state:" + state);
						String db_state = db.getDBFunctionInfo(id);
						// A null lookup marks an id not yet stored, so it is inserted; otherwise
						// its state is overwritten.
						if (db_state == null) {
							db.saveDBFunctionInfo(id, state);
						} else {
							db.updateDBFunctionInfo(id, state);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
