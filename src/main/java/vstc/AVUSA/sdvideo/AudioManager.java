/*
 * Sends a camera's talk audio and switches its audio on and off through the shared PPPManager
 * instance, with mCameraId telling it which camera. The create, close, incoming-audio and stopTalk
 * hooks are empty.
 */
package vstc.AVUSA.sdvideo;

import android.content.Context;

import vstc2.nativecaller.PPPManager;

public class AudioManager {

    private String mCameraId;

    /**
     * Only a positive readsize is passed on. The buffer goes out with its size unchanged.
     */
    public  void AudioRecordData(byte[] buffer, int readsize) {
        if (readsize > 0){
            PPPManager.shareInstance().sendTalkData(mCameraId, buffer, readsize);
        }
    }

    public void close() {
    }

    public void onPPPAudioData(byte[] pcmData,int length){
    }

    public void onCreate(Context context) {
    }

    /**
     * startAudio and stopAudio make the same call with true and false, and both lock this object,
     * so two switches never run at once.
     */
    protected void startAudio() {
        synchronized (this) {
            PPPManager.shareInstance().startSpeaking(mCameraId, true);
        }
    }

    public void startTalk() {
        PPPManager.shareInstance().startTalking(mCameraId, true);
    }

    public void stopAudio() {
        synchronized (this) {
            PPPManager.shareInstance().startSpeaking(mCameraId, false);
        }
    }

    public void stopTalk() {

    }

    /**
     * Stops the audio first, then the talk.
     */
    public void onStop() {
        stopAudio();
        stopTalk();
    }


}
