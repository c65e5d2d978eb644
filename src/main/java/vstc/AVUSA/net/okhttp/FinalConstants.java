/*
 * Shared integer codes for activity requests and photo steps, an intent MIME type, and two
 * process-wide mutable flags. The request codes 999 to 1008 are distinct from one another. The
 * photo step codes 1 to 3 and MODIFY_TYPE_CAMERANAME overlap in value with each other.
 */
package vstc.AVUSA.net.okhttp;

public class FinalConstants {
    public static final int MODIFY_NICKNAME_REQUEST = 1002;
    public static final int ADD_SMART_REQUEST = 1003;
    public static final int MODIFY_CAMERA_NAME = 1004;
    public static final int MODIFY_TAKEPIC_NAME = 1005;
    public static final int DELETE_SMART_CURTAIN = 1006;
    public static final int DELETE_SMART_SOCKET = 1007;
    public static final int DELETE_SMART_LIGHT = 1008;
    public static final int BINDPHONE_REQUEST = 1000;
    /**
     * Not final, so any code can change it and every reader sees the change.
     */
    public static boolean hasSmart = false;
    public static final int BINDEMAIL_REQUEST = 1001;
    public static final int REGISTER_REQUEST = 999;
    public static final String MODIFY_DEVICE_TYPE = "modify_device_type";
    public static final int MODIFY_TYPE_CAMERANAME = 1;
/**
 * Steps of the take-photo, crop and result sequence, numbered 1 to 3.
 */
public static final int PHOTO_GRAPH = 1;// 拍照
    public static final int PHOTO_ZOOM = 2; //缩放
    public static final int PHOTO_RESOULT = 3;// 结果

    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Another static mutable flag shared across the process.
     */
    public static boolean  doSdFlag =false;
    public static final int CONTROLLER_FOLAT_HINT = 100;


}
