/*
 * Callbacks a camera screen implements for video frames, PPPP status messages, transparent command
 * results with their reported fields, and camera version parameters, each keyed by the camera uid.
 */
package vstc2.nativecaller.dao;

public interface CameraMainDao {
	public void setVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height,
			int time, int originFrameLen, int milistamp);
	public void setPPPPMsgNotifyData(String did, int msgType, int param);
	public void setCallBackTransCMDString(String result, String uid, String cmd, String volume, String playstate,
			String nightLight, String fileNO, String current_temp, String current_rh, String current_power,
			String current_charge);
	public void CallBack_CameraStatusParams(String uid, String sysver, String appver, String oemid);
}
