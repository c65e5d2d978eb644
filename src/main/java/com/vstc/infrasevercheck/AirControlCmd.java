package com.vstc.infrasevercheck;

/**
 * Key libraries: a library is the codes of one remote, separated by ";" (with one
 * after the last), "-1" where the key is not known. Tv, fan, box, projector, STB and
 * switch libraries are indexed by key number; an air conditioner's library holds one
 * code per state (657 slots):
 *   slot 0                       power off (onoff 0xF)
 *   mode base + (temp - 18) * 16 + fan    cold 0x0001, hot 0x00D1, auto 0x01A1 (18..30 degrees)
 *   mode base + fan                       dry 0x0271, sleep 0x0281 (no temperature)
 *   fan = (wind - 0xB) * 4 + (rate - 0x7)  wind 0xB..0xE (0xE auto), rate 0x7..0xA (0xA auto)
 */
public class AirControlCmd {

	public static final int AIR_OFF = 0xF;
	public static final int MODE_DRY = 0x0271;
	public static final int MODE_SLEEP = 0x0281;

	// code of key index, "-1" when the library has none
	public static String tvControlCmd(String lib, int index) {
		String[] keys = lib.split(";");
		if (index < 0 || index >= keys.length || keys[index].length() == 0) {
			return "-1";
		}
		return keys[index];
	}

	// library with the code put at key index
	public static String tvUpdateLibCmd(String lib, int index, String code) {
		if (index < 0) {
			return lib;
		}
		String[] keys = lib.split(";");
		int n = Math.max(keys.length, index + 1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			String key = i == index ? code : (i < keys.length && keys[i].length() > 0 ? keys[i] : "-1");
			sb.append(key).append(';');
		}
		return sb.toString();
	}

	public static int airIndex(int mode, int temp, int wind, int rate, int onoff) {
		if (onoff == AIR_OFF) {
			return 0;
		}
		int fan = (wind - 0xB) * 4 + (rate - 0x7);
		if (mode == MODE_DRY || mode == MODE_SLEEP) {
			return mode + fan;
		}
		// a temperature not picked yet counts as the lowest
		if (temp < 18) {
			temp = 18;
		} else if (temp > 30) {
			temp = 30;
		}
		return mode + (temp - 18) * 16 + fan;
	}

	public static String airControlCmd(String lib, int mode, int temp, int wind, int rate, int onoff) {
		return tvControlCmd(lib, airIndex(mode, temp, wind, rate, onoff));
	}

	public static String updateLib(String lib, int mode, int temp, int wind, int rate, int onoff, String code) {
		return tvUpdateLibCmd(lib, airIndex(mode, temp, wind, rate, onoff), code);
	}
}
