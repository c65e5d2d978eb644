/*
 * Resolves the image link for one doorbell log entry and downloads the picture to local storage.
 * run posts a D1PicBean holding the user id, the entry's tfcard value and the auth key, and reads
 * a "url" field from the JSON reply. The file name joins the date and the tfcard value. A
 * canonical-path check makes sure that path stays inside the picture folder before anything is
 * written. The xUtils download callbacks then replace tfcard with the local file path, update the
 * bean's database row, and broadcast so the list adapter refreshes.
 */
package vstc.AVUSA.net.runable;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.bean.reqeust.D1PicBean;
import vstc.AVUSA.bean.results.MsgCenterDeatilsBean;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.fragment.MeuAllAlamMessageFragment;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc.AVUSA.net.okhttp.MyOkhttpClient;

public class MsgPicRunnable implements Runnable {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private Context context;
    private MyDBUtils dbUtils;
    /**
     * Log entry whose tfcard value is sent to the server and, after a download, replaced by the
     * local file path.
     */
    private MsgCenterDeatilsBean bean;
    /**
     * Date text used only as the front part of the image file name.
     */
    private String date;

    public MsgPicRunnable(String date, MsgCenterDeatilsBean bean, Context context) {
        this.bean = bean;
        this.context = context;
        this.date = date;
    }

    public void run() {

        dbUtils = MyDBUtils.getDbUtils(context);
        // The user id comes from shared preferences rather than from the caller.
        String userid= MySharedPreferenceUtil.getString(context,"userid","");
        D1PicBean requestString = new D1PicBean(userid, bean.getTfcard(), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        LogTools.print("D1Pic请求参数=" + new Gson().toJson(requestString));

        OkHttpClient mOkHttpClient = MyOkhttpClient.getInstance().getClient();
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(requestString));
        Request request = new Request.Builder()
                .url("https://api.push-service.example/push/D1/imgurl")

                .post(body)
                .build();
        try {
            // This call blocks, so run must not be executed on the main thread.
            Response response = mOkHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without a "url" field makes getString throw, which the JSONException
                    // catch only logs.
                    if (jsonObject.getString("url") != null) {
                        String url = jsonObject.getString("url");
                        // The date and tfcard come from outside, so this path can contain
                        // separators or ".." segments, and it is checked below before use.
                        final String picPath = "/sdcard/WSDK/pic" +
                                "/" + date + "-" + bean.getTfcard() + ".png";
                        // Returns without downloading when the resolved path falls outside the
                        // folder. If canonical resolution fails, the IOException goes to the outer
                        // catch.
                        if (!isInsideFolder(new File("/sdcard/WSDK/pic"), new File(picPath))) {
                            LogTools.print("D1Pic路径无效=" + bean.getTfcard());
                            return;
                        }
                        HttpUtils http = new HttpUtils();
                        LogTools.print("bean.getTfcard()=" + bean.getTfcard());
                        // The download runs in the background, and run returns before any callback
                        // fires. Because picPath is final, the failure callback can reuse it.
                        http.download(url,
                                picPath,
                                true,
                                false,
                                new RequestCallBack<File>() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onLoading(long total, long current, boolean isUploading) {

                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        LogTools.print("下载图片成功" + responseInfo.result.getAbsolutePath());
                                        // Pointing tfcard at the local file lets the list show the
                                        // downloaded picture instead of requesting it again.
                                        bean.setTfcard(responseInfo.result.getAbsolutePath());
                                        try {
                                            dbUtils.getDb().update(bean);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // The refresh broadcast is sent in finally, so the
                                            // adapter reloads even when the database update
                                            // throws.
                                            context.sendBroadcast(new Intent().setAction(MeuAllAlamMessageFragment.ADAPTER_RECIVER_ACTION));
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        LogTools.print(bean.getTfcard() + "下载图片失败=" + s);
                                        // A failed transfer can still leave an earlier copy at the
                                        // same path. That copy is used if present; otherwise the
                                        // callback returns, with no update and no broadcast.
                                        File file = new File(picPath);
                                        if (file.exists()) {
                                            bean.setTfcard(picPath);
                                        } else {
                                            return;
                                        }
                                        try {
                                            dbUtils.getDb().update(bean);
                                        } catch (DbException r) {
                                            r.printStackTrace();
                                        } finally {
                                            context.sendBroadcast(new Intent().setAction(MeuAllAlamMessageFragment.ADAPTER_RECIVER_ACTION));
                                        }
                                    }
                                });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogTools.print("D1Pic失败=" + response.message());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved before the prefix test. The
     * separator appended to the base makes "/sdcard/WSDK/picture/a.png" fail against the prefix
     * "/sdcard/WSDK/pic/", while "/sdcard/WSDK/pic/a.png" passes.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }


}
