/*
 * Fetches the doorbell (D1) log entries for one device and date from the D1 endpoint, normalizes
 * their date strings and saves the new ones locally. It follows the same request, parse and save
 * path as the plain message task. It also skips entries with a null or all-zero date, and it flags
 * through a static field that doorbell data exists. Its finally block feeds the same shared
 * counter and broadcast as the other log tasks, so a mixed batch of plain and D1 tasks completes
 * together.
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

import vstc.AVUSA.bean.reqeust.D1RequestBean;
import vstc.AVUSA.bean.results.MsgCenterDeatilsBean;
import vstc.AVUSA.bean.results.MsgRecordBean;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.fragment.MeuAllAlamMessageFragment;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.scalabletimebarview.TimeStringUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.JSONUtils;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc.AVUSA.net.okhttp.MyOkhttpClient;

public class MsgD1Runnable implements Runnable {
    /**
     * Content type for the JSON body built from the D1 request bean.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private Context context;
    private MyDBUtils dbUtils;
    private MsgRecordBean msgRecordBean;
    private String userid;

    public MsgD1Runnable(String userid, MsgRecordBean msgRecordBean, Context context) {
        this.userid = userid;
        this.msgRecordBean = msgRecordBean;
        this.context = context;
    }

    public void run() {
        LogTools.print("进入D1线程");
        OkHttpClient mOkHttpClient;
        try {
            dbUtils = MyDBUtils.getDbUtils(context);
            // The request carries the user id, the stored auth key and the record's date and uid,
            // which picks one device and day.
            D1RequestBean requestString = new D1RequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, msgRecordBean.getDate(), msgRecordBean.getUid());
            LogTools.print("D1请求参数=" + new Gson().toJson(requestString));
            mOkHttpClient = MyOkhttpClient.getInstance().getClient();
            RequestBody body = RequestBody.create(JSON, new Gson().toJson(requestString));
            Request request = new Request.Builder()
                    .url("https://api.push-service.example/push/D1/log/show")

                    .post(body)
                    .build();
            Response response = mOkHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                LogTools.print("resultD1=============" + result);
                List<MsgCenterDeatilsBean> tempList = JSONUtils.fromJsonArray(result, MsgCenterDeatilsBean.class);

                if (tempList != null && tempList.size() > 0) {
                    for (int i = 0; i < tempList.size(); i++) {
                        LogTools.print("D1获取到列表=" + tempList.get(i).toString());
                        String date = tempList.get(i).getDate();
                        // Dash-free strings of 14 or 10 characters are converted into the stored
                        // format before the duplicate check; any other string is kept as sent.
                        if (date != null && !date.contains("-") && date.length() == 14) {
                            tempList.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                            date = TimeStringUtils.getDateString2Sceond(date);
                        } else if (date != null && !date.contains("-") && date.length() == 10) {
                            tempList.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                            date = TimeStringUtils.TimeStamp2Date(date);
                        }
                        // An entry is saved only if it has a date, no row with the same date and
                        // uid exists, and the date is not the all-zero placeholder "0000-00-00
                        // 00:00:00".
                        if (date != null && dbUtils.findMsgCenterDeatilsBean(date, tempList.get(i).getUid()) == null && !date.equals("0000-00-00 00:00:00")) {
                            dbUtils.save(tempList.get(i));
                        }
                        // This is set for every returned entry, even skipped ones, so any
                        // non-empty reply marks the account as having doorbell data.
                        MeuAllAlamMessageFragment.isHaveD1DoorBell = true;
                    }
                } else {
                    LogTools.print("接口根本没有数据，骗鬼啊");
                }
            } else {
                LogTools.print("D1失败=" + response.message());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            LogTools.print("执行D1fianlly操作");

            // The counter moves on every path, including errors, so the broadcast below fires once
            // all tasks of the batch have ended. The comparison uses the same DownloadNum as the
            // plain message tasks.
            MeuAllAlamMessageFragment.DownloadTempNum++;
            if (MeuAllAlamMessageFragment.DownloadNum == MeuAllAlamMessageFragment.DownloadTempNum) {
                LogTools.print("发送广播=" + msgRecordBean.getDate());
                Intent intent = new Intent().setAction(MeuAllAlamMessageFragment.ALLALAM_RECIVER_ACTION).putExtra("dateTime", msgRecordBean.getDate());
                context.sendBroadcast(intent);
            }

        }

    }


}
