/*
 * Callback that delivers the full state of one sensor for a device and hub.
 */
package vstc.AVUSA.service;

public interface SensorListActivityAllDataInterface {

    public void CallBackMessage(String did, String hubid, int flag, int area, int itemid, int status, int alarmstatus, int superation, int batter, int linestatus);
}
