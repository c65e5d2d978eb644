/*
 * Lets the user pick one switch-on or switch-off time for a smart plug, plus weekdays, and writes
 * it to the plug as a timed task through a bound SmartHomeService. onCreate reads the device
 * address from the intent, loads the device record and binds the service. Once connected, the
 * screen registers the device and asks for the plug's task list; the reply records the first free
 * task slot in mEmptyIndex. While started, a Timer polls plug status every two seconds. The
 * confirm button writes the chosen time into the free slot, stores the times through TimeDao and
 * closes the screen.
 */
package vstc.AVUSA.smart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syretro.dao.TimeDao;
import com.example.smartlife.view.PickerView;
import com.example.smartlife.view.PickerView.onSelectListener;

import elle.home.database.OneDev;
import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.protocol.PacketTaskFun;
import elle.home.protocol.PlugControlPacket;
import elle.home.protocol.TaskFun;
import elle.home.publicfun.DataExchange;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.bean.PulgTimeBean;
import vstc.AVUSA.client.R;

public class PulgSettingTimingActivity extends GlobalActivity{
	
    private TextView titlename;
	private RelativeLayout reBack;
    private ImageView startSwitch,endSwitch;
    private TextView text1,text2;
    private TextView btnOk;
    private RelativeLayout starTime,endTime,time;
    /**
     * True while the open (start) or close (end) timer is switched on. Turning one on turns the
     * other off, so at most one is true.
     */
    private boolean startState,endState;
    private PickerView hours,mins;
    private String hourString="00";
    private String minString="00";
    private TextView StrStart;
    private TextView StrEnd;
    
    /**
     * Device mac from the "mac" extra, or 0 when absent. It is the key used to load dev from the
     * database.
     */
    private long devmac;
    public InetAddress conip;
    /**
     * Choose which label, StrStart or StrEnd, the two pickers write into. Only onSwitchClick sets
     * them; while both are false, picker moves change nothing.
     */
    private boolean selectStart;
    private boolean SelectEnd;

    public int conport;
    public String TAG="PlugActivity";
    boolean plugStatus;
    private TextView titletext;
    private Vibrator vibrator;
    private int vibarator_time = 50;
    /**
     * Replaced in onCreate by a record loaded from the database. Its mac, type and ver go into
     * every task packet.
     */
    private OneDev dev = new OneDev();
    
    
    
