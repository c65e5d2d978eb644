/*
 * Callback that reports camera parameters for a device id, with a status.
 */
package vstc.AVUSA.service;

public interface CameraparamsInterface {

    public void camraInfoBack(String did, String paramstr, int status);
}
