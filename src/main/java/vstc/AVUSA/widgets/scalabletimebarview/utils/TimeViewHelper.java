/*
 * Serves a time-bar screen: it adds a TimeFragment carrying a TimeObject and a time value, turns
 * "startvend" strings into RecordAlarmTimeSegment objects, and starts background downloads for
 * segments not yet stored as files. Downloads go in two stages: wanted segments become download
 * keys sent to PlayBackImpl, and the callback's JSON of key to URL becomes DownloadBean tasks run
 * on a thread pool. The singleton keeps the latest pool, bean list and start time in fields that
 * each download call overwrites.
 */
package vstc.AVUSA.widgets.scalabletimebarview.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.AVUSA.net.impl.PlayBackImpl;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.scalabletimebarview.ImplListenner;
import vstc.AVUSA.widgets.scalabletimebarview.RecordAlarmTimeSegment;
import vstc.AVUSA.widgets.scalabletimebarview.TimeFragment;
import vstc.AVUSA.widgets.scalabletimebarview.TimeObject;
import vstc.AVUSA.widgets.scalabletimebarview.TimeStringUtils;
import vstc.AVUSA.widgets.scalabletimebarview.bean.DownloadBean;
import vstc.AVUSA.widgets.scalabletimebarview.bean.RecordTimeBean;

public class TimeViewHelper {
    public static  TimeViewHelper instances;
    private ExecutorService executorService;
    private ArrayList<DownloadBean> downLoadBeanList;
    private long startTime =0;

    public static TimeViewHelper getInstances() {
        if (instances==null){
            synchronized (TimeViewHelper.class){
                if (instances==null){
                    instances=new TimeViewHelper();
                }
            }
        }
        return instances;
    }

    /**
     * The arguments use the keys "time" and "long", which TimeFragment must read under the same
     * names; commit is asynchronous, so the returned fragment may not be attached yet.
     */
    public  TimeFragment initTimeBar(FragmentManager fragmentManager, int containerView, TimeObject timeObject, long time){
        FragmentTransaction transation = fragmentManager.beginTransaction();
        TimeFragment timeBarFragment =new TimeFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("time",timeObject);
        bundle.putLong("long",time);
        timeBarFragment.setArguments(bundle);
        transation.add(containerView,timeBarFragment);
        transation.commit();
    return timeBarFragment;
    }


    //获取可用下载时间List
    public List<RecordAlarmTimeSegment> getRecordAlarmTimeSegmentList(ArrayList<String> timeList) {
        List<RecordAlarmTimeSegment> recordDataList = new ArrayList<>();
        if (timeList==null||timeList.size()==0){
            recordDataList=new ArrayList<>();
        }else {
            recordDataList = new ArrayList<>();
            // Each entry is split on "v": "AvB" passes A as start and B as end to time2string; an
            // entry with no "v" throws ArrayIndexOutOfBoundsException, and parts after a second
            // "v" are ignored. Null or empty input gives an empty list.
            for (int i = 0; i < timeList.size(); i++) {
                String s = timeList.get(i);
                RecordTimeBean startTimeAndEndTime = TimeStringUtils.time2string(s.split("v")[0], s.split("v")[1]);
                RecordAlarmTimeSegment recordAlarmTimeSegment = new RecordAlarmTimeSegment(startTimeAndEndTime.getStartTime(), startTimeAndEndTime.getEndTime());
                recordDataList.add(recordAlarmTimeSegment);
            }
        }
        return recordDataList;
    }

    /**处理后台下载逻辑（注意：如果页面关闭，下载线程还会继续工作）
     * 只是用来处理页面关闭后仍需要在后台进行下载的任务处理
     * @param recordDataList
     * @param context
     */
    public ExecutorService downloadServiceOnBackGround(final Context context, List<RecordAlarmTimeSegment> recordDataList) {
        ArrayList<String> getAddressArray=new ArrayList<>();
        downLoadBeanList = new ArrayList<>();
        for (int i = 0; i < recordDataList.size(); i++) {
            // A segment from 1000 to 5000 ms is named "1000-5000"; only segments with no such file
            // on disk get a download key, so finished files are not fetched again.
            String finalName = recordDataList.get(i).getStartTimeInMillisecond() + "-"
                    + recordDataList.get(i).getEndTimeInMillisecond();
            if (!MyFileUtils.getInstances().FindFile(finalName).isFile) {
                getAddressArray.add(TimeStringUtils.getDownLoadKey(finalName));
            }
        }
        // 循环访问网络，获取录像片段具体下载连接
        startTime = System.currentTimeMillis();
        // The JSON passed to onFinish maps each download key to its URL, and every pair becomes a
        // DownloadBean.
        PlayBackImpl.getInstances().getVideoaddress(getAddressArray, new ImplListenner() {
            @Override
            public void onFinish(String s, int channel) {
                JSONObject getUrlObject = null;
                try {
                    getUrlObject = new JSONObject(s);
                    Iterator iterator = getUrlObject.keys();
                    while (iterator.hasNext()) {
                        String next = iterator.next().toString();
                        LogTools.print("下载连接=" + getUrlObject.getString(next));
                        downLoadBeanList.add(new DownloadBean(next,getUrlObject.getString(next)));
                    }
                    // Up to 100 downloads run at once; shutdown refuses new tasks but lets queued
                    // ones finish, so the logged time covers only the request and submission, not
                    // the downloads. Nothing is started when the reply has no keys.
                    if (downLoadBeanList != null && downLoadBeanList.size() > 0) {
                        /**创建固定大小的线程池，所有下载任务都放到线程池中在后台执行*/
                        executorService = Executors.newFixedThreadPool(100);
                        LogTools.print("下载文件个数为="+downLoadBeanList.size());
                        for (int i = 0; i <  downLoadBeanList.size(); i++) {
                                LogTools.print("下载链接为="+ downLoadBeanList.get(i).getValue());
                            executorService.execute(new DownloadServices(downLoadBeanList.get(i), context));
                        }
                        executorService.shutdown();
                        LogTools.print("下载结束=="+(System.currentTimeMillis()-startTime));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // executorService is assigned only inside the callback, so this returns the new pool only
        // if onFinish ran before getVideoaddress returned; otherwise it holds null or an earlier
        // call's pool.
        return executorService;
    }


    public List<RecordAlarmTimeSegment>  getDownloadList(int position, List<RecordAlarmTimeSegment> vertifyList){
        List<RecordAlarmTimeSegment> tempList = new ArrayList<>();
        // Takes the segment at position and the next two, stopping at the list end, then those
        // four, three and two places back, skipping negative indexes; position - 1 is never taken.
        // Example: position 5 in a list of 7 yields indexes 5, 6, 1, 2, 3.
        for (int i=0; i<3; i++) {
            if (position + i > vertifyList.size() - 1) {
                break;

            } else {
                LogTools.print("position数据+="+(position + i));
                tempList.add(vertifyList.get(position + i));
            }
        }
        for (int i=4; i>1; i--) {
            if (position - i<0) {

            } else {
                LogTools.print("position数据-="+(position - i));
                tempList.add(vertifyList.get(position -i));
            }
        }
        LogTools.print("*************************");
        return tempList;
    }
}
