/*
 * Static helpers that call the cloud device-parts endpoints to add, show and delete parts, using
 * Apache HttpClient synchronously. Each builds a JSON body that includes the current login auth
 * key from LoginData and passes its URL through MyOkhttpClient.cloudUrl. It POSTs that body as
 * UTF-8 text and returns the response body only for HTTP 200; any other status or any exception
 * gives null. Because each call blocks until the response arrives, callers must invoke them from a
 * background thread. The class also holds server result-code constants and a process-wide
 * ErrResultAllInterface.
 */
package vstc.AVUSA.net.common;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.utilss.ErrResultAllInterface;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.net.okhttp.MyOkhttpClient;

public class NewApi
{

    /**
     * Base URL; each endpoint path is appended to it and the result is passed through
     * MyOkhttpClient.cloudUrl.
     */
    public static final String NewURL2 = "https://api.vendor.example/2";
    private static final String login_first = "/login/common";

    /**
     * Static, so one listener is shared by the whole process, and setErrResultAllInterface
     * replaces any previous one.
     */
    public static ErrResultAllInterface errResultAllInterface;

    /**
     * Codes the server reports in its replies; the methods below return the raw body without
     * checking them, so callers must compare these.
     */
    public static final int NEW_WEB_RET_CODE_SUCESS = 1;
    public static final int NEW_WEB_ERROR_CODE_SUCESS = 0;
    public static final int NEW_WEB_ERROR_CODE_NOTEXIST_ACCOUNT = 4044;
    public static final int NEW_WEB_ERROR_CODE_WRONGPWD = 4142;
    public static final int NEW_WEB_ERROR_CODE_LOGINONTHER = 4052;

    public static final String GUID = "{YOUR_APP_GUID}";

    public static void setErrResultAllInterface(
            ErrResultAllInterface errResultAllInterface)
    {
        NewApi.errResultAllInterface = errResultAllInterface;
    }

    /**
     * Registers a part with all six given fields plus the auth key, returning the server's reply
     * text or null.
     */
    public static String partAdd2New(final String name, final String type,
                                     final String mum, final String libid, final String mac,
                                     final String uid)
    {
        try
        {
            HttpPost request = new HttpPost(MyOkhttpClient.cloudUrl(NewURL2+"/device/parts/add"));
            JSONObject param = new JSONObject();
            param.put("name", name);
            param.put("type", type);
            param.put("mum", mum);
            param.put("libid", libid);
            param.put("mac", mac);
            param.put("uid", uid);
            param.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            // The JSON text becomes the raw request body, encoded as UTF-8 so that non-ASCII names
            // survive.
            request.setEntity(new StringEntity(param.toString(), "UTF-8"));
            // A new client is built per call, so no connection is reused between requests.
            HttpResponse httpResponse = new DefaultHttpClient().execute(request);
            // A non-200 status falls through to return null, the same result as an exception, so
            // callers cannot tell the two apart.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String s = EntityUtils.toString(httpResponse.getEntity());
                LogTools.api("part add" + s);
                return s;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Asks for the parts of device uid; only uid and auth key are sent.
     */
    public static String partShow2New(final String uid)
    {
        try
        {
            HttpPost request = new HttpPost( MyOkhttpClient.cloudUrl(NewURL2+"/device/parts/show"));
            JSONObject param = new JSONObject();
            param.put("uid", uid);
            param.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            LogTools.api("part show" + uid);
            request.setEntity(new StringEntity(param.toString(), "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String s = EntityUtils.toString(httpResponse.getEntity());
                LogTools.api("part show" + s);
                return s;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Selects the part to delete by device uid and part name; the reply is returned as text, or
     * null on non-200 or error.
     */
    public static String partDelete2New(final String uid, final String name)
    {
        try
        {
            HttpPost request = new HttpPost(
                    MyOkhttpClient.cloudUrl(NewURL2+"/device/parts/delete"));
            JSONObject param = new JSONObject();
            param.put("name", name);
            param.put("uid", uid);
            param.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            LogTools.api("part delete" + uid + name);
            request.setEntity(new StringEntity(param.toString(), "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String s = EntityUtils.toString(httpResponse.getEntity());
                LogTools.api("part delete" + s);
                return s;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

}
