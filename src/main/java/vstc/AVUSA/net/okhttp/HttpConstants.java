/*
 * Holds the service endpoint URLs: most are BASE_SERVICE_URL plus a path, while the two playback
 * URLs point at a separate host. Both host forms match the filter in MyOkhttpClient.cloudUrl, so
 * setting the cloud.url system property redirects every URL here while keeping its path.
 * CLIENT_TYPE is the only non-URL value.
 */
package vstc.AVUSA.net.okhttp;

public class HttpConstants {

    /**
     * Because this host ends in ".example", cloudUrl rewrites each URL built from it when
     * cloud.url is set.
     */
    public static final String BASE_SERVICE_URL = "https://api.camcloud.example";
    //消息接口
    public static final String RQ_SHOW_D1_DEVICE_URL = BASE_SERVICE_URL+"/device/D1/show" ;
    /**
     * D1 device endpoints share the same base and differ only in the last path part.
     */
    public static final String RQ_UPDATE_D1_DEVICE_URL = BASE_SERVICE_URL+"/device/D1/update" ;

    /**
     * D1 alarm log and its image-address endpoint.
     */
    public static final String RQ_SHOW_ALAM_LOG_URL_D1 = BASE_SERVICE_URL+"/push/D1/log/show";
    public static final String RQ_SHOW_ALAM_LOG_URL_D1_PIC = BASE_SERVICE_URL+"/push/D1/imgurl";

    // 客户端类型
    public static final int CLIENT_TYPE = 1 ;//安卓



    // 普通注册接口
    public static final String RQ_NORMAL_REGISTER_URL = BASE_SERVICE_URL+"/register/normal" ;
    // 正常登录接口
    public static final String RQ_NORMAL_LOGIN_URL = BASE_SERVICE_URL+"/login/common" ;
    // 第三方登录接口
    public static final String RQ_THIRD_LOGIN_URL  = BASE_SERVICE_URL+"/login/other" ;
    // 自动登录接口
    public static final String RQ_AUTO_LOGIN_URL = BASE_SERVICE_URL+"/login/auto" ;
    // 退出登录接口
    public static final String RQ_EXIT_LOGIN_URL = BASE_SERVICE_URL+"/logout" ;
    // 获取用户基本信息
    public static final String RQ_GET_USER_BASEINFO_URL = BASE_SERVICE_URL+"/user/summary" ;
    // 修改用户昵称
    public static final String RQ_MODIFY_NICKNAME_URL = BASE_SERVICE_URL+"/user/update/realname" ;
    // 首页显示设备(所有)
    public static final String RQ_SHOW_DEVICE_URL = BASE_SERVICE_URL+"/device/show" ;
    // 添加设备
    public static final String RQ_ADD_DEVICE_URL = BASE_SERVICE_URL+"/device/add" ;
    // 删除设备
    public static final String RQ_DELETE_DEVICE_URL = BASE_SERVICE_URL+"/device/delete" ;
    // 修改设备信息
    public static final String RQ_EDIT_DEVICE_URL = BASE_SERVICE_URL+"/device/update" ;

    //首页显示报警摘要
    public static final String RQ_ALARM_SHOW_CENTER_URL=BASE_SERVICE_URL+"/AlarmCenter/list/show";
    //关闭设备消息
    public static final String RQ_CLOSE_ALARM_URL=BASE_SERVICE_URL+"/AlarmCenter/close";
    //开启设备消息
    public static final String RQ_OPEN_ALARM_URL=BASE_SERVICE_URL+"/AlarmCenter/open";
    //通过邮箱找回密码
    public static final String RQ_FIND_PWD_EMAIL_URL = BASE_SERVICE_URL+"/retrieve/email" ;
    //获取手机验证码(绑定手机号)
    public static final String RQ_BINDPHONE_GETCODE_URL = BASE_SERVICE_URL+"/code/tel/binding" ;
    //获取上传头像token
    public static final String RQ_UPLOAD_HEADPHOTO_URL = BASE_SERVICE_URL+"/avatar/token" ;
    //获取账号详情
    public static final String RQ_GET_USER_INFO_URL = BASE_SERVICE_URL+"/user/show" ;
    //修改用户账号密码
    public static final String RQ_MODIFY_ACCOUNTPWD_URL = BASE_SERVICE_URL+"/user/update/password" ;
    //绑定邮箱
    public static final String RQ_BINDEMAIL_URL = BASE_SERVICE_URL+"/binding/email" ;
    //绑定手机号
    public static final String RQ_BINDPHONE_URL = BASE_SERVICE_URL+"/binding/tel" ;
    //绑定QQ
    public static final String RQ_BINDQQ_URL = BASE_SERVICE_URL+"/binding/QQ" ;
    //绑定sina
    public static final String RQ_BINDSINA_URL = BASE_SERVICE_URL+"/binding/SINA" ;

    //推送日志摘要
    public static final String RQ_SHOW_ALAM_DIGEST_URL = BASE_SERVICE_URL+"/push/log/summary/show" ;

    //推送日志
    public static final String RQ_SHOW_ALAM_LOG_URL = BASE_SERVICE_URL+"/push/log/show";
    //更新推送令牌
    public static final String RQ_UPDATE_PUSH_MARK_URL = BASE_SERVICE_URL+"/push/token";




    //视频回放
    public static String VIDEOPALYBACK_LIST= "http://203.0.113.10:3000/D004/map/show";
    /**
     * Unlike the other URLs these are not final, so either can be reassigned at runtime;
     * PlayBackImpl reads them on every call.
     */
    public static String VIDEOPALYBACK_LIST_ADDRESS= "http://203.0.113.10:3000/D004/file/url";

}
