/*
 * Holds the cameras found by the native LAN search as a process-wide list of maps plus a set of
 * their DIDs. The two search methods only start and stop the native search. Results arrive through
 * addCamera, which either refreshes an existing entry's address and port or appends a new map with
 * the keys listed below.
 */
package vstc.AVUSA.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import vstc2.nativecaller.NativeCaller;

/**
 * 局域网搜索到的摄像机(P2P库搜索, 结果经BridgeService回调)
 */
public class LANCamera {

	// cameraid, camera_name, camera_mac, camera_addr, camera_port, camera_type, camera_new
	public static List<Map<String, Object>> localCameraIp = new CopyOnWriteArrayList<Map<String, Object>>();
	// did of every camera seen on the LAN
	public static Set<String> localCameraset = Collections.synchronizedSet(new HashSet<String>());

	public static void startSearchLANCamera() {
		NativeCaller.StartSearch();
	}

	public static void stopSearchLanCamera() {
		NativeCaller.StopSearch();
	}

	/**
	 * Empties only the list; localCameraset keeps every DID seen before.
	 */
	public static void cleanIp() {
		localCameraIp.clear();
	}

	/**
	 * Synchronized so that two results for the same did cannot both miss the lookup and append two
	 * entries. A repeated did keeps its first name and MAC and only takes the new ip and port.
	 */
	public static synchronized void addCamera(String did, String name, String mac, String ip, int port) {
		localCameraset.add(did);
		for (Map<String, Object> map : localCameraIp) {
			if (did.equals(map.get("cameraid"))) {
				map.put("camera_addr", ip);
				map.put("camera_port", port);
				return;
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cameraid", did);
		map.put("camera_name", name);
		map.put("camera_mac", mac);
		map.put("camera_addr", ip);
		map.put("camera_port", port);
		map.put("camera_type", 0);
		map.put("camera_new", 0);
		localCameraIp.add(map);
	}
}
