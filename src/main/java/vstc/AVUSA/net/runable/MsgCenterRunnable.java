/*
 * Fetches the alarm log entries for one device and date from the push service, normalizes their
 * date strings and stores the entries the local database does not hold yet. run posts an
 * AlamLogRequestBean built from the user id, the stored auth key and the record's date and uid,
 * then parses the reply as a JSON array of MsgCenterDeatilsBean. Whatever happens, the finally
 * block advances a download counter shared through static fields of MeuAllAlamMessageFragment.
 * When that counter reaches the expected total, it broadcasts the finished date so the screen can
 * reload.
 */
package vstc.AVUSA.net.runable;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import vstc.AVUSA.bean.reqeust.AlamLogRequestBean;
import vstc.AVUSA.bean.results.MsgCenterDeatilsBean;
import vstc.AVUSA.bean.results.MsgRecordBean;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.fragment.MeuAllAlamMessageFragment;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.scalabletimebarview.TimeStringUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.JSONUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc.AVUSA.net.okhttp.MyOkhttpClient;

/***
 * 普通消息
 *
 */
public class MsgCenterRunnable implements Runnable {
    /**
     * Content type for the JSON body built from the request bean.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private Context context;
    private MyDBUtils dbUtils;
    private MsgRecordBean msgRecordBean;
    private String userid;

    public MsgCenterRunnable(String userid, MsgRecordBean msgRecordBean, Context context) {
        this.userid = userid;
        this.msgRecordBean = msgRecordBean;
        this.context = context;
    }

    /**
     * Runs on a worker thread, because OkHttp's execute blocks until the reply arrives.
     */
    public void run() {
        LogTools.print("进入普通线程");
        OkHttpClient mOkHttpClient;
        try {
            dbUtils = MyDBUtils.getDbUtils(context);
            AlamLogRequestBean requestString = new AlamLogRequestBean(userid,
                    LoginData.LOGIN_SUCESS_AUTHKEY_NEW, msgRecordBean.getDate(), msgRecordBean.getUid());
            mOkHttpClient = MyOkhttpClient.getInstance().getClient();
            LogTools.print("请求参数=" + new Gson().toJson(requestString));
            RequestBody body = RequestBody.create(JSON, new Gson().toJson(requestString));
            Request request = new Request.Builder()
                    .url("https://api.push-service.example/push/log/show")

                    .post(body)
                    .build();
            Response response = mOkHttpClient.newCall(request).execute();
            // A non-2xx reply skips parsing, and the finally block still counts this task as done.
            if (response.isSuccessful()) {
                String result = response.body().string();
                LogTools.print("result=============" + result);
                List<MsgCenterDeatilsBean> tempList = JSONUtils.fromJsonArray(result, MsgCenterDeatilsBean.class);


                if (tempList != null && tempList.size() > 0) {
                    for (int i = 0; i < tempList.size(); i++) {
                        String date = tempList.get(i).getDate();
                        // A dash-free 14-character date such as 20200101120000 goes through
                        // getDateString2Sceond, and a 10-character one goes through
                        // TimeStamp2Date. The converted value is written back into the bean and
                        // kept in date, so the lookup below uses the stored form.
                        if (date != null && !date.contains("-") && date.length() == 14) {
                            tempList.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                            date = TimeStringUtils.getDateString2Sceond(date);
                        } else if (date != null && !date.contains("-") && date.length() == 10) {
                            tempList.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                            date = TimeStringUtils.TimeStamp2Date(date);
                        }
                        // The date and uid pair acts as the duplicate key, so fetching the same
                        // day twice adds no rows.
                        if (dbUtils.findMsgCenterDeatilsBean(date, tempList.get(i).getUid()) == null) {
                            dbUtils.save(tempList.get(i));

                        } else {
                            LogTools.print("数据已经存在数据库");
                        }
                    }
                }
            }

        } catch (IOException e) {
        } finally {
            LogTools.print("执行fianlly操作");
            // The counter is raised on success, on an HTTP error and on an IOException alike;
            // otherwise one failed request would stop the completion broadcast.
            MeuAllAlamMessageFragment.DownloadTempNum++;
            LogTools.print("DownloadTempNum=" + MeuAllAlamMessageFragment.DownloadTempNum);
            LogTools.print("DownloadNum=" + MeuAllAlamMessageFragment.DownloadNum);
            // Only the task whose increment makes the counter equal DownloadNum broadcasts; with
            // DownloadNum 3, the third task to finish sends it.
            if (MeuAllAlamMessageFragment.DownloadNum == MeuAllAlamMessageFragment.DownloadTempNum) {
                LogTools.print("发送广播=" + msgRecordBean.getDate());
                Intent intent = new Intent().setAction(MeuAllAlamMessageFragment.ALLALAM_RECIVER_ACTION).putExtra("dateTime", msgRecordBean.getDate());
                context.sendBroadcast(intent);
            }
        }
    }


}
