/*
 * Callback receiving only PPPP status messages, with a type and parameter per camera.
 */
package vstc2.nativecaller.dao;

public interface CameraSettingStatusDao {
	public void setPPPPMsgNotifyData(String did, int type, int param);
}
