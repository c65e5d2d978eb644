/*
 * Fetches the push-log digest from the server and copies its contents into the local database,
 * reporting each outcome to the caller's Handler by message code. gainAbstract posts the user id,
 * the login auth key and a date. It then sends the raw body on 200, a parsed OfflineBean on 401,
 * or a failure code. getData takes a JSON string keyed by uid, whose values map time keys to
 * integer counts, stores any uid, record and date rows not yet saved, then sends GETDATA_FINISH.
 * getInstances hands out one lazily created instance, so isGetData is shared by every caller of
 * that instance.
 */
package vstc.AVUSA.net.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.bean.results.MsgRecordBean;
import vstc.AVUSA.bean.results.MsgRecordDateBean;
import vstc.AVUSA.bean.results.MsgUidBean;
import vstc.AVUSA.bean.results.OfflineBean;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.net.okhttp.BaseCallback;
import vstc.AVUSA.net.okhttp.HttpConstants;
import vstc.AVUSA.net.okhttp.OkHttpHelper;
import vstc.AVUSA.net.okhttp.ParamsForm;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.scalabletimebarview.TimeStringUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgCenterImpl {

    public static MsgCenterImpl instances;
    /**
     * Builds the instance on first use; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static MsgCenterImpl getInstances(){
        if(instances==null){
            synchronized (MsgCenterImpl.class){
                if(instances==null){
                    instances= new MsgCenterImpl();
                }
            }
        }
        return instances;
    }



    public void downloadLog(Context context, MsgRecordDateBean date, String uid, List<MsgRecordBean> list,final Handler handler){

    }









    /**
     * 获取日志摘要
     * @param context
     * @param handler
     */
    public static final int GAINABSTRACT_RESULT=0x1001;
    public static final int GAINABSTRACT_RESULT_FAILED=0x1114;
    public static final int FORCEDOUTOFLINE=0x1115;
    /**
     * The user id comes from shared preferences with an empty-string default, so a missing login
     * still sends a request. The network callback, not this method, is what reaches the Handler.
     */
    public void gainAbstract(Context context,String date,final Handler handler){
        String userid=MySharedPreferenceUtil.getString(context, "userid", "");
        final MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        String json= ParamsForm.setAlamDigest(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW,date);
        String url=HttpConstants.RQ_SHOW_ALAM_DIGEST_URL;
        OkHttpHelper.getInstance().post(url, json, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.print("获取日志失败json");
                // Failure carries no payload, only the code, so the receiver cannot tell why the
                // call failed.
                handler.sendEmptyMessage(GAINABSTRACT_RESULT_FAILED);

            }

            @Override
            public void onResponse(int state, String json) {
                // Only 200 and 401 are handled; any other status sends nothing to the Handler.
                switch (state){
                    case HttpURLConnection.HTTP_OK:
                        LogTools.print("json="+json);
                        Message msg = new Message();
                        msg.what=GAINABSTRACT_RESULT;
                        // The body is passed on unparsed as a String for the receiver to decode.
                        msg.obj=json;
                        handler.sendMessage(msg);
                        break;
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        Gson gson=new Gson();
                        Message msg1 = new Message();
                        // A 401 body is read as an OfflineBean and sent under FORCEDOUTOFLINE, so
                        // the receiver gets an object rather than text.
                        OfflineBean bean = gson.fromJson(json, OfflineBean.class);
                        msg1.what=FORCEDOUTOFLINE;
                        msg1.obj=bean;
                        handler.sendMessage(msg1);
                        break;
                }

            }
        });

    }

    public static int DOWNLOADNUM=0;
    public static final int DOWNLOADLOG_RESULT=0x1113;





    /**
     * 处理和比对数据
     */
    public static final int GETDATA_FINISH=0x1002;
    private boolean isDone = false;// 数据库数据是否下载完成
    /**
     * Reset to false at the start of each getData call and set true only when the uid table has at
     * least one row; it becomes the Boolean in GETDATA_FINISH.
     */
    private boolean isGetData = false;// 数据库数据有没有数据
    /**
     * Worked example: date "20170308" and json {"U1":{"10":"3"}} save uid U1 if new, then record
     * (U1, "2017030810", 3) and date row "2017030810" unless already present. Date and time key
     * are joined with no separator.
     */
    public void getData(Context mContext,String date,String json,final Handler handler) {

        isGetData=false;
        final MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);

        JSONObject jobject = null;
        // A parse failure is only logged; jobject stays null.
        try {
            jobject = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The top-level keys, taken from TimeStringUtils.getJSONObjectKey, are treated as uids.
        List<String> uid = TimeStringUtils.getJSONObjectKey(json);
        for (int i = 0; i < uid.size(); i++) {
            // Saves a uid only when none is stored, so repeated calls do not duplicate uid rows.
            MsgUidBean bean = dbUtils.findSingleObject(MsgUidBean.class, "uid", uid.get(i));
            if (bean == null) {
                // 判断如果不存在，再存
                MsgUidBean usidBeans = new MsgUidBean(uid.get(i));
                dbUtils.save(usidBeans);
            }
        }
        // Walks every stored uid, including ones from earlier calls; those absent from this JSON
        // are skipped by the has check.
        List<MsgUidBean> m = dbUtils.findAll(MsgUidBean.class);
        if (m != null) {
            try {
                if (m.size() > 0) {
                    isGetData = true;
                    for (int i = 0; i < m.size(); i++) {
                        if (!jobject.has(m.get(i).getUid())) continue;
                        JSONObject jobject1 = jobject.getJSONObject(m.get(i)
                                .getUid()
                        );

                        // The nested object is also read as text so its keys can be listed the
                        // same way as the top level.
                        String jstring = jobject.getString(m.get(i)
                                .getUid());
                        if (jobject1 != null) {
                            List<String> time = TimeStringUtils
                                    .getJSONObjectKey(jstring);
                            if (time != null && time.size() > 0) {
                                for (int j = 0; j < time.size(); j++) {

                                    // Integer.valueOf accepts the value whether it is a JSON
                                    // number or a numeric string; a non-numeric value throws
                                    // NumberFormatException, which this catch does not take,
                                    // though the finally still sends GETDATA_FINISH before it
                                    // propagates.
                                    MsgRecordBean singleMsg = dbUtils.findSingleMsgRecordBean(
                                            m.get(i).getUid(),
                                            date + time.get(j),
                                            Integer.valueOf(jobject1.getString(time.get(j))));
                                    if (singleMsg == null) {
                                        dbUtils.save(new MsgRecordBean(m
                                                .get(i).getUid(),
                                                date
                                                        + time.get(j),
                                                Integer.valueOf(jobject1.getString(time
                                                        .get(j)))));
                                    }
                                    // Date rows are keyed by the combined date and time only, so
                                    // several uids with the same time share one row.
                                    if (dbUtils.findSingleMsgRecordDateBean(date + time.get(j)) == null) {
                                        MsgRecordDateBean b1 = new MsgRecordDateBean();
                                        b1.setDate(date + time.get(j));
                                        dbUtils.save(b1);
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

            } finally {
                // Runs whether or not parsing threw, so the Handler always hears back once the uid
                // list has been read.
                Message msg = new Message();
                msg.what=GETDATA_FINISH;
                msg.obj=isGetData;
                handler.sendMessage(msg);
            }

        }else {
            // A null result from findAll reports false, the same as an empty table.
            Message msg = new Message();
            msg.what=GETDATA_FINISH;
            msg.obj=isGetData;
            handler.sendMessage(msg);
        }

    }



}
