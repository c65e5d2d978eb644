/*
 * A lazily created singleton that owns at most one MediaPlayer; starting a clip first stops and
 * releases the current one. When a clip ends, its completion listener clears the field only if the
 * field still holds that player, then releases it, so a newer clip is left alone. Every access to
 * the field holds the instance's monitor; the listener takes that monitor explicitly.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.media.MediaPlayer;

import vstc.AVUSA.utilss.LogTools;

/**
 * 添加摄像机时播放的语音提示 (R.raw.*), 同一时间只播放一段
 */
public class LinkCameraMediaplay {

    private static LinkCameraMediaplay instance;
    private MediaPlayer mediaPlayer;

    public static synchronized LinkCameraMediaplay getInstance() {
        if (instance == null) {
            instance = new LinkCameraMediaplay();
        }
        return instance;
    }

    public synchronized void startPlayerMedia(Context context, int rawId) {
        stopPlayerMedia();
        try {
            // The player is built on the application context, so it does not keep the caller's
            // activity; a null result means the resource could not be opened.
            mediaPlayer = MediaPlayer.create(context.getApplicationContext(), rawId);
            if (mediaPlayer == null) {
                LogTools.print("LinkCameraMediaplay: can not open raw " + rawId);
                return;
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (LinkCameraMediaplay.this) {
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                    }
                    mp.release();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the field here means a later stop does not touch a player that failed to
            // start.
            mediaPlayer = null;
        }
    }

    public synchronized void stopPlayerMedia() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }
}
