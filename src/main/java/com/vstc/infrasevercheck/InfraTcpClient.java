package com.vstc.infrasevercheck;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

/**
 * Client of the infrared code service: one JSON command per connection.
 * The command is written as one line of JSON text, the service answers with one
 * line of JSON and closes; the answer goes to InfraCallback.getData on this thread.
 * The service address comes from the settings "infra.host" (default 127.0.0.1)
 * and "infra.port" (default DEFAULT_PORT); the name given to the constructor is
 * the vendor's service name, kept for the log only.
 */
public class InfraTcpClient extends Thread {

	public static final int DEFAULT_PORT = 18610;
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 15000;

	public interface InfraCallback {
		void getData(JSONObject json);
	}

	private String server;
	private JSONObject cmd;
	private InfraCallback callback;

	public InfraTcpClient(String server) {
		this.server = server;
	}

	public void setCmd(JSONObject cmd, InfraCallback callback) {
		this.cmd = cmd;
		this.callback = callback;
	}

	public static String getHost() {
		return System.getProperty("infra.host", "127.0.0.1");
	}

	public static int getPort() {
		return Integer.getInteger("infra.port", DEFAULT_PORT);
	}

	@Override
	public void run() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(getHost(), getPort()), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write((cmd.toString() + "\n").getBytes("UTF-8"));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line = in.readLine();
			if (line == null) {
				Log.e("infra", server + ": no answer");
				return;
			}
			JSONObject json = new JSONObject(line);
			if (callback != null) {
				callback.getData(json);
			}
		} catch (Exception e) {
			Log.e("infra", server + ": " + e);
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
