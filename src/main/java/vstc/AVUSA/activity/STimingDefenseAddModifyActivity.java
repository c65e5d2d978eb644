/*
 * Lets the user pick a start time, an end time and weekdays for one timed defense period. It packs
 * them into a single int and returns it to the calling activity. onCreate reads the launch extras
 * first and then wires the views; in modify mode the incoming int is decoded into the two time
 * pickers and the seven day check boxes. The check boxes keep a shared sorted set of days, and the
 * save buttons run checkTime, which stores the picked minutes in fields that getPlanTimerInt then
 * encodes. Results go back with code 2015 for an add, 2016 for a modify and 2017 for a delete;
 * modify and delete also carry the caller's key.
 */
package vstc.AVUSA.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.DefenseConstant;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.utilss.SensorTimeUtil;

public class STimingDefenseAddModifyActivity extends GlobalActivity implements View.OnClickListener {

    private Button btn_save;
    private LinearLayout editLayout;
    private LinearLayout back;
    private TimePicker tp1;
    private TimePicker tp2;
    private TextView startText;
    private TextView endText;
    private TextView title;
    /**
     * Display strings in HH:MM form, kept in step with the pickers by their listeners; the end of
     * the day is shown as 24:00 rather than 00:00.
     */
    private String startTime = "00:00";
    private String endTime = "24:00";
    private int status = 1;

