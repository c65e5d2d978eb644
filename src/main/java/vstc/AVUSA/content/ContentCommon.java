/*
 * Holds shared constants: the folders on external storage used for camera snapshots and learned
 * remote libraries, and the integer codes that callbacks from the native P2P library carry. These
 * codes cover notify type, connection status, connection mode, parameter requests, CGI results and
 * alarm actions. Every field is static and final, so callers compare incoming codes against these
 * values directly. The folder paths are built once, when the class loads, from the external
 * storage directory at that moment.
 */
package vstc.AVUSA.content;

import android.os.Environment;

// folders on the card, and the numbers the P2P library calls back with
public class ContentCommon {

    // P2P server string given to NativeCaller.PPPPInitialOther
    public static final String initString = "P2P-SERVER-INIT";

    // snapshots of the cameras, <did>.jpg
    public static final String BASE_SDCARD_IMAGES = Environment.getExternalStorageDirectory() + "/eye4/epitome/";
    /**
     * Same string as BASE_SDCARD_IMAGES, so either name gives the same folder.
     */
    public static final String BASE_SDCARD_IMAGE_PATH = BASE_SDCARD_IMAGES;
    // snapshots of cameras found while adding, <did>.jpg
    public static final String BASE_SDCARD_TEMP = Environment.getExternalStorageDirectory() + "/eye4/temp/";
    // learned remote control libraries
    public static final String Remotename = Environment.getExternalStorageDirectory() + "/cameralib";

    // PPPPMsgNotify types
    public static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
    /**
     * With type MSG_NOTIFY_TYPE_PPPP_MODE the value is one of the PPPP_MODE values; with
     * MSG_NOTIFY_TYPE_PPPP_STATUS it is one of the PPPP_STATUS values.
     */
    public static final int MSG_NOTIFY_TYPE_PPPP_MODE = 1;

    // PPPP status
    public static final int PPPP_STATUS_CONNECTING = 0;
    /**
     * MenuIndexFragment.goPlayActivity opens playback only for ON_LINE (2), and it also reads 9,
     * 10 and -1, which have no constant here.
     */
    public static final int PPPP_STATUS_INITIALING = 1;
    public static final int PPPP_STATUS_ON_LINE = 2;
    public static final int PPPP_STATUS_CONNECT_FAILED = 3;
    public static final int PPPP_STATUS_DISCONNECT = 4;
    public static final int PPPP_STATUS_INVALID_ID = 5;
    public static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
    public static final int PPPP_STATUS_CONNECT_TIMEOUT = 7;
    public static final int PPPP_STATUS_INVALID_PASSWORD = 8;

    // PPPP mode
    public static final int PPPP_MODE_P2P = 1;
    /**
     * Relay is reported when no direct P2P path was made.
     */
    public static final int PPPP_MODE_RELAY = 2;

    // PPPPGetSystemParams types, and CallBack_SetSystemParamsResult types
    public static final int MSG_TYPE_GET_CAMERA_PARAMS = 2;
    public static final int MSG_TYPE_GET_PARAMS = 4;
    public static final int MSG_TYPE_SET_WIFI = 5;
    public static final int MSG_TYPE_SET_DATETIME = 7;
    public static final int MSG_TYPE_GET_STATUS = 13;
    public static final int MSG_TYPE_WIFI_SCAN = 20;
    public static final int MSG_TYPE_GET_RECORD = 22;

    // CallBack_CGIResult codes
    public static final int CGI_GET_STATUS = 24577;
    public static final int CGI_GET_CAMERA_PARAMS = 24579;
    public static final int CGI_GET_FACTORY_PARAM = 24580;
    public static final int CGI_SET_FACTORY_PARAM = 24581;
    public static final int CGI_SET_PUSH_USER = 24582;
    public static final int CGI_CHECK_USER = 24583;
    public static final int CGI_SET_USERS = 24585;
    public static final int CGI_SET_DOORBELL_PUSH = 24586;
    public static final int CGI_GET_SENSORSTATUS = 24753;
    public static final int CGI_SET_SENSORSTATUS = 24754;
    public static final int CGI_DEL_SENSOR = 24755;
    public static final int CGI_SET_SENSOR_NAME = 24756;
    public static final int CGI_GET_SENSOR_PRESET = 24758;
    public static final int CGI_SET_SENSOR_PRESET = 24759;
    public static final int CGI_TRANS_CMD_STRING = 24832;
    public static final int CGI_JSON = 24833;

    // CallBack_AlarmMessage sensoraction
    public static final int ALARM_TRIGGER = 1;
    public static final int ALARM_STOP = 2;
    public static final int ALARM_ARM = 5;
    public static final int ALARM_DISARM = 6;
    public static final int ALARM_LOW_BATTERY = 7;
    public static final int ALARM_DOORBELL = 8;
}
