/*
 * Captures microphone audio on a background thread and hands it to an AudioRecordResult callback
 * in frames of up to 640 bytes. StartRecord prepares or reuses the AudioRecord through
 * initRecorder and then starts RecordThread. StopRecord ends the loop and stops capture but keeps
 * the recorder for the next start, while releaseRecord stops it and frees it. The running flag and
 * the recorder reference are shared between the caller and the thread. Callbacks arrive on the
 * recording thread, not on the caller's thread.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 对讲录音: AudioRecord 录 8000Hz, 16 位, 单声道 PCM, 每 FRAME_SIZE 字节交给 AudioRecordResult
 */
public class CustomAudioRecorder {

	public static final int SAMPLE_RATE = 8000;
	/**
	 * At 8000 samples per second and 2 bytes per sample the stream is 16000 bytes per second, so
	 * 640 bytes is 320 samples, or 40 ms.
	 */
	public static final int FRAME_SIZE = 640;// 40ms

	public interface AudioRecordResult {
		void AudioRecordData(byte[] data, int len);

		// 录不到声音 (没有麦克风或没有录音权限)
		void AudioNoData();
	}

	private AudioRecordResult audioRecordResult = null;
	private AudioRecord audioRecord = null;
	private Thread recordThread = null;
	/**
	 * StartRecord sets this flag and StopRecord clears it; the recording thread keeps looping only
	 * while it is true.
	 */
	private boolean bRecordThreadRuning = false;
	private int minBufferSize;

	public CustomAudioRecorder(Context context, AudioRecordResult result) {
		audioRecordResult = result;
	}

	public boolean StartRecord() {
		synchronized (this) {
			// If recording is already running, this returns true without starting a second thread.
			if (bRecordThreadRuning) {
				return true;
			}
			// A failure is also reported through AudioNoData, so the listener learns that capture
			// is not possible.
			if (!initRecorder()) {
				if (audioRecordResult != null) {
					audioRecordResult.AudioNoData();
				}
				return false;
			}
			bRecordThreadRuning = true;
			recordThread = new Thread(new RecordThread(), "CustomAudioRecorder");
			recordThread.start();
		}
		return true;
	}

	public void StopRecord() {
		Thread t;
		synchronized (this) {
			if (!bRecordThreadRuning) {
				return;
			}
			bRecordThreadRuning = false;
			t = recordThread;
			recordThread = null;
		}
		// The join happens outside the lock with a one-second limit, so other synchronized calls
		// are not held up while the thread finishes its last read.
		try {
			t.join(1000);
		} catch (InterruptedException e) {
		}
		// The recorder is only stopped, not released, so a later StartRecord can reuse it.
		if (audioRecord != null) {
			try {
				audioRecord.stop();
			} catch (Exception e) {
			}
		}
	}

	public void releaseRecord() {
		StopRecord();
		synchronized (this) {
			if (audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
		}
	}

	private boolean initRecorder() {
		if (audioRecord == null) {
			minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// The buffer is at least two frames (1280 bytes), even when the platform minimum is
			// smaller.
			if (minBufferSize < FRAME_SIZE * 2) {
				minBufferSize = FRAME_SIZE * 2;
			}
			try {
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
			} catch (Exception e) {
				e.printStackTrace();
				audioRecord = null;
				return false;
			}
		}
		// A recorder that failed to initialize, for example without microphone permission, is
		// released and cleared so the next start builds a new one.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			LogTools.print("CustomAudioRecorder: AudioRecord not initialized");
			audioRecord.release();
			audioRecord = null;
			return false;
		}
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	class RecordThread implements Runnable {
		@Override
		public void run() {
			// The loop keeps this local copy, so it goes on using one recorder throughout.
			AudioRecord record = audioRecord;
			byte[] buffer = new byte[FRAME_SIZE];
			long begin = System.currentTimeMillis();
			long readBytes = 0;
			while (bRecordThreadRuning && record != null) {
				int readSize = record.read(buffer, 0, FRAME_SIZE);
				// Negative values are error codes from read and end the thread.
				if (readSize < 0) {
					break;
				}
				// 不快于实时 (SAMPLE_RATE * 2 字节/秒)
				readBytes += readSize;
				// This is the milliseconds of audio read minus the time elapsed. After 10 frames,
				// 6400 bytes is 400 ms of audio; if 350 ms have passed, the thread sleeps 50 ms.
				long ahead = readBytes * 1000 / (SAMPLE_RATE * 2) - (System.currentTimeMillis() - begin);
				if (ahead > 0) {
					try {
						Thread.sleep(ahead);
					} catch (InterruptedException e) {
						break;
					}
				}
				if (readSize > 0 && audioRecordResult != null) {
					// Each frame gets a fresh array because buffer is overwritten by the next
					// read.
					byte[] data = new byte[readSize];
					System.arraycopy(buffer, 0, data, 0, readSize);
					audioRecordResult.AudioRecordData(data, readSize);
				}
			}
		}
	}
}
