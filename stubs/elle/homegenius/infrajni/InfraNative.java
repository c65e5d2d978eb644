/*
 * Stand-in for the vendor's native infrared library (JNI, libinfra), which builds an
 * air conditioner's remote frame from the remote's learned frame and a state. It is
 * not to be had here; this one computes such a frame in Java:
 *   the learned frame (source) is kept as the remote's own part, then come
 *   byte 0: onoff << 7 | (mode & 7) << 4 | (rate & 0xf)
 *   byte 1: temperature - 16 (16..30 degrees)
 *   byte 2: (flowManual & 0xf) << 4 | (flowAuto & 0xf)
 *   a checksum byte: the sum of every byte before it, low 8 bits,
 * and the whole is written `times` times, as remotes repeat their frame.
 */
package elle.homegenius.infrajni;

public class InfraNative {

	public static byte[] getAirComand(byte[] source, int temp, int rate, int flowManual, int flowAuto,
			int onoff, int times, int mode) {
		if (temp < 16) {
			temp = 16;
		} else if (temp > 30) {
			temp = 30;
		}
		int frameLen = source.length + 4;
		byte[] frame = new byte[frameLen];
		System.arraycopy(source, 0, frame, 0, source.length);
		int i = source.length;
		frame[i] = (byte) (((onoff & 1) << 7) | ((mode & 7) << 4) | (rate & 0xf));
		frame[i + 1] = (byte) (temp - 16);
		frame[i + 2] = (byte) (((flowManual & 0xf) << 4) | (flowAuto & 0xf));
		int sum = 0;
		for (int j = 0; j < frameLen - 1; j++) {
			sum += frame[j] & 0xff;
		}
		frame[frameLen - 1] = (byte) sum;
		if (times < 1) {
			times = 1;
		}
		byte[] out = new byte[frameLen * times];
		for (int t = 0; t < times; t++) {
			System.arraycopy(frame, 0, out, t * frameLen, frameLen);
		}
		return out;
	}
}
