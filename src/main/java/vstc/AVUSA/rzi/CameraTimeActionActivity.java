/*
 * Lets the user pick one action for an appliance type and hands it back to the caller. The
 * "devicetype" extra sets the title and hides the action rows that type does not offer; for "Air",
 * a list of 15 mode and temperature presets is shown as well. Choosing a row or a preset finishes
 * with result 2005 and two extras, a numeric "index" code and a localized "statue" label. The back
 * button finishes with result 2001 and no data.
 */
package vstc.AVUSA.rzi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.adapter.AirTimeListAdapter;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LogTools;

public class CameraTimeActionActivity extends GlobalActivity implements
		AdapterView.OnItemClickListener {
	private String did, devicetype;
	LinearLayout line_open,line_close,line_nosound,line_hight,line_low;
	private ImageButton back;
	private TextView title;
	ListView airlist;
	/**
	 * Labels for the Air presets; a row's position is returned as its index, so reordering this
	 * array changes the codes sent back.
	 */
	private int[] flowString = {R.string.cool_24, R.string.cool_28, R.string.cool_30,
			R.string.hot_24, R.string.hot_28, R.string.hot_30, R.string.auto_24,
			R.string.auto_28, R.string.auto_30, R.string.dehumidification_24,
			R.string.dehumidification_28, R.string.dehumidification_30, R.string.blast_24,
			R.string.blast_28, R.string.blast_30
	};
	private ScrollView whole_scrollview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_time_action);
		did = getIntent().getStringExtra("did");
		devicetype = getIntent().getStringExtra("devicetype");
		initView();
	}
	private void initView(){
		line_open=(LinearLayout)findViewById(R.id.line_open);
		line_close=(LinearLayout)findViewById(R.id.line_close);
		line_nosound=(LinearLayout)findViewById(R.id.line_nosound);
		line_hight=(LinearLayout)findViewById(R.id.line_highwind);
		line_low=(LinearLayout)findViewById(R.id.line_lowwind);
		airlist=(ListView)findViewById(R.id.airlist);
		whole_scrollview=(ScrollView)findViewById(R.id.whole_scrollview);
		
		line_open.setOnClickListener(new onClick());
		line_close.setOnClickListener(new onClick());
		line_nosound.setOnClickListener(new onClick());
		line_hight.setOnClickListener(new onClick());
		line_low.setOnClickListener(new onClick());
		back=(ImageButton)findViewById(R.id.title_btn_left);
		back.setOnClickListener(new onClick());
		title=(TextView)findViewById(R.id.title_bar_text);

		// The close row is never hidden here. Beyond it, Tv, Box and STB keep mute; Air keeps the
		// preset list; Projector shows open and mute; Switch shows open; Fan keeps high and low
		// wind.
		switch (devicetype) {
		case "Tv":
			title.setText(R.string.img_device_tv);
			line_hight.setVisibility(View.GONE);
			line_low.setVisibility(View.GONE);
			airlist.setVisibility(View.GONE);
			line_open.setVisibility(View.GONE);
			break;
		case "Air":
			title.setText(R.string.img_device_air_condition);
			line_hight.setVisibility(View.GONE);
			line_low.setVisibility(View.GONE);
			line_nosound.setVisibility(View.GONE);
			airlist.setVisibility(View.VISIBLE);
			AirTimeListAdapter airTime=new AirTimeListAdapter(this,flowString);
			airlist.setAdapter(airTime);
			airlist.setOnItemClickListener(this);
			line_open.setVisibility(View.GONE);
			
			// Scrolls back to the top after 500 ms, once the preset list has been attached.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					whole_scrollview.scrollTo(0, 0);
				}
			}, 500);
			break;
		case "Projector":
			title.setText(R.string.img_device_projector);
			line_hight.setVisibility(View.GONE);
			line_low.setVisibility(View.GONE);
			line_open.setVisibility(View.VISIBLE);
			airlist.setVisibility(View.GONE);
			break;
		case "Switch":
			title.setText(R.string.img_device_light);
			line_hight.setVisibility(View.GONE);
			line_low.setVisibility(View.GONE);
			line_nosound.setVisibility(View.GONE);
			airlist.setVisibility(View.GONE);
			line_open.setVisibility(View.VISIBLE);
			break;
		case "Box":
			title.setText(R.string.img_device_box);
			line_hight.setVisibility(View.GONE);
			line_low.setVisibility(View.GONE);
			airlist.setVisibility(View.GONE);
			line_open.setVisibility(View.GONE);
			break;
		case "Fan":
			title.setText(R.string.img_device_fan);
			line_nosound.setVisibility(View.GONE);
			airlist.setVisibility(View.GONE);
			line_open.setVisibility(View.GONE);
			break;
		case "STB":
			title.setText(R.string.img_device_stb);
			line_hight.setVisibility(View.GONE);
			line_low.setVisibility(View.GONE);
			airlist.setVisibility(View.GONE);
			line_open.setVisibility(View.GONE);
			break;
		// Unknown types get the Tv title and whatever visibility the layout declares.
		default:
			title.setText(R.string.img_device_tv);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Returns the tapped preset, with "index" as its position from 0 to 14 and "statue" as its
		// label; for example, the third row returns index 2.
		Intent air=new Intent();
		air.putExtra("index", position);
		air.putExtra("statue", ""+getString(flowString[position]));
		LogTools.e("flowString[position]"+getString(flowString[position]));
		this.setResult(2005, air);
		finish();
	}
	/**
	 * Each row gets its own new instance of this listener, which keeps no state.
	 */
	class onClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent=new Intent();
			switch(id){
			case R.id.title_btn_left:
				// Back reports 2001 with no extras instead of an action.
				CameraTimeActionActivity.this.setResult(2001);
				finish();
				break;
			case R.id.line_open:
				// The same row maps to different codes by device type: open is 0 for Switch and
				// Projector and 1 for any other type.
				if(devicetype.equals("Switch"))
				intent.putExtra("index", 0);
				else if(devicetype.equals("Projector"))
				intent.putExtra("index", 0);
				else 
				intent.putExtra("index", 1);
				intent.putExtra("statue",getString(R.string.syretro_plug_timing_open));
				CameraTimeActionActivity.this.setResult(2005, intent);
				finish();
                break;
			case R.id.line_close:
				// Close codes are Tv 5, Switch 1, STB 0, Projector 1, Air 1000, and 1 for any
				// other type.
				if(devicetype.equals("Tv"))
				intent.putExtra("index", 5);
				else if(devicetype.equals("Switch"))
				intent.putExtra("index", 1);
				else if(devicetype.equals("STB"))
				intent.putExtra("index", 0);
				else if(devicetype.equals("Projector"))
				intent.putExtra("index", 1);
				else if(devicetype.equals("Air"))
				intent.putExtra("index", 1000);
				else 
				intent.putExtra("index", 1);
				intent.putExtra("statue",getString(R.string.syretro_plug_timing_close));
				CameraTimeActionActivity.this.setResult(2005, intent);
				finish();
				break;
			case R.id.line_nosound:
				// Mute is 6 for Tv, 18 for Projector and 1 for any other type.
				if(devicetype.equals("Tv"))
				intent.putExtra("index", 6);
				else if(devicetype.equals("Projector"))
				intent.putExtra("index", 18);
				else
				intent.putExtra("index", 1);
				intent.putExtra("statue",getString(R.string.diy_tv_nosound));
				CameraTimeActionActivity.this.setResult(2005, intent);
				finish();
				break;
			case R.id.line_highwind:
				// The wind rows send fixed codes whatever the type; among the named types, only
				// Fan leaves them visible.
				intent.putExtra("index", 21);
				intent.putExtra("statue",getString(R.string.wind_high));
				CameraTimeActionActivity.this.setResult(2005, intent);
				finish();
				break;
			case R.id.line_lowwind:
				intent.putExtra("index", 19);
				intent.putExtra("statue",getString(R.string.wind_low));
				CameraTimeActionActivity.this.setResult(2005, intent);
				finish();
				break;
			default:
				// Any other clicked id shows a not-supported toast and leaves the screen open.
				Toast.makeText(CameraTimeActionActivity.this, R.string.camera_function_notsupport, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
