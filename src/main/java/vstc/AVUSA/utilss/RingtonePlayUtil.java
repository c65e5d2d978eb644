/*
 * Plays an alert sound from a file path through one static MediaPlayer. The sound loops for the
 * one-minute and hand-stop alert types, and for the one-minute type a timer releases it after 60
 * seconds. getInstance keeps the context passed on its first call.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RingtonePlayUtil {

	public static MediaPlayer media;
	Context context;
	private int oneMinute = 60 * 1000;
	Timer timer;
	static RingtonePlayUtil instance;
	
	private RingtonePlayUtil(Context c) {
		context = c;
		media = new MediaPlayer();
	}
	
	public static RingtonePlayUtil getInstance(Context context) {
		if (instance == null) {
			instance = new RingtonePlayUtil(context);
			return instance;
		}
		return instance;
	}
	
	public void releasePlayRingtone() {
		try {
			// Only a player that is currently playing is reset, released and nulled; a stopped
			// player is left as it is.
			if (media != null && media.isPlaying()) {
				media.reset();
				media.release();
				media = null;
			}						
		} catch (IllegalStateException ill) {
			ill.printStackTrace();
		}
	}
	
	public void setLoop(boolean loop) {
		if (media == null) {
			media = new MediaPlayer();
		}
		media.setLooping(loop);
	}
	
	
	public void playRingtone(String path, int type) {
		
		if (path != null) {
			Uri uri = Uri.fromFile(new File(path));
			
			// A call made while a sound is playing does nothing. MediaPlayer.create returns null
			// when the file cannot be prepared, and then nothing plays.
			if(media==null || (!media.isPlaying())){
				media = MediaPlayer.create(context,uri);
				if (media == null) {
					return;
				}
				
				if (type == SettingData.ALERT_ONE_MINUTE|| type== SettingData.ALERT_HAND_TO_STOP) {
					if (type == SettingData.ALERT_ONE_MINUTE) {
						startTimer();
					}
					media.setLooping(true);
				} else {
					media.setLooping(false);
				}
				media.start();
				
				
			}
			
			
		}
	}
	
	private void startTimer() {
		// The true argument makes the timer thread a daemon, and each one-minute alert creates its
		// own Timer.
		timer = new Timer(true);
		timer.schedule(new task(), oneMinute);
	}
	
	class task extends TimerTask {
		@Override
		public void run() {
			releasePlayRingtone();
		}
	}
	
	private void showMsg(String s, Context c) {
		Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
	}

}
