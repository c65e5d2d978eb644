package com.vstc.infrasevercheck;

/**
 * Frames between the app and the camera's infrared hub (the "cmd" of
 * trans_cmd_string.cgi?cmd=2005&type=3), written as hex bytes separated by spaces:
 *   55 aa | command | payload length (2 bytes, high first) | payload | frame length & 0xff
 * Commands: 01 enter study, 02 quit study (Native_CGI), 03 send a code, 04 a learned code.
 * A code is the text form kept in the key libraries: its comma separated values
 * (carrier in Hz, then mark/space times in microseconds), each one 2 bytes in the payload.
 * "-1" stands for "no key" in both forms.
 */
public class InfraProtocol {

	public static final int CMD_SEND = 0x03;

	// code text -> send frame
	public static String packInfraSendData(String code) {
		if (code == null || code.equals("-1")) {
			return "-1";
		}
		return pack(CMD_SEND, code);
	}

	// frame reported by the hub after study -> code text
	public static String unpackInfraStudyData(String frame) {
		String code = unpack(frame);
		return code == null ? "-1" : code;
	}

	public static String pack(int command, String code) {
		String[] values = code.split(",");
		int n = 0;
		int[] v = new int[values.length];
		for (String s : values) {
			s = s.trim();
			if (s.length() > 0) {
				v[n++] = Integer.parseInt(s) & 0xffff;
			}
		}
		int len = n * 2;
		StringBuilder sb = new StringBuilder();
		sb.append("55 aa ");
		appendByte(sb, command);
		appendByte(sb, len >> 8);
		appendByte(sb, len);
		for (int i = 0; i < n; i++) {
			appendByte(sb, v[i] >> 8);
			appendByte(sb, v[i]);
		}
		appendByte(sb, len + 6);
		return sb.toString().trim();
	}

	// null when the text is not a whole frame
	public static String unpack(String frame) {
		if (frame == null) {
			return null;
		}
		String[] parts = frame.trim().split("\\s+");
		if (parts.length < 6 || !parts[0].equalsIgnoreCase("55") || !parts[1].equalsIgnoreCase("aa")) {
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
		if (b.length != len + 6 || b[b.length - 1] != ((len + 6) & 0xff)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 5; i + 1 < 5 + len; i += 2) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append((b[i] << 8) | b[i + 1]);
		}
		return sb.toString();
	}

	private static void appendByte(StringBuilder sb, int b) {
		sb.append(String.format("%02x ", b & 0xff));
	}
}
