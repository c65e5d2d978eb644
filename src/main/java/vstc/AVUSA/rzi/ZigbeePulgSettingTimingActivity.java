/*
 * Drives the timer screen for a Zigbee plug. The user turns on either the "on" or the "off" timer
 * switch, sets a time with the hour and minute pickers, and picks weekdays. Submitting builds
 * TaskFun entries and saves the chosen times through TimeDao. While the screen is started, a Timer
 * polls the plug every two seconds, and recvListener copies the reply into the status flags.
 * Task-list replies reaching taskListener are parsed to find the first free slot, which becomes
 * the index of new tasks. The weekday choice lives only in the visibility of the check views, and
 * getDayChecked turns it into a bitmask.
 */
package vstc.AVUSA.rzi;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syretro.dao.TimeDao;
import com.example.smartlife.view.PickerView;

import elle.home.database.OneDev;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.protocol.PacketTaskFun;
import elle.home.protocol.TaskFun;
import elle.home.protocol.zigbee.ZigbeePlugControlPacket;
import elle.home.publicfun.DataExchange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.bean.PulgTimeBean;
import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;

public class ZigbeePulgSettingTimingActivity extends GlobalActivity{
	
	private TextView  titlename,text1,text2 ;
	private TextView titletext;

    private RelativeLayout reBack;
	private RelativeLayout starTime,endTime,time;
	private TextView StrStart,StrEnd;
    private TextView btnOk;
    private ImageView startSwitch,endSwitch,line,line2;
    private LinearLayout week;
    
    /**
     * True while the matching timer switch is on. Turning one switch on clears the other, so at
     * most one of the two is ever true, and submit sends at most one task.
     */
    private boolean startState;
    private boolean endState;
    /**
     * Chooses which text field the pickers write into. Each switch click sets one flag and clears
     * the other, whether that click turned the switch on or off.
     */
    private boolean selectStart;
    private boolean SelectEnd;
    private String hourString = "00";
	private String minString = "00";

	public String TAG = "PlugActivity";
	public int conport;
	public int connectStatus;

	private Vibrator vibrator ;

	private int vibarator_time = 50;

    
	private String did;
	private String pwd;
	private long devmac;
	
	private RziInfraredDevice zdev ;
	private OneDev dev = new OneDev();
	
	/**
	 * Rebuilt from scratch on every task-list reply. Slots whose record is empty are left out, so
	 * a list entry's position need not equal its slot number.
	 */
	private List<TaskFun> lists = new ArrayList<TaskFun>(5);
	/**
	 * Holds the slot number of the first empty record in the last task-list reply. It stays -1
	 * until a reply with an empty slot has been parsed.
	 */
	private int mEmptyIndex = -1;
	private int mItemClickIndex = -1;
	
	private PickerView hours;//小时
	private PickerView mins;//分钟
	
	/**
	 * Picker entries are unpadded decimal strings ("0" to "59", "0" to "23"), so callers strip a
	 * leading zero before selecting an entry.
	 */
	List<String> min = new ArrayList<String>();
	List<String> hour = new ArrayList<String>();
	