	/**
	 * A new Timer is made in each onStart and cancelled in onStop, because a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	Timer timer;
	
	 boolean setOpenOrClose;
	 public int connectStatus;
	 /**
	  * Written by recvListener from each status reply.
	  */
	 boolean isSetOpen,isSetClose,isFresh;
	 /**
	  * Holds only the occupied task slots from the last task-list reply, each keeping its slot
	  * index.
	  */
	 private List<TaskFun> lists = new ArrayList<TaskFun>(5);
		/**
		 * First empty slot in the last task-list reply. It stays -1 until a reply arrives, or when
		 * every slot holds a task. Submit sends nothing while it is -1.
		 */
		private int mEmptyIndex = -1;
		private int mItemClickIndex = -1;
	 	private LinearLayout week;
	    private ImageView line,line2;
		private TextView r1,r2,r3,r4,r5,r6,r7;
		/**
		 * The visibility of these markers is the weekday selection. Tapping r1..r7 toggles the
		 * matching marker, and getDayChecked reads them as bits.
		 */
		private View t1,t2,t3,t4,t5,t6,t7;
		List<String> min  = new ArrayList<String>();
	    List<String> hour = new ArrayList<String>();
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_plug_timing);
		findViewByID();
		// Starts with no weekday marked, so getDayChecked falls back to today unless the user
		// picks days.
		setDayClear();
		text1.setTextColor(getResources().getColor(R.color.plug_text1));
        StrStart.setTextColor(getResources().getColor(R.color.plug_text1));
        StrEnd.setTextColor(getResources().getColor(R.color.plug_text1));
         text2.setTextColor(getResources().getColor(R.color.plug_text1));
         
         week= (LinearLayout) findViewById(R.id.week);
         time= (RelativeLayout) findViewById(R.id.btn_plug_start_timing_pick);
         line= (ImageView) findViewById(R.id.line);
         line2= (ImageView) findViewById(R.id.line2);
         // The weekday row, the time pickers and the dividers stay hidden until one of the two
         // switches is turned on.
         week.setVisibility(View.GONE);
         time.setVisibility(View.GONE);
         line.setVisibility(View.GONE);
         line2.setVisibility(View.GONE);
        reBack.setOnClickListener(new OnClickListener() {
	
	   @Override
	  public void onClick(View v) {
				  PulgSettingTimingActivity.this.finish();
				}

			});
        
	    
	    // Picker entries are unpadded strings such as "7". The select listeners pad them to two
	    // digits, and onSwitchClick strips a leading zero before selecting.
	    for(int i = 0; i <= 23; i++)
	    {
	    	
	    	hour.add(i <= 23 ? "" + i : "" + i );
	    }
	    for(int i = 0; i <= 59; i++)
	    {
	    	min.add(i <= 59 ? "" + i : "" + i);
	    }

	     /**滚动选择器**/
	    hours.setData(hour);
	    mins.setData(min);
	    
        // The int overload, so 00 is just 0 and selects the first entry of each picker.
        hours.setSelected(00);
        mins.setSelected(00);
        hours.setOnSelectListener(new onSelectListener()
        {
            @Override
            public void onSelect(String text)
            {
            	String sStr = null;
            	// Replaces only the hour part of the active label. The label must already be in
            	// "HH:MM" form. Example: label "07:30" and pick "9" gives "09:30".
            	if(selectStart){
            		
            		// substring(3) skips "HH:" and keeps the minutes.
            		sStr = StrStart.getText().toString().substring(3);
            		
            		
            		  if(text.length()!= 2)
                      {
                      	text="0"+text;
                      }
                      
            		System.out.println(text+":"+sStr);
            		StrStart.setText(text+":"+sStr);
            	
            	}else if(SelectEnd){
            		sStr = StrEnd.getText().toString().substring(3);
            		
            		  if(text.length()!= 2)
                      {
                      	text="0"+text;
                      }
                     
                    
         		System.out.println(text+":"+sStr);
                    StrEnd.setText(text+":"+sStr);
            		
            		
            	}
            	
            }
        });
        
       
        mins.setOnSelectListener(new onSelectListener(){
            @Override
            public void onSelect(String text)
            {
            	String sStr = null;
            	
            	System.out.println(text); 
            	
            	// Keeps the first two characters (the hour) and replaces the minutes. Example:
            	// "09:30" and pick "5" gives "09:05".
            	if(selectStart){
            		 sStr = StrStart.getText().toString().substring(0,2);
            		 
            		 if(text.length()!= 2)
                     {
                     	text="0"+text;
                     }
           		  
           		
            		
            		StrStart.setText(sStr+":"+text);
            		
            		System.out.println(sStr+":"+text); 
            		
            	}else if(SelectEnd){
            		  sStr = StrEnd.getText().toString().substring(0,2);
            		  if(text.length()!= 2)
                      {
                      	text="0"+text;
                      }
            		
            	
            		StrEnd.setText(sStr+":"+text);
            		System.out.println(sStr+":"+text); 
            	}
            	
            }
        });
        
        /**滚动选择器**/

		Intent intent = getIntent();
	    // The "ip" extra must be present: conip is dereferenced just below and in every packet
	    // builder. The port defaults to 0.
	    devmac= intent.getLongExtra("mac", 0);
		conip=(InetAddress) intent.getSerializableExtra("ip");
		conport=intent.getIntExtra("port", 0);
		isFresh = true;
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        dev = new OneDev();
       
        dev.getFromDatabase(devmac, this);
        Log.d(TAG, "plug ip:"+conip.toString()+" port:"+conport+"");
        Log.d(TAG, "devmac"+devmac+" mac:"+dev.mac+" name:"+dev.devname);
        // Binding is asynchronous. autoBinder stays null until onServiceConnected, so packet
        // senders that need it must run after that.
        userBindService();

        startSwitch.setOnClickListener(new onSwitchClick()) ;
        endSwitch.setOnClickListener(new onSwitchClick()) ;
        // onSwitchClick has cases only for the plug_start_switch and plug_end_switch ids, so
        // clicks on these rows fall to its default branch.
        starTime.setOnClickListener(new onSwitchClick()) ;
        endTime.setOnClickListener(new onSwitchClick()) ;
        btnOk.setOnClickListener(new onSubmitClick()) ;
        r1.setOnClickListener(new onClick());
        r2.setOnClickListener(new onClick());
        r3.setOnClickListener(new onClick());
        r4.setOnClickListener(new onClick());
        r5.setOnClickListener(new onClick());
        r6.setOnClickListener(new onClick());
        r7.setOnClickListener(new onClick());
       
        
	}
	
	//按需查找组件
	private void findViewByID(){
	    View vt=this.findViewById(R.id.top_title);
	    starTime= (RelativeLayout) this.findViewById(R.id.btn_plug_start_timing);
	    endTime= (RelativeLayout) this.findViewById(R.id.btn_plug_end_timing);
	    startSwitch = (ImageView) this.findViewById(R.id.plug_start_switch);
	    endSwitch = (ImageView) this.findViewById(R.id.plug_end_switch);
	    btnOk=(TextView) this.findViewById(R.id.plug_timing_ok);
	    hours = (PickerView) this .findViewById(R.id.hour_pv);
        mins = (PickerView) this .findViewById(R.id.minute_pv);
        StrStart=(TextView) this .findViewById(R.id.syretro_opentime);  
        StrEnd=(TextView) this .findViewById(R.id.syretro_closetime);  
        text1 = (TextView) this.findViewById(R.id.text1);
        text2 = (TextView) this.findViewById(R.id.text2);
        reBack=(RelativeLayout) findViewById(R.id.home);
        titlename=(TextView)vt.findViewById(R.id.tvtitle);
        titlename.setText(R.string.syretro_plug_timing);
        
        r1=(TextView)findViewById(R.id.r1); 
        r2=(TextView)findViewById(R.id.r2); 
        r3=(TextView)findViewById(R.id.r3); 
        r4=(TextView)findViewById(R.id.r4); 
        r5=(TextView)findViewById(R.id.r5); 
        r6=(TextView)findViewById(R.id.r6); 
        r7=(TextView)findViewById(R.id.r7);
        t1=findViewById(R.id.t1); 
        t2=findViewById(R.id.t2); 
        t3=findViewById(R.id.t3); 
        t4=findViewById(R.id.t4); 
        t5=findViewById(R.id.t5); 
        t6=findViewById(R.id.t6); 
        t7=findViewById(R.id.t7);
	}
	public void setDayClear(){
		t1.setVisibility(View.GONE);
		t2.setVisibility(View.GONE);
		t3.setVisibility(View.GONE);
		t4.setVisibility(View.GONE);
		t5.setVisibility(View.GONE);
		t6.setVisibility(View.GONE);
		t7.setVisibility(View.GONE);
		
	}
