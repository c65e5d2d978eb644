/*
 * Start and stop manage one AudioTrack and one thread that drains the shared CustomBuffer into it.
 * AudioPlayStart creates and starts the track before it sets the flag and starts the thread, so a
 * failed track leaves the player stopped; repeated starts are ignored. AudioPlayStop clears the
 * flag, waits up to one second for the thread, then stops and releases the track.
 */
package vstc.AVUSA.utilss;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 播放摄像机的声音: 从 CustomBuffer 取 PCM 帧 (8000Hz, 16 位, 单声道) 写给 AudioTrack
 */
public class AudioPlayer {

	public static final int SAMPLE_RATE = 8000;

	private CustomBuffer audioBuffer = null;
	private boolean bAudioPlaying = false;
	private Thread playThread = null;
	private AudioTrack audioTrack = null;

	public AudioPlayer(CustomBuffer buffer) {
		audioBuffer = buffer;
	}

	public boolean isAudioPlaying() {
		return bAudioPlaying;
	}

	public boolean AudioPlayStart() {
		synchronized (this) {
			if (bAudioPlaying) {
				return true;
			}
			if (!initAudioDev()) {
				return false;
			}
			bAudioPlaying = true;
			playThread = new Thread(new AudioPlayThread(), "AudioPlayer");
			playThread.start();
		}
		return true;
	}

	public void AudioPlayStop() {
		Thread t;
		synchronized (this) {
			if (!bAudioPlaying || playThread == null) {
				return;
			}
			bAudioPlaying = false;
			t = playThread;
			playThread = null;
		}
		try {
			// Joined outside the lock, so other callers are not held up while the thread finishes
			// its last write.
			t.join(1000);
		} catch (InterruptedException e) {
		}
		releaseAudioDev();
	}

	private boolean initAudioDev() {
		int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minBufSize <= 0) {
			// The fallback, 8000 * 2 / 5 = 3200 bytes, is 0.2 s of 16-bit mono at this rate; the
			// track gets twice that size.
			minBufSize = SAMPLE_RATE * 2 / 5;
		}
		try {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBufSize * 2, AudioTrack.MODE_STREAM);
			audioTrack.play();
		} catch (Exception e) {
			e.printStackTrace();
			audioTrack = null;
			return false;
		}
		return true;
	}

	private void releaseAudioDev() {
		if (audioTrack != null) {
			try {
				audioTrack.stop();
			} catch (Exception e) {
			}
			audioTrack.release();
			audioTrack = null;
		}
	}

	class AudioPlayThread implements Runnable {
		@Override
		public void run() {
			while (bAudioPlaying) {
				CustomBufferData data = audioBuffer.RemoveData();
				// A null from RemoveData means no data yet: the thread polls every 10 ms, and an
				// interrupt ends it.
				if (data == null) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						return;
					}
					continue;
				}
				// Writes head.length bytes when head is set, otherwise the whole data array, and
				// never more than data holds.
				int len = data.head != null ? data.head.length : data.data.length;
				len = Math.min(len, data.data.length);
				AudioTrack track = audioTrack;
				if (track != null && len > 0) {
					track.write(data.data, 0, len);
				}
			}
		}
	}
}
