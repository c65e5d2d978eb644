package vstc.AVUSA.bean;

/** 摄像机Wi-Fi设置，PPPManager.setWifiSettings的参数 */
public class WifiBean {
}
