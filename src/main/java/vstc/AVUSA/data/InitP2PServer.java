/*
 * Starts the native P2P library with the shared server string on a background thread, at most once
 * per process.
 */
package vstc.AVUSA.data;

import vstc.AVUSA.content.ContentCommon;
import vstc2.nativecaller.NativeCaller;

/**
 * 登录成功后初始化P2P库(只做一次)
 */
public class InitP2PServer {

	private static boolean started = false;

	// type 1: the default P2P server
	public static synchronized void startin(int type) {
		if (started) {
			return;
		}
		// Set before the thread runs, so a second call returns even while the first initialization
		// is still in progress.
		started = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				NativeCaller.PPPPInitialOther(ContentCommon.initString);
			}
		}).start();
	}
}
