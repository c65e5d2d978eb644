/*
 * Fetches a URL's body, either as text or as a decoded Bitmap, on a new background thread and
 * hands the result back through a Handler. Each call builds its Handler on the calling thread, so
 * that thread needs a Looper, and the callbacks run on it. The worker marks failure by setting
 * arg1 to ERROR and success by putting the result in obj. A non-200 status sends no message, so
 * neither callback fires.
 */
package com.example.syretro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class DownUtil {

	private Map<String, ImageView> mTask = new HashMap<String, ImageView>();
	public DownUtil(Context context) {
	}
	
	/**
	 * Stored in Message.arg1. Obtained messages start with arg1 at 0, so only error messages match
	 * this value.
	 */
	private final static int ERROR = 1000;
	
	public static interface onBitmapCallback{
		public void OnBitmap(Bitmap bitmap);
		public void OnFail();
	}
	public static interface onDataCallback{
		public void OnData(String date);
		public void OnFail();
	}
	public void DownString(final String path, final onDataCallback callback) {
		final Handler mHandler = new Handler() {
			// An error message carries no obj, so it reaches OnFail only, and a success message
			// reaches OnData only.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.arg1 == ERROR){
					callback.OnFail();
				}
				String data = (String) msg.obj;
				if(data!= null)
					callback.OnData(data );
			};
		};
		new Thread(new Runnable() {
			InputStream is;
			ByteArrayOutputStream baos;
			public void run() {

				try {
					URL url = new URL(path);
					HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
					urlConn.setRequestMethod("GET");
					// Only connecting is limited to 10 seconds. No read timeout is set, so a
					// stalled body read blocks this thread.
					urlConn.setConnectTimeout(10000);
					urlConn.setDoInput(true);
					urlConn.connect();
					System.out.println(urlConn.getResponseCode());
					if (urlConn.getResponseCode() == 200) {
						is = urlConn.getInputStream();
						baos = new ByteArrayOutputStream();
						byte[] b = new byte[1024];
						int n = 0;
						// Copies the body in 1024-byte chunks. toString decodes the collected
						// bytes with the platform default charset.
						while ((n = is.read(b)) != -1) {
							baos.write(b, 0, n);
							baos.flush();
						}
						Message message = Message.obtain();
						message.obj=baos.toString();
						mHandler.sendMessage(message);
					}
				} catch (IOException e) {
					Message message = Message.obtain();
					message.arg1=ERROR;
					mHandler.sendMessage(message);
					e.printStackTrace();
				} finally {
					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
							// A close failure posts another ERROR message, so OnFail can arrive
							// after OnData for the same request.
							Message message = Message.obtain();
							message.arg1=ERROR;
							mHandler.sendMessage(message);
							e.printStackTrace();
						}
					}
					if (baos != null) {
						try {
							is.close();
						} catch (IOException e) {
							Message message = Message.obtain();
							message.arg1=ERROR;
							mHandler.sendMessage(message);
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	
	public void DownIMG(final String path, final onBitmapCallback callback) {
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.arg1 == ERROR){
					callback.OnFail();
				}
				Bitmap bitmap = (Bitmap) msg.obj;
				if(bitmap!= null)
					callback.OnBitmap(bitmap);
			};
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
					HttpGet get = new HttpGet(path);
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						byte[] img = EntityUtils.toByteArray(response
								.getEntity());
						// decodeByteArray returns null for bytes it cannot decode. The message
						// then carries neither a bitmap nor ERROR, so no callback runs.
						Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0,
								img.length);
						Message message = Message.obtain();
						message.obj=bitmap;
						mHandler.sendMessage(message);
					}
				} catch (IOException e) {
					Message message = Message.obtain();
					message.arg1=ERROR;
					mHandler.sendMessage(message);
					e.printStackTrace();
				}

			}
		}).start();
	}

}
