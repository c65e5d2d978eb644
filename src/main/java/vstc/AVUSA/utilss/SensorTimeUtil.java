/*
 * Converts arming schedules between two forms: a day as 96 characters of 15-minute slots, and the
 * packed 32-bit camera value built from 11-bit minute fields. Days live in the shared static
 * planMap. getOneDay96Strings turns an HH:mm range into slots, checkTime tests it against a stored
 * day, and addNewDayToMap stores or merges a day. getMinutesString, get2Strings and string32toInt
 * can be chained to build a 32-character binary string and parse it into the camera int.
 */
package vstc.AVUSA.utilss;

import java.util.HashMap;
import java.util.Map;

import vstc.AVUSA.content.DefenseConstant;

/**
 * 布防时间的换算
 * 摄像机的计划值 (32 位): 第 0-10 位开始分钟, 第 12-22 位结束分钟, 第 24-30 位星期 (24 周日 ... 30 周六)
 * 按天的计划 (planMap): 96 个字符, 每个 15 分钟, '1' 布防
 */
public class SensorTimeUtil {

	/** key: DefenseConstant.key_Monday ..., value: 96 位计划 */
	public static Map<String, String> planMap = new HashMap<String, String>();

	/** 从 0 点起经过的分钟 */
	public static int getPassMinutes(int hour, int minute) {
		// For example, 8 and 10 give 490.
		return hour * 60 + minute;
	}

	/** 把 index 位置的字符置为 '1' */
	public static String replaceIndex(int index, String res) {
		StringBuilder sb = new StringBuilder(res);
		sb.setCharAt(index, '1');
		return sb.toString();
	}

	/** 24 位二进制: 0 + 11 位结束分钟 + 0 + 11 位开始分钟 */
	public static String getMinutesString(int endMinutes, int startMinutes) {
		// The start minutes fill the low 11 bits, bit 11 stays 0, the end fills bits 12-22, and
		// bit 23 stays 0. A full day's end of 1440 fits, since 11 bits hold up to 2047.
		return "0" + toBinary(endMinutes, 11) + "0" + toBinary(startMinutes, 11);
	}

	public static String get2Strings(String s1, String s2, String s3) {
		return s1 + s2 + s3;
	}

	/** 32 位二进制字符串转 int */
	public static int string32toInt(String string32) {
		// Parsed as a long so that a string with bit 31 set does not overflow; the cast then makes
		// it negative, e.g. '1' followed by 31 zeros gives -2147483648.
		return (int) Long.parseLong(string32, 2);
	}

	/**
	 * 新时间段与 key 那天已有的计划是否冲突
	 * @param startTime HH:mm
	 * @param endTime HH:mm (24:00 为一天结束)
	 */
	public static boolean checkTime(String startTime, String endTime, String key) {
		String old = planMap.get(key);
		if (old == null) {
			return false;
		}
		// Both strings must be at least 96 characters long, or charAt throws.
		String add = getOneDay96Strings(startTime, endTime);
		for (int i = 0; i < 96; i++) {
			if (add.charAt(i) == '1' && old.charAt(i) == '1') {
				return true;
			}
		}
		return false;
	}

	/** 时间段转为 96 位计划 */
	public static String getOneDay96Strings(String startTime, String endTime) {
		int start = toMinutes(startTime);
		int end = toMinutes(endTime);
		int first = start / 15;
		// The end is rounded up so a partly covered slot still counts: 08:10-09:00 gives first 32
		// and last (540+14)/15 = 36, so slots 32 to 35 are set. 24:00 gives 96. An end at or
		// before the start sets nothing.
		int last = (end + 14) / 15;// 不含
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 96; i++) {
			sb.append(i >= first && i < last ? '1' : '0');
		}
		return sb.toString();
	}

	/** 把一天的计划加入 planMap: 整天撤防直接覆盖, 其它与已有计划合并 */
	public static void addNewDayToMap(String key, String value) {
		String old = planMap.get(key);
		// A day with no stored plan is simply stored; otherwise the two are OR-ed slot by slot, so
		// slots are only ever added.
		if (old == null || DefenseConstant.key_allDisAlarm.equals(value)) {
			planMap.put(key, value);
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 96; i++) {
			sb.append(old.charAt(i) == '1' || value.charAt(i) == '1' ? '1' : '0');
		}
		planMap.put(key, sb.toString());
	}

	private static int toMinutes(String hm) {
		String[] s = hm.split(":");
		// Expects "H:mm" with a colon; otherwise split leaves one part and s[1] throws, and
		// non-digits throw NumberFormatException.
		return getPassMinutes(Integer.parseInt(s[0].trim()), Integer.parseInt(s[1].trim()));
	}

	private static String toBinary(int value, int bits) {
		// Values wider than the field are masked to their low bits, and the result is left-padded
		// with zeros to exactly bits characters.
		StringBuilder sb = new StringBuilder(Integer.toBinaryString(value & ((1 << bits) - 1)));
		while (sb.length() < bits) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
