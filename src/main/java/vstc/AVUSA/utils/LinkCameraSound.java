/*
 * Holds at most one AudioTrack and one writer thread. startSendWifi stops any earlier send,
 * renders one full pass with encodeWifi, converts it to bytes, and starts a thread that writes
 * that pass again and again. stopSendWifi clears the shared volatile flag, waits up to one second
 * for the thread, then stops and releases the track. encodeWifi turns packWifi's bytes into a tone
 * list and synthesizes each tone as a faded sine. playSound only hands a raw resource to
 * LinkCameraMediaplay.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * 声音: playSound 播放提示音 (R.raw.*);
 * startSendWifi 声波配对, 把 WiFi 名称和密码编成音调由 AudioTrack 循环播放给摄像机听.
 *
 * 声波格式: 起始音, 每个字节拆成高低两个 4 位, 每 4 位一个音 (TONE_BASE + n * TONE_STEP),
 * 与前一个音相同时先插入重复音, 最后是结束音. 数据 = [ssid长度][ssid][密码长度][密码][校验和(前面字节之和 & 0xff)]
 */
public class LinkCameraSound {

    /**
     * All timings become sample counts at this rate: a 50 ms tone is 2205 samples, a 100 ms mark
     * is 4410, and the 500 ms gap is 22050.
     */
    public static final int SAMPLE_RATE = 44100;
    public static final int TONE_START = 3000;
    public static final int TONE_END = 3200;
    public static final int TONE_REPEAT = 3400;
    public static final int TONE_BASE = 4000;
    public static final int TONE_STEP = 200;
    public static final int TONE_MS = 50;
    public static final int MARK_MS = 100;
    public static final int GAP_MS = 500;// 两遍之间的静音

    private static LinkCameraSound instance;
    private AudioTrack audioTrack;
    private Thread sendThread;
    /**
     * Shared between the caller and the writer thread; clearing it ends both write loops.
     */
    private volatile boolean isSending = false;

    public static synchronized LinkCameraSound getInstance() {
        if (instance == null) {
            instance = new LinkCameraSound();
        }
        return instance;
    }

    /**
     * @param soundID raw 资源
     * @param count   不用 (调用方都传 0, 只播一次)
     */
    public void playSound(int soundID, int count, Context context) {
        LinkCameraMediaplay.getInstance().startPlayerMedia(context, soundID);
    }

