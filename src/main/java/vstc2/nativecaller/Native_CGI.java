/*
 * Builds command strings for the device-side trans_cmd_string.cgi endpoint and passes each one to
 * NativeCaller.TransferMessage with the device id and a final argument of 1. The methods are
 * independent static helpers and share no state. Each one fixes cmd to 2005 or 2006 and sets a
 * command number. It may add a json parameter, then appends loginuse=admin and the caller's
 * password. All parameter text is concatenated verbatim into the query.
 */
package vstc2.nativecaller;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.utilss.LogTools;

public class Native_CGI {

    public static void studyCgi(String did,String password) {
        // The fixed command text is wrapped by hand into {"cmd":"..."}; studyCgi and outStudyCgi
        // differ only in the third group of this string and in the log prefix.
        String cmdjson = "55 aa 01 00 00 06";
        String cmd_json = "{\"cmd\":\"" + cmdjson + "\"}";
        LogTools.rzi("start" + cmd_json);

        // The same cmd=2005, command=1, type=3 request shape is used by outStudyCgi, so only the
        // embedded cmd value tells the two apart.
        String cgidata = "trans_cmd_string.cgi?cmd=2005&command=1&mark=123456789&type=3&json=" + cmd_json + "&loginuse=admin&loginpas="+password;
        NativeCaller.TransferMessage(did,cgidata, 1);
    }
    public static void outStudyCgi(String did,String password) {
        String cmdjson = "55 aa 02 00 00 06";
        String cmd_json = "{\"cmd\":\"" + cmdjson + "\"}";
        LogTools.rzi(cmd_json);

        String cgidata = "trans_cmd_string.cgi?cmd=2005&command=1&mark=123456789&type=3&json=" + cmd_json + "&loginuse=admin&loginpas="+password;
        NativeCaller.TransferMessage(did,cgidata, 1);
    }

    //获取指定场景

    public static void getScenesCgi(String did,String password) {
        // Scene index is hard-coded to 5, so this always requests that one scene regardless of
        // caller.
        String cgidata = "trans_cmd_string.cgi?cmd=2006&command=1&sceneIndex=5&loginuse=admin&loginpas="+password;

        NativeCaller.TransferMessage(did,cgidata, 1);
    }

    //设置场景

    public static void SetScenesCgi(String did, String password,String json) {
        // The caller's json is inserted unchanged as the json parameter; command=5 distinguishes a
        // scene write from the command=1 read.
        String cgidata = "trans_cmd_string.cgi?cmd=2006&command=5&json="+json+"&loginuse=admin&loginpas="+password;

        NativeCaller.TransferMessage(did,cgidata, 1);
    }


    //获取场景时间

    public static void getRziTimeCgi(String did, String password ) {
        // Carries no sceneIndex or json, unlike the setter below, which sends command=2 for scene
        // index 5.
        String cgidata = "trans_cmd_string.cgi?cmd=2006&command=6&loginuse=admin&loginpas="+password;
        NativeCaller.TransferMessage(did,cgidata, 1);
    }

    //设置场景时间

    public static void SetRziTimeCgi(String did, String password,String times) {
        // The times string is sent as the json value for scene index 5 with command=2.
        String cgidata = "trans_cmd_string.cgi?cmd=2006&command=2&sceneIndex=5"+"&json="+times+"&loginuse=admin&loginpas="+password;
        NativeCaller.TransferMessage(did,cgidata, 1);
    }

    //添加 zigbee
    public static void addZigbee(String did, String password, String cmdjson1,String name) {

        // Unlike deleteZigbee, this builds the payload through JSONObject, so quotes in cmd or
        // name are escaped as JSON; if a put throws, the stack trace is printed and the request is
        // still sent with whatever keys were stored.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("cmd", cmdjson1);
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        String url = "trans_cmd_string.cgi?cmd=2005&command=5&mark=123456789&type=2&json=" + json + "&loginuse=admin&loginpas="+password;
        NativeCaller.TransferMessage(did,url, 1);
    }



    //删除 zigbee
    public static void deleteZigbee(String did, String password , String cmdjson1) {
        String cmdjson = cmdjson1;
        // Built by concatenation, so cmdjson1 goes in without JSON escaping; a quote inside it
        // would end the string early.
        String json = "{\"cmd\":\"" + cmdjson + "\"}";

        String cgidata = "trans_cmd_string.cgi?cmd=2005&command=6&mark=123456789&type=2&json=" + json + "&loginuse=admin&loginpas="+password;

        NativeCaller.TransferMessage(did,cgidata, 1);
    }



    //获取 zigbee 设备列表（json 只用于日志，不随请求发送）
    public static void getZigbeeDevList(String did, String password , String cmdjson1) {
        String cmdjson = cmdjson1;
        String json = "{\"cmd\":\"" + cmdjson + "\"}";
        LogTools.rzi("getZigbeeDevList **json"+json);

        // The json built above is only logged; this command=7 request carries no json parameter.
        String cgidata = "trans_cmd_string.cgi?cmd=2005&command=7&mark=123456789&type=2&loginuse=admin&loginpas="+password;


        NativeCaller.TransferMessage(did,cgidata, 1);
    }

}