    private CheckBox ch1;
    private CheckBox ch2;
    private CheckBox ch3;
    private CheckBox ch4;
    private CheckBox ch5;
    private CheckBox ch6;
    private CheckBox ch7;
    /**
     * Selected days, 0 for Sunday through 6 for Saturday, changed only through CheckBoxListener;
     * getPlanTimerInt turns it into the week characters of the result.
     */
    private TreeSet<Integer> dateset; // 时间集合
    private int type = 0; // 0是增加页面; 1是修改页面
    /**
     * Signed period value from the launch intent; only its sign is reused later, so an edited
     * negative period is returned negative again.
     */
    private int absValue;
    /**
     * Magnitude of absValue, the one decoded into times and days.
     */
    private int value;
    /**
     * Passed back unchanged with modify and delete results, so the caller can tell which period
     * the result is for.
     */
    private int key;
    /**
     * Delete confirmation, kept so a second tap while it is showing dismisses it instead of
     * stacking another dialog.
     */
    private AlertDialog dialog = null;
    private Button btn_editdelete;
    private Button btn_editsave;
    /**
     * Minutes since midnight for start and end, written by checkTime and read by getPlanTimerInt,
     * so the encoder must only run after checkTime.
     */
    private int passStartTime;
    private int passEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_defense_addmodify);
        // getDate must run before findview: findview branches on type and decodes value, and in
        // modify mode the check boxes it ticks add to dateset, which must already exist.
        getDate();
        findview();
    }

    private void getDate() {

        Intent it = getIntent();
        // Missing extras default to add mode with a zero value and a zero key.
        type = it.getIntExtra("type", 0);
        absValue = it.getIntExtra("value",0);
        value = Math.abs(absValue);
        key = it.getIntExtra("key",0);

        // Reverse natural order, so iteration runs from Saturday (6) down to Sunday (0).
        dateset = new TreeSet<Integer>(new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs > rhs ? (-1) : (lhs == rhs ? 0 : 1);
            }

        });
    }

    private void findview() {
        editLayout = (LinearLayout)findViewById(R.id.edit_layout);
        back = (LinearLayout) this.findViewById(R.id.backlayout);
        back.setOnClickListener(this);
        tp1 = (TimePicker) this.findViewById(R.id.timePicker1);
        tp2 = (TimePicker) this.findViewById(R.id.timePicker2);
        startText = (TextView) this.findViewById(R.id.textView1);
        endText = (TextView) this.findViewById(R.id.textView2);
        title = (TextView) this.findViewById(R.id.tv_camera_addplan);
        //初始时间的显示情况
        startText.setText(getResources().getString(R.string.camera_defense_starttime) + ":" + startTime);
        endText.setText(getResources().getString(R.string.camera_defense_endtime) + ":" + endTime);

        // 24-hour view, so the listener's hourOfDay (0 to 23) goes straight into the HH part.
        tp1.setIs24HourView(true);
        //设置当前小时
        tp1.setCurrentHour(0);
        //设置当前分钟
        tp1.setCurrentMinute(0);

        // Zero-pads hour and minute into HH:MM, e.g. 7 and 5 give 07:05, then refreshes the start
        // label.
        tp1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                                      int minute) {
                String myHour = "";
                if (hourOfDay < 10) {
                    myHour = "0" + hourOfDay;
                } else {
                    myHour = hourOfDay + "";
                }
                String myMinute = "";
                if (minute < 10) {
                    myMinute = "0" + minute;
                } else {
                    myMinute = minute + "";
                }
                startTime = myHour + ":" + myMinute;
                startText.setText(getResources().getString(R.string.camera_defense_starttime) + ":" + startTime);
            }
        });
        tp2.setIs24HourView(true);
        //设置当前小时
        tp2.setCurrentHour(0);
        //设置当前分钟
        tp2.setCurrentMinute(0);
        tp2.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                String myHour = "";
                if (hourOfDay < 10) {
                    myHour = "0" + hourOfDay;
                } else {
                    myHour = hourOfDay + "";
                }
                String myMinute = "";
                if (minute < 10) {
                    myMinute = "0" + minute;
                } else {
                    myMinute = minute + "";
                }
                endTime = myHour + ":" + myMinute;
                // The picker has no 24:00, so 00:00 on the end picker means end of day; checkTime
                // applies the same rule when it computes minutes.
                if (hourOfDay == 0 && minute == 0) {
                    endTime = "24:00";
                }
                endText.setText(getResources().getString(R.string.camera_defense_endtime) + ":" + endTime);
            }
        });

        btn_save = (Button) this.findViewById(R.id.save);
        //if 判断 增加 修改
        if (type == 0) {
            title.setText(getResources().getString(R.string.add_period));
        } else {
			// Modify mode shows the delete and save pair and hides the single save button.
			editLayout.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.GONE);

            title.setText(getResources().getString(R.string.edit_valid_time));
            // A zero value leaves both pickers at 00:00.
            if(value!=0){
               //初始化时间
                int bStarttime = value & 0x7ff;
                int bEndTime = ( value >> 12) & 0x7ff;



                int tp1H = getTimeHour(bStarttime);
                int tp1M= getTimeMinute(bStarttime);

                tp1.setCurrentHour(tp1H);
                tp1.setCurrentMinute(tp1M);

                int tp2H = getTimeHour(bEndTime);
                int tp2M= getTimeMinute(bEndTime);

                tp2.setCurrentHour(tp2H);
                tp2.setCurrentMinute(tp2M);
                LogTools.logW(tp1H+","+tp1M);
                LogTools.logW(tp2H+","+tp2M);
            }
        }
		// Listeners are attached to all three buttons in both modes; visibility decides which ones
		// can be tapped.
		btn_editdelete = (Button)findViewById(R.id.start_delete);
		btn_editsave = (Button)findViewById(R.id.start_save);

		btn_editdelete.setOnClickListener(this);
		btn_editsave.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        ch1 = (CheckBox) this.findViewById(R.id.id1);
        ch2 = (CheckBox) this.findViewById(R.id.id2);
        ch3 = (CheckBox) this.findViewById(R.id.id3);
        ch4 = (CheckBox) this.findViewById(R.id.id4);
        ch5 = (CheckBox) this.findViewById(R.id.id5);
        ch6 = (CheckBox) this.findViewById(R.id.id6);
        ch7 = (CheckBox) this.findViewById(R.id.id7);

        // One listener instance serves all seven boxes and tells them apart by view id.
        CheckBoxListener listener = new CheckBoxListener();

        ch1.setOnCheckedChangeListener(listener);
        ch2.setOnCheckedChangeListener(listener);
        ch3.setOnCheckedChangeListener(listener);
        ch4.setOnCheckedChangeListener(listener);
        ch5.setOnCheckedChangeListener(listener);
        ch6.setOnCheckedChangeListener(listener);
        ch7.setOnCheckedChangeListener(listener);
        // Runs after the check-box listeners are attached because setChecked(true) fires them, and
        // that is what puts the stored days into dateset; setChecked(false) on an unchecked box
        // fires nothing.
        if (type == 1) {
			//初始化星期
           getWeekPlan(value);
        }
    }

	/**
	 * 通过value获得时间的分钟
	 * @param time 当前的时间 value & 0x7ff
	 * @return 分钟
     */
	private int getTimeMinute(int time) {
		// Same result as time % 60; e.g. 510 gives 510 - 8*60 = 30.
		if(time>=60){
			int h  = time/60;

			int m = time-h*60;//数学求余
			return m;
		}else{
			return time;
		}

	}
	/**
	 * 通过value获得时间的小时
	 * @param time 当前的时间 value & 0x7ff
	 * @return 小时
	 */
	private int getTimeHour(int time) {
		// Plain integer division, e.g. 510 / 60 = 8; the under-60 branch returns the same 0 the
		// division would.
		if(time<60){
			return 0;
		}else{
			return time/60;
		}
	}

	/**
     * 递归查找 ViewGroup 中的 NumberPicker
     * @param v 要查找的 ViewGroup
     * @return 找到的 NumberPicker 列表
     */
    private List<NumberPicker> findNumberPicker(ViewGroup v) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (v != null) {
            for (int i = 0; i < v.getChildCount(); i++) {
                View child = v.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    //检查时间正确性
    private void checkTime() {
        LogTools.LogWe("startTime:" + startTime + ",endTime:" + endTime + "date:" + dateset.toString());
        Log.e("vst","startTime:" + startTime + ",endTime:" + endTime + "date:" + dateset.toString());

         // Reads the pickers directly rather than parsing the startTime string.
         passStartTime= SensorTimeUtil.getPassMinutes(tp1.getCurrentHour(), tp1.getCurrentMinute());

         passEndTime = 0;

        int endtimeH = tp2.getCurrentHour();
        int endtimeM = tp2.getCurrentMinute();
        // An end of 00:00 is passed to getPassMinutes as 24:00, so a period can run up to midnight
        // instead of ending at its start.
        if(endtimeH==0 && endtimeM==0){
             passEndTime = SensorTimeUtil.getPassMinutes(24,0);
        }else{
             passEndTime = SensorTimeUtil.getPassMinutes(tp2.getCurrentHour(), tp2.getCurrentMinute());
        }
        Log.e("vst","passStartTime"+passStartTime+"*passEndTime*"+passEndTime);
        if(passEndTime<=passStartTime){
        }
        if (dateset.size() == 0) {
            showToast(getResources().getString(R.string.defense_nodate));
        }else {
            getPlanTimerInt();
        }
    }

    /**
     * 把选中的星期和时间段编码为一个 int 并返回给上一个页面
     */
    private void getPlanTimerInt() {
        // One character per day, with the first for Saturday and the last for Sunday.
        String weeks = "0000000";
        if(dateset.size()!=0){
            Iterator<Integer> it = dateset.iterator();
            for (; it.hasNext (); ) {

                int weekday = it.next();
                // Day d lands at index 6 - d: Sunday (0) at 6, Monday (1) at 5, Saturday (6) at 0.
                // Each day sets its own index, so iteration order does not change the result.
                weeks = SensorTimeUtil.replaceIndex(6-weekday,weeks);
            };
        }
        Log.e("vst","weeks"+weeks);
        // End minutes are passed first, start second.
        String string23 = SensorTimeUtil.getMinutesString(passEndTime,passStartTime);
        // A leading "0", the week string and the time string are combined and parsed into the
        // result int; getWeekPlan reads the days back from bits 24 to 30 of such a value.
        String string32 = SensorTimeUtil.get2Strings("0",weeks,string23);
        int int32 = SensorTimeUtil.string32toInt(string32);
        Intent its = new Intent();
		  // Modify results carry the caller's key under code 2016; adds use code 2015 and send no
		  // key.
		  if(type==1){
			  // The sign of the incoming value is carried over, so an edited negative entry stays
			  // negative with the new encoding as its magnitude.
			  if(absValue <0){
				  //设置 -
					int32=0-int32;
			  }
			  its.putExtra("jnitime",int32);
				its.putExtra("key",key);
			  setResult(2016, its);
			  finish();
		  }
		  else{
		  its.putExtra("jnitime", int32);
		  setResult(2015, its);
		  finish();
			  }
    }

    /**
     * 获得时间段的字符串
     */
    private void getPlanTime() {
        ArrayList<Map<String, String>> planlist = new ArrayList<Map<String, String>>();
        //未选中的日子全部撤防
        for (int i = 1; i < 8; i++) {
            if (!dateset.contains(i)) {
                String key = getMapKey(i);
                if(key.trim().length()!=0){
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(key, DefenseConstant.key_allDisAlarm);
                    planlist.add(map);
                }
            }
        }
        if (dateset.size() != 0) {
            Iterator<Integer> it = dateset.iterator();
            for (; it.hasNext (); ) {

                int weekday = it.next();
                String key = getMapKey(weekday);
                Map<String, String> map = new HashMap<String, String>();
                // 时间为 00:00 - 24:00 所以全部幵
                if (startTime.equals("00:00") && endTime.equals("24:00")) {


                    map.put(key, DefenseConstant.key_allAlarm);
                    planlist.add(map);
                } else {
					 /*
					  * 判断时间段是否冲突
					  */
                    if (SensorTimeUtil.checkTime(startTime, endTime, key)) {
                        showToast(getResources().getString(R.string.camera_defense_plan_clash));
                        return;
                    }
                    /*
					 * 生成时间段field
					 */
                    String op2 = SensorTimeUtil.getOneDay96Strings(startTime, endTime);
                    LogTools.LogWe("op2:"+op2);
                    map.put(key, op2);
                    planlist.add(map);
                }
            }
        }
        /*
         * 将计划转到map的计划
         */
        int plansize = planlist.size();
        if(plansize!=0){
            for (int i = 0; i < plansize; i++) {
                Map<String, String> map = planlist.get(i);
                Set<Map.Entry<String, String>> entries = map.entrySet();
                if(entries!=null){
                    Iterator<Map.Entry<String,String>> iterator = entries.iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String,String> entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        SensorTimeUtil.addNewDayToMap(key,value);
                    }
                }
            }
        }
        LogTools.LogWe("添加完成:"+SensorTimeUtil.planMap.toString());
        dateset.comparator();
        Intent its = new Intent();
        its.putExtra("time", startTime + "-" + endTime);
        its.putExtra("alarm", status);
        its.putExtra("set", dateset);
        setResult(2015, its);
        finish();
    }

    /**
     * 根据 这个星期
     *
     * @param day 周几
     * @return 对应的 map key, 没有则为空字符串
     */
    private String getMapKey(int day) {
        String key = "";
        switch (day) {
            case 1:
                key = DefenseConstant.key_Monday;
                break;
            case 2:
                key = DefenseConstant.key_Tuesday;
                break;
            case 3:
                key = DefenseConstant.key_Wednesday;
                break;
            case 4:
                key = DefenseConstant.key_Thursday;
                break;
            case 5:
                key = DefenseConstant.key_Friday;
                break;
            case 6:
                key = DefenseConstant.key_Saturday;
                break;
            case 7:
                key = DefenseConstant.key_Sunday;
                break;
        }
        return key;
    }

    private void showToast(String t) {
        Toast.makeText(this, t, 1000).show();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // btn_save is hidden in modify mode, where start_save runs the same check; back simply
        // closes with no result set.
        switch (v.getId()) {
            case R.id.backlayout:
                this.finish();
                break;
            case R.id.start_delete:
                showDefaultSetDialog();
                break;
            case R.id.start_save:
                checkTime();
                break;
            case R.id.save:
                checkTime();
                break;
            default:
                break;
        }
    }

    private void showDefaultSetDialog() {
        // Tapping delete while the confirmation is up closes it; otherwise a fresh dialog is built
        // and replaces the stored one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.del_alert);
            builder.setPositiveButton(R.string.str_ok,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Confirming returns only the key, under code 2017, and closes the
                            // page; no time data is sent.
                            Intent its = new Intent();
                            its.putExtra("key",key);
                            setResult(2017, its);
                            STimingDefenseAddModifyActivity.this.finish();
                        }
                    });

            builder.setNegativeButton(R.string.str_cancel,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * 这个地方是点周 把 0 - 6 保存到 set中去 (周日为 0)
     *
     */
    class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Each box recolours its label and adds or removes its day: ch1 to ch6 stand for days 1 to
         * 6, and ch7 stands for Sunday as 0. Adding a day already in the TreeSet has no effect,
         * and removal first checks contains, so repeated events still leave at most one entry per
         * day.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.id1:
                    if (buttonView.isChecked()) {
                        ch1.setTextColor(getResources().getColor(R.color.color_startcode_bg));
                        dateset.add(1);
                    } else {
                        ch1.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                        if (dateset.contains(1))
                            dateset.remove(1);
                    }
                    break;
                case R.id.id2:
                    if (buttonView.isChecked()) {
                        ch2.setTextColor(getResources().getColor(R.color.color_startcode_bg));
                        dateset.add(2);
                    } else {
                        ch2.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                        if (dateset.contains(2))
                            dateset.remove(2);
                    }
                    break;
                case R.id.id3:
                    if (buttonView.isChecked()) {

                        dateset.add(3);
                        ch3.setTextColor(getResources().getColor(R.color.color_startcode_bg));
                    } else {
                        ch3.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                        if (dateset.contains(3))
                            dateset.remove(3);
                    }
                    break;
                case R.id.id4:
                    if (buttonView.isChecked()) {
                        dateset.add(4);
                        ch4.setTextColor(getResources().getColor(R.color.color_startcode_bg));
                    } else {
                        ch4.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                        if (dateset.contains(4))
                            dateset.remove(4);
                    }
                    break;
                case R.id.id5:
                    if (buttonView.isChecked()) {
                        dateset.add(5);
                        ch5.setTextColor(getResources().getColor(R.color.color_startcode_bg));

                    } else {
                        ch5.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                        if (dateset.contains(5))
                            dateset.remove(5);
                    }
                    break;
                case R.id.id6:
                    if (buttonView.isChecked()) {
                        dateset.add(6);
                        ch6.setTextColor(getResources().getColor(R.color.color_startcode_bg));

                    } else {
                        ch6.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                        if (dateset.contains(6))
                            dateset.remove(6);
                    }
                    break;
                case R.id.id7://sunday
                    if (buttonView.isChecked()) {
                        dateset.add(0);
                        ch7.setTextColor(getResources().getColor(R.color.color_startcode_bg));

                    } else {
                        ch7.setTextColor(getResources().getColor(R.color.color_alarm_textcolor));
                        if (dateset.contains(0))
                            dateset.remove(0);
                    }
                    break;
            }
        }

    }

    /**
     * 通过值的第 24 - 30 位
     * 设置 对应的 复选框
     * @param time
     */
    private void getWeekPlan(int time) {
        // Bit 24 is Sunday (ch7) and bits 25 to 30 are days 1 to 6 (ch1 to ch6), so day d sits at
        // bit 24 + d; e.g. a value with bits 25 and 29 set checks ch1 and ch5, which puts 1 and 5
        // into dateset.
        for (int i = 24; i < 31; i++) {
            // Shifts the day's bit down to position 0 and masks it, giving 0 or 1.
            int weeks = (time>>i)&0x1;
            switch (i) {
                case 24://sunday
                    if (weeks==1) {
                        ch7.setChecked(true);
                    }else{
                        ch7.setChecked(false);
                    }
                    break;
                case 25:
                    if (weeks==1) {
                        ch1.setChecked(true);
                    }else{
                        ch1.setChecked(false);
                    }
                    break;
                case 26:
                    if (weeks==1) {
                        ch2.setChecked(true);
                    }else{
                        ch2.setChecked(false);
                    }
                    break;
                case 27:
                    if (weeks==1) {
                        ch3.setChecked(true);
                    }else{
                        ch3.setChecked(false);
                    }
                    break;
                case 28:
                    if (weeks==1) {
                        ch4.setChecked(true);
                    }else{
                        ch4.setChecked(false);
                    }
                    break;
                case 29:
                    if (weeks==1) {
                        ch5.setChecked(true);
                    }else{
                        ch5.setChecked(false);
                    }
                    break;
                case 30:
                    if (weeks==1) {
                        ch6.setChecked(true);
                    }else{
                        ch6.setChecked(false);
                    }
                    break;

            }

        }
    }

}
