/*
 * Stand-in for the camera P2P SDK's native library (the JNI methods behind
 * vstc2.nativecaller.NativeCaller), which can't be had here. It acts as the cameras reachable by
 * their DID would: everything runs in-process, nothing goes on the network.
 *
 * Cameras: a registry of simulated cameras. Tests and the start put cameras on line with
 *   NativeCaller.Camera cam = NativeCaller.addCamera("VSTC123456ABCDE", "888888");
 * then set or read the camera's public fields (firmware, Wi-Fi, date/time, video controls, arming,
 * sensors, presets, SD-card recordings, Zigbee devices, pushes ...). getCamera, clearCameras,
 * cam.setOnline(false) take it away again. The system property "nativecaller.cameras"
 * ("DID:pwd,DID:pwd") puts cameras on line when this class loads. flush() waits until every
 * answer queued so far has been handed to the app.
 *
 * Callbacks: the library calls back the object given to PPPPSetCallbackContext (BridgeService
 * does this in onCreate), from its own threads, finding each method by its name as JNI does. The callback methods
 * and the numbers in them are BridgeService's and ContentCommon's:
 *   PPPPMsgNotify(did, MSG_NOTIFY_TYPE_PPPP_STATUS | _MODE, value): StartPPPP answers 0 connecting,
 *     then 2 on line (with mode 1 P2P), 8 wrong password, 6 not on line (unknown DID, camera off).
 *   CallBack_CGIResult(did, CGI_..., "var name=value;\r\n..."): answers of TransferMessage.
 *     trans_cmd_string.cgi answers carry cmd, command, type, sceneIndex, result and, last, json.
 *     JSON messages ("JSON:{...}", alarm hosts) are answered "JSON:{...}" with code CGI_JSON.
 *   PPPPSnapshotNotify(did, jpeg, len): snapshot.cgi.
 *   PPPPGetSystemParams(did, type): 2 CallBack_CameraParams, 4 CallBack_WifiParams and
 *     CallBack_DatetimeParams, 13 CallBack_CameraStatusParams, 20 CallBack_WifiScanResult,
 *     22 CallBack_RecordSchParams.
 *   CallBack_SensorList (get_sensorlist.cgi, one call per slot 0..31),
 *   CallBack_SetSystemParamsResult (Wi-Fi, date/time: 1 done), CallBack_SearchResult (StartSearch).
 *   get_camera_params.cgi is also handed on parsed, to CallBack_CameraParams, as the library does.
 *   set_sensorstatus.cgi cmd=2 (start code, sensortype=T) pairs a sensor of type T in the first free
 *   slot and answers its sensorid; trans_cmd_string.cgi cmd=2017 keeps the timed-arming periods
 *   (command 1 sets defense_plan1..21, 2 reads them; 0 empty, see SensorTimeUtil for the bits).
 *   A LAN search starts the found camera's web server on 127.0.0.1 (its port is the one reported):
 *   POST upgrade_firmware.cgi?loginpas=... takes a firmware file, the version written in the file
 *   (a.b.c.d) or the next one, and the camera reboots. GET get_camera_params.cgi, get_status.cgi and
 *   snapshot.cgi (?user=admin&pwd=...) answer as the P2P ones do ("Auth Failed" for a wrong password).
 *   Sound-wave Wi-Fi set-up: cam.awaitWifi() resets a camera (off line, off the LAN) to listen; hear(pcm)
 *   takes what the phone plays (LinkCameraSound's tones; under Robolectric a ShadowAudioTrack audio-data
 *   listener hands it on); once a whole message is heard the camera joins that Wi-Fi, on line and on the LAN.
 *   Live stream (StartPPPPLivestream): CallBack_VideoData with a decoded YUV420 planar picture
 *   (h264Data 1) and CallBack_H264Data with the coded frame, 10 frames a second; audio
 *   (PPPPStartAudio): CallBack_AudioData, 8 kHz 16-bit mono PCM; playback (StartPlayBack):
 *   CallBack_PlaybackVideoData, the last with frame type 100; SD-card list
 *   (PPPPGetSDCardRecordFileList): CallBack_RecordFileSearchResult, newest first.
 *
 * Coded frames ("H264" here): 00 00 00 01 | 65 key / 41 other | 'V' 'S' | width (2) | height (2)
 * | frame number (4) | pan (2) | tilt (2) | brightness | contrast | colour seed; big-endian.
 * DecodeH264Frame draws the picture they stand for. RecordLocal writes them to the file, each
 * after a 32-byte little-endian header: start code, type (0 key, 1 other), stream id, ms (2),
 * seconds (4), frame number (4), length (4), version, session id, padding.
 *
 * The infrared hub and the Zigbee devices behind a camera are other stand-ins:
 * infrahub.InfraHubSimulator (trans_cmd_string.cgi?cmd=2005&type=3, its learned keys come back as
 * answers) and smarthome.DeviceSimulator (type=2 command=2 frames, answered with the device's reply;
 * command=5 pairs only a device it holds).
 * A snapshot is a JPEG made with javax.imageio (the JDK the app runs on here).
 */
package vstc2.nativecaller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import infrahub.InfraHubSimulator;
import smarthome.DeviceSimulator;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.utils.LinkCameraSound;

public class NativeCaller {

	static final int FPS = 10;
	static final int SLOTS = 32;

	/** A recording on a camera's SD card. */
	public static class Recording {
		public final String filename;
		public final Date start;
		public final int seconds;
		public final int size;

		Recording(String filename, Date start, int seconds, int size) {
			this.filename = filename;
			this.start = start;
			this.seconds = seconds;
			this.size = size;
		}

		int frames() {
			return Math.max(1, seconds * FPS);
		}
	}

	/** A sensor paired with a camera, in one of its 32 slots. */
	public static class SensorSlot {
		public int id, type, status, presetid;
		public int code1, code2, code3;
		public String name;
	}

	/** An access point the camera sees. */
	public static class WifiAp {
		public String ssid, mac;
		public int security, signal, channel;

		public WifiAp(String ssid, String mac, int security, int signal, int channel) {
			this.ssid = ssid;
			this.mac = mac;
			this.security = security;
			this.signal = signal;
			this.channel = channel;
		}
	}

	/** One simulated camera and what it keeps. */
	public static class Camera {
		public final String did;
		public volatile String pwd;
		public volatile boolean online = true;
		/** found by a LAN search (address 127.0.0.1) */
		public volatile boolean lan = true;
		/** waiting for Wi-Fi settings by sound (awaitWifi) */
		public volatile boolean listening;
		public volatile int port = 81;
		public volatile String alias;
		public volatile String mac;
		public volatile String sysver = "48.68.64.20";
		public volatile String appver = "1.0.0.8";
		public volatile String oemid = "OEM";

		// Wi-Fi
		public volatile int wifiEnable = 1;
		public volatile String wifiSsid = "HomeNet";
		public volatile String wifiKey = "homenet123";
		public volatile int wifiAuth = 4, wifiChannel = 6, wifiMode = 0, wifiEncrypt = 0;
		public final List<WifiAp> aps = new ArrayList<WifiAp>();

		// date and time: camera clock = phone clock + timeOffset seconds
		public volatile long timeOffset = 0;
		public volatile int tz = 0, ntpEnable = 1;
		public volatile String ntpServer = "pool.ntp.org";

		/** PPPPCameraControl values by parameter: 0 resolution, 1 brightness, 2 contrast, 3 mode,
		 * 5 flip, 14 night vision, 16 stream resolution, 17/18 zoom */
		public final int[] control = new int[32];
		public volatile int hue = 128, saturation = 128;
		public volatile int pan, tilt, moveX, moveY, tour, lastPtz = -1;
		/** preset positions 0..15: {pan, tilt}, null not set */
		public final int[][] presets = new int[16][];

		// alarm
		public volatile int armed = 0, doorbell = 1, doorbellPush = 1;
		public volatile String alarmServer = "";
		public final SensorSlot[] sensors = new SensorSlot[SLOTS];
		/** preset the camera turns to when guarding (sensor 255) */
		public volatile int guardPreset = 0;

		// SD card
		public final List<Recording> recordings = new ArrayList<Recording>();
		public volatile int sdTotal = 7580, sdStatus = 1;

