/*
 * Callback that reports a message code for one sensor of a device.
 */
package vstc.AVUSA.service;

public interface SensorListActivityInterface {

    public void CallBackMessages(String did,String sensorid,int message);
}
