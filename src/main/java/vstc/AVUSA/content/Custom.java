package vstc.AVUSA.content;

// what this OEM's build of the app is set up with
public class Custom {
    // "vstc" shows BLoginByDralenexActivity, others BLoginByDralenex
    public static String oemid = "vstc";

    public static final String qqAppkey = "qq-app-key";
    public static final String sinaKEY = "sina-app-key";

    // the cloud's app version check and the alarm server that cameras are pointed at
    public static final String apkupdate = "https://api.vendor.example/app/version";
    public static final String pushservice = "push.vendor.example";
    public static final boolean isAppAutoUpdata = false;

    // preference key: whether the account has a first camera
    public static final String firstUID = "first_uid";

    // DID prefixes whose cameras connect through their own P2P server
    public static final String vsta = "vsta";
    public static final String vstaservice = "VSTA-SERVER";
    public static final String vste = "vste";
    public static final String vsteservice = "VSTE-SERVER";
    public static final String elso = "elso";
    public static final String elsoservice = "ELSO-SERVER";
}
