/*
 * Callback that reports one camera entry of an NVS list, with its address, port, identifiers, name
 * and q_zt.
 */
package vstc.AVUSA.service;

public interface NVSCameraListInterface {
    public void nvsCameraListback(String did, String q_sz_ip, int q_lanport,
                                  String nvr_uid, String q_sz_sn, String q_sz_dev_name,
                                  int q_zt);
}