		// music box / baby monitor (trans_cmd_string cmd 2000, 2001), alarm centre (2008)
		public volatile int volume = 15, fileNO = 1;
		public volatile String playState = "2", nightLight = "0";
		public volatile String cryState = "0", muteEnable = "1";
		public volatile String temp = "23", rh = "45", power = "80", charge = "0";
		public volatile String accessPermission = "";
		// timed arming (trans_cmd_string cmd 2017): defense_plan1..21, 0 empty
		public final int[] defensePlans = new int[21];
		// the camera's web server on 127.0.0.1, started when a LAN search finds the camera
		volatile com.sun.net.httpserver.HttpServer http;

		// Zigbee devices paired with the camera: {"cmd": "mac bytes ...", "name": ...}
		public final List<JSONObject> zigbee = new ArrayList<JSONObject>();
		// timed actions (trans_cmd_string cmd 2006) by index
		public final Map<Integer, JSONObject> actions = new TreeMap<Integer, JSONObject>();
		// smart devices of an alarm host (JSON messages): dev_did -> module statuses
		public final Map<String, JSONArray> smartDevs = new LinkedHashMap<String, JSONArray>();

		// talk
		public volatile boolean talking;
		public volatile int reboots;

		Camera(String did, String pwd) {
			this.did = did;
			this.pwd = pwd;
			this.alias = did;
			int h = did.hashCode();
			this.mac = String.format("00:6E:%02X:%02X:%02X:%02X", (h >> 24) & 0xff, (h >> 16) & 0xff,
					(h >> 8) & 0xff, h & 0xff);
			control[0] = 2;
			control[1] = 128;
			control[2] = 128;
			control[16] = 2;
			aps.add(new WifiAp(wifiSsid, "C8:3A:35:10:20:30", 4, 90, 6));
			aps.add(new WifiAp("Neighbour", "C8:3A:35:40:50:60", 4, 55, 11));
			aps.add(new WifiAp("CafeOpen", "C8:3A:35:70:80:90", 0, 30, 1));
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.add(Calendar.HOUR_OF_DAY, -2);
			addRecording(cal.getTime(), 60);
			cal.add(Calendar.HOUR_OF_DAY, -1);
			addRecording(cal.getTime(), 30);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			addRecording(cal.getTime(), 60);
		}

		/** A recording of the given length on the SD card; its file name is yyyyMMddHHmmss_010.h264. */
		public synchronized Recording addRecording(Date start, int seconds) {
			String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(start) + "_010.h264";
			Recording r = new Recording(name, start, seconds, seconds * FPS * 4000);
			recordings.add(r);
			Collections.sort(recordings, new Comparator<Recording>() {
				public int compare(Recording a, Recording b) {
					return b.start.compareTo(a.start);
				}
			});
			return r;
		}

		/** Pairs a sensor (type: 0 remote, 1 door, 2 infrared, 3 smoke, 4 gas, 5 siren, 6 shock). */
		public synchronized SensorSlot addSensor(int type, String name) {
			for (int i = 0; i < SLOTS; i++) {
				if (sensors[i] == null) {
					SensorSlot s = new SensorSlot();
					s.id = i;
					s.type = type;
					s.name = name;
					s.code1 = 0x10 + i;
					s.code2 = (did.hashCode() & 0x7f) + 1;
					s.code3 = 0x20 + type;
					sensors[i] = s;
					return s;
				}
			}
			return null;
		}

		/** Pairs a Zigbee device with the camera's coordinator (cmd: its mac bytes, then its type). */
		public synchronized void addZigbee(String cmd, String name) {
			try {
				zigbee.add(new JSONObject().put("cmd", cmd).put("name", name));
			} catch (JSONException e) {
				// not reached
			}
		}

		/** Takes the camera off line (sessions on it see 6) or puts it back. */
		public void setOnline(boolean on) {
			online = on;
			if (!on) {
				Session s = sessions.get(did);
				if (s != null && s.online) {
					s.stopAll();
					s.online = false;
					notifyStatus(did, ContentCommon.PPPP_STATUS_DEVICE_NOT_ON_LINE);
				}
			}
		}

		/** The camera is reset and waits for Wi-Fi settings by sound (hear): off line and off the LAN till then. */
		public void awaitWifi() {
			listening = true;
			lan = false;
			setOnline(false);
		}