/**
 * Builds a weekday bit mask: t1 gives bit 1, t2 gives 2, and so on up to t7 giving 64. Example: t1
 * and t3 marked gives 5.
 */
private byte getDayChecked()
    {
        byte day = (byte) (0);
        
        if(t1.getVisibility() == View.VISIBLE)
        {
            day = (byte)(day | (byte) 1);
        }
        if(t2.getVisibility() == View.VISIBLE)
        {
            day = (byte)(day | (byte) 2);
        }
        if(t3.getVisibility() == View.VISIBLE)
        {
            day = (byte)(day | (byte) 4);
        }
        if(t4.getVisibility() == View.VISIBLE)
        {
            day = (byte)(day | (byte) 8);
        }
        if(t5.getVisibility() == View.VISIBLE)
        {
            day = (byte)(day | (byte) 16);
        }
        if(t6.getVisibility() == View.VISIBLE)
        {
            day = (byte)(day | (byte) 32);
        }
        if(t7.getVisibility() == View.VISIBLE)
        {
            day = (byte)(day | (byte) 64);
        }
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so w runs from 0 to 6 and indexes tmp.
        // Wednesday gives 4, w is 3 and the bit is 4. Sunday gives 128, which is stored as byte
        // -128.
        if(day == 0)
        {
            // no day picked: fall back to today's weekday bit
            byte tmp[] = new byte[]{(byte) 128, 1, 2, 4, 8, 16, 32, 64};
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
          
            int w=cal.get(Calendar.DAY_OF_WEEK);
           
            w = w - 1;
           
            if(w < 0)
            {
                w = 0;
            }
            day = (byte)(day | tmp[w]);
        }
        return day;
    }    

    /**
     * On connect, stores the binder, adds dev to the UDP check line and requests the task list,
     * which fills mEmptyIndex. On disconnect, clears the binder so the polling task stops sending.
     */
    private ServiceConnection connection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			autoBinder =(SmartHomeService.AutoBinder)service;
			autoBinder.getUdpCheckLine().addOneDev(dev);
			getCheckList();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			autoBinder =null;
		}
    	
    };
    private SmartHomeService.AutoBinder autoBinder;
    
    private void userBindService(){
		Intent bindIntent = new Intent(this, SmartHomeService.class);
		bindService(bindIntent, connection,Context.BIND_AUTO_CREATE);
    }
	/**
	 * Paired with the bind in onCreate; called from onDestroy.
	 */
	private void userUnbindService(){
	    unbindService(connection);
    }
	/**
	 * Sends the time-zone setting, then re-reads the task list when the plug replies. taskListener
	 * calls it when a reply is not a task list. It uses autoBinder without a null check, so it
	 * relies on the service already being bound.
	 */
	protected void setTimeZone() {
		 PacketTaskFun mFun = getTaskFunPacket();
	        
	         mFun.setTimeZone(DataExchange.longToEightByte(dev.mac), dev.type, dev.ver, new OnRecvListener(){
				@Override
				public void OnRecvData(final PacketCheck packetcheck) {
				getCheckList();	
				}});
		
	         autoBinder.addPacketToSend(mFun);
		
	}
	 private PacketTaskFun getTaskFunPacket()
	    {
	    	
	        PacketTaskFun mFun = new PacketTaskFun(conip, conport);
	        if (!conip.toString().equals("/255.255.255.255")){
	        	Log.d(TAG, "插座场景执行为远程");
	        	mFun.setPacketRemote(true);
			}
	        mFun.setImportance((byte) 2);
	        return mFun;
	    }

	    /**
	     * Asks the plug for its task table. The reply goes to taskListener. autoBinder must be
	     * non-null, which holds when this runs from onServiceConnected or from a reply.
	     */
	    private void getCheckList()
	    {
	        PacketTaskFun mFun = getTaskFunPacket();
	        mFun.getCheckList(DataExchange.longToEightByte(dev.mac), dev.type, dev.ver, taskListener);
	        autoBinder.addPacketToSend(mFun);
	    }

	    OnRecvListener taskListener = new OnRecvListener()
	    {

	        @Override
	        public synchronized void OnRecvData(PacketCheck packetcheck)
	        {
	        	if(packetcheck!=null){
	        	byte[] datas = packetcheck.xdata;
	        	if (datas[0]>=101&&datas[0]<=124) {
		            lists.clear();
		            int index =0;
		            mEmptyIndex = -1;
		            // Records are 5 bytes each (day, hour, minute, second, function) starting at
		            // offset 5. Only whole records are read. Example: xdatalen 30 reads offsets 5,
		            // 10, 15, 20 and 25, which are slots 0 to 4.
		            for (int i = 5; i + 4 < packetcheck.xdatalen; i+=5)
		            {
		                byte day = datas[i];
		                byte hour = datas[i + 1];
		                byte min = datas[i + 2];
		                byte second = datas[i + 3];
		                byte fun = datas[i + 4];

		                // A slot is free when its day mask is 0 or its hour byte is 0xFF (-1).
		                // Only the first free index is kept, and every record still advances
		                // index.
		                if(day == 0 || hour == -1)
		                {
		                    if(mEmptyIndex == -1)
		                    {
		                        mEmptyIndex = index;
		                    }
		                }
		                else
		                {
		                    TaskFun taskFun = new TaskFun((byte)index, hour, min, second, fun, day);
		                    lists.add(taskFun);
		                }
		                index++;
					}
		        	}else {
		        		setTimeZone();	
		        	}
	        	} else {
	            // A null reply empties lists but leaves mEmptyIndex at its previous value.
	            lists.clear();
		        }
	        }
	    };
	    /**
	     * Overwrites the slot numbered task.num on the plug. editListener then re-reads the list,
	     * so mEmptyIndex moves to the next free slot.
	     */
	    private void editOneTask(TaskFun task, OnRecvListener editListener)
	    {
	    	
	        PacketTaskFun mFun = getTaskFunPacket();
	        mFun.editOneTask(DataExchange.longToEightByte(dev.mac), dev.type, dev.ver, editListener, task);
	        autoBinder.addPacketToSend(mFun);
	    }

	    OnRecvListener editListener = new OnRecvListener()
	    {
	        @Override
	        public void OnRecvData(PacketCheck packetcheck)
	        {
	        	getCheckList();
	        }
	    };
	 
    /**
     * Converts density-independent pixels to pixels for the current display.
     */
    private int dp2px(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}	
	
