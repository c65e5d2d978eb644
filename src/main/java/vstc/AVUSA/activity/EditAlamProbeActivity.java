/*
 * Edits one alarm sensor on a camera: renaming it, deleting it, binding it to one of five camera
 * presets and, for door sensors, switching the doorbell sound and doorbell push. Every device
 * operation is a CGI query string sent with NativeCaller.TransferMessage using the camera id and
 * password. Replies come back through the BridgeService callbacks registered in initListener, are
 * parsed there, and are passed to Handlers that update the toggles, the preset grid or the
 * activity result. Preset thumbnails come from per-camera SharedPreferences paths. The grid click
 * listener, the adapter and presetHandler share the selection through selectPreset and isChanged.
 */
package vstc.AVUSA.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.SensorListActivityInterface;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class EditAlamProbeActivity extends GlobalActivity implements
		View.OnClickListener, BridgeService.CameraSensorStatusInterface,
		SensorListActivityInterface, BridgeService.CameraPresetInterface
{
	private ToggleButton tb_doorbell_switch, tb_doorbell_remind;
	private LinearLayout ll_edit;
	private String strDID;
	public String name;
	private String pwd;
	/**
	 * Each defaults to -1 when the intent lacks it. sensorid1..sensorid3 are sent as the
	 * sensorid0..sensorid2 query parameters in the rename and delete commands. type picks the
	 * title and whether the door-only rows show, and pos is echoed back in the result intents.
	 */
	public int sensorid, sensorid1, sensorid2, sensorid3, type, pos;
	private RelativeLayout rl_del_sensor, rl_doorbell_switch,
			rl_doorbell_remind;
	private ProgressDialog progressDialog;
	private GridView bit_view;
	private TextView tv_doorbell_switch_state, tv_doorbell_remind_state,
			tv_editprobe_title;
	private DatabaseUtil dbUtil = null;
	private boolean doorbell_status;
	/**
	 * Holds "1" or "0" as read from the database; "1" means the push toggle starts checked.
	 */
	private String doorPush = "0";
	private EditText tv_sensor_name;
	/**
	 * Suffix of the preference key strDID + "_doorbell_status" that mirrors the doorbell sound
	 * switch.
	 */
	private String DOORBELL_SOUND = "doorbell_status";
	private String SENSORALARM_SOUND = "sensoralarm_status";
	private String messagePush2 = "";
	/**
	 * isName starts true and becomes false only when a sensor-name reply carries a nonzero result.
	 */
	private boolean isName = true, isDel = true;
	/**
	 * When true, the next tap on the selected grid cell binds that preset; when false, the cell
	 * shows as bound and the next tap sends presetid 0.
	 */
	private boolean isChanged = true;
	/**
	 * Grid index of the bound preset, which is one less than its preset id; -1 means no cell is
	 * marked.
	 */
	private int selectPreset = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_alam_probe);
		strDID = getIntent().getStringExtra("cameraid");
		LogTools.e("did" + strDID);
		pwd = getIntent().getStringExtra("camera_pwd");
		name = getIntent().getStringExtra("name");
		sensorid = getIntent().getIntExtra("sensorid", -1);
		sensorid1 = getIntent().getIntExtra("sensorid1", -1);
		sensorid2 = getIntent().getIntExtra("sensorid2", -1);
		sensorid3 = getIntent().getIntExtra("sensorid3", -1);
		type = getIntent().getIntExtra("type", -1);
		pos = getIntent().getIntExtra("pos", -1);

		// The init methods depend on the extras read above, and initValues uses the adapter's grid
		// and the toggles found in initViews.
		initViews();
		initListener();
		initValues();
	}

	public void initViews()
	{
		tb_doorbell_switch = (ToggleButton) findViewById(R.id.tb_doorbell_switch);
		tb_doorbell_remind = (ToggleButton) findViewById(R.id.tb_doorbell_remind);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		rl_del_sensor = (RelativeLayout) findViewById(R.id.rl_del_sensor);

		rl_doorbell_switch = (RelativeLayout) findViewById(R.id.rl_doorbell_switch);
		tv_doorbell_switch_state = (TextView) findViewById(R.id.tv_doorbell_switch_state);
		rl_doorbell_remind = (RelativeLayout) findViewById(R.id.rl_doorbell_remind);
		tv_doorbell_remind_state = (TextView) findViewById(R.id.tv_doorbell_remind_state);
		bit_view = (GridView) findViewById(R.id.bit_view);
		tv_sensor_name = (EditText) findViewById(R.id.tv_sensor_name);

		tv_sensor_name.setText(name);
		// Puts the cursor after the existing name so the user can keep typing.
		tv_sensor_name.setSelection(tv_sensor_name.getText().length());

		tv_editprobe_title = (TextView) findViewById(R.id.tv_editprobe_title);
		tv_editprobe_title.setText(getSensortype(type));

		// Only type 1 shows the doorbell switch and push rows.
		if (type == 1)
		{// 门磁
			rl_doorbell_switch.setVisibility(View.VISIBLE);
			tv_doorbell_switch_state.setVisibility(View.VISIBLE);
			rl_doorbell_remind.setVisibility(View.VISIBLE);
			tv_doorbell_remind_state.setVisibility(View.VISIBLE);
		} else
		{
			rl_doorbell_switch.setVisibility(View.GONE);
			tv_doorbell_switch_state.setVisibility(View.GONE);
			rl_doorbell_remind.setVisibility(View.GONE);
			tv_doorbell_remind_state.setVisibility(View.GONE);
		}
	}

	public void initListener()
	{
		// Registers this activity for BridgeService sensor-status, name/delete and preset replies;
		// the callbacks below are how every device answer reaches this screen.
		BridgeService.setCameraSensorStatusInterface(this);
		BridgeService.setSensornameInterface(this);
		BridgeService.setCameraPresetInterface(this);

		tb_doorbell_switch.setOnClickListener(this);
		tb_doorbell_remind.setOnClickListener(this);
		ll_edit.setOnClickListener(this);
		rl_del_sensor.setOnClickListener(this);
	}

	private void initValues()
	{
		bindPresetAdapter = new BindPresetAdapter(this);
		bit_view.setAdapter(bindPresetAdapter);
		bit_view.setNumColumns(5);
		// Asks the camera which preset is bound to sensorid; the answer arrives in
		// CallPresetBackMessages and sets the grid selection.
		NativeCaller.TransferMessage(strDID,
				"get_sensor_preset.cgi?cmd=0&sensorid=" + sensorid
						+ "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd="
						+ pwd, 1);

		// dbUtil is kept so onClick can reopen it when the push toggle changes.
		dbUtil = new DatabaseUtil(this);
		dbUtil.open();
		doorPush = dbUtil.fetchAllCamerasDoorPush(strDID);
		messagePush2 = dbUtil.fetchAllCamerasPush(strDID);
		dbUtil.close();

		// Defaults to off when nothing has been stored for this camera.
		doorbell_status = MySharedPreferenceUtil.getBoolean(this, strDID
				+ "_" + DOORBELL_SOUND, false);
		tb_doorbell_switch.setChecked(doorbell_status);
		if (doorPush.equals("1"))
			tb_doorbell_remind.setChecked(true);
		else
			tb_doorbell_remind.setChecked(false);

		bit_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Taps on cells with no stored thumbnail path are ignored. Cell 0 checks preset 1.
				if (queraPresetBitmap(position + 1))
				{
					// Tapping a different cell forces a bind. For example, with cell 2 bound
					// (isChanged false), a tap on cell 3 sends presetid 4; a second tap on cell 3
					// then sends 0.
					if (selectPreset != position)
					{
						isChanged = true;
					}
					selectPreset = position;
					// The grid redraws after this listener returns, so the check icons reflect the
					// isChanged value set below.
					bindPresetAdapter.notifyDataSetChanged();
					LogTools.e("isChanged****" + isChanged);
					// 0为删除预制位 1~5为名人位置
					if (isChanged)
					{
						if (position == 0)
						{
							LogTools.e("position11111111");
							setPreSetMessage(1);
						} else if (position == 1)
						{
							setPreSetMessage(2);
						} else if (position == 2)
						{
							setPreSetMessage(3);
						} else if (position == 3)
						{
							setPreSetMessage(4);
						} else if (position == 4)
						{
							setPreSetMessage(5);
						}
						isChanged = false;
					}else
					{
						// Every position sends presetid 0, which removes the sensor's binding.
						if (position == 0)
						{
							LogTools.e("position00000000");
							setPreSetMessage(0);
						} else if (position == 1)
						{
							setPreSetMessage(0);
						} else if (position == 2)
						{
							setPreSetMessage(0);
						} else if (position == 3)
						{
							setPreSetMessage(0);
						} else if (position == 4)
						{
							setPreSetMessage(0);
						}
						isChanged = true;
					}
				}
			}
		});

	}

	/**
	 * The parameter pos is the preset id and hides the field pos.
	 */
	private void setPreSetMessage(int pos)
	{
		NativeCaller.TransferMessage(strDID, "set_sensor_preset.cgi?sensorid="
				+ sensorid + "&presetid=" + pos + "&loginuse=admin&loginpas="
				+ pwd, 1);
		LogTools.e("setPreSetMessage****" + pos);
	}

	/**
	 * Tests only that a path is stored for the preset, not that the file exists.
	 */
	private boolean queraPresetBitmap(int pos)
	{
		String path = getPresetBitmap(pos);
		return path != null;
	}

	/**
	 * Shows the saved snapshot when its file exists and decodes, and resets the check icon to
	 * unbound. With no stored path it shows the placeholder. With a stored path that cannot be
	 * loaded, the recycled view keeps whatever it showed before.
	 */
	private void updatePresetBitmap(ImageView mImageView, int pos,
			ImageView cImageView)
	{
		String path = getPresetBitmap(pos);
		if (path != null)
		{
			File file = new File(path);
			if (file.exists())
			{
				Drawable able = Drawable.createFromPath(path);
				if (able != null)
				{
					mImageView.setBackgroundDrawable(able);
					cImageView.setImageResource(R.drawable.no_bind_preset_new);
				}
			}
		} else
		{
			mImageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_videopic_cruise));
		}
	}

	/**
	 * The preferences file is strDID + "_preset" and the key is strDID + "_" + preset id. For
	 * example, preset 3 of camera X is read from key "X_3". Returns null when no key is stored.
	 */
	private String getPresetBitmap(int position)
	{
		String sp_name = strDID + "_preset";
		SharedPreferences sp = getSharedPreferences(sp_name, 0);
		String path = sp.getString(strDID + "_" + position, null);
		return path;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// isName reflects the reply to an earlier rename, so the first save is always attempted.
		// The activity finishes on every path, and result 502 carries pos and the trimmed name
		// only when the name changed.
		case R.id.ll_edit:// 保存名字按钮
			if (isName)
			{
				if (isChangeName())
				{
					String names = tv_sensor_name.getText().toString().trim();
					setSensorName(names);
					Intent data = new Intent();
					data.putExtra("pos", pos);
					data.putExtra("name", names);
					setResult(502, data);
				}
			} else
			{
				Toast.makeText(getApplicationContext(),
						getString(R.string.sensor_edit_falie),
						Toast.LENGTH_LONG).show();
			}
			finish();
			break;
		case R.id.tb_doorbell_switch:

			// A ToggleButton has already flipped when onClick runs, so isChecked is the new state.
			// The preference mirrors what was sent.
			if (tb_doorbell_switch.isChecked())
			{
				NativeCaller.TransferMessage(
						strDID,
						"set_sensorstatus.cgi?cmd=4&doorbell=1&loginuse=admin&loginpas="
								+ pwd + "&user=admin&pwd=" + pwd, 1);

				MySharedPreferenceUtil.putBoolean(this, strDID + "_"
						+ DOORBELL_SOUND, true);
			} else
			{
				NativeCaller.TransferMessage(
						strDID,
						"set_sensorstatus.cgi?cmd=4&doorbell=0&loginuse=admin&loginpas="
								+ pwd + "&user=admin&pwd=" + pwd, 1);

				MySharedPreferenceUtil.putBoolean(this, strDID + "_"
						+ DOORBELL_SOUND, false);
			}
			break;
		case R.id.tb_doorbell_remind:

			// The database stores "1" or "0", the same form initValues compares against.
			if (tb_doorbell_remind.isChecked())
			{
				NativeCaller.TransferMessage(strDID,
						"set_doorbell_push.cgi?value=1&loginuse=admin&loginpas="
								+ pwd + "&user=admin&pwd=" + pwd, 1);

				dbUtil.open();
				dbUtil.updateCameraDoorPush(strDID, "1");
				dbUtil.close();
			} else
			{
				NativeCaller.TransferMessage(strDID,
						"set_doorbell_push.cgi?value=0&loginuse=admin&loginpas="
								+ pwd + "&user=admin&pwd=" + pwd, 1);
				dbUtil.open();
				dbUtil.updateCameraDoorPush(strDID, "0");
				dbUtil.close();
			}
			break;

		case R.id.rl_del_sensor:
			showDeleteDialog(strDID, pos, sensorid, sensorid1, sensorid2,
					sensorid3);

			break;
		default:
			break;
		}
	}

	@Override
	public void CallBackSensorStatus(String did, String resultPbuf,//听实时状态
			int cmd)
	{

		// Replies for other cameras are ignored. A "-1" value skips the update. Handing the value
		// to doorbellHandler keeps the toggle change on the Handler's thread.
		if (did.equals(strDID))
		{
			String codestatus = MyStringUtils.spitValue(resultPbuf, "doorbell=");
			if (!codestatus.equals("-1"))
			{

				Message msg = new Message();
				msg.obj = codestatus;
				doorbellHandler.sendMessage(msg);
			}

		}
	}

	/*
	 * 同步门铃开关状态
	 */
	private Handler doorbellHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Any value other than "0" counts as on.
			if (((String) msg.obj).equals("0"))
			{
				tb_doorbell_switch.setChecked(false);
				MySharedPreferenceUtil.putBoolean(EditAlamProbeActivity.this,
						strDID + "_" + DOORBELL_SOUND, false);
			} else
			{
				tb_doorbell_switch.setChecked(true);
				MySharedPreferenceUtil.putBoolean(EditAlamProbeActivity.this,
						strDID + "_" + DOORBELL_SOUND, true);
			}

		}
	};

	/**
	 * Types without a branch, including 5, 6 and the -1 default, get the remote label, the same as
	 * 7.
	 */
	public String getSensortype(int snesortype)
	{
		String sensortype = getString(R.string.sensor_type_remote);
		if (snesortype == 1)
			sensortype = getString(R.string.sensor_type_door);
		else if (snesortype == 2)
			sensortype = getString(R.string.sensor_type_infrared);
		else if (snesortype == 3)
			sensortype = getString(R.string.sensor_type_smoke);
		else if (snesortype == 4)
			sensortype = getString(R.string.sensor_type_gas);
		else if (snesortype == 7)
			sensortype = getString(R.string.sensor_type_remote);
		else if (snesortype == 10)
			sensortype = getString(R.string.sensor_type_camera);
		else if (snesortype == 11)
			sensortype = getString(R.string.sensor_type_curtain);
		else if (snesortype == 8)
			sensortype = getString(R.string.sensor_type_siren);
		else if (snesortype == 9)
			sensortype = getString(R.string.sensor_type_shock);

		return sensortype;
	}

	/**
	 * Reads the password from LocalCameraData, hiding the pwd field. URL-encoding keeps spaces and
	 * '&' in names from breaking the query; "Front door" is sent as "Front+door".
	 */
	private void setSensorName(String name)
	{
		String pwd = LocalCameraData.getCameraPwd(strDID);
		NativeCaller.TransferMessage(strDID, "set_sensorname.cgi?&sensorid="
				+ sensorid + "&sensorid0=" + sensorid1 + "&sensorid1="
				+ sensorid2 + "&sensorid2=" + (sensorid3) + "&sensorname="
				+ encodeParam(name) + "&loginuse=admin&loginpas=" + pwd, 1);
	}

	/**
	 * UTF-8 support is required on every Java platform, so the catch only rethrows as unchecked.
	 */
	private static String encodeParam(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// 是否更改名字
	private boolean isChangeName()
	{
		// A null original name never equals the text, so it counts as changed.
		String newName = tv_sensor_name.getText().toString().trim();
		return !newName.equals(name);
	}

	/**
	 * Shown while a delete runs; myHandler dismisses it on a failure reply.
	 */
	public void showDia()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.sensor_start_contrl));

		progressDialog.show();
	}

	/**
	 * Always five cells; cell i displays preset i+1 and its bound or unbound check icon.
	 */
	public class BindPresetAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Context mContext;
		private ViewHolder viewHolder;

		public BindPresetAdapter(Context context)
		{
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return 5;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bind_preset_item,
						parent, false);
				viewHolder.mImg = (ImageView) convertView
						.findViewById(R.id.iv_bind_preset);
				viewHolder.cImg = (ImageView) convertView
						.findViewById(R.id.iv_bind_preset_check);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Runs for every cell, then only the selected cell may get the bound icon.
			updatePresetBitmap(viewHolder.mImg, position + 1, viewHolder.cImg);
			// The selected cell shows bound only while isChanged is false.
			if (selectPreset == position)
			{
				if (isChanged)
				{
					viewHolder.cImg
							.setImageResource(R.drawable.no_bind_preset_new);
				}else
				{
					viewHolder.cImg.setImageResource(R.drawable.bind_preset_new);
				}
			}
			return convertView;
		}

		private class ViewHolder
		{
			ImageView mImg, cImg;
		}
	}

	private void showDeleteDialog(final String did, final int position,
			final int id, final int sensorid1, final int sensorid2,
			final int sensorid3)
	{
		// A second tap while the dialog is open closes it instead of stacking another.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		} else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.del_alert);
			builder.setPositiveButton(R.string.str_ok,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int whichButton)
						{
							showDia();
							final String pwd = LocalCameraData
									.getCameraPwd(did);
							LogTools.logW("----delete--" + position + ",id:"
									+ id);
							// With an empty camera id or password nothing is sent and the spinner
							// stays up.
							if (did != null && !did.equals(""))
							{
								if (pwd != null && !pwd.equals(""))
								{

									// Unbinds the preset first. After 300 ms the sensor is
									// deleted, and after another 300 ms the sensor list is
									// requested and the activity finishes. The delays space the
									// three commands apart.
									NativeCaller.TransferMessage(did,
											"set_sensor_preset.cgi?sensorid="
													+ id
													+ "&presetid=" + 0
													+ "&loginuse=admin&loginpas="
													+ pwd, 1);

									new Handler().postDelayed(new Runnable()
									{
										public void run()
										{

											NativeCaller
													.TransferMessage(
															did,
															"del_sensor.cgi?&sensorid="
																	+ id
																	+ "&sensorid0="
																	+ sensorid1
																	+ "&sensorid1="
																	+ sensorid2
																	+ "&sensorid2="
																	+ sensorid3
																	+ "&loginuse=admin&loginpas="
																	+ pwd
																	+ "&user=admin&pwd="
																	+ pwd, 1);

											new Handler().postDelayed(
													new Runnable()
													{
														public void run()
														{
															String msg = "get_sensorlist.cgi?loginuse=admin&loginpas="
																	+ pwd
																	+ "&user=admin&pwd="
																	+ pwd;
															NativeCaller
																	.TransferMessage(
																			did,
																			msg,
																			1);
															// Finishing here does not wait for the delete reply
															// handled in myHandler.
															finish();
														}
													}, 300);
										}
									}, 300);
								}
							}
						}
					});
			builder.setNegativeButton(R.string.str_cancel,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int whichButton)
						{
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			dialog.show();
		}
	}

	private AlertDialog dialog = null;
	/**
	 * what 1 is a successful delete and returns result 503 with pos; what 2 is a failed delete and
	 * shows a toast.
	 */
	private Handler myHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				Intent data = new Intent();
				data.putExtra("pos", pos);
				setResult(503, data);
				finish();
				break;
			case 2:
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						getString(R.string.sensor_delete_falie),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};
	private BindPresetAdapter bindPresetAdapter;

	@Override
	public void CallBackMessages(String did, String resultPbuf, int cmd)
	{
		// 设置传感器名称的结果
		if (cmd == ContentCommon.CGI_SET_SENSOR_NAME)
		{
			// Takes the text between the first '=' and the first ';'. For example, "result=0;"
			// gives "0", which means success.
			String isSucess = resultPbuf.substring(
					resultPbuf.indexOf("=") + 1, resultPbuf.indexOf(";"));

			if (isSucess.trim().equals("0"))
			{
				isName = true;
			} else
			{
				isName = false;
			}
		}
		// 删除传感器的结果
		if (cmd == ContentCommon.CGI_DEL_SENSOR)
		{
			// Parsed the same way: 0 sends message 1 and any other value sends message 2.
			String isSucess = resultPbuf.substring(
					resultPbuf.indexOf("=") + 1, resultPbuf.indexOf(";"));
			// 返回0表示成功,-1操作失败
			if (isSucess.trim().equals("0"))
			{
				myHandler.sendEmptyMessage(1);
			} else
			{
				myHandler.sendEmptyMessage(2);

			}
		}
	}

	@Override
	public void CallPresetBackMessages(String did, String resultPbuf, int cmd)
	{
		// Only a non-null presetid is passed to presetHandler.
		String preset = MyStringUtils.spitValue(resultPbuf, "presetid");
		if (preset != null)
		{
			LogTools.e("-----------preset:" + preset);
			Message msg = new Message();
			msg.obj = preset;
			presetHandler.sendMessage(msg);

		}
	}

	private Handler presetHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			String preset = (String) msg.obj;
			LogTools.e("presetHandler:" +preset);
			// presetid 3 gives selectPreset 2. presetid 0 gives -1, so no cell is marked.
			int intsetid = Integer.valueOf(preset);
			LogTools.e("intsetid********:" + intsetid);
			selectPreset = intsetid - 1;
			if (intsetid == 1)
			{
				// Ids 1 to 5 also scroll the grid to that cell; other values only update
				// selectPreset.
				bit_view.setSelection(0);
			} else if (intsetid == 2)
			{
				bit_view.setSelection(1);
			} else if (intsetid == 3)
			{
				bit_view.setSelection(2);
			} else if (intsetid == 4)
			{
				bit_view.setSelection(3);
			} else if (intsetid == 5)
			{
				bit_view.setSelection(4);
			}
			// The received binding is treated as current, so the marked cell shows bound and a tap
			// on it unbinds.
			isChanged = false;
			if (bindPresetAdapter != null)
			{
				bindPresetAdapter.notifyDataSetChanged();
			}
		}
	};
}