    /**
     * 声波配对: 循环播放 WiFi 信息, 直到 stopSendWifi
     */
    public synchronized void startSendWifi(String ssid, String pwd) {
        // Ends any running send, so only one track and one thread exist. The monitor is
        // re-entrant, so this nested synchronized call is allowed.
        stopSendWifi();
        short[] samples = encodeWifi(ssid, pwd);
        // 16 位小端字节写入
        final byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        int minBuf = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // A zero or negative result is an error code. The fallback, 44100 / 5 = 8820 bytes, is 0.1
        // s of 16-bit mono.
        if (minBuf <= 0) {
            minBuf = SAMPLE_RATE / 5;
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBuf, AudioTrack.MODE_STREAM);
        // The thread keeps this local reference, so it writes to the track it started with even if
        // the field changes later.
        final AudioTrack track = audioTrack;
        isSending = true;
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    track.play();
                    long start = System.currentTimeMillis();
                    long written = 0;
                    // The outer loop restarts from byte 0, so the whole pass, including its
                    // trailing silence, repeats until the flag is cleared.
                    while (isSending) {
                        int off = 0;
                        while (isSending && off < pcm.length) {
                            // At most 8192 bytes go in each call, so the flag and the pacing are
                            // checked between chunks.
                            int n = track.write(pcm, off, Math.min(8192, pcm.length - off));
                            // A zero or negative return ends the whole send instead of retrying.
                            if (n <= 0) {
                                isSending = false;
                                break;
                            }
                            off += n;
                            written += n;
                            // 写入不阻塞时不超前播放时间 1 秒以上
                            long ahead = written * 1000 / (SAMPLE_RATE * 2) - (System.currentTimeMillis() - start);
                            if (ahead > 1000) {
                                Thread.sleep(ahead - 1000);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "LinkCameraSound");
        sendThread.start();
    }

    public synchronized void stopSendWifi() {
        isSending = false;
        if (sendThread != null) {
            try {
                // Waits at most one second; the track is stopped and released afterwards even if
                // the thread is still running.
                sendThread.join(1000);
            } catch (InterruptedException e) {
            }
            sendThread = null;
        }
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (Exception e) {
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * 一遍完整的声波 (16位 PCM, 单声道, SAMPLE_RATE), 末尾带静音
     */
    public static short[] encodeWifi(String ssid, String pwd) {
        byte[] data = packWifi(ssid, pwd);
        // Each byte gives two nibbles, and each nibble gives at most two tones (a repeat marker
        // plus its own). So 4 per byte, plus start and end, bounds n.
        int[] tones = new int[data.length * 4 + 2];
        int[] lens = new int[tones.length];
        int n = 0;
        tones[n] = TONE_START;
        lens[n++] = MARK_MS;
        int last = -1;
        for (byte b : data) {
            int[] nibbles = {(b >> 4) & 0x0f, b & 0x0f};
            for (int v : nibbles) {
                int f = TONE_BASE + v * TONE_STEP;
                // For byte 0x11, both nibbles are 1, giving 4200 Hz twice; the second one gets
                // TONE_REPEAT in front. last carries over across byte boundaries too.
                if (f == last) {
                    tones[n] = TONE_REPEAT;
                    lens[n++] = TONE_MS;
                }
                tones[n] = f;
                lens[n++] = TONE_MS;
                last = f;
            }
        }
        tones[n] = TONE_END;
        lens[n++] = MARK_MS;

        // Starts with the gap's 22050 samples. They stay zero because the loop below fills only
        // tone samples, which leaves silence at the end.
        int total = SAMPLE_RATE * GAP_MS / 1000;
        for (int i = 0; i < n; i++) {
            total += SAMPLE_RATE * lens[i] / 1000;
        }
        short[] pcm = new short[total];
        int pos = 0;
        for (int i = 0; i < n; i++) {
            int samples = SAMPLE_RATE * lens[i] / 1000;
            // The amplitude ramps linearly up over the first tenth of each tone and down over the
            // last tenth (220 of 2205 samples), so neighbouring tones meet near zero.
            int fade = samples / 10;
            for (int s = 0; s < samples; s++) {
                double amp = 0.8;
                if (s < fade) {
                    amp = amp * s / fade;
                } else if (s > samples - fade) {
                    amp = amp * (samples - s) / fade;
                }
                // A peak of 0.8 of Short.MAX_VALUE stays inside 16 bits. s / SAMPLE_RATE is the
                // time within the tone, so each tone starts at phase 0.
                pcm[pos++] = (short) (Math.sin(2 * Math.PI * tones[i] * s / SAMPLE_RATE) * amp * Short.MAX_VALUE);
            }
        }
        return pcm;
    }

    /**
     * [ssid长度][ssid][密码长度][密码][校验和]
     */
    public static byte[] packWifi(String ssid, String pwd) {
        Charset utf8 = Charset.forName("UTF-8");
        byte[] s = (ssid == null ? "" : ssid).getBytes(utf8);
        byte[] p = (pwd == null ? "" : pwd).getBytes(utf8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // write(int) keeps only the low 8 bits of each length.
        out.write(s.length);
        out.write(s, 0, s.length);
        out.write(p.length);
        out.write(p, 0, p.length);
        int sum = 0;
        // Sums the bytes written so far. For ssid "ab" and pwd "1": 2 + 97 + 98 + 1 + 49 = 247,
        // which is the checksum byte.
        for (byte b : out.toByteArray()) {
            sum += b & 0xff;
        }
        out.write(sum & 0xff);
        return out.toByteArray();
    }
}
