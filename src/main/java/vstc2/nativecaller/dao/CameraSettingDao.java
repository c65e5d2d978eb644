/*
 * Declares callbacks that each receive a device uid first, then info text, notification codes, a
 * raw video buffer with its dimensions, or a command string.
 */
package vstc2.nativecaller.dao;

public interface CameraSettingDao {
	public void camraInfoBack(String uid,String sInfo, int len);
	public void setPPPPMsgNotifyData(String uid,int nType, int nMsgParam);
	public void setCameraParamNotify(String uid,int sessionID, int nType, int param1,int param2,
			int param3,int param4, int param5, int param6);
	/**
	 * Frame bytes arrive with channel, format, width, height and timestamp as separate ints.
	 */
	public void setVideoData(String uid,byte[] data,int videoChn, int videoFmt, int nWidth, int nHeight,
			int nTimeStamp, int flag1, int flag2);
	public void setCallBackTransCMDString(String uid,String sCMD);
}
