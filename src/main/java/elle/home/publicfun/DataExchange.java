/*
 * Stateless big-endian conversions between numbers and byte arrays, plus a round trip between
 * bytes and space-separated uppercase hex text.
 */
package elle.home.publicfun;

/**
 * 字节与数字、十六进制字符串间的转换
 */
public class DataExchange {

	/** long -> 8 字节, 高位在前 */
	public static byte[] longToEightByte(long value) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			// Each cast keeps the low eight bits of the shifted value, so 0x0102 gives six zero
			// bytes followed by 01 02.
			b[i] = (byte) (value >> (56 - i * 8));
		}
		return b;
	}

	/** 8 字节(高位在前) -> long */
	public static long eightByteToLong(byte[] b, int offset) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			// The 0xff mask stops negative bytes from sign-extending; b needs at least offset+8
			// elements.
			value = (value << 8) | (b[offset + i] & 0xff);
		}
		return value;
	}

	/** 两字节(高位在前) -> 无符号 int */
	public static int twoByteToInt(byte high, byte low) {
		return ((high & 0xff) << 8) | (low & 0xff);
	}

	/** 四字节(高位在前) -> int */
	public static int fourByteToInt(byte b0, byte b1, byte b2, byte b3) {
		// When b0 is 0x80 or higher, the result is a negative int.
		return ((b0 & 0xff) << 24) | ((b1 & 0xff) << 16) | ((b2 & 0xff) << 8) | (b3 & 0xff);
	}

	/** int 低两字节, 高位在前 */
	public static byte[] intToTwoByte(int value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/** int -> 4 字节, 高位在前 */
	public static byte[] intToFourByte(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/** 字节 -> "EB 90 00 1B " : 每字节两位大写十六进制, 后跟一个空格 */
	public static String dbBytesToString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		if (b == null)
			return "";
		for (int i = 0; i < b.length; i++) {
			// Every byte, including the last one, is followed by a space, so n bytes give 3n
			// characters.
			sb.append(String.format("%02X ", b[i] & 0xff));
		}
		return sb.toString();
	}

	/** "EB 90 00 1B" -> 字节, 以空格分隔的十六进制 */
	public static byte[] dbStringToBytes(String s) {
		String[] strs = s.trim().split(" +");
		// Blank input returns an empty array, and runs of spaces count as one separator. Each
		// token is parsed as base 16 and truncated, so "1FF" gives FF; a non-hex token throws
		// NumberFormatException.
		if (strs.length == 1 && strs[0].length() == 0)
			return new byte[0];
		byte[] b = new byte[strs.length];
		for (int i = 0; i < strs.length; i++) {
			b[i] = (byte) Integer.parseInt(strs[i], 16);
		}
		return b;
	}
}
