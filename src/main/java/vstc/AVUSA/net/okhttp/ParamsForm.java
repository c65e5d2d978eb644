/*
 * Builds the JSON text bodies for account, login, device, alarm and push-token requests. Each is a
 * static method that fills a fixed String.format template with its arguments. Signed builders take
 * the current time in milliseconds and a four-character random value from RandomUtils, pass both
 * to EncryptionUtils.getRequestEncryp, and send all three as date, ran and encryp; the rest carry
 * only their plain fields. Account passwords go through EncryptionUtils.MD5, and free-text fields
 * such as names, emails and device values go through escape. No state is shared between calls; an
 * exception inside a builder's try block is printed and the method returns null.
 */
package vstc.AVUSA.net.okhttp;

import org.json.JSONObject;

import vstc.AVUSA.content.Custom;
import vstc.AVUSA.utils.EncryptionUtils;
import vstc.AVUSA.utils.RandomUtils;

public class ParamsForm {
    /**
     * Returns s with JSON string escaping applied but without the surrounding quotes, so it can
     * sit between the quotes the templates already supply. JSONObject.quote adds the outer quote
     * pair and substring drops the first and last character: for the input a"b, quote gives "a\"b"
     * and the result is a\"b. A null argument becomes the four letters null through
     * String.valueOf, so the field reads null rather than being left out.
     */
    private static String escape(String s) {
        String quoted = JSONObject.quote(String.valueOf(s));
        return quoted.substring(1, quoted.length() - 1);
    }

