/*
 * Synchronous client for the cloud web service. Each public method names a service method, packs
 * its arguments in order into a JSON array, and POSTs it to the base address plus that method
 * name, blocking until the reply arrives. post builds the request and execute runs it on the
 * shared client. execute returns the body only for status 200, and null for any other status or
 * any exception; some wrappers turn that null into an empty string. Because every call blocks,
 * callers must be off the main thread.
 */
package vstc.AVUSA.net;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;

import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.net.okhttp.MyOkhttpClient;
import vstc.AVUSA.utilss.LogTools;

/**
 * 云服务的 web service 接口：每个方法一个路径，参数按顺序以 json 数组提交，同步返回结果
 * (在子线程调用)
 */
public class WebData {

    public static final String WEB_SERVICE = "https://api.vendor.example/2.0/services/";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** 固件、找回密码、公告等：params[0] 为方法名，失败返回 null */
    public static String sendHttpMessge(String method, String[] params) {
        // Passes the array through unchanged, so the caller supplies the method name again as its
        // first element, as the named wrappers below do.
        return post(method, params);
    }

    /** 微信推送/测试推送：返回 json，失败返回 "" */
    public static String sendHttpMessgePush(String method, String[] params) {
        // Maps failure (null) to "", so callers cannot tell a failed request from an empty reply
        // body.
        String result = post(method, params);
        return result == null ? "" : result;
    }

    /** 帐号是否绑定了微信推送："1" 绑定，"0" 未绑定，失败 "" */
    public static String checkedBoundWXPush(String accountName) {
        String result = post("checkedBoundWXPush", new String[]{"checkedBoundWXPush", accountName});
        return result == null ? "" : result;
    }

    /** 解绑微信推送："1" 成功 */
    public static String unBoundWXPush() {
        // Sends whatever auth key LoginData holds at the moment of the call.
        String result = post("unBoundWXPush", new String[]{"unBoundWXPush", LoginData.LOGIN_SUCESS_AUTHKEY_NEW});
        return result == null ? "" : result;
    }

    /** 报警录像/图片的云端地址 {"data":[{"File_Type","url"}]} */
    public static String getCloudResources(String fileid) {
        return post("getCloudResources", new String[]{"getCloudResources", fileid});
    }

    /** 报警记录 {"date":[...],"pages":总条数}，时间格式 yyyyMMddHHmmss */
    public static String newAlarmInfomation(String pageSize, String pageNum, String startTime, String endTime) {
        // After the method name, the arguments go in this fixed order: auth key, page size, page
        // number, start time, end time.
        return post("newAlarmInfomation", new String[]{"newAlarmInfomation", LoginData.LOGIN_SUCESS_AUTHKEY_NEW,
                pageSize, pageNum, startTime, endTime});
    }

    /** app 升级信息 */
    public static String update(String url) {
        // Unlike the other methods, this is a plain GET of the whole url given, not a call under
        // the service base address.
        Request request = new Request.Builder().url(url).get().build();
        return execute(request);
    }

    private static String post(String method, String[] params) {
        // Each string becomes one array element in the given order; for example
        // {"getCloudResources", "42"} is sent as ["getCloudResources","42"].
        JSONArray array = new JSONArray();
        for (String param : params) {
            array.put(param);
        }
        LogTools.api("web service " + method);
        Request request = new Request.Builder().url(WEB_SERVICE + method)
                .post(RequestBody.create(JSON, array.toString())).build();
        return execute(request);
    }

    private static String execute(Request request) {
        try {
            Response response = MyOkhttpClient.getInstance().getClient().newCall(request).execute();
            // Only 200 counts as success; any other status, including other 2xx codes, returns
            // null just like a network error.
            if (response.code() == 200) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
