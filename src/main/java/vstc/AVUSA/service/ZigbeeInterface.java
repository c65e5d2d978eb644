/*
 * Callback that passes a device id, snid, message command and two further strings.
 */
package vstc.AVUSA.service;

public interface ZigbeeInterface {
    public void ZigbeeCallback(String did, String snid, String msgcmd, String parm2, String allstr);
}