    public static String getRegisterParams(String name, String passWord) {
        String string = null;
        // ran is drawn outside the try block, so a failure in RandomUtils.getRandom reaches the
        // caller instead of producing a null return.
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            // date and ran are taken once and used both as plain fields and as inputs to
            // getRequestEncryp, so encryp is always derived from the same date and ran sent beside
            // it.
            long date = System.currentTimeMillis();
            // The array order must match the %s order in the template, because String.format fills
            // placeholders by position; swapping two entries swaps the two JSON values.
            Object object[] = new Object[]{
                    escape(name),
                    EncryptionUtils.MD5(passWord),
                    Custom.oemid,
                    date,
                    ran,
                    EncryptionUtils.getRequestEncryp(date, ran)
            };
            // The long date is printed as decimal digits and, like every value here, wrapped in
            // quotes, so it arrives as a JSON string. A null argument is written by %s as the text
            // null inside the quotes.
            string = String.format("{\"name\":\"%s\", \"password\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}", object);
        } catch (Exception e) {
            // An exception from MD5, getRequestEncryp or formatting leaves string null, and the
            // method returns that null.
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Signed body for requesting a phone verification code: tel, oemid and the date, ran and
     * encryp values, with tel inserted as given rather than through escape.
     */
    public static String getPhoneCheckCodeParams(String tel) {
        String string = null;
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long date = System.currentTimeMillis();
            Object object[] = new Object[]{
                    tel,
                    Custom.oemid,
                    date,
                    ran,
                    EncryptionUtils.getRequestEncryp(date, ran)
            };
            string = String.format("{\"tel\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Signed phone registration body; the password is sent as its MD5 value, while tel and code
     * are placed unescaped.
     */
    public static String getPhoneRegisterParams(String tel, String password, String code) {
        String string = null;
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long date = System.currentTimeMillis();
            Object object[] = new Object[]{
                    tel,
                    EncryptionUtils.MD5(password),
                    code,
                    Custom.oemid,
                    date,
                    ran,
                    EncryptionUtils.getRequestEncryp(date, ran)
            };
            string = String.format("{\"tel\":\"%s\",\"password\":\"%s\",\"code\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Produces the same keys and template as getPhoneCheckCodeParams, so the two bodies differ
     * only in their date, ran and encryp values.
     */
    public static String getForgetPwdPhoneCheckCodeParams(String tel) {/*忘记密码获取验证码*/
        String string = null;
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long date = System.currentTimeMillis();
            Object object[] = new Object[]{
                    tel,
                    Custom.oemid,
                    date,
                    ran,
                    EncryptionUtils.getRequestEncryp(date, ran)
            };
            string = String.format("{\"tel\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Unlike the other signed builders, this one sends no oemid and names the account by userid;
     * the new password is hashed with MD5 and code is placed as given.
     */
    public static String getForgetPwdPhoneParams(String userid, String password, String code) {/*忘记密码提交*/
        String string = null;
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long date = System.currentTimeMillis();
            Object object[] = new Object[]{
                    userid,
                    EncryptionUtils.MD5(password),
                    code,
                    date,
                    ran,
                    EncryptionUtils.getRequestEncryp(date, ran)
            };
            string = String.format("{\"userid\":\"%s\",\"password\":\"%s\",\"code\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * language is the last array entry, after encryp, to match the last placeholder; only email
     * passes through escape.
     */
    public static String getForgetPwdEmailParams(String email, String language) {/*忘记密码邮箱*/
        String string = null;
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long date = System.currentTimeMillis();
            Object object[] = new Object[]{
                    escape(email),
                    Custom.oemid,
                    date,
                    ran,
                    EncryptionUtils.getRequestEncryp(date, ran),
                    language
            };
            string = String.format("{\"email\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"language\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * client_type is the integer 1, which %s writes as the string "1". No oemid is included, and
     * the ten array entries map onto the ten placeholders in order.
     */
    public static String getNormalLoginParams(String userid, String pwd, String client_uuid, String client_Model, String client_name, String language) {/*登录请求*/
        String string = null;
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long date = System.currentTimeMillis();
            Object object[] = new Object[]{
                    userid,
                    EncryptionUtils.MD5(pwd),
                    1,
                    client_uuid,
                    client_Model,
                    client_name,
                    language,
                    date,
                    ran,
                    EncryptionUtils.getRequestEncryp(date, ran)
            };
            string = String.format("{\"userid\":\"%s\",\"pwd\":\"%s\",\"client_type\":\"%s\",\"client_uuid\":\"%s\",\"client_Model\":\"%s\",\"client_name\":\"%s\",\"language\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Unsigned body: it carries the stored authkey in place of a password and has no date, ran or
     * encryp fields.
     */
    public static String getAutoLoginParams(String userid, String client_uuid, String authkey, String language) {/*自动登录请求*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    userid,
                    client_uuid,
                    authkey,
                    language
            };
            string = String.format("{\"userid\":\"%s\",\"client_uuid\":\"%s\",\"authkey\":\"%s\",\"language\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Same client fields as getNormalLoginParams plus openid, access_token, account_type and
     * oemid; the constant 1 sits fifth in the array to fill the client_type placeholder.
     */
    public static String getThirdLoginParams(String openid, String access_token, String account_type, String client_uuid, String client_Model, String client_name, String language) {/*第三方登录*/
        String string = null;
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            long date = System.currentTimeMillis();
            Object object[] = new Object[]{
                    openid,
                    access_token,
                    account_type,
                    Custom.oemid,
                    1,
                    client_uuid,
                    client_Model,
                    client_name,
                    language,
                    date,
                    ran,
                    EncryptionUtils.getRequestEncryp(date, ran)
            };
            string = String.format("{\"openid\":\"%s\",\"access_token\":\"%s\",\"account_type\":\"%s\",\"oemid\":\"%s\",\"client_type\":\"%s\",\"client_uuid\":\"%s\",\"client_Model\":\"%s\",\"client_name\":\"%s\",\"language\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Produces the same userid and authkey body as getUploadHeadPhotoParams.
     */
    public static String getExitLoginParams(String userid, String authkey) {/*登出请求*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    userid,
                    authkey
            };
            string = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Looks a user up by escaped name and oemid only; no authkey or signature fields are sent.
     */
    public static String getUserBaseInfoParams(String name) {
        String string = null;
        try {
            Object object[] = new Object[]{
                    escape(name),
                    Custom.oemid
            };
            string = String.format("{\"name\":\"%s\",\"oemid\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Here authkey comes before userid in both the parameters and the template, the reverse of
     * getExitLoginParams.
     */
    public static String getUserInfoParams(String authkey, String userid) {/*获取用户信息*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid
            };
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Only realname goes through escape; authkey and userid are placed as given.
     */
    public static String getModifyNicknameParams(String authkey, String userid, String realname) {/*修改昵称*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid,
                    escape(realname)
            };
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"realname\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Both passwords are sent as MD5 values, the old one first, to fill oldPassword and then
     * newPassword.
     */
    public static String getModifyUserPwdParams(String userid, String authkey, String oldPassword, String newPassword) {/*修改密码*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    userid,
                    authkey,
                    EncryptionUtils.MD5(oldPassword),
                    EncryptionUtils.MD5(newPassword)
            };
            string = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"oldPassword\":\"%s\",\"newPassword\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public static String getUploadHeadPhotoParams(String userid, String authkey) {
        String string = null;
        try {
            Object object[] = new Object[]{
                    userid,
                    authkey
            };
            string = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Includes oemid, unlike getBindTelParams, which sends only the code without repeating tel.
     */
    public static String getBindTelCodeParams(String userid, String authkey, String tel) {/*绑定手机获取验证码*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    userid,
                    authkey,
                    tel,
                    Custom.oemid
            };
            string = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"tel\":\"%s\",\"oemid\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * The number being bound is not repeated here; the body holds only userid, authkey and code.
     */
    public static String getBindTelParams(String userid, String authkey, String code) {/*绑定手机*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    userid,
                    authkey,
                    code
            };
            string = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"code\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * email goes through escape while language is placed as given.
     */
    public static String getBindEmailParams(String userid, String authkey, String email, String language) {
        String string = null;
        try {
            Object object[] = new Object[]{
                    userid,
                    authkey,
                    escape(email),
                    language
            };
            string = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"email\":\"%s\",\"language\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Uses the same keys and order as getBindSinaParams, so the two bodies are identical for the
     * same arguments.
     */
    public static String getBindQQParams(String userid, String authkey, String openid, String access_token) {
        String string = null;
        try {
            Object object[] = new Object[]{
                    userid,
                    authkey,
                    openid,
                    access_token
            };
            string = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"openid\":\"%s\",\"access_token\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Same template as getBindQQParams; only the method name differs.
     */
    public static String getBindSinaParams(String userid, String authkey, String openid, String access_token) {
        String string = null;
        try {
            Object object[] = new Object[]{
                    userid,
                    authkey,
                    openid,
                    access_token
            };
            string = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"openid\":\"%s\",\"access_token\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * The device nickname and device password both go through escape; the device password is not
     * hashed, unlike the account passwords in the login and register builders.
     */
    public static String getAddDeviceParams(String authkey, String userid, String nickname, String uid, String password, String type) {/*添加设备*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid,
                    escape(nickname),
                    uid,
                    escape(password),
                    type
            };
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":\"%s\",\"uid\":\"%s\",\"password\":\"%s\",\"type\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Parameter order is type then uid, which matches both the array and the template.
     */
    public static String getdeleteDeviceParams(String authkey, String userid, String type, String uid) {/*删除设备*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid,
                    type,
                    uid
            };
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"type\":\"%s\",\"uid\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Only value goes through escape and key is inserted verbatim; for a value of Cam"1 the body
     * holds Cam\"1 between the value quotes.
     */
    public static String getModifyDeviceParams(String authkey, String userid, String type, String uid, String key, String value) {/*修改参数*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid,
                    type,
                    uid,
                    key,
                    escape(value)
            };
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"type\":\"%s\",\"uid\":\"%s\",\"key\":\"%s\",\"value\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Same authkey and userid body as getAlarmCertenListParams.
     */
    public static String getDeviceListsParams(String authkey, String userid) {/*设备列表*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid
            };
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Selects a single device by uid alongside the usual authkey and userid.
     */
    public static String getD1DeviceDatasParams(String authkey, String userid, String uid) {/*获取单个设备信息*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid,
                    uid
            };
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * pushState, removeState and lowPower are Strings and are quoted in the JSON, so a numeric
     * state such as 1 is sent as "1".
     */
    public static String getUpdateD1DeviceDatasParams(String authkey, String userid, String uid, String pushState, String removeState, String lowPower) {/*更新单个设备信息*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid,
                    uid,
                    pushState,
                    removeState,
                    lowPower
            };
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\",\"pushState\":\"%s\",\"removeState\":\"%s\",\"lowPower\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
    /**
     * Builds the same two-field body as getDeviceListsParams.
     */
    public static String getAlarmCertenListParams(String authkey, String userid) {
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid
            };
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
    /**
     * Arming carries an ac_id next to uid; the matching disarm builder below omits it.
     */
    public static String setAlarmCertenOpenParams(String authkey, String userid,String uid,String ac_id) {/*设置布防*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid,
                    uid,
                    ac_id
            };
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\",\"ac_id\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
    /**
     * Disarming needs only authkey, userid and uid.
     */
    public static String setAlarmCertenCloseParams(String authkey, String userid,String uid) {/*设置撤防*/
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid,
                    uid
            };
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /*上报个推推送token*/
    public static String setPushGTTokenParams(String authkey, String userid,String push_mark,String value) {
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid,
                    push_mark,
                    value
            };
            // value is written under the key push_token_gt, while push_mark is placed as given.
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_gt\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /*上报阿里推送token*/
    public static String setPushAliTokenParams(String authkey, String userid,String push_mark,String value) {
        String string = null;
        try {
            Object object[] = new Object[]{
                    authkey,
                    userid,
                    push_mark,
                    value
            };
            // Same template as setPushGTTokenParams except that value goes under push_token_ali.
            string = String.format("{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_ali\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /*获取每日布防状态*/
    public static String setAlamDigest(String userid, String authkey,String date) {
        String string = null;
        try {
            Object object[] = new Object[]{
                    userid,
                    authkey,
                    date
            };
            // date is a caller-supplied string written as given, not a millisecond timestamp
            // generated here.
            string = String.format("{\"userid\":\"%s\",\"authkey\":\"%s\",\"date\":\"%s\"}", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

}
