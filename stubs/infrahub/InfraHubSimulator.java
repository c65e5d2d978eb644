/*
 * Stand-in for the infrared/Zigbee side of the vendor's hardware and service, which can't
 * be had here:
 * - the infrared code service that com.vstc.infrasevercheck.InfraTcpClient asks (brand
 *   lists, model lists, key libraries, matching learned keys against the libraries), answered
 *   from a small built-in table of brands whose key codes are computed (NEC frames);
 * - the infrared hub inside a camera, reached through the camera's
 *   trans_cmd_string.cgi?cmd=2005&type=3: the camera stand-in (vstc2.nativecaller.NativeCaller)
 *   hands each "cmd" to transCmd(...) and delivers what it returns, and what the ReportListener
 *   gets, to BridgeService as the camera's answer {"cmd":"..."}. It keeps per camera whether the
 *   hub is studying, the keys it learned and the codes it sent. Tests press a real remote's key
 *   with pressRemoteKey(did, code) (libraryCode(...) gives the codes of the built-in remotes).
 * - Zigbee (type=2): the bulbs and plugs behind the camera's coordinator, with their state
 *   (on/off, colour, brightness, countdowns), are smarthome.DeviceSimulator's devices;
 *   transCmd(did, 2, frame) passes the elle.home frame to it and gives back its reply
 *   ("EB 90 ... " hex, a space after each byte). NativeCaller calls DeviceSimulator itself.
 *
 * Setting: the service listens on 127.0.0.1, port from the system property "infra.port"
 * (default 18610); InfraTcpClient reads "infra.host" (default 127.0.0.1) and "infra.port".
 * start(0) takes a free port and sets "infra.port" to it.
 *
 * Wire: one JSON line per connection, one JSON line back. Commands (field CMD):
 *   GetBrandListCh/En, GetSupportBrandListCh/En   Content "brand,brand,..."
 *   GetInfraProductModelList (Brand)             Content "model;libId;model;libId..."
 *   GetModelList (Brand)                         Content 4 test codes per library, ";"
 *   GetInfraLib (Brand, Num), GetInfraLibByLibID (Brand, LibID)   Content the library
 *   MatchingInfraLib (Brand, Content = a learned air conditioner key)
 *                                                Content the library, CurId, Unique
 *   MultipleMatch (Brand, Content {KeyCount, KeyNum1, KeyContent1, ..., Skip, SkipKey})
 *                                                Result ok + CurId | next + Content (step),
 *                                                DiffKey | Status Failed, Result fuzzy + CurId | fail
 *   TransCmd (UUID, Type 2|3, cmd)               cmd: what transCmd(...) returns
 * Every answer carries UUID, Type, CMD and Status (Succeed|Failed).
 *
 * Libraries: codes separated by ";" ("-1" for no key); a code is "carrier,mark,space,..."
 * (Hz and microseconds). Key numbers of MultipleMatch are library index + 1. An air
 * conditioner library has 657 slots, laid out as com.vstc.infrasevercheck.AirControlCmd says.
 * Infrared frames: hex bytes "55 aa CMD LENH LENL PAYLOAD TOTAL" (TOTAL = frame length & 0xff),
 * CMD 01 study, 02 quit study, 03 send (payload: each value of the code on 2 bytes),
 * 04 the hub's report of a learned key.
 */