	boolean isFresh;//是否更新插座状态
	boolean setOpenOrClose;
	boolean plugStatus;//插座状态
	boolean isSetOpen;//是否设置了定时开
	boolean isSetClose;//是否设置了定时关
	/** 用来接受插座的状态 */
	OnRecvListener recvListener = new OnRecvListener() {
		
		@Override
		public void OnRecvData(PacketCheck packetcheck) {
			if(packetcheck != null){
				// A zero first byte means the plug is off. Nonzero bytes at offsets 1 and 6 mark
				// that a timed-on or timed-off setting exists.
				if(packetcheck.xdata[0] == 0){
					plugStatus = false;
				}else{
					plugStatus = true;
				}
				if(packetcheck.xdata[1] != 0){
					isSetOpen = true;
				}else{
					isSetOpen = false;
				}
				if(packetcheck.xdata[6] != 0){
					isSetClose = true;
				}else{
					isSetClose = false;
				}
			}
		}
	};
	/** 任务列表接受监听 */
	OnRecvListener taskListener = new OnRecvListener() {

		@Override
		public synchronized void OnRecvData(PacketCheck packetcheck) {
			if (packetcheck != null) {
				byte[] datas = packetcheck.xdata;
				// Only a first byte from 101 to 124 is parsed as a task list. Any other reply goes
				// to setTimeZone instead.
				if (datas[0] >= 101 && datas[0] <= 124) {
					lists.clear();
					mEmptyIndex = -1;
					int index = 0;
					// Records are five bytes each (day, hour, minute, second, function), starting
					// at offset 5, and a record is read only if all five bytes lie inside
					// xdatalen. For example, an xdatalen of 15 gives records at offsets 5 and 10,
					// which are slots 0 and 1.
					for (int i = 5; i + 4 < packetcheck.xdatalen; i = i + 5, index++) {
						byte day = datas[i];
						byte hour = datas[i + 1];
						byte min = datas[i + 2];
						byte ss = datas[i+3];
						byte fun = datas[i + 4];
						// A day mask of zero or an hour byte of 0xFF (-1 as a signed byte) marks a
						// free slot. Only the first free slot is remembered, but the index still
						// advances, so later tasks keep their true slot numbers.
						if (day == 0 || hour == -1) {
							if (mEmptyIndex == -1)
								mEmptyIndex = index;
							continue;
						}
						TaskFun fun2 = new TaskFun(((byte) index), hour, min,ss, fun,day);
						lists.add(fun2);
					}
				} else {
					setTimeZone();//设置时区
				}
			} else {
				lists.clear();
			}
		}
	};
	/** 编辑监听 */
	OnRecvListener editListener = new OnRecvListener() {

		@Override
		public void OnRecvData(PacketCheck packetcheck) {
			
			// After any edit reply, the task list is requested again so that the parsed slots stay
			// current.
			getCheckList();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zigbee_dev_plug_timing);
		// Must run first, because setDayClear, the view setup and every listener below use the
		// fields it fills.
		findViewByID();
		setDayClear();
		
		text1.setTextColor(R.color.plug_text1);
        StrStart.setTextColor(R.color.plug_text1);
        StrEnd.setTextColor(R.color.plug_text1);
        text2.setTextColor(R.color.plug_text1);
        
		week = (LinearLayout)findViewById(R.id.week);
        time = (RelativeLayout)findViewById(R.id.btn_plug_start_timing_pick);
        line = (ImageView)findViewById(R.id.line);
        line2 = (ImageView)findViewById(R.id.line2);
        // The weekday row, the pickers and their divider lines stay hidden until one of the two
        // timer switches is turned on.
        week.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        
        reBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int i=0;
        for(;i <= 23;i++){
        	hour.add(i <= 23?""+ i:""+ i);
        }
        for(int j =0;j<=59;j++){
        	min.add(j <= 59?""+ j:""+ j);
        }
        hours.setData(hour);
        mins.setData(min);
        // Both pickers start at 0, which matches the "00:00" the time fields are expected to show
        // before any selection.
        hours.setSelected(0);
        mins.setSelected(0);
        hours.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				if(selectStart == true){
					// The hour picker rewrites only the "HH" part and keeps everything after "HH:"
					// unchanged. For example, picking "7" while the field shows "00:30" pads it to
					// "07" and sets "07:30". This relies on the field always having the
					// five-character HH:MM form.
					String sStr = StrStart.getText().toString().substring(3);
					if(text.length() != 2){
						text = "0" + text ;
					}
					System.out.println((text+":"+ sStr));
					StrStart.setText(text+":"+ sStr);
				}else if(SelectEnd == true){
					String eStr = StrEnd.getText().toString().substring(3);
					if(text.length() != 2){
						text = "0" + text ;
					}
					System.out.println((text+":"+ eStr));
					StrEnd.setText(text+":"+ eStr);
				}
			}
		});
        
        mins.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				System.out.println(text);
				if(selectStart == true){
					// The minute picker keeps the first two characters (the hour) and replaces the
					// minutes. For example, "5" on "07:30" gives "07:05".
					String sStr = StrStart.getText().toString().substring(0, 2);
					if(text.length() != 2){
						text = "0" + text ;
					}
					StrStart.setText(sStr+":"+ text);
					System.out.println((sStr +":"+ text));
				}else if(SelectEnd == true){
					String eStr = StrEnd.getText().toString().substring(0, 2);
					if(text.length() != 2){
						text = "0" + text ;
					}
					StrEnd.setText(eStr+":"+ text);
					System.out.println((eStr +":"+ text));
				}
			}
		});
        
        Intent intent = getIntent();
		did = getIntent().getStringExtra("did");
		pwd = getIntent().getStringExtra("pwd");
		zdev = (RziInfraredDevice) intent.getSerializableExtra("dev");
		isFresh = true;

		vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);

		dev = new OneDev();
		// The plug's mac address read here is what the polling task and setOpenTime send to.
		dev.getFromDatabase(devmac, this);
		 startSwitch.setOnClickListener(new onSwitchClick());
		 endSwitch.setOnClickListener(new onSwitchClick());
		 starTime.setOnClickListener(new onSwitchClick());
		 endTime.setOnClickListener(new onSwitchClick());
		 btnOk.setOnClickListener(new onSubmitClick());
		 dayButton1.setOnClickListener(new onClick());
		 dayButton2.setOnClickListener(new onClick());
		 dayButton3.setOnClickListener(new onClick());
		 dayButton4.setOnClickListener(new onClick());
		 dayButton5.setOnClickListener(new onClick());
		 dayButton6.setOnClickListener(new onClick());
		 dayButton7.setOnClickListener(new onClick());
	}
	
	private void findViewByID() {
		View titleBar = findViewById(R.id.top_title);
		starTime = (RelativeLayout)findViewById(R.id.btn_plug_start_timing);
		endTime = (RelativeLayout)findViewById(R.id.btn_plug_end_timing);
		startSwitch = (ImageView)findViewById(R.id.plug_start_switch);
		endSwitch = (ImageView)findViewById(R.id.plug_end_switch);
		btnOk = (TextView)findViewById(R.id.plug_timing_ok);
		hours = (PickerView)findViewById(R.id.hour_pv);
		mins = (PickerView)findViewById(R.id.minute_pv);
		StrStart = (TextView)findViewById(R.id.syretro_opentime);
		StrEnd = (TextView)findViewById(R.id.syretro_closetime);
		text1 = (TextView)findViewById(R.id.text1);
		text2 = (TextView)findViewById(R.id.text2);
		reBack = (RelativeLayout) findViewById(R.id.home);
		titlename = (TextView) titleBar.findViewById(R.id.tvtitle);
		titlename.setText(R.string.syretro_plug_timing);
		dayButton1 = (TextView) findViewById(R.id.r1);
        dayButton2 = (TextView) findViewById(R.id.r2);
        dayButton3 = (TextView) findViewById(R.id.r3);
        dayButton4 = (TextView) findViewById(R.id.r4);
        dayButton5 = (TextView) findViewById(R.id.r5);
        dayButton6 = (TextView) findViewById(R.id.r6);
        dayButton7 = (TextView) findViewById(R.id.r7);
        dayCheck1 = findViewById(R.id.t1);
        dayCheck2 = findViewById(R.id.t2);
        dayCheck3 = findViewById(R.id.t3);
        dayCheck4 = findViewById(R.id.t4);
        dayCheck5 = findViewById(R.id.t5);
        dayCheck6 = findViewById(R.id.t6);
        dayCheck7 = findViewById(R.id.t7);
	}
	
	private TextView dayButton1, dayButton2, dayButton3, dayButton4,
	dayButton5, dayButton6, dayButton7;
	private View dayCheck1, dayCheck2, dayCheck3, dayCheck4, dayCheck5,
	dayCheck6, dayCheck7;

	/** 置空dayCheck */
	public void setDayClear() {
		// Hiding every check marker means no weekday is selected, because getDayChecked reads the
		// selection from these markers' visibility.
		dayCheck1.setVisibility(View.GONE);
		dayCheck2.setVisibility(View.GONE);
		dayCheck3.setVisibility(View.GONE);
		dayCheck4.setVisibility(View.GONE);
		dayCheck5.setVisibility(View.GONE);
		dayCheck6.setVisibility(View.GONE);
		dayCheck7.setVisibility(View.GONE);
	}
	/** 获取选中的切换天按钮 */
	private byte getDayChecked() {
		// Each visible weekday marker adds one bit: the first marker gives 1, the second 2, and so
		// on up to 64 for the seventh. For example, markers one and three give 5.
		byte day = 0;
		if (dayCheck1.getVisibility() == View.VISIBLE) {
			day = 1;
		}
		if (dayCheck2.getVisibility() == View.VISIBLE) {
			day |= 2;
		}
		if (dayCheck3.getVisibility() == View.VISIBLE) {
			day |= 4;
		}
		if (dayCheck4.getVisibility() == View.VISIBLE) {
			day |= 8;
		}
		if (dayCheck5.getVisibility() == View.VISIBLE) {
			day |= 16;
		}
		if (dayCheck6.getVisibility() == View.VISIBLE) {
			day |= 32;
		}
		if (dayCheck7.getVisibility() == View.VISIBLE) {
			day |= 64;
		}
		// With no weekday chosen, only today's bit is used. Calendar gives Sunday as 1, so Monday
		// (2) maps to index 1 and mask 1, the same bit as the first marker. Sunday maps to index 0
		// and its table entry.
		if (day == 0) {
			byte[] weekDays = { -128, 1, 2, 4, 8, 16, 32, 64 };
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (w < 0)
				w = 0;
			day |= weekDays[w];
		}
		return day;
	}
	protected void setTimeZone() {
		ZigbeePlugControlPacket zp = new ZigbeePlugControlPacket();
	}


	private PacketTaskFun getTaskFunPacket() {
		ZigbeePlugControlPacket zp = new ZigbeePlugControlPacket();
		zp.setImportance(2);
		PacketTaskFun fun = null;
		return fun;
	}

	private void getCheckList() {
		new ZigbeePlugControlPacket();
	}

	private void editOneTask(TaskFun task, OnRecvListener editListener) {
		new ZigbeePlugControlPacket();
	}

	Timer timer;

	@Override
	protected void onStart() {
		super.onStart();
		// A fresh Timer is made on every start, because onStop cancels the old one and
		// java.util.Timer cannot schedule again after cancel.
		timer = new Timer();
		TimerTask timetask = new TimerTask() {
			public void run() {
				ZigbeePlugControlPacket packet = new ZigbeePlugControlPacket();
				packet.plugCheck(DataExchange.longToEightByte(dev.mac),recvListener);
				packet.setImportance(1);
			}
		};
		// The first status poll runs after 500 ms, then every 2000 ms on the timer's own thread,
		// so recvListener updates its flags off the UI thread.
		timer.schedule(timetask, 500, 2000);
	}


	@Override
	protected void onStop() {
		// Stops the polling whenever the screen is no longer visible. onStart creates the
		// replacement timer.
		timer.cancel();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 用来设置开机设置 */
	private void setOpenTime(int timeElapsed) {
		ZigbeePlugControlPacket packet = new ZigbeePlugControlPacket();
		packet.plugSetSwitch(DataExchange.longToEightByte(dev.mac),recvListener,true);
		packet.setImportance(2);
	}

	private void setCloseTime(int timeElapsed) {
		ZigbeePlugControlPacket packet = new ZigbeePlugControlPacket();
	}
	
	class onSubmitClick implements View.OnClickListener{
		
		TimeDao dao ;

		@Override
		public void onClick(View v) {
			// With both switches off there is nothing to schedule, so the screen just closes and
			// nothing is saved.
			if(startState == false && endState == false){
				finish();
			}else{
				dao = new TimeDao(ZigbeePulgSettingTimingActivity.this);
				// "-1" is stored for the side that was not set, so the saved record marks which of
				// the on and off times is unused.
				String startHour = "-1";
				String startMin = "-1";
				String endHour = "-1";
				String endMin = "-1";
				switch (v.getId()) {
				case R.id.plug_timing_ok:
					// Function code 1 goes with the start (on) time and code 2 with the end (off)
					// time. Both are written into the same free slot found by taskListener.
					byte fun = 1;
					byte fun2 = 2;
					if(startState){
						
						startHour= StrStart.getText().toString().substring(0, 2);
						startMin= StrStart.getText().toString().substring(3);

						// Splits the "HH:MM" field at fixed positions. For example, "07:30" gives
						// "07" and "30", which parse to the bytes 7 and 30.
						byte hour = Integer.valueOf(startHour).byteValue();
						byte min = Integer.valueOf(startMin).byteValue();
						TaskFun task = new TaskFun((byte) mEmptyIndex, hour, min,
								(byte) 0, fun, getDayChecked());
						editOneTask(task, editListener);
						
						System.out.println(task.day+":"+task.fun+":"+task.hour+":"+task.min+":"+task.num +":"+task.ss );
					}
					if(endState){
						endHour= StrEnd.getText().toString().substring(0, 2);
						endMin= StrEnd.getText().toString().substring(3);

						byte hour = Integer.valueOf(endHour).byteValue();
						byte min = Integer.valueOf(endMin).byteValue();
						TaskFun task = new TaskFun((byte) mEmptyIndex, hour, min,
								(byte) 0, fun2, getDayChecked());
						editOneTask(task, editListener);
						
						System.out.println(task.day+":"+task.fun+":"+task.hour+":"+task.min+":"+task.num +":"+task.ss );
					}
						// The record is saved in every submit case, keyed by the device's mac. Its
						// day field is the decimal string of the same mask sent with the task, for
						// example "5" for the first and third days.
						dao.insertData(
								new PulgTimeBean(zdev.mac,startHour,startMin,endHour,endMin,
								""+getDayChecked()));
					ZigbeePulgSettingTimingActivity.this.finish();
					break;
				default:
					break;
				}
			}
		}

	}
	

	
	class onSwitchClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		int id = v.getId();
			switch (id) {
			case R.id.plug_start_switch:
				// Turning the start switch off leaves the end state alone. The following check
				// hides the weekday and time panes only when both switches are now off.
				if(startState){
					startSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_close);
					startState = false;
					text1.setTextColor(R.color.plug_text1);
		            StrStart.setTextColor(R.color.plug_text1);
		            if(startState==false && endState==false){
		            	week.setVisibility(View.GONE);
		            	time.setVisibility(View.GONE);
		            	line.setVisibility(View.GONE);
		            	line2.setVisibility(View.GONE);
		            }else{
		            	week.setVisibility(View.VISIBLE);
		            	time.setVisibility(View.VISIBLE);
		            	line.setVisibility(View.VISIBLE);
		            	line2.setVisibility(View.VISIBLE);
		            	}
				}else{
					// Turning start on forces end off and swaps both switch images, which keeps
					// the two timers mutually exclusive.
					startState = true;
					endState = false;
					startSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_open);
					endSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_close);
					text1.setTextColor(R.color.plug_text2);
		            StrStart.setTextColor(R.color.plug_text2);
		           
		          
					if(startState==false && endState==false){
		            	week.setVisibility(View.GONE);
		            	time.setVisibility(View.GONE);
		            	line.setVisibility(View.GONE);
		            	line2.setVisibility(View.GONE);
		            }else{
		            	week.setVisibility(View.VISIBLE);
		            	time.setVisibility(View.VISIBLE);
		            	line.setVisibility(View.VISIBLE);
		            	line2.setVisibility(View.VISIBLE);
		            	}
				  }
				System.out.println("plug_start");
				selectStart = true;
				SelectEnd = false;
				String sStr = StrStart.getText().toString();
				// Moves the pickers to the time already in the field, dropping a leading zero to
				// match the unpadded entries. For example, "08:05" selects hour "8" and minute
				// "5". The pickers are not moved at all when the hour is "00", and the minute
				// picker is left alone when the minutes are "00".
				if(!sStr.equals("00:00") && (!sStr.substring(0, 2).toString().equals("00"))){
					if(sStr.substring(0, 1).toString().equals("0")){
						hours.setSelected(sStr.substring(1, 2).toString());
					}else{
						hours.setSelected(sStr.substring(0, 2).toString());
					}
					if(!sStr.substring(3).toString().equals("00")){
					if(sStr.substring(3, 4).toString().equals("0")){
					mins.setSelected(sStr.substring(4).toString());
					}else{
						mins.setSelected(sStr.substring(3).toString());
					}
					}
				}
				
				break;
			case R.id.plug_end_switch:
				if(endState){
					text2.setTextColor(R.color.plug_text1);
			        StrEnd.setTextColor(R.color.plug_text1);
					endSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_close);
					endState = false;
					
					if(startState==false && endState==false){
		            	week.setVisibility(View.GONE);
		            	time.setVisibility(View.GONE);
		            	line.setVisibility(View.GONE);
		            	line2.setVisibility(View.GONE);
		            }else{
		            	week.setVisibility(View.VISIBLE);
		            	time.setVisibility(View.VISIBLE);
		            	line.setVisibility(View.VISIBLE);
		            	line2.setVisibility(View.VISIBLE);
		            	}
				}else{
					text2.setTextColor(R.color.plug_text2);
			        StrEnd.setTextColor(R.color.plug_text2);
			        endState = true;
					// Mirrors the start branch: turning end on forces start off.
					startState = false;
					endSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_open);
					startSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_close);
				  
					
					if(startState==false && endState==false){
		            	week.setVisibility(View.GONE);
		            	time.setVisibility(View.GONE);
		            	line.setVisibility(View.GONE);
		            	line2.setVisibility(View.GONE);
		            }else{
		            	week.setVisibility(View.VISIBLE);
		            	time.setVisibility(View.VISIBLE);
		            	line.setVisibility(View.VISIBLE);
		            	line2.setVisibility(View.VISIBLE);
		            	}
				  }
				System.out.println("plug_end");
				selectStart = false;
				SelectEnd = true;
				String eStr = StrEnd.getText().toString();
				// Applies the same picker positioning and the same "00" skip rules as for the
				// start field. For example, "21:40" selects "21" and "40" unchanged.
				if(!eStr.equals("00:00") && (!eStr.substring(0, 2).toString().equals("00"))){
					if(eStr.substring(0, 1).toString().equals("0")){
						System.out.println(eStr.substring(1, 2).toString());
						hours.setSelected(eStr.substring(1, 2).toString());
					}else{
						System.out.println(eStr.substring(0, 2).toString());
						hours.setSelected(eStr.substring(0, 2).toString());
					}
					if(!eStr.substring(3).toString().equals("00")){
					if(eStr.substring(3, 4).toString().equals("0")){
					mins.setSelected(eStr.substring(4).toString());
					}else{
						mins.setSelected(eStr.substring(3).toString());
					}
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
	class onClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each weekday button maps to its own check marker. A marker's visibility is the only
			// record of whether that day is selected.
			View t = null;
			int id = v.getId();
			System.out.println("onclick");
			switch (id) {
			case R.id.r1:
				t = dayCheck1;
				TextView view = dayButton1;
				break;
			case R.id.r2:
				view = dayButton2;
				t = dayCheck2;
				break;
			case R.id.r3:
				view = dayButton3;
				t = dayCheck3;
				break;
			case R.id.r4:
				view = dayButton4;
				t = dayCheck4;
				break;
			case R.id.r5:
				view = dayButton5;
				t = dayCheck5;
				break;
			case R.id.r6:
				view = dayButton6;
				t = dayCheck6;
				break;
			case R.id.r7:
				view = dayButton7;
				t = dayCheck7;
				break;
			default:
				break;
			}
			// Clicking a day toggles its marker, so a second click deselects the day.
			// getDayChecked reads these markers when the user submits.
			if (t.getVisibility() == View.VISIBLE) {
				t.setVisibility(View.GONE);
			} else {
				t.setVisibility(View.VISIBLE);
			}
		}
		
	}
}