		/** Starts the camera's web server (once) and returns its port. */
		synchronized int httpPort() {
			if (http == null) {
				try {
					http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
					http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
						public void handle(com.sun.net.httpserver.HttpExchange ex) throws IOException {
							web(Camera.this, ex);
						}
					});
					http.start();
					port = http.getAddress().getPort();
				} catch (IOException e) {
					http = null;
				}
			}
			return port;
		}

		synchronized void stopHttp() {
			if (http != null) {
				http.stop(0);
				http = null;
			}
		}

		int sdFree() {
			long used = 0;
			for (Recording r : recordings) {
				used += r.size;
			}
			return (int) Math.max(0, sdTotal - used / (1024 * 1024));
		}

		int now() {
			return (int) (System.currentTimeMillis() / 1000 + timeOffset);
		}
	}

	/** A P2P session the app started with StartPPPP. */
	static class Session {
		final String did;
		final int handle;
		volatile String pwd;
		volatile boolean online;
		volatile Thread live, audio, playback;
		volatile int width, height;
		volatile boolean paused;
		volatile FileOutputStream record;
		volatile int frameNo;

		Session(String did, int handle) {
			this.did = did;
			this.handle = handle;
		}

		void stopAll() {
			live = null;
			audio = null;
			playback = null;
			closeRecord(this);
		}
	}

	private static final Map<String, Camera> cameras = new ConcurrentHashMap<String, Camera>();
	private static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private static volatile Object callback;
	private static volatile boolean searching;
	private static int nextHandle = 1;
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "pppp-callback");
			t.setDaemon(true);
			return t;
		}
	});

	static {
		String list = System.getProperty("nativecaller.cameras");
		if (list != null) {
			for (String item : list.split(",")) {
				String[] p = item.trim().split(":", 2);
				if (p[0].length() > 0) {
					addCamera(p[0], p.length > 1 ? p[1] : "888888");
				}
			}
		}
		InfraHubSimulator.setReportListener(new InfraHubSimulator.ReportListener() {
			public void onReport(String did, int type, String cmd) {
				final String text = transAnswer(2005, 1, type, null, "0", jsonCmd(cmd));
				final String d = did;
				post(new Runnable() {
					public void run() {
						answer(d, ContentCommon.CGI_TRANS_CMD_STRING, text);
					}
				});
			}
		});
	}

	// ------------------------------------------------------------------ registry

	public static Camera addCamera(String did, String pwd) {
		Camera c = new Camera(did, pwd);
		cameras.put(did.toUpperCase(Locale.US), c);
		return c;
	}

	public static Camera getCamera(String did) {
		return did == null ? null : cameras.get(did.toUpperCase(Locale.US));
	}

	public static void clearCameras() {
		Free();
		for (Camera c : cameras.values()) {
			c.stopHttp();
		}
		cameras.clear();
	}

	/** Waits until the answers queued so far have been handed on. */
	public static void flush() {
		try {
			worker.submit(new Runnable() {
				public void run() {
				}
			}).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			// gave up waiting
		}
	}

	// ------------------------------------------------------------------ library

	// calls the callback object's method of that name and number of arguments, as JNI's CallVoidMethod does
	private static void invoke(Object cb, String name, Object... args) {
		for (java.lang.reflect.Method m : cb.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				try {
					m.invoke(cb, args);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (java.lang.reflect.InvocationTargetException e) {
					Throwable t = e.getCause();
					if (t instanceof RuntimeException) {
						throw (RuntimeException) t;
					}
					throw new IllegalStateException(t);
				}
				return;
			}
		}
		throw new NoSuchMethodError(name);
	}

	public static void PPPPSetCallbackContext(Object service) {
		callback = service;
	}

	/**
	 * In this stub the server string is ignored and the call always returns 0. The native library
	 * sets up its P2P client from that string.
	 */
	public static int PPPPInitialOther(String svr) {
		return 0;
	}

	public static void Free() {
		for (Session s : sessions.values()) {
			s.stopAll();
		}
		sessions.clear();
	}

	/**
	 * Only did and pwd matter here. The user name, bEnableLanSearch and accountname are ignored,
	 * whereas the native library logs in with the user name as well as the password.
	 */
	public static int StartPPPP(String did, String user, String pwd, int bEnableLanSearch, String accountname) {
		return start(did, pwd);
	}

	public static int StartPPPPExt(String did, String user, String pwd, int bEnableLanSearch, String accountname,
			String svr) {
		return start(did, pwd);
	}

	private static synchronized int start(final String did, final String pwd) {
		if (did == null) {
			return -1;
		}
		final Session old = sessions.get(did);
		if (old != null && old.online && pwd != null && pwd.equals(old.pwd)) {
			// the session is up already: the library tells its state again
			post(new Runnable() {
				public void run() {
					notifyStatus(did, ContentCommon.PPPP_STATUS_ON_LINE);
				}
			});
			return old.handle;
		}
		if (old != null) {
			old.stopAll();
			old.online = false;
		}
		final Session s = new Session(did, nextHandle++);
		s.pwd = pwd;
		sessions.put(did, s);
		post(new Runnable() {
			public void run() {
				notifyStatus(did, ContentCommon.PPPP_STATUS_CONNECTING);
				Camera c = getCamera(did);
				if (c == null || !c.online) {
					notifyStatus(did, ContentCommon.PPPP_STATUS_DEVICE_NOT_ON_LINE);
				} else if (pwd == null || !pwd.equals(c.pwd)) {
					notifyStatus(did, ContentCommon.PPPP_STATUS_INVALID_PASSWORD);
				} else if (sessions.get(did) == s) {
					s.online = true;
					notifyMsg(did, ContentCommon.MSG_NOTIFY_TYPE_PPPP_MODE, ContentCommon.PPPP_MODE_P2P);
					notifyStatus(did, ContentCommon.PPPP_STATUS_ON_LINE);
				}
			}
		});
		return s.handle;
	}

	public static int StopPPPP(String did) {
		Session s = did == null ? null : sessions.remove(did);
		if (s != null) {
			s.stopAll();
			s.online = false;
		}
		return 0;
	}

	/** 0 when the P2P server knows the camera on line. */
	public static int PPPPCameraStatus(String did, int timeout) {
		Camera c = getCamera(did);
		return c != null && c.online ? 0 : -1;
	}

	/**
	 * In this stub len is ignored and the whole msg string is handled.
	 */
	public static int TransferMessage(final String did, final String msg, int len) {
		final Session s = online(did);
		if (s == null || msg == null) {
			return -1;
		}
		post(new Runnable() {
			public void run() {
				Camera c = getCamera(did);
				if (c != null && s.online) {
					cgi(s, c, msg);
				}
			}
		});
		return 0;
	}

	public static int PPPPGetSystemParams(final String did, final int type) {
		final Session s = online(did);
		if (s == null) {
			return -1;
		}
		post(new Runnable() {
			public void run() {
				Camera c = getCamera(did);
				Object cb = callback;
				if (c == null || cb == null) {
					return;
				}
				switch (type) {
				case ContentCommon.MSG_TYPE_GET_CAMERA_PARAMS:
					invoke(cb, "CallBack_CameraParams", did, c.control[0], c.control[1], c.control[2], c.hue, c.saturation,
							c.control[5], FPS, c.control[3]);
					break;
				case ContentCommon.MSG_TYPE_GET_PARAMS:
					invoke(cb, "CallBack_WifiParams", did, c.wifiEnable, c.wifiSsid, c.wifiChannel, c.wifiMode, c.wifiAuth,
							c.wifiEncrypt, 0, 0, "", "", "", "", 0, 0, 0, 0, c.wifiKey);
					invoke(cb, "CallBack_DatetimeParams", did, c.now(), c.tz, c.ntpEnable, c.ntpServer);
					break;
				case ContentCommon.MSG_TYPE_GET_STATUS:
					invoke(cb, "CallBack_CameraStatusParams", did, c.sysver, c.alias, c.did, c.appver, c.oemid, c.armed,
							c.sdStatus, c.sdTotal, c.sdFree());
					break;
				case ContentCommon.MSG_TYPE_WIFI_SCAN:
					scanResults(cb, c);
					break;
				case ContentCommon.MSG_TYPE_GET_RECORD:
					int[] schedule = new int[21];
					for (int i = 0; i < schedule.length; i++) {
						schedule[i] = -1;
					}
					invoke(cb, "CallBack_RecordSchParams", did, 1, 15, 0, 0, 1, schedule, c.sdStatus, c.sdTotal, c.sdFree(), 1);
					break;
				}
			}
		});
		return 0;
	}

	public static int PPPPWifiSetting(final String did, final int enable, final String ssid, final int channel,
			final int mode, final int authtype, final int encryp, int keyformat, int defkey, String key1, String key2,
			String key3, String key4, int key1_bits, int key2_bits, int key3_bits, int key4_bits,
			final String wpa_psk) {
		if (online(did) == null) {
			return -1;
		}
		post(new Runnable() {
			public void run() {
				Camera c = getCamera(did);
				if (c == null) {
					return;
				}
				c.wifiEnable = enable;
				c.wifiSsid = ssid;
				c.wifiChannel = channel;
				c.wifiMode = mode;
				c.wifiAuth = authtype;
				c.wifiEncrypt = encryp;
				c.wifiKey = wpa_psk;
				Object cb = callback;
				if (cb != null) {
					invoke(cb, "CallBack_SetSystemParamsResult", did, ContentCommon.MSG_TYPE_SET_WIFI, 1);
				}
			}
		});
		return 0;
	}

	public static int PPPPDatetimeSetting(final String did, final int now, final int tz, final int ntp_enable,
			final String ntp_svr) {
		if (online(did) == null) {
			return -1;
		}
		post(new Runnable() {
			public void run() {
				Camera c = getCamera(did);
				if (c == null) {
					return;
				}
				c.timeOffset = now - System.currentTimeMillis() / 1000;
				c.tz = tz;
				c.ntpEnable = ntp_enable;
				c.ntpServer = ntp_svr;
				Object cb = callback;
				if (cb != null) {
					invoke(cb, "CallBack_SetSystemParamsResult", did, ContentCommon.MSG_TYPE_SET_DATETIME, 1);
				}
			}
		});
		return 0;
	}

	public static int PPPPRebootDevice(String did) {
		Session s = online(did);
		if (s == null) {
			return -1;
		}
		reboot(s);
		return 0;
	}

	public static int UpgradeFirmware(final String did, String server, final String file, final int type) {
		Session s = online(did);
		if (s == null) {
			return -1;
		}
		final Camera c = getCamera(did);
		if (c == null) {
			return -1;
		}
		post(new Runnable() {
			public void run() {
				String ver = nextVersion(file, type == 1 ? c.appver : c.sysver);
				if (type == 1) {
					c.appver = ver;
				} else {
					c.sysver = ver;
				}
			}
		});
		reboot(s);
		return 0;
	}

	private static void reboot(final Session s) {
		s.stopAll();
		s.online = false; // the camera takes no more commands once told to restart
		post(new Runnable() {
			public void run() {
				Camera c = getCamera(s.did);
				if (c != null) {
					c.reboots++;
				}
				s.online = false;
				notifyStatus(s.did, ContentCommon.PPPP_STATUS_CONNECTING);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					return;
				}
				if (c != null && c.online && sessions.get(s.did) == s) {
					s.online = true;
					notifyStatus(s.did, ContentCommon.PPPP_STATUS_ON_LINE);
				}
			}
		});
	}

	public static int PPPPCameraControl(final String did, final int param, final int value) {
		final Session s = online(did);
		if (s == null) {
			return -1;
		}
		post(new Runnable() {
			public void run() {
				Camera c = getCamera(did);
				if (c != null && param >= 0 && param < c.control.length) {
					c.control[param] = value;
					if (param == 0 || param == 16) {
						size(s, value);
					}
				}
			}
		});
		return 0;
	}

	public static int PPPPPTZControl(final String did, final int cmd) {
		if (online(did) == null) {
			return -1;
		}
		post(new Runnable() {
			public void run() {
				Camera c = getCamera(did);
				if (c == null) {
					return;
				}
				c.lastPtz = cmd;
				switch (cmd) {
				case 0:
					c.moveY = -1;
					break;
				case 2:
					c.moveY = 1;
					break;
				case 4:
					c.moveX = -1;
					break;
				case 6:
					c.moveX = 1;
					break;
				case 1:
				case 3:
					c.moveY = 0;
					break;
				case 5:
				case 7:
					c.moveX = 0;
					break;
				case 26:
					c.tour = 2;
					break;
				case 28:
					c.tour = 1;
					break;
				case 27:
				case 29:
					c.tour = 0;
					break;
				case 90:
					c.pan -= 10;
					c.tilt -= 10;
					break;
				case 91:
					c.pan += 10;
					c.tilt -= 10;
					break;
				case 92:
					c.pan -= 10;
					c.tilt += 10;
					break;
				case 93:
					c.pan += 10;
					c.tilt += 10;
					break;
				default:
					if (cmd >= 30 && cmd < 62) {
						int n = (cmd - 30) / 2;
						if ((cmd & 1) == 0) {
							c.presets[n] = new int[] { c.pan, c.tilt };
						} else if (c.presets[n] != null) {
							c.pan = c.presets[n][0];
							c.tilt = c.presets[n][1];
						}
					}
					break;
				}
			}
		});
		return 0;
	}

	// ------------------------------------------------------------------ live stream, audio, talk

	public static int StartPPPPLivestream(final String did, int streamid, int substream) {
		final Session s = online(did);
		if (s == null) {
			return -1;
		}
		size(s, substream);
		Thread t = new Thread(new Runnable() {
			public void run() {
				liveLoop(s);
			}
		}, "pppp-live-" + did);
		t.setDaemon(true);
		s.live = t;
		t.start();
		return 0;
	}

	public static int StopPPPPLivestream(String did) {
		Session s = did == null ? null : sessions.get(did);
		if (s != null) {
			s.live = null;
		}
		return 0;
	}

	private static void size(Session s, int value) {
		if (value >= 4) {
			s.width = 160;
			s.height = 96;
		} else if (value >= 2) {
			s.width = 320;
			s.height = 180;
		} else {
			s.width = 640;
			s.height = 360;
		}
	}

	private static void liveLoop(Session s) {
		Thread me = Thread.currentThread();
		Camera c = getCamera(s.did);
		long t0 = System.currentTimeMillis();
		int sent = 0;
		while (s.live == me && s.online && c != null && c.online) {
			Object cb = callback;
			int w = s.width, h = s.height;
			int n = s.frameNo++;
			if (c.tour == 1) {
				c.pan = (int) (Math.sin(n / 20.0) * 100);
			} else if (c.tour == 2) {
				c.tilt = (int) (Math.sin(n / 20.0) * 60);
			}
			c.pan += c.moveX * 5;
			c.tilt += c.moveY * 5;
			byte[] h264 = encode(w, h, n, c);
			byte[] yuv = new byte[w * h * 3 / 2];
			draw(yuv, w, h, n, c.pan, c.tilt, c.control[1], c.control[2], c.did.hashCode());
			long ms = System.currentTimeMillis();
			int sec = (int) (ms / 1000 + c.timeOffset);
			if (cb != null) {
				invoke(cb, "CallBack_VideoData", s.did, yuv, 1, yuv.length, w, h, sec, h264.length, (int) (ms % 1000));
				invoke(cb, "CallBack_H264Data", s.did, h264, n % FPS == 0 ? 0 : 1, h264.length, s.handle, 1, sec,
						(int) (ms % 1000));
			}
			FileOutputStream out = s.record;
			if (out != null) {
				try {
					out.write(header(n % FPS == 0 ? 0 : 1, (int) (ms % 1000), sec, n, h264.length, s.handle));
					out.write(h264);
				} catch (IOException e) {
					closeRecord(s);
				}
			}
			sent++;
			sleepUntil(t0 + (long) sent * 1000 / FPS);
		}
	}

	public static int RecordLocal(String did, String path, int start) {
		Session s = online(did);
		if (s == null) {
			return -1;
		}
		closeRecord(s);
		if (start == 1 && path != null && path.length() > 0) {
			try {
				s.record = new FileOutputStream(path);
			} catch (IOException e) {
				return -1;
			}
		}
		return 0;
	}

	private static void closeRecord(Session s) {
		FileOutputStream out = s.record;
		s.record = null;
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				// gone
			}
		}
	}

	public static int PPPPStartAudio(final String did) {
		final Session s = online(did);
		if (s == null) {
			return -1;
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				Thread me = Thread.currentThread();
				long t0 = System.currentTimeMillis();
				int n = 0;
				while (s.audio == me && s.online) {
					byte[] pcm = new byte[640];
					for (int i = 0; i < 320; i++) {
						int v = (int) (Math.sin(2 * Math.PI * 440 * (n * 320 + i) / 8000.0) * 3000);
						pcm[2 * i] = (byte) v;
						pcm[2 * i + 1] = (byte) (v >> 8);
					}
					Object cb = callback;
					if (cb != null) {
						invoke(cb, "CallBack_AudioData", did, pcm, pcm.length);
					}
					n++;
					sleepUntil(t0 + n * 40L);
				}
			}
		}, "pppp-audio-" + did);
		t.setDaemon(true);
		s.audio = t;
		t.start();
		return 0;
	}

	public static int PPPPStopAudio(String did) {
		Session s = did == null ? null : sessions.get(did);
		if (s != null) {
			s.audio = null;
		}
		return 0;
	}

	public static int PPPPStartTalk(String did) {
		Camera c = getCamera(did);
		if (online(did) == null || c == null) {
			return -1;
		}
		c.talking = true;
		return 0;
	}

	public static int PPPPStopTalk(String did) {
		Camera c = getCamera(did);
		if (c != null) {
			c.talking = false;
		}
		return 0;
	}

	/**
	 * In this stub the talk audio is dropped after the checks. Only whether a talk is open decides
	 * the result. The native library sends data to the camera.
	 */
	public static int PPPPTalkAudioData(String did, byte[] data, int len) {
		Camera c = getCamera(did);
		if (online(did) == null || c == null || !c.talking) {
			return -1;
		}
		return 0;
	}

	// ------------------------------------------------------------------ SD card, playback

	public static int PPPPGetSDCardRecordFileList(final String did, final int pageIndex, final int pageSize) {
		if (online(did) == null) {
			return -1;
		}
		post(new Runnable() {
			public void run() {
				Camera c = getCamera(did);
				Object cb = callback;
				if (c == null || cb == null || pageSize <= 0) {
					return;
				}
				List<Recording> list;
				synchronized (c) {
					list = new ArrayList<Recording>(c.recordings);
				}
				int count = list.size();
				int pages = (count + pageSize - 1) / pageSize;
				int from = pageIndex * pageSize;
				int to = Math.min(count, from + pageSize);
				for (int i = from; i < to; i++) {
					Recording r = list.get(i);
					invoke(cb, "CallBack_RecordFileSearchResult", did, r.filename, r.size, count, pages, pageIndex, to - from,
							i == to - 1 ? 1 : 0);
				}
			}
		});
		return 0;
	}

	public static int StartPlayBack(final String did, final String filename, final int offset, int picTag) {
		final Session s = online(did);
		final Camera c = getCamera(did);
		if (s == null || c == null) {
			return -1;
		}
		Recording found = null;
		synchronized (c) {
			for (Recording r : c.recordings) {
				if (r.filename.equals(filename)) {
					found = r;
				}
			}
		}
		if (found == null) {
			return -1;
		}
		final Recording r = found;
		s.paused = false;
		Thread t = new Thread(new Runnable() {
			public void run() {
				Thread me = Thread.currentThread();
				int frames = r.frames();
				int each = r.size / frames;
				int first = Math.min(frames, Math.max(0, offset) / Math.max(1, each));
				int w = 320, h = 180;
				long t0 = System.currentTimeMillis();
				int sent = 0;
				for (int n = first; n < frames && s.playback == me && s.online; n++) {
					while (s.paused && s.playback == me) {
						sleepUntil(System.currentTimeMillis() + 50);
						t0 = System.currentTimeMillis() - (long) sent * 1000 / FPS;
					}
					if (s.playback != me) {
						break;
					}
					byte[] yuv = new byte[w * h * 3 / 2];
					draw(yuv, w, h, n, n, 0, 128, 128, r.filename.hashCode());
					int len = n == frames - 1 ? r.size - each * (frames - 1) : each;
					int time = (int) (r.start.getTime() / 1000) + n / FPS;
					Object cb = callback;
					if (cb != null) {
						invoke(cb, "CallBack_PlaybackVideoData", did, yuv, 1, yuv.length, w, h, time, 4, n % FPS == 0 ? 0 : 1,
								len);
					}
					sent++;
					sleepUntil(t0 + (long) sent * 1000 / FPS);
				}
				Object cb = callback;
				if (s.playback == me && cb != null) {
					invoke(cb, "CallBack_PlaybackVideoData", did, new byte[0], 1, 0, 0, 0, 0, 4, 100, 0);
				}
			}
		}, "pppp-playback-" + did);
		t.setDaemon(true);
		s.playback = t;
		t.start();
		return 0;
	}

	/** 1 pauses, 0 goes on (the playback screens send 1 when the user pauses, and stop the sound). */
	public static int PausePlayBack(String did, int pause) {
		Session s = did == null ? null : sessions.get(did);
		if (s == null) {
			return -1;
		}
		s.paused = pause == 1;
		return 0;
	}

	public static int StopPlayBack(String did) {
		Session s = did == null ? null : sessions.get(did);
		if (s != null) {
			s.playback = null;
		}
		return 0;
	}

	// ------------------------------------------------------------------ LAN search

	public static void StartSearch() {
		searching = true;
		post(new Runnable() {
			public void run() {
				Object cb = callback;
				if (!searching || cb == null) {
					return;
				}
				for (Camera c : cameras.values()) {
					if (c.online && c.lan) {
						invoke(cb, "CallBack_SearchResult", 0, c.mac, c.alias, c.did, "127.0.0.1", c.httpPort());
					}
				}
			}
		});
	}

	public static void StopSearch() {
		searching = false;
	}

	// ------------------------------------------------------------------ decoding

	/** Draws the picture of a coded frame into yuv (YUV420 planar); returns its length, 0 if not one. */
	public static int DecodeH264Frame(byte[] h264, int isKey, byte[] yuv, int len, int[] wh) {
		if (h264 == null || len < 22 || h264.length < 22 || h264[0] != 0 || h264[1] != 0 || h264[2] != 0
				|| h264[3] != 1 || h264[5] != 'V' || h264[6] != 'S') {
			return 0;
		}
		int w = u16(h264, 7), h = u16(h264, 9);
		int n = (u16(h264, 11) << 16) | u16(h264, 13);
		int pan = (short) u16(h264, 15), tilt = (short) u16(h264, 17);
		int size = w * h * 3 / 2;
		if (yuv == null || yuv.length < size) {
			return 0;
		}
		draw(yuv, w, h, n, pan, tilt, h264[19] & 0xff, h264[20] & 0xff, h264[21]);
		if (wh != null && wh.length >= 2) {
			wh[0] = w;
			wh[1] = h;
		}
		return size;
	}

	static byte[] encode(int w, int h, int n, Camera c) {
		byte[] b = new byte[22];
		b[3] = 1;
		b[4] = (byte) (n % FPS == 0 ? 0x65 : 0x41);
		b[5] = 'V';
		b[6] = 'S';
		put16(b, 7, w);
		put16(b, 9, h);
		put16(b, 11, n >>> 16);
		put16(b, 13, n);
		put16(b, 15, c.pan);
		put16(b, 17, c.tilt);
		b[19] = (byte) c.control[1];
		b[20] = (byte) c.control[2];
		b[21] = (byte) c.did.hashCode();
		return b;
	}

	/** A test picture: a gradient with a bar that moves with the frame number and the camera's pan/tilt. */
	static void draw(byte[] yuv, int w, int h, int n, int pan, int tilt, int bright, int contrast, int seed) {
		int bar = Math.floorMod(n * 4 + pan, w);
		int row = Math.floorMod(h / 2 + tilt, h);
		int shift = bright - 128;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int v = 40 + (x * 160 / w);
				if (Math.abs(x - bar) < 6 || Math.abs(y - row) < 3) {
					v = 235;
				}
				v = 128 + (v - 128) * Math.max(1, contrast) / 128 + shift;
				yuv[y * w + x] = (byte) Math.max(16, Math.min(235, v));
			}
		}
		int q = w * h / 4;
		byte u = (byte) (96 + (seed & 0x3f)), v = (byte) (96 + ((seed >> 6) & 0x3f));
		for (int i = 0; i < q; i++) {
			yuv[w * h + i] = u;
			yuv[w * h + q + i] = v;
		}
	}

	static byte[] header(int type, int ms, int sec, int frameNo, int length, int session) {
		byte[] b = new byte[32];
		le32(b, 0, 0xa0b0c0d0);
		b[4] = (byte) type;
		b[5] = 0;
		b[6] = (byte) ms;
		b[7] = (byte) (ms >> 8);
		le32(b, 8, sec);
		le32(b, 12, frameNo);
		le32(b, 16, length);
		b[20] = 1;
		b[21] = (byte) session;
		return b;
	}

	static byte[] jpeg(Camera c, int n) {
		int w = 320, h = 180;
		byte[] yuv = new byte[w * h * 3 / 2];
		draw(yuv, w, h, n, c.pan, c.tilt, c.control[1], c.control[2], c.did.hashCode());
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int yy = yuv[y * w + x] & 0xff;
				int u = (yuv[w * h + (y / 2) * (w / 2) + x / 2] & 0xff) - 128;
				int v = (yuv[w * h + w * h / 4 + (y / 2) * (w / 2) + x / 2] & 0xff) - 128;
				int r = clamp(yy + (int) (1.402 * v)), g = clamp(yy - (int) (0.344 * u + 0.714 * v)),
						bl = clamp(yy + (int) (1.772 * u));
				img.setRGB(x, y, (r << 16) | (g << 8) | bl);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ CGI

	private static void cgi(Session s, Camera c, String msg) {
		if (msg.startsWith("JSON")) {
			json(c, msg.substring(msg.indexOf(':') + 1));
			return;
		}
		int q = msg.indexOf('?');
		String name = q < 0 ? msg : msg.substring(0, q);
		Map<String, String> p = query(q < 0 ? "" : msg.substring(q + 1));
		String loginpas = p.get("loginpas");
		if (loginpas != null && !loginpas.equals(c.pwd)) {
			return;
		}
		String did = c.did;
		if (name.equals("get_status.cgi")) {
			answer(s.did, ContentCommon.CGI_GET_STATUS, status(c));
		} else if (name.equals("get_factory_param.cgi")) {
			answer(s.did, ContentCommon.CGI_GET_FACTORY_PARAM, "var alarm_server=" + c.alarmServer
					+ ";\r\nvar alarmcenter_conf=1;\r\nvar support_pigeon_push=2;\r\nvar support_doorbell_push="
					+ c.doorbellPush + ";\r\n");
		} else if (name.equals("set_factory_param.cgi")) {
			if (p.containsKey("alarm_server")) {
				c.alarmServer = p.get("alarm_server");
			}
			answer(s.did, ContentCommon.CGI_SET_FACTORY_PARAM, "var result=0;\r\n");
		} else if (name.equals("set_update_push_user.cgi")) {
			answer(s.did, ContentCommon.CGI_SET_PUSH_USER, "var result=0;\r\n");
		} else if (name.equals("check_user.cgi")) {
			answer(s.did, ContentCommon.CGI_CHECK_USER, "var result=0;\r\n");
		} else if (name.equals("set_users.cgi")) {
			if (p.containsKey("pwd3")) {
				c.pwd = p.get("pwd3");
			}
			answer(s.did, ContentCommon.CGI_SET_USERS, "var result=0;\r\n");
		} else if (name.equals("snapshot.cgi")) {
			byte[] img = jpeg(c, s.frameNo);
			Object cb = callback;
			if (img != null && cb != null) {
				invoke(cb, "PPPPSnapshotNotify", s.did, img, img.length);
			}
		} else if (name.equals("get_camera_params.cgi")) {
			answer(s.did, ContentCommon.CGI_GET_CAMERA_PARAMS, "var resolution=" + c.control[0]
					+ ";\r\nvar vbright=" + c.control[1] + ";\r\nvar vcontrast=" + c.control[2]
					+ ";\r\nvar vhue=" + c.hue + ";\r\nvar vsaturation=" + c.saturation + ";\r\nvar flip="
					+ c.control[5] + ";\r\nvar mode=" + c.control[3] + ";\r\nvar ircut=" + c.control[14]
					+ ";\r\nvar enc_framerate=" + FPS + ";\r\n");
			Object cb = callback;
			if (cb != null) {
				invoke(cb, "CallBack_CameraParams", did, c.control[0], c.control[1], c.control[2], c.hue, c.saturation,
						c.control[5], FPS, c.control[3]);
			}
		} else if (name.equals("wifi_scan.cgi")) {
			Object cb = callback;
			if (cb != null) {
				scanResults(cb, c);
			}
		} else if (name.equals("get_sensorstatus.cgi")) {
			answer(s.did, ContentCommon.CGI_GET_SENSORSTATUS, sensorStatus(c));
		} else if (name.equals("set_sensorstatus.cgi")) {
			int cmd = num(p.get("cmd"), -1);
			String paired = "";
			if (cmd == 0 || cmd == 1) {
				c.armed = cmd;
			} else if (cmd == 2) {
				SensorSlot x = c.addSensor(num(p.get("sensortype"), 1), "");
				paired = x == null ? "var sensorid=-1;\r\n" : "var sensorid=" + x.id + ";\r\n";
			} else if (cmd == 4) {
				c.doorbell = num(p.get("doorbell"), c.doorbell);
			}
			answer(s.did, ContentCommon.CGI_SET_SENSORSTATUS, "var result=0;\r\n" + sensorStatus(c) + paired);
		} else if (name.equals("set_doorbell_push.cgi")) {
			c.doorbellPush = num(p.get("value"), c.doorbellPush);
			answer(s.did, ContentCommon.CGI_SET_DOORBELL_PUSH, "var result=0;\r\n");
		} else if (name.equals("get_sensorlist.cgi")) {
			Object cb = callback;
			if (cb != null) {
				for (int i = 0; i < SLOTS; i++) {
					SensorSlot x = c.sensors[i];
					if (x == null) {
						invoke(cb, "CallBack_SensorList", did, "", SLOTS, 0, 0, 0, 0, 0, 0, i);
					} else {
						invoke(cb, "CallBack_SensorList", did, x.name, SLOTS, x.code1, x.code2, x.code3, x.type, x.status,
								x.presetid, i);
					}
				}
			}
		} else if (name.equals("del_sensor.cgi")) {
			int id = num(p.get("sensorid"), -1);
			boolean ok = id >= 0 && id < SLOTS && c.sensors[id] != null;
			if (ok) {
				c.sensors[id] = null;
			}
			answer(s.did, ContentCommon.CGI_DEL_SENSOR, "var result=" + (ok ? 0 : -1) + ";\r\n");
		} else if (name.equals("set_sensorname.cgi")) {
			int id = num(p.get("sensorid"), -1);
			boolean ok = id >= 0 && id < SLOTS && c.sensors[id] != null;
			if (ok) {
				c.sensors[id].name = p.containsKey("sensorname") ? p.get("sensorname") : "";
			}
			answer(s.did, ContentCommon.CGI_SET_SENSOR_NAME, "var result=" + (ok ? 0 : -1) + ";\r\n");
		} else if (name.equals("set_sensor_preset.cgi")) {
			int id = num(p.get("sensorid"), -1);
			int preset = num(p.get("presetid"), 0);
			boolean ok = true;
			if (id == 255) {
				c.guardPreset = preset;
			} else if (id >= 0 && id < SLOTS && c.sensors[id] != null) {
				c.sensors[id].presetid = preset;
			} else {
				ok = false;
			}
			answer(s.did, ContentCommon.CGI_SET_SENSOR_PRESET, "var result=" + (ok ? 0 : -1) + ";\r\n");
		} else if (name.equals("get_sensor_preset.cgi")) {
			int id = num(p.get("sensorid"), -1);
			int preset = 0;
			if (id == 255) {
				preset = c.guardPreset;
			} else if (id >= 0 && id < SLOTS && c.sensors[id] != null) {
				preset = c.sensors[id].presetid;
			}
			answer(s.did, ContentCommon.CGI_GET_SENSOR_PRESET, "var sensorid=" + id + ";\r\nvar presetid=" + preset
					+ ";\r\n");
		} else if (name.equals("trans_cmd_string.cgi")) {
			transCmd(c, p);
		}
	}

	private static String status(Camera c) {
		return "var alias=" + c.alias + ";\r\nvar deviceid=" + c.did + ";\r\nvar sys_ver=" + c.sysver
				+ ";\r\nvar app_version=" + c.appver + ";\r\nvar oem_id=" + c.oemid + ";\r\nvar now=" + c.now()
				+ ";\r\nvar tz=" + c.tz + ";\r\nvar alarm_status=" + c.armed + ";\r\nvar upnp_status=1;\r\nvar mac="
				+ c.mac + ";\r\nvar wifimac=" + c.mac + ";\r\nvar dns_status=1;\r\nvar sdstatus=" + c.sdStatus
				+ ";\r\nvar sdtotal=" + c.sdTotal + ";\r\nvar sdfree=" + c.sdFree() + ";\r\nvar defense_plan=0;\r\n";
	}

	private static String sensorStatus(Camera c) {
		return "var armsetstatus=" + c.armed + ";\r\nvar doorbell=" + c.doorbell + ";\r\n";
	}

	private static void scanResults(Object cb, Camera c) {
		List<WifiAp> aps;
		synchronized (c) {
			aps = new ArrayList<WifiAp>(c.aps);
		}
		for (int i = 0; i < aps.size(); i++) {
			WifiAp ap = aps.get(i);
			invoke(cb, "CallBack_WifiScanResult", c.did, ap.ssid, ap.mac, ap.security, ap.signal, 0, 0, ap.channel,
					i == aps.size() - 1 ? 1 : 0);
		}
	}

	// trans_cmd_string.cgi: 2000 music box, 2001 baby monitor, 2005 infrared (type 3) / Zigbee (type 2),
	// 2006 timed actions, 2008 alarm centre permission
	private static void transCmd(Camera c, Map<String, String> p) {
		int cmd = num(p.get("cmd"), -1);
		int command = num(p.get("command"), -1);
		int type = num(p.get("type"), -1);
		String param = p.get("param");
		String json = p.get("json");
		String text = null;
		switch (cmd) {
		case 2000:
			switch (command) {
			case 2:
				c.fileNO++;
				c.playState = "1";
				break;
			case 3:
				c.fileNO = Math.max(1, c.fileNO - 1);
				c.playState = "1";
				break;
			case 4:
				c.playState = "1";
				break;
			case 5:
				c.playState = "2";
				break;
			case 6:
				c.nightLight = "1";
				break;
			case 7:
				c.nightLight = "0";
				break;
			case 9:
				c.volume = num(param, c.volume);
				break;
			case 10:
				if (param != null) {
					c.cryState = param;
				}
				break;
			}
			text = "var cmd=2000;\r\nvar command=" + command + ";\r\nvar result=0;\r\nvar volume=" + c.volume
					+ ";\r\nvar playstate=" + c.playState + ";\r\nvar nightlight=" + c.nightLight
					+ ";\r\nvar fileNO=" + c.fileNO + ";\r\nvar cry_state=" + c.cryState + ";\r\n";
			break;
		case 2001:
			if (command == 2) {
				if (param != null) {
					c.cryState = param;
				}
				if (p.containsKey("muteEnable")) {
					c.muteEnable = p.get("muteEnable");
				}
			}
			text = "var cmd=2001;\r\nvar command=" + command + ";\r\nvar result=0;\r\nvar cry_state=" + c.cryState
					+ ";\r\nvar muteEnable=" + c.muteEnable + ";\r\nvar current_temp=" + c.temp
					+ ";\r\nvar current_rh=" + c.rh + ";\r\nvar current_power=" + c.power
					+ ";\r\nvar current_charge=" + c.charge + ";\r\n";
			break;
		case 2005:
			String frame = cmdOf(json);
			if (type == 3) {
				String back = InfraHubSimulator.transCmd(c.did, 3, frame);
				if (back != null) {
					text = transAnswer(cmd, command, type, null, "0", jsonCmd(back));
				}
			} else if (type == 2) {
				text = zigbee(c, command, json, frame);
			}
			break;
		case 2006:
			text = scenes(c, command, p.get("sceneIndex"), json);
			break;
		case 2008:
			c.accessPermission = p.containsKey("accessPermission") ? p.get("accessPermission") : "";
			text = "var cmd=2008;\r\nvar result=ok;\r\n";
			break;
		case 2017:
			synchronized (c) {
				StringBuilder sb = new StringBuilder("var cmd=2017;\r\nvar command=" + command + ";\r\nvar result=0;\r\n");
				for (int i = 0; i < c.defensePlans.length; i++) {
					if (command == 1) {
						c.defensePlans[i] = num(p.get("defense_plan" + (i + 1)), c.defensePlans[i]);
					}
					sb.append("var defense_plan").append(i + 1).append("=").append(c.defensePlans[i]).append(";\r\n");
				}
				text = sb.toString();
			}
			break;
		}
		if (text != null) {
			answer(c.did, ContentCommon.CGI_TRANS_CMD_STRING, text);
		}
	}

	private static String zigbee(Camera c, int command, String json, String frame) {
		synchronized (c) {
			switch (command) {
			case 2: {
				byte[] b = hexBytes(frame);
				byte[] reply = b == null ? null : DeviceSimulator.answer(b, b.length);
				if (reply == null) {
					return transAnswer(2005, command, 2, null, "-1", json == null ? "{}" : json);
				}
				return transAnswer(2005, command, 2, null, "0", jsonCmd(elle.home.publicfun.DataExchange.dbBytesToString(reply)));
			}
			case 5:
				try {
					JSONObject o = new JSONObject(json);
					if (DeviceSimulator.getDevice(Long.parseUnsignedLong(squash(o.optString("cmd")).substring(0, 16), 16)) == null) {
						return transAnswer(2005, command, 2, null, "-1", json);
					}
					boolean known = false;
					for (JSONObject z : c.zigbee) {
						known |= squash(z.optString("cmd")).equals(squash(o.optString("cmd")));
					}
					if (!known) {
						c.zigbee.add(new JSONObject().put("cmd", o.optString("cmd")).put("name", o.optString("name")));
					}
				} catch (Exception e) {
					return transAnswer(2005, command, 2, null, "-1", "{}");
				}
				return transAnswer(2005, command, 2, null, "0", json);
			case 6: {
				String gone = squash(frame);
				boolean found = false;
				for (int i = c.zigbee.size() - 1; i >= 0 && gone.length() > 0; i--) {
					if (squash(c.zigbee.get(i).optString("cmd")).contains(gone)) {
						c.zigbee.remove(i);
						found = true;
					}
				}
				return transAnswer(2005, command, 2, null, found ? "0" : "-1", json == null ? "{}" : json);
			}
			case 7: {
				JSONArray a = new JSONArray();
				for (JSONObject z : c.zigbee) {
					a.put(z);
				}
				return transAnswer(2005, command, 2, null, "0", a.toString());
			}
			default:
				return transAnswer(2005, command, 2, null, "0", json == null ? "{}" : json);
			}
		}
	}

	private static String scenes(Camera c, int command, String sceneIndex, String json) {
		synchronized (c) {
			try {
				switch (command) {
				case 5: {
					JSONArray a = new JSONObject(json).optJSONArray("action");
					for (int i = 0; a != null && i < a.length(); i++) {
						JSONObject o = a.getJSONObject(i);
						if (o.optInt("enable") == 0) {
							c.actions.remove(o.optInt("index"));
						} else {
							c.actions.put(o.optInt("index"), o);
						}
					}
					return transAnswer(2006, command, -1, sceneIndex, "0", "{}");
				}
				case 1:
				case 6: {
					JSONArray a = new JSONArray();
					for (JSONObject o : c.actions.values()) {
						a.put(o);
					}
					return transAnswer(2006, command, -1, sceneIndex, "0", new JSONObject().put("action", a).toString());
				}
				default:
					return transAnswer(2006, command, -1, sceneIndex, "0", "{}");
				}
			} catch (JSONException e) {
				return transAnswer(2006, command, -1, sceneIndex, "-1", "{}");
			}
		}
	}

	// JSON messages of alarm hosts: 11 asks a smart device's state, 110 switches one module of it
	private static void json(Camera c, String body) {
		try {
			JSONObject req = new JSONObject(body);
			int code = req.optInt("cmd_code");
			JSONObject reply = new JSONObject().put("cmd_code", code).put("result_code", 0);
			JSONObject dev = req.optJSONObject("smart_dev");
			synchronized (c) {
				if (dev != null) {
					String id = dev.optString("dev_did");
					JSONArray modules = c.smartDevs.get(id);
					if (modules == null) {
						modules = new JSONArray().put(new JSONObject().put("status", "close"));
						c.smartDevs.put(id, modules);
					}
					if (code == 110) {
						int index = dev.optInt("module_index");
						JSONObject st = dev.optJSONObject("module_status");
						while (modules.length() <= index) {
							modules.put(new JSONObject().put("status", "close"));
						}
						if (st != null) {
							modules.put(index, new JSONObject().put("status", st.optString("status")));
						}
					}
					reply.put("smart_dev", new JSONObject().put("dev_did", id).put("module_status", modules));
				} else if (req.has("defence_area")) {
					reply.put("defence_area", req.get("defence_area"));
				}
			}
			answer(c.did, ContentCommon.CGI_JSON, "JSON:" + reply.toString());
		} catch (JSONException e) {
			// not a message the host knows
		}
	}

	// ------------------------------------------------------------------ sound-wave Wi-Fi set-up

	private static final int RATE = LinkCameraSound.SAMPLE_RATE;
	private static short[] heard = new short[0];
	private static int triedAt;

	/**
	 * What the phone's speaker plays (16-bit little-endian mono PCM at LinkCameraSound.SAMPLE_RATE, as
	 * LinkCameraSound sends Wi-Fi settings): a camera waiting for them (awaitWifi) that hears a whole
	 * message joins that network: its Wi-Fi becomes the ssid and key heard, it comes on line and on the LAN.
	 * Returns the ssid and key once heard, else null.
	 */
	public static synchronized String[] hear(byte[] pcm) {
		boolean anyone = false;
		for (Camera c : cameras.values()) {
			anyone |= c.listening;
		}
		if (!anyone || pcm == null) {
			heard = new short[0];
			triedAt = 0;
			return null;
		}
		int old = heard.length;
		short[] more = new short[old + pcm.length / 2];
		System.arraycopy(heard, 0, more, 0, old);
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			more[old + i / 2] = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
		}
		heard = more;
		if (heard.length - triedAt < RATE / 2) {
			return null;
		}
		triedAt = heard.length;
		String[] wifi = decodeWifi(heard);
		if (wifi == null) {
			if (heard.length > RATE * 30) {
				// keep the last 15 s
				short[] tail = new short[RATE * 15];
				System.arraycopy(heard, heard.length - tail.length, tail, 0, tail.length);
				heard = tail;
				triedAt = heard.length;
			}
			return null;
		}
		heard = new short[0];
		triedAt = 0;
		for (Camera c : cameras.values()) {
			if (c.listening) {
				c.listening = false;
				c.wifiSsid = wifi[0];
				c.wifiKey = wifi[1];
				c.online = true;
				c.lan = true;
			}
		}
		return wifi;
	}

	// tones: start mark, then a tone a nibble (high first; a repeat tone before one equal to the last),
	// end mark; bytes: [ssid length][ssid][key length][key][sum of those & 0xff]
	static String[] decodeWifi(short[] a) {
		int mark = RATE * LinkCameraSound.MARK_MS / 1000;
		int tone = RATE * LinkCameraSound.TONE_MS / 1000;
		int step = tone / 8;
		for (int s = 0; s + mark * 2 < a.length; s += step) {
			if (toneAt(a, s, mark) != LinkCameraSound.TONE_START || toneAt(a, s + step, mark) != LinkCameraSound.TONE_START) {
				continue;
			}
			// the first offset where the mark fills half the window's middle: it begins about half a mark on
			for (int d = -step; d <= step; d += step / 2) {
				String[] w = decodeFrom(a, s + mark / 2 - step / 2 + d, mark, tone);
				if (w != null) {
					return w;
				}
			}
			s += mark;
		}
		return null;
	}

	private static String[] decodeFrom(short[] a, int pos, int mark, int tone) {
		pos += mark;
		ByteArrayOutputStream nibbles = new ByteArrayOutputStream();
		while (true) {
			if (pos + tone > a.length) {
				return null;
			}
			int f = toneAt(a, pos, tone);
			if (f == LinkCameraSound.TONE_END) {
				break;
			}
			pos += tone;
			if (f == LinkCameraSound.TONE_REPEAT) {
				continue;
			}
			if (f < LinkCameraSound.TONE_BASE) {
				return null;
			}
			nibbles.write((f - LinkCameraSound.TONE_BASE) / LinkCameraSound.TONE_STEP);
		}
		byte[] n = nibbles.toByteArray();
		if (n.length < 6 || n.length % 2 != 0) {
			return null;
		}
		byte[] b = new byte[n.length / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) ((n[2 * i] << 4) | n[2 * i + 1]);
		}
		int sl = b[0] & 0xff;
		if (sl + 2 >= b.length) {
			return null;
		}
		int kl = b[sl + 1] & 0xff;
		if (sl + kl + 3 != b.length) {
			return null;
		}
		int sum = 0;
		for (int i = 0; i < b.length - 1; i++) {
			sum += b[i] & 0xff;
		}
		if ((sum & 0xff) != (b[b.length - 1] & 0xff)) {
			return null;
		}
		java.nio.charset.Charset utf8 = java.nio.charset.StandardCharsets.UTF_8;
		return new String[] { new String(b, 1, sl, utf8), new String(b, sl + 2, kl, utf8) };
	}

	// the strongest of the protocol's tones in the middle half of a window (Goertzel), 0 if silence
	private static int toneAt(short[] a, int pos, int len) {
		int from = pos + len / 4, to = Math.min(a.length, pos + len * 3 / 4);
		double energy = 0;
		for (int i = from; i < to; i++) {
			energy += (double) a[i] * a[i];
		}
		if (to <= from || energy / (to - from) < 1e5) {
			return 0;
		}
		int best = 0;
		double bestPower = 0;
		for (int k = -3; k < 16; k++) {
			int f = k == -3 ? LinkCameraSound.TONE_START : k == -2 ? LinkCameraSound.TONE_END
					: k == -1 ? LinkCameraSound.TONE_REPEAT : LinkCameraSound.TONE_BASE + k * LinkCameraSound.TONE_STEP;
			double coeff = 2 * Math.cos(2 * Math.PI * f / RATE), s1 = 0, s2 = 0;
			for (int i = from; i < to; i++) {
				double s0 = a[i] + coeff * s1 - s2;
				s2 = s1;
				s1 = s0;
			}
			double power = s1 * s1 + s2 * s2 - coeff * s1 * s2;
			if (power > bestPower) {
				bestPower = power;
				best = f;
			}
		}
		// most of the window's energy at that tone
		return bestPower > energy * (to - from) * 0.25 ? best : 0;
	}

	// the camera's web server: POST upgrade_firmware.cgi with the firmware file as the body; GET
	// get_camera_params.cgi, get_status.cgi (user=admin&pwd=, "Auth Failed" for a wrong one) and snapshot.cgi,
	// as a LAN search's add screens ask them. A camera off line or off the LAN answers nothing.
	private static void web(final Camera c, com.sun.net.httpserver.HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		Map<String, String> p = query(q == null ? "" : q);
		int code = 200;
		String text = "var result=0;\r\n";
		String path = ex.getRequestURI().getPath();
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		if (!c.online || !c.lan) {
			ex.close();
			return;
		}
		if ("GET".equals(ex.getRequestMethod()) && (path.equals("/get_camera_params.cgi")
				|| path.equals("/get_status.cgi") || path.equals("/snapshot.cgi"))) {
			String pwd = p.containsKey("pwd") ? p.get("pwd") : p.get("loginpas");
			byte[] out;
			String type = "text/plain";
			if (!c.pwd.equals(pwd)) {
				out = "var result=\"Auth Failed\";\r\n".getBytes("UTF-8");
			} else if (path.equals("/get_camera_params.cgi")) {
				out = ("var resolution=" + c.control[0] + ";\r\nvar vbright=" + c.control[1] + ";\r\nvar vcontrast="
						+ c.control[2] + ";\r\nvar vhue=" + c.hue + ";\r\nvar vsaturation=" + c.saturation
						+ ";\r\nvar flip=" + c.control[5] + ";\r\nvar mode=" + c.control[3] + ";\r\n").getBytes("UTF-8");
			} else if (path.equals("/get_status.cgi")) {
				out = status(c).getBytes("UTF-8");
			} else {
				out = jpeg(c, 0);
				out = out == null ? new byte[0] : out;
				type = "image/jpeg";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
			return;
		}
		if (!path.equals("/upgrade_firmware.cgi") || !"POST".equals(ex.getRequestMethod())) {
			code = 404;
			text = "404 Not Found";
		} else if (!c.pwd.equals(p.get("loginpas"))) {
			code = 401;
			text = "401 Unauthorized";
		} else {
			final String file = new String(ex.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
			post(new Runnable() {
				public void run() {
					c.sysver = nextVersion(file, c.sysver);
				}
			});
			Session s = sessions.get(c.did);
			if (s != null && s.online) {
				reboot(s);
			}
		}
		byte[] out = text.getBytes("UTF-8");
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static String transAnswer(int cmd, int command, int type, String sceneIndex, String result, String json) {
		StringBuilder sb = new StringBuilder();
		sb.append("var cmd=").append(cmd).append(";\r\nvar command=").append(command).append(";\r\n");
		if (type >= 0) {
			sb.append("var type=").append(type).append(";\r\nvar mark=123456789;\r\n");
		}
		if (sceneIndex != null) {
			sb.append("var sceneIndex=").append(sceneIndex).append(";\r\n");
		}
		sb.append("var result=").append(result).append(";\r\n");
		sb.append("var json=").append(json).append(";\r\n");
		return sb.toString();
	}

	// ------------------------------------------------------------------ helpers

	// answers go out after a network round trip, as they reach the app from a camera
	private static final long ROUND_TRIP_MILLIS = 50;

	static void post(Runnable r) {
		final Runnable job = r;
		worker.execute(new Runnable() {
			public void run() {
				try {
					Thread.sleep(ROUND_TRIP_MILLIS);
					job.run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}

	private static Session online(String did) {
		Session s = did == null ? null : sessions.get(did);
		return s != null && s.online ? s : null;
	}

	static void notifyStatus(String did, int status) {
		notifyMsg(did, ContentCommon.MSG_NOTIFY_TYPE_PPPP_STATUS, status);
	}

	static void notifyMsg(String did, int type, int param) {
		Object cb = callback;
		if (cb != null) {
			invoke(cb, "PPPPMsgNotify", did, type, param);
		}
	}

	static void answer(String did, int cgi, String text) {
		Object cb = callback;
		if (cb != null) {
			invoke(cb, "CallBack_CGIResult", did, cgi, text);
		}
	}

	private static Map<String, String> query(String q) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String part : q.split("&")) {
			int e = part.indexOf('=');
			if (e > 0) {
				m.put(part.substring(0, e), unescape(part.substring(e + 1)));
			}
		}
		return m;
	}

	// %XX and '+' (a space), as a camera decodes them
	private static String unescape(String s) {
		s = s.replace('+', ' ');
		if (s.indexOf('%') < 0) {
			return s;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b = String.valueOf(ch).getBytes(java.nio.charset.StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}

	private static String cmdOf(String json) {
		if (json == null) {
			return "";
		}
		try {
			return new JSONObject(json).optString("cmd");
		} catch (JSONException e) {
			return "";
		}
	}

	static String jsonCmd(String cmd) {
		try {
			return new JSONObject().put("cmd", cmd).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	private static byte[] hexBytes(String s) {
		String[] parts = s.trim().split("\\s+");
		if (parts.length == 0 || parts[0].length() == 0) {
			return null;
		}
		byte[] b = new byte[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				b[i] = (byte) Integer.parseInt(parts[i], 16);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return b;
	}

	private static String squash(String s) {
		return s == null ? "" : s.replace(" ", "").toLowerCase(Locale.US);
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	// the firmware version written in the file (a.b.c.d), or else the current one with its last part + 1
	static String nextVersion(String text, String current) {
		Matcher m = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+").matcher(text == null ? "" : text);
		if (m.find()) {
			return m.group();
		}
		String[] p = current.split("\\.");
		p[p.length - 1] = String.valueOf(Integer.parseInt(p[p.length - 1]) + 1);
		return String.join(".", p);
	}

	private static void sleepUntil(long when) {
		long d = when - System.currentTimeMillis();
		if (d > 0) {
			try {
				Thread.sleep(d);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	private static int u16(byte[] b, int i) {
		return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
	}

	private static void put16(byte[] b, int i, int v) {
		b[i] = (byte) (v >> 8);
		b[i + 1] = (byte) v;
	}

	private static void le32(byte[] b, int i, int v) {
		b[i] = (byte) v;
		b[i + 1] = (byte) (v >> 8);
		b[i + 2] = (byte) (v >> 16);
		b[i + 3] = (byte) (v >> 24);
	}
}