package infrahub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfraHubSimulator {

	public static final int DEFAULT_PORT = 18610;

	/** What a hub tells of itself, not as the answer to a command (a learned key). */
	public interface ReportListener {
		void onReport(String did, int type, String cmd);
	}

	private static final Object lock = new Object();
	private static ServerSocket server;
	private static Thread acceptThread;
	private static ReportListener reportListener;
	private static final Map<String, Hub> hubs = new HashMap<String, Hub>();

	// ---------------------------------------------------------------- server

	public static int start() {
		return start(Integer.getInteger("infra.port", DEFAULT_PORT));
	}

	public static int start(int port) {
		synchronized (lock) {
			if (server != null) {
				return server.getLocalPort();
			}
			try {
				server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			} catch (Exception e) {
				throw new IllegalStateException("infra hub: can't listen on " + port, e);
			}
			final ServerSocket ss = server;
			System.setProperty("infra.port", String.valueOf(ss.getLocalPort()));
			acceptThread = new Thread(new Runnable() {
				public void run() {
					while (!ss.isClosed()) {
						try {
							final Socket s = ss.accept();
							Thread t = new Thread(new Runnable() {
								public void run() {
									serve(s);
								}
							}, "infra-hub-conn");
							t.setDaemon(true);
							t.start();
						} catch (Exception e) {
							// closed
						}
					}
				}
			}, "infra-hub");
			acceptThread.setDaemon(true);
			acceptThread.start();
			return ss.getLocalPort();
		}
	}

	public static void stop() {
		synchronized (lock) {
			if (server != null) {
				try {
					server.close();
				} catch (Exception e) {
				}
				server = null;
				acceptThread = null;
			}
		}
	}

	public static boolean isRunning() {
		synchronized (lock) {
			return server != null;
		}
	}

	public static int getPort() {
		synchronized (lock) {
			return server == null ? -1 : server.getLocalPort();
		}
	}

	/** Forgets every hub's study state, learned and sent keys and Zigbee devices. */
	public static void reset() {
		synchronized (lock) {
			hubs.clear();
		}
	}

	public static void setReportListener(ReportListener listener) {
		synchronized (lock) {
			reportListener = listener;
		}
	}

	private static void serve(Socket s) {
		try {
			s.setSoTimeout(15000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line = in.readLine();
			if (line == null) {
				return;
			}
			JSONObject answer;
			try {
				answer = handle(new JSONObject(line));
			} catch (JSONException e) {
				answer = new JSONObject();
				answer.put("Status", "Failed");
				answer.put("Content", "bad request");
			}
			OutputStream out = s.getOutputStream();
			out.write((answer.toString() + "\n").getBytes("UTF-8"));
			out.flush();
		} catch (Exception e) {
			// connection dropped
		} finally {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}

	/** Answers one command of the wire protocol. */
	public static JSONObject handle(JSONObject req) throws JSONException {
		String cmd = req.optString("CMD");
		String type = req.optString("Type");
		String brandName = req.optString("Brand");
		JSONObject a = new JSONObject();
		a.put("UUID", req.optString("UUID"));
		a.put("Type", type);
		a.put("CMD", cmd);
		a.put("Status", "Succeed");
		int t = typeIndex(type);
		Brand brand = t < 0 ? null : brand(t, brandName);
		if (cmd.equals("TransCmd")) {
			String reply = transCmd(req.optString("UUID"), req.optInt("Type"), req.optString("cmd"));
			a.put("cmd", reply == null ? "" : reply);
		} else if (cmd.startsWith("GetBrandList") || cmd.startsWith("GetSupportBrandList")) {
			if (t < 0) {
				return failed(a);
			}
			boolean ch = cmd.endsWith("Ch");
			StringBuilder sb = new StringBuilder();
			for (Brand b : BRANDS[t]) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(ch ? b.ch : b.en);
			}
			a.put("Content", sb.toString());
		} else if (cmd.equals("GetInfraProductModelList")) {
			if (brand == null) {
				return failed(a);
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < brand.models.length; i++) {
				if (i > 0) {
					sb.append(';');
				}
				sb.append(brand.models[i]).append(';').append(i);
			}
			a.put("Content", sb.toString());
		} else if (cmd.equals("GetModelList")) {
			if (brand == null) {
				return failed(a);
			}
			StringBuilder sb = new StringBuilder();
			for (int lib = 0; lib < brand.models.length; lib++) {
				for (int slot : TEST_SLOTS[t]) {
					sb.append(code(t, brand.index, lib, slot)).append(';');
				}
			}
			a.put("Content", sb.toString());
		} else if (cmd.equals("GetInfraLib") || cmd.equals("GetInfraLibByLibID")) {
			String num = cmd.equals("GetInfraLib") ? req.optString("Num") : req.optString("LibID");
			int lib = parseInt(num);
			if (brand == null || lib < 0 || lib >= brand.models.length) {
				return failed(a);
			}
			a.put("Content", library(t, brand.index, lib));
		} else if (cmd.equals("MatchingInfraLib")) {
			List<Integer> found = new ArrayList<Integer>();
			String learned = req.optString("Content");
			if (brand != null) {
				for (int lib = 0; lib < brand.models.length; lib++) {
					for (int slot = 0; slot < KEYS[t]; slot++) {
						if (same(learned, code(t, brand.index, lib, slot))) {
							found.add(lib);
							break;
						}
					}
				}
			}
			if (found.isEmpty()) {
				a.put("Status", "Failed");
				a.put("Content", "");
				a.put("CurId", -1);
				a.put("Unique", "No");
			} else {
				a.put("Content", library(t, brand.index, found.get(0)));
				a.put("CurId", found.get(0));
				a.put("Unique", found.size() == 1 ? "Yes" : "No");
			}
		} else if (cmd.equals("MultipleMatch")) {
			multipleMatch(a, t, brand, req.optJSONObject("Content"));
		} else {
			a.put("Content", "unknown command");
			return failed(a);
		}
		return a;
	}

	private static JSONObject failed(JSONObject a) throws JSONException {
		a.put("Status", "Failed");
		if (!a.has("Content")) {
			a.put("Content", "");
		}
		return a;
	}

	// keeps the libraries of the brand whose keys match every learned key; asks for a
	// key that tells the rest apart while there are more than one
	private static void multipleMatch(JSONObject a, int t, Brand brand, JSONObject content)
			throws JSONException {
		if (brand == null || content == null) {
			failed(a);
			a.put("Result", "fail");
			return;
		}
		Map<Integer, String> learned = new LinkedHashMap<Integer, String>();
		int count = parseInt(content.optString("KeyCount"));
		for (int i = 1; i <= count; i++) {
			learned.put(parseInt(content.optString("KeyNum" + i)), content.optString("KeyContent" + i));
		}
		List<Integer> skipped = new ArrayList<Integer>();
		if ("Yes".equalsIgnoreCase(content.optString("Skip"))) {
			for (String k : content.optString("SkipKey").split(",")) {
				skipped.add(parseInt(k.trim()));
			}
		}
		List<Integer> candidates = new ArrayList<Integer>();
		for (int lib = 0; lib < brand.models.length; lib++) {
			boolean all = true;
			for (Map.Entry<Integer, String> e : learned.entrySet()) {
				int slot = e.getKey() - 1;
				if (slot < 0 || slot >= KEYS[t] || !same(e.getValue(), code(t, brand.index, lib, slot))) {
					all = false;
					break;
				}
			}
			if (all) {
				candidates.add(lib);
			}
		}
		if (candidates.isEmpty()) {
			failed(a);
			a.put("Result", "fail");
			return;
		}
		if (candidates.size() == 1) {
			a.put("Result", "ok");
			a.put("CurId", String.valueOf(candidates.get(0)));
			return;
		}
		StringBuilder diff = new StringBuilder();
		for (int slot = 0; slot < KEYS[t]; slot++) {
			int key = slot + 1;
			if (learned.containsKey(key) || skipped.contains(key)) {
				continue;
			}
			String first = code(t, brand.index, candidates.get(0), slot);
			for (int c = 1; c < candidates.size(); c++) {
				if (!first.equals(code(t, brand.index, candidates.get(c), slot))) {
					if (diff.length() > 0) {
						diff.append(',');
					}
					diff.append(key);
					break;
				}
			}
		}
		if (diff.length() == 0) {
			failed(a);
			a.put("Result", "fuzzy");
			a.put("CurId", String.valueOf(candidates.get(0)));
			return;
		}
		a.put("Result", "next");
		a.put("Content", String.valueOf(learned.size() + 1));
		a.put("DiffKey", diff.toString());
	}

	// ---------------------------------------------------------------- hub in a camera

	private static class Hub {
		boolean studying;
		List<String> learned = new ArrayList<String>();
		List<String> sent = new ArrayList<String>();
	}

	private static Hub hub(String did) {
		Hub h = hubs.get(did);
		if (h == null) {
			h = new Hub();
			hubs.put(did, h);
		}
		return h;
	}

	/**
	 * One command to the hub of camera did (the "cmd" of trans_cmd_string.cgi, type 3
	 * infrared or 2 Zigbee). Returns the hub's answer, or null when it gives none.
	 */
	public static String transCmd(String did, int type, String cmd) {
		synchronized (lock) {
			Hub h = hub(did);
			if (type == 3) {
				int[] b = frameBytes(cmd);
				if (b == null) {
					return null;
				}
				switch (b[2]) {
				case 0x01:
					h.studying = true;
					break;
				case 0x02:
					h.studying = false;
					break;
				case 0x03:
					h.sent.add(payloadCode(b));
					break;
				}
				return null;
			}
			if (type == 2) {
				byte[] f = zigbeeBytes(cmd);
				byte[] reply = f == null ? null : smarthome.DeviceSimulator.answer(f, f.length);
				if (reply == null) {
					return null;
				}
				StringBuilder sb = new StringBuilder();
				for (byte x : reply) {
					sb.append(String.format("%02X ", x & 0xff));
				}
				return sb.toString();
			}
			return null;
		}
	}

	private static byte[] zigbeeBytes(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		String[] parts = text.trim().split("\\s+");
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

	/**
	 * A key of a real remote pressed in front of camera did's hub: learned and reported
	 * (as a 04 frame) when the hub is studying. Returns whether it was learned.
	 */
	public static boolean pressRemoteKey(String did, String code) {
		ReportListener l;
		String frame;
		synchronized (lock) {
			Hub h = hub(did);
			if (!h.studying) {
				return false;
			}
			h.studying = false;
			h.learned.add(code);
			frame = frame(0x04, code);
			l = reportListener;
		}
		if (l != null) {
			l.onReport(did, 3, frame);
		}
		return true;
	}

	public static boolean isStudying(String did) {
		synchronized (lock) {
			return hub(did).studying;
		}
	}

	/** Keys learned by camera did's hub, oldest first. */
	public static List<String> learnedKeys(String did) {
		synchronized (lock) {
			return new ArrayList<String>(hub(did).learned);
		}
	}

	/** Codes camera did's hub sent out, oldest first. */
	public static List<String> sentCodes(String did) {
		synchronized (lock) {
			return new ArrayList<String>(hub(did).sent);
		}
	}

	public static String lastSent(String did) {
		synchronized (lock) {
			List<String> s = hub(did).sent;
			return s.isEmpty() ? null : s.get(s.size() - 1);
		}
	}

	private static int[] frameBytes(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.trim().split("\\s+");
		if (parts.length < 6) {
			return null;
		}
		int[] b = new int[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				b[i] = Integer.parseInt(parts[i], 16) & 0xff;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		int len = (b[3] << 8) | b[4];
		if (b[0] != 0x55 || b[1] != 0xaa || b.length != len + 6 || b[b.length - 1] != ((len + 6) & 0xff)) {
			return null;
		}
		return b;
	}

	private static String payloadCode(int[] b) {
		int len = (b[3] << 8) | b[4];
		StringBuilder sb = new StringBuilder();
		for (int i = 5; i + 1 < 5 + len; i += 2) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append((b[i] << 8) | b[i + 1]);
		}
		return sb.toString();
	}

	private static String frame(int command, String code) {
		String[] v = code.split(",");
		int len = v.length * 2;
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("55 aa %02x %02x %02x", command, (len >> 8) & 0xff, len & 0xff));
		for (String s : v) {
			int x = Integer.parseInt(s.trim()) & 0xffff;
			sb.append(String.format(" %02x %02x", x >> 8, x & 0xff));
		}
		sb.append(String.format(" %02x", (len + 6) & 0xff));
		return sb.toString();
	}

	// ---------------------------------------------------------------- code table

	private static final String[] TYPES = { "Air", "Tv", "Fan", "Projector", "Switch", "Box", "STB" };
	// slots of a library, and how many of them are keys (the rest "-1")
	private static final int[] SLOTS = { 657, 25, 29, 99, 25, 99, 99 };
	private static final int[] KEYS = { 657, 25, 20, 22, 4, 22, 23 };
	// the power key, the same code in every library of a brand (-1: none)
	private static final int[] POWER = { -1, 5, 0, 0, 0, 0, 0 };
	// keys GetModelList offers for trying a library
	private static final int[][] TEST_SLOTS = { { 144, 0, 352, 560 }, { 5, 4, 1, 6 }, { 0, 1, 2, 3 },
			{ 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 } };

	private static class Brand {
		int index;
		String ch, en;
		String[] models;

		Brand(int index, String ch, String en, String... models) {
			this.index = index;
			this.ch = ch;
			this.en = en;
			this.models = models;
		}
	}

	private static final Brand[][] BRANDS = {
			{ new Brand(0, "格力", "Gree", "KFR-35GW", "KFR-26GW", "KFR-72LW"),
					new Brand(1, "美的", "Midea", "KFR-35GW/BP3", "KFR-51LW"),
					new Brand(2, "海尔", "Haier", "KFR-35GW/01"),
					new Brand(3, "大金", "Daikin", "FTXS25", "FTXS35") },
			{ new Brand(0, "索尼", "Sony", "KDL-40", "KD-55X"),
					new Brand(1, "三星", "Samsung", "UA40", "UA55", "QA65"),
					new Brand(2, "长虹", "Changhong", "3D42"),
					new Brand(3, "海信", "Hisense", "LED42", "LED55") },
			{ new Brand(0, "美的", "Midea", "FS40"), new Brand(1, "艾美特", "Airmate", "FS3001", "CS35") },
			{ new Brand(0, "爱普生", "Epson", "CB-X05", "CH-TW650"), new Brand(1, "明基", "BenQ", "MS527") },
			{ new Brand(0, "公牛", "Bull", "RC-1", "RC-2") },
			{ new Brand(0, "小米", "Xiaomi", "MDZ-16", "MDZ-22"), new Brand(1, "天猫", "Tmall", "M17") },
			{ new Brand(0, "华为", "Huawei", "EC6108", "EC6110"), new Brand(1, "中兴", "ZTE", "B860") } };

	private static int typeIndex(String type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equalsIgnoreCase(type)) {
				return i;
			}
		}
		return -1;
	}

	private static Brand brand(int t, String name) {
		for (Brand b : BRANDS[t]) {
			if (b.ch.equals(name) || b.en.equalsIgnoreCase(name)) {
				return b;
			}
		}
		return null;
	}

	/** Code of key slot in library lib of a brand ("-1" when the remote has no such key). */
	public static String libraryCode(String type, String brand, int lib, int slot) {
		int t = typeIndex(type);
		Brand b = brand(t, brand);
		return code(t, b.index, lib, slot);
	}

	/** The whole library, as GetInfraLib answers it. */
	public static String library(String type, String brand, int lib) {
		int t = typeIndex(type);
		return library(t, brand(t, brand).index, lib);
	}

	private static String library(int t, int brand, int lib) {
		StringBuilder sb = new StringBuilder();
		for (int slot = 0; slot < SLOTS[t]; slot++) {
			sb.append(code(t, brand, lib, slot)).append(';');
		}
		return sb.toString();
	}

	// NEC frame: 38 kHz, 9 ms + 4.5 ms leader, 32 bits LSB first (address low, address
	// high, command, inverted command), bit = 560 us mark + 560 (0) or 1690 (1) us space
	private static String code(int t, int brand, int lib, int slot) {
		if (slot < 0 || slot >= KEYS[t]) {
			return "-1";
		}
		int l = slot == POWER[t] ? 0 : lib;
		int address = (t << 12) | (brand << 8) | (l << 4) | (slot >> 8);
		int command = slot & 0xff;
		int[] bytes = { address & 0xff, (address >> 8) & 0xff, command, ~command & 0xff };
		StringBuilder sb = new StringBuilder("38000,9000,4500");
		for (int by : bytes) {
			for (int bit = 0; bit < 8; bit++) {
				sb.append(",560,").append(((by >> bit) & 1) == 1 ? 1690 : 560);
			}
		}
		sb.append(",560");
		return sb.toString();
	}

	// two measured codes are the same when every value is within 20 %
	private static boolean same(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		String[] x = a.split(",");
		String[] y = b.split(",");
		if (x.length != y.length) {
			return false;
		}
		for (int i = 0; i < x.length; i++) {
			int p = parseInt(x[i].trim());
			int q = parseInt(y[i].trim());
			if (p < 0 || q < 0 || Math.abs(p - q) * 5 > Math.max(p, q)) {
				return false;
			}
		}
		return true;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