@Override
	protected void onStart() {
		super.onStart();
		  // The first check runs after 500 ms and then every 2 s on the timer thread. Checks made
		  // before the service is bound are skipped, not queued.
		  timer=new java.util.Timer();
	        TimerTask timetask=new TimerTask() {
	            @Override
	            public void run() {
	            	PlugControlPacket packet = new PlugControlPacket(conip,conport);
	        		if (!conip.toString().equals("/255.255.255.255")){
	        			Log.d(TAG, "插座场景执行为远程");
	        			packet.setPacketRemote(true);
					}
	        		packet.plugCheck(DataExchange.longToEightByte(dev.mac),recvListener);
			        packet.setImportance((byte)1);

			        if(autoBinder!=null){
			        	autoBinder.addPacketToSend(packet);
			        }  
		        					
				}
	        };
	        timer.schedule(timetask, 500, 2*1000);
	}
@Override
protected void onStop() {
	// Stops status polling while the screen is not visible. onStart schedules a fresh timer.
	timer.cancel();
	super.onStop();
}

    @Override
    protected void onDestroy()
    {
    	
    	// Unbinds the connection made in onCreate.
    	userUnbindService();
        super.onDestroy();
    }
    //插座时间设置
    private void setOpenTime(int count){
    	PlugControlPacket packet = new PlugControlPacket(conip,conport);
		if (!conip.toString().equals("/255.255.255.255")){
			Log.d(TAG, "插座场景执行为远程");
			packet.setPacketRemote(true);
		}
		packet.plugSetOpen(DataExchange.longToEightByte(dev.mac), count,recvListener);
        packet.setImportance((byte)2);
        if(autoBinder!=null){
        	autoBinder.addPacketToSend(packet);
        }   
    }
   /**
    * Same as setOpenTime, but sends plugSetClose.
    */
   private void setCloseTime(int count){
		PlugControlPacket packet = new PlugControlPacket(conip,conport);
		if (!conip.toString().equals("/255.255.255.255")){
			Log.d(TAG, "插座场景执行为远程");
			packet.setPacketRemote(true);
		}
		packet.plugSetClose(DataExchange.longToEightByte(dev.mac), count,recvListener);
        packet.setImportance((byte)2);
        if(autoBinder!=null){
        	autoBinder.addPacketToSend(packet);
        }   
	
}

	//执行确定操作
   class onSubmitClick implements OnClickListener{
	   @Override
		public void onClick(View v) {
	       	// With neither timer switched on, the screen just closes and nothing is sent or
	       	// stored.
	       	if(startState||endState){
		       	TimeDao dao = new TimeDao(PulgSettingTimingActivity.this);
		       	String startHour = "-1";
		    	String startMin = "-1";
		    	String endHour = "-1";
		    	String endMin = "-1";
		    	 // Labels are "HH:MM", so the hour is characters 0-1 and the minutes start at 3.
		    	 // Example: "07:05" gives bytes 7 and 5.
		    	 byte day=getDayChecked();
		  		switch (v.getId()) {
				case R.id.plug_timing_ok:
					// Function code 0x01 marks an open task and 0x02 a close task. Both use the
					// same free slot; at most one state is true after a switch is turned on, so
					// only one task is sent.
					byte fun1 = 0x01,fun2 = 0x02;
					if(startState){
						startHour = StrStart.getText().toString().substring(0,2);
						startMin = StrStart.getText().toString().substring(3);
						
						byte a1=(byte)Integer.parseInt(startHour);
						byte b=(byte)Integer.parseInt(startMin);
						TaskFun task = new TaskFun((byte)mEmptyIndex, a1, b,(byte)0,fun1,day);
						if(mEmptyIndex != -1)
						PulgSettingTimingActivity.this.editOneTask(task,editListener);
						System.out.println(task.day+":"+task.fun+":"+task.hour+":"+task.min+":"+task.num+":"+task.ss);
					}
					if(endState){
						endHour = StrEnd.getText().toString().substring(0,2);
						endMin = StrEnd.getText().toString().substring(3);
						byte c=(byte)Integer.parseInt(endHour);
						byte d=(byte)Integer.parseInt(endMin);
						TaskFun task = new TaskFun((byte)mEmptyIndex, c, d,(byte)0,fun2,day);
						if(mEmptyIndex != -1)
						PulgSettingTimingActivity.this.editOneTask(task,editListener);
						System.out.println(task.day+":"+task.fun+":"+task.hour+":"+task.min+":"+task.num+":"+task.ss);
						
					}
					// The times are stored even when no free slot was known and nothing was sent.
					// A disabled timer is stored as "-1". getDayChecked runs a second time here,
					// so a fallback to today is computed again.
					dao.insertData((new PulgTimeBean(""+dev.mac,startHour,startMin,endHour,endMin,""+getDayChecked()))); 
					PulgSettingTimingActivity.this.finish();
					break;
				default:
					break;
				}
	       	}else {
				PulgSettingTimingActivity.this.finish();
			}
	    	
	
	}}
	    
   
   class onSwitchClick implements OnClickListener{
		@Override
		public void onClick(View v) {
	
			int id = v.getId();
			switch (id) {
			case R.id.plug_start_switch : 
				String sStr;
				// Turning a switch off only clears its own state. The picker area is hidden when
				// both are off, which is always the case after this branch because turning one on
				// clears the other.
				if(startState){
					startSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_close);
					startState =false;
					text1.setTextColor(getResources().getColor(R.color.plug_text1));
					StrStart.setTextColor(getResources().getColor(R.color.plug_text1));
					if(!startState&&!endState){
						week.setVisibility(View.GONE);
						time.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
						line2.setVisibility(View.GONE);
					}else {
						week.setVisibility(View.VISIBLE);
						time.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						line2.setVisibility(View.VISIBLE);
					}
				}else{
					
					// Turning start on also turns end off, so only one timer can be enabled at
					// once.
					startState = true;
					endState =false;
					startSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_open);
					endSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_close);
					text1.setTextColor(getResources().getColor(R.color.plug_text2));
					StrStart.setTextColor(getResources().getColor(R.color.plug_text2));
					if(!startState&&!endState){
						week.setVisibility(View.GONE);
						time.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
						line2.setVisibility(View.GONE);
					}else {
						week.setVisibility(View.VISIBLE);
						time.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						line2.setVisibility(View.VISIBLE);
					}
				}
				System.out.println("plug_start");
				// From now on the pickers edit the start label.
				selectStart =true ;
				SelectEnd = false;
				sStr=StrStart.getText().toString();
				// Moves the pickers to the label's value, stripping a leading zero to match the
				// unpadded entries. Example: "07:30" selects hour "7" and minute "30". The minute
				// sync sits inside the hour check, so a label whose hour is "00" leaves both
				// pickers where they are.
				if(!sStr.equals("00:00")&&!(sStr.substring(0,2).toString()).equals("00")){
					if((sStr.substring(0,1).toString()).equals("0")){
						hours.setSelected(sStr.substring(1,2).toString());
					}else {
						hours.setSelected(sStr.substring(0,2).toString());
					}
					
					
					
				if(!(sStr.substring(3).toString()).equals("00")){
					if(sStr.substring(3,4).toString().equals("0")){
					    
					mins.setSelected(sStr.substring(4).toString());
				   }else {
					   mins.setSelected(sStr.substring(3).toString());
			        }
				   }
				}
				break;
			case R.id.plug_end_switch: 
			
				 // Mirrors the start case: off clears endState, and on sets endState and clears
				 // startState.
				 if(endState){
					text2.setTextColor(getResources().getColor(R.color.plug_text1));
					StrEnd.setTextColor(getResources().getColor(R.color.plug_text1));
					endSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_close);
					endState =false;
					if(!startState&&!endState){
						week.setVisibility(View.GONE);
						time.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
						line2.setVisibility(View.GONE);
					}else {
						week.setVisibility(View.VISIBLE);
						time.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						line2.setVisibility(View.VISIBLE);
					}
				}else{
					    text2.setTextColor(getResources().getColor(R.color.plug_text2));
						StrEnd.setTextColor(getResources().getColor(R.color.plug_text2));
						endState = true;
						startState=false;
						endSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_open);
						startSwitch.setBackgroundResource(R.drawable.syretro_dev_plug_setting_timer_close);
						if(!startState&&!endState){
							week.setVisibility(View.GONE);
							time.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
							line2.setVisibility(View.GONE);
						}else {
							week.setVisibility(View.VISIBLE);
							time.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							line2.setVisibility(View.VISIBLE);
						}
					}
				 System.out.println("plug_end");
				// From now on the pickers edit the end label.
				selectStart =false;
				SelectEnd =true ;
				sStr=StrEnd.getText().toString();
				// Same picker sync as the start branch. Example: "18:05" selects hour "18" and
				// minute "5".
				if(!sStr.equals("00:00")&&!(sStr.substring(0,2).toString()).equals("00")){
					if((sStr.substring(0,1).toString()).equals("0")){
						System.out.println(sStr.substring(1,2).toString());
						hours.setSelected(sStr.substring(1,2).toString());
					}else {
						System.out.println(sStr.substring(0,2).toString());
						hours.setSelected(sStr.substring(0,2).toString());
					}
				
				
				
			 if(!(sStr.substring(3).toString()).equals("00")){
				 if(sStr.substring(3,4).toString().equals("0")){
					
				mins.setSelected(sStr.substring(4).toString());
			   }else {
				   mins.setSelected(sStr.substring(3).toString());
		        }
				  
			   }
				}
				break;
			default:
				break;
		}
		}
	}

	/**
	 * Handles status replies from polling and from the open or close setters. Byte 0 is the on/off
	 * state, and bytes 1 and 6 being non-zero mean an open or close timer is set.
	 */
	OnRecvListener recvListener = new OnRecvListener() {

		@Override
		public void OnRecvData(final PacketCheck packetcheck) {
			if(packetcheck!=null){

			if(packetcheck.xdata[0]==0){
				plugStatus = false;
			}else {
			    plugStatus= true;
			}
			if(packetcheck.xdata[1]!=0){
				isSetOpen = true;
			}else {
				isSetOpen = false;
			}
			if(packetcheck.xdata[6]!=0){
				isSetClose = true;
			}else {
				isSetClose = false;
			}
			}
		}
		
	};
	/**
	 * Flips the weekday marker that matches the tapped row. It is registered only on r1..r7, so t
	 * is always assigned before use.
	 */
	class onClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			 View t = null;
			 int id = v.getId();
			 System.out.println("onclick");
				switch (id) {
				case R.id.r1:
					 t=t1;
					TextView r=r1;
					break;
				case R.id.r2:
					 TextView row2=r2;
					 t=t2;
						
					
						break;
				case R.id.r3:
					 TextView row3=r3;
					 t=t3;
					
									
						break;
				case R.id.r4:
					 TextView row4=r4;
					 t=t4;
										
						break;
				case R.id.r5:
					 TextView r8=r5;
					 t=t5;
						
						break;
				case R.id.r6:
					 TextView r9=r6;
					 t=t6;
										
						break;
				case R.id.r7:
					 TextView r10=r7; 
					 t=t7;	
						break;

				
				default:
					break;
				}
				if(t.getVisibility()==View.VISIBLE){
					t.setVisibility(View.GONE);	
				}else {
					t.setVisibility(View.VISIBLE);
					
				}
		}
		
	}

}
