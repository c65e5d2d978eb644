/*
 * Holds one camera's id, the password last used for it and the handle of its session. Each command
 * is forwarded to a static NativeCaller method keyed by mCameraId, so setCameraId must come before
 * any other call. startChannel stores the handle the native side returns and stopChannel resets
 * it. setUserSetting reads and then replaces the kept password.
 */
package vstc2.nativecaller;

import android.net.Uri;
import android.util.Log;

// one camera's P2P session, driven through NativeCaller
public class PPPChannel {
    private static final String TAG = PPPChannel.class.getSimpleName();

    private String mCameraId;
    private String mPassword;
    /**
     * -1 means no session: it is the value before startChannel and after stopChannel.
     */
    private int mSessionHandle = -1;

    public String getCameraId() {
        return mCameraId;
    }

    public void setCameraId(String cameraId) {
        mCameraId = cameraId;
    }

    public int getSessionHandle() {
        return mSessionHandle;
    }

    public void startChannel(String username, String password) {
        // Kept so that setUserSetting can append the current credentials to its request.
        mPassword = password;
        mSessionHandle = NativeCaller.StartPPPP(mCameraId, username, password, 1, "");
        Log.i(TAG, "startChannel: " + mCameraId + "/" + mSessionHandle);
    }

    public void stopChannel() {
        NativeCaller.StopPPPP(mCameraId);
        mSessionHandle = -1;
    }

    // asks the camera for its params; the only caller (PPPManager) passes no params
    public void setSystemParams(int paramType, String params, int length) {
        NativeCaller.PPPPGetSystemParams(mCameraId, paramType);
    }

    public void rebootDevice() {
        NativeCaller.PPPPRebootDevice(mCameraId);
    }

    public void sendCameraControl(int controlType, int controlValue) {
        NativeCaller.PPPPCameraControl(mCameraId, controlType, controlValue);
    }

    public void sendPtzControl(int ptzCmd) {
        NativeCaller.PPPPPTZControl(mCameraId, ptzCmd);
    }

    public void setUserSetting(String commonPassword, String guestPassword, String adminPassword) {
        // Each password is URI-encoded, so an & or = inside one cannot split the query into extra
        // parameters.
        String cgi = "set_users.cgi?user1=user&pwd1=" + Uri.encode(commonPassword) + "&user2=guest&pwd2="
                + Uri.encode(guestPassword) + "&user3=admin&pwd3=" + Uri.encode(adminPassword);
        // The login pair is appended only once startChannel or an earlier setUserSetting has
        // stored a password.
        if (mPassword != null) {
            cgi += "&loginuse=admin&loginpas=" + Uri.encode(mPassword);
        }
        NativeCaller.TransferMessage(mCameraId, cgi, 1);
        // The new admin password becomes the one that later setUserSetting calls log in with.
        mPassword = adminPassword;
    }

    public void startLiveStreaming(int streamType) {
        NativeCaller.StartPPPPLivestream(mCameraId, streamType, 0);
    }

    public void stopLiveStreaming() {
        NativeCaller.StopPPPPLivestream(mCameraId);
    }

    public void upgradeFirmware(String server, String filename) {
        NativeCaller.UpgradeFirmware(mCameraId, server, filename, 0);
    }
}
