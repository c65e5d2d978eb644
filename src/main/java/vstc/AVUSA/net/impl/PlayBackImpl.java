/*
 * Asks the playback server for video listings and file addresses and passes the results back
 * through a Handler or an ImplListenner. Each request is a Gson-built JSON body posted through
 * MyHttpUtils, so every callback runs on that helper's worker thread, not the caller's.
 * getVideoList flattens the reply into "uid" + "v" + entry strings. The two getVideoaddress
 * overloads differ only in how many file names they send and whether the reply is parsed.
 */
package vstc.AVUSA.net.impl;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.net.myhttp.MyCallback;
import vstc.AVUSA.net.myhttp.MyHttpUtils;
import vstc.AVUSA.net.okhttp.HttpConstants;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.scalabletimebarview.ImplListenner;
import vstc.AVUSA.widgets.scalabletimebarview.VideoListRequestBean;
import vstc.AVUSA.widgets.scalabletimebarview.bean.VideoFileBean;

public class PlayBackImpl {
    public static PlayBackImpl instances;
    /**
     * Same lazy double-checked creation as the other singletons here; one shared instance.
     */
    public static PlayBackImpl getInstances(){
        if (instances==null){
            synchronized (PlayBackImpl.class){
                if (instances==null){
                    instances=new PlayBackImpl();
                }
            }
        }
        return instances;
    }
    public static int GETVIDEOLIST=0x1001;
    //获取服务器视频列表
    public void getVideoList(final Handler handler){
        // The request uses a fixed uid and a single fixed date entry rather than parameters, so
        // every call asks for the same listing.
        String url= HttpConstants.VIDEOPALYBACK_LIST;
        VideoListRequestBean bean = new VideoListRequestBean();
        String uid="VSTA004952VTDSE";
        bean.setUid(uid);
        ArrayList<String> date = new ArrayList<>();
        date.add("2017-03-08:00");
        bean.setDate(date);
        String json = new Gson().toJson(bean).toString();
        MyHttpUtils.getInstances().post(url, json, new MyCallback() {
            @Override
            public void onSuccess(String results) {
                LogTools.print(results);
                try {
                    // The reply is expected to be an object whose keys are uids and whose values
                    // are arrays of strings.
                    JSONObject jsonObject = new JSONObject(results);
                    ArrayList<String> uid = new ArrayList<String>();
                    ArrayList<String> uidanddate = new ArrayList<String>();
                    Iterator<String> sIterator = jsonObject.keys();
                    while(sIterator.hasNext()){
                        String key = sIterator.next().toString();
                        uid.add(key);
                    }
                    for (int i = 0; i < uid.size(); i++) {
                        // getJSONArray throws JSONException for a missing or non-array value
                        // instead of returning null; that abandons the whole parse and no message
                        // is sent.
                        if (jsonObject.getJSONArray(uid.get(i))!=null){
                            JSONArray jsonArray = jsonObject.getJSONArray(uid.get(i));
                            for (int j = 0; j <jsonArray.length() ; j++) {
                                // Example: key "A" with array ["x","y"] adds "Avx" and "Avy".
                                uidanddate.add(uid.get(i)+"v"+jsonArray.getString(j));
                            }

                        }

                    }
                    Message msg = new Message();
                    msg.what=GETVIDEOLIST;
                    msg.obj=uidanddate;
                    // Sent from the worker thread; the Handler delivers it on its own looper.
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError() {
                // Errors are only logged; the Handler receives nothing.
                LogTools.print("onError");
            }
        });
    }

    public static int GETVIDEOADDRESS=0x1002;
    //获取服务器视频地址
    public void getVideoaddress(final String str, final ImplListenner listenner){
        String url= HttpConstants.VIDEOPALYBACK_LIST_ADDRESS;
        VideoFileBean bean = new VideoFileBean();
        final ArrayList<String> file = new ArrayList<>();
        file.add(str);
        bean.setFile(file);
        String json = new Gson().toJson(bean);
        MyHttpUtils.getInstances().post(url, json, new MyCallback() {
            @Override
            public void onSuccess(String results) {
                LogTools.print("视频地址="+results);
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (listenner!=null){
                        // A reply without this key throws JSONException, so the listener is not
                        // called.
                        listenner.onFinish(jsonObject.getString(file.get(0)),0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the listener is never notified.
            @Override
            public void onError() {

            }
        });
    }
    /**
     * Sends all names in one request and hands the listener the raw response body, leaving parsing
     * to it.
     */
    public void getVideoaddress(final ArrayList<String> str, final ImplListenner listenner){
        String url= HttpConstants.VIDEOPALYBACK_LIST_ADDRESS;
        VideoFileBean bean = new VideoFileBean();
        final ArrayList<String> file = new ArrayList<>();
        file.addAll(str);
        bean.setFile(file);
        String json = new Gson().toJson(bean);
        MyHttpUtils.getInstances().post(url, json, new MyCallback() {
            @Override
            public void onSuccess(String results) {
                LogTools.print("视频地址="+results);

                if (listenner!=null){
                    listenner.onFinish(results,0);
                }
            }

            // As in the single-name variant, failure reaches no listener.
            @Override
            public void onError() {

            }
        });
    }
}
