/*
 * Callback that hands over door bell data as a command, a byte array and its length.
 */
package vstc.AVUSA.service;

public interface DoorBellCallBackInterface {
    public void getDoorBellData(String cmd, byte[] data, int len);

}
