/*
 * Callback reporting a click as a device number plus status integer.
 */
package vstc.AVUSA.able;

public interface SceneModeCallBack {
	void clickCallBack(int deviceNO,int status);
}
