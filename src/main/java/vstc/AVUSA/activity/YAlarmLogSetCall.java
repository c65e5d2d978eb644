/*
 * Edits one alarm phone number kept under "alarmlogcall" in the "alaemlog" preferences file.
 * onCreate prefills the field with the saved value, or an empty string if none is saved. The OK
 * text saves the trimmed entry, shows a toast and closes the screen. The back image closes the
 * screen without saving.
 */
package vstc.AVUSA.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import vstc.AVUSA.client.R;

public class YAlarmLogSetCall extends Activity {
	private TextView tv_set_isok;
	private EditText et_call_number;
	private ImageView call_rebackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_set_call);

		// init must run before the saved number is written into et_call_number.
		init();
		SharedPreferences SP_alarmlogcall = getSharedPreferences("alaemlog",
				Context.MODE_PRIVATE);
		String call = SP_alarmlogcall.getString("alarmlogcall", "");
		et_call_number.setText(call);
		click_isok();
		back();
	}

	public void init() {
		tv_set_isok = (TextView) findViewById(R.id.tv_set_isok);
		et_call_number = (EditText) findViewById(R.id.et_call_number);
		call_rebackBtn = (ImageView) findViewById(R.id.call_rebackBtn);
	}

	public void click_isok() {
		et_call_number.getText().toString().trim();
		tv_set_isok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The number is read when OK is tapped, so later edits are included; empty input
				// is stored as an empty string, the same as the default in onCreate.
				String alcall = et_call_number.getText().toString().trim();

				SharedPreferences mSettinsSP = getSharedPreferences("alaemlog",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor mSettinsEd = mSettinsSP.edit();

				mSettinsEd.putString("alarmlogcall", alcall);
				// commit writes to disk synchronously, so the value is saved before finish closes
				// the screen.
				mSettinsEd.commit();
				Toast.makeText(YAlarmLogSetCall.this, "设置报警电话成功！",
						Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	public void back() {
		call_rebackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
