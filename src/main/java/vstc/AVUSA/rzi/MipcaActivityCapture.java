/*
 * Adds a Zigbee device to the gateway behind a camera, using the device MAC typed in or read from
 * a QR code in a picked image. handleDecode keeps the first 16 hex digits, registers for Zigbee
 * callbacks and calls Native_CGI.addZigbee with the camera's did and pwd. ZigbeeCallback keeps
 * only this camera's add replies and posts ADD_OK or ADD_FAIL to mHandler. On success the device
 * is stored in the local database and the activity finishes with result 2000. When the progress
 * dialog times out, the activity finishes with TIMEOUT.
 */
package vstc.AVUSA.rzi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.dialog.CustomProgressDialog;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.service.ZigbeeInterface;
import vstc.AVUSA.utils.MyStringUtils;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc.AVUSA.utilss.LogTools;

import vstc2.nativecaller.Native_CGI;

/**
 * 扫描Zigbee设备上的二维码(设备MAC), 再通过摄像机把设备加入网关
 * 没有摄像头预览: 二维码下方的编码可手动输入, 也可从图片中识别二维码
 */
public class MipcaActivityCapture extends GlobalActivity implements ZigbeeInterface,
		CustomProgressDialog.OnTimeOutListener {
	/**
	 * Result code returned when no reply comes before the dialog's timeout; a successful add
	 * returns 2000 instead.
	 */
	private static final int TIMEOUT = 107;
	private static final int PICK_PICTURE = 1;
	/**
	 * PICK_PICTURE and ADD_OK share the value 1 without clashing: one is an activity request code,
	 * the other a handler message code.
	 */
	private static final int ADD_OK = 1, ADD_FAIL = 2;

	private ImageButton back;
	private TextView title;
	private EditText codeEdit;
	private Button btnOk;
	private Button btnPicture;
	private CustomProgressDialog progressDialog;

	private String did;
	private String pwd;
	private String type;// 80 灯泡, 71 插座, 42 探测器
	/**
	 * Set by handleDecode: mac holds the 16 hex digits and mark holds the type plus " 01"; both
	 * are saved with the row on success.
	 */
	private String mac;
	private String mark;
	private String name;
	private DatabaseUtil dbUtil;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_OK:
				stopProgressDialog();
				// The database is opened and closed around the single insert that ties the
				// device's mac, mark and name to this camera's did.
				dbUtil.open();
				dbUtil.insertRZIZIGBEEData(did, "2", mac, mark, name, "admin");
				dbUtil.close();
				Toast.makeText(MipcaActivityCapture.this, R.string.sensor_add_sucess, Toast.LENGTH_SHORT).show();
				// Result 2000 tells the caller a device was added, as opposed to TIMEOUT.
				setResult(2000);
				finish();
				break;
			case ADD_FAIL:
				stopProgressDialog();
				Toast.makeText(MipcaActivityCapture.this, R.string.zigbee_add_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipca_capture);
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		back = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_bar_text);
		codeEdit = (EditText) findViewById(R.id.capture_code);
		btnOk = (Button) findViewById(R.id.capture_ok);
		btnPicture = (Button) findViewById(R.id.capture_picture);
	}

	private void initValues() {
		did = getIntent().getStringExtra("did");
		pwd = getIntent().getStringExtra("pwd");
		type = getIntent().getStringExtra("type");
		dbUtil = new DatabaseUtil(this);
		// type picks the name used for the title, the request and the stored row; any value other
		// than 80 or 71 falls back to the detector name.
		if ("80".equals(type)) {
			name = getString(R.string.dmlight);
		} else if ("71".equals(type)) {
			name = getString(R.string.dmoutlet);
		} else {
			name = getString(R.string.air_quality_detector);
		}
		title.setText(name);
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDecode(codeEdit.getText().toString());
			}
		});
		btnPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PICTURE);
			}
		});
	}

	/**
	 * 二维码内容: 设备的MAC(16位十六进制), 其余字符忽略
	 */
	public void handleDecode(String result) {
		LogTools.rzi("capture result " + result);
		// Non-hex characters are dropped before counting, so separators and spaces don't matter.
		// For example, "ab-cd 01 23 45 67 89 ab cd ef" becomes ABCD0123456789ABCDEF, and
		// ABCD0123456789AB is used.
		String hex = result == null ? "" : result.replaceAll("[^0-9a-fA-F]", "").toUpperCase();
		// Fewer than 16 hex digits, including empty or null input, is rejected with a toast before
		// anything is sent.
		if (hex.length() < 16) {
			Toast.makeText(this, R.string.zigbee_code_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		mac = hex.substring(0, 16);
		// 设备标识: 类型 + 版本
		mark = type + " 01";
		startProgressDialog();
		// Registers for the reply just before the request goes out.
		BridgeService.setZigbeeInterface(this);
		// The MAC goes through MyStringUtils.changMac and is joined to mark with a space; name is
		// sent as a separate argument.
		Native_CGI.addZigbee(did, pwd, MyStringUtils.changMac(mac) + " " + mark, name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a URI are ignored.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = decodePicture(data.getData());
			if (text == null) {
				Toast.makeText(this, R.string.zigbee_code_invalid, Toast.LENGTH_SHORT).show();
			} else {
				// The decoded text is shown in the field and then follows the same handleDecode
				// path as typed input, so the same 16-digit rule applies.
				codeEdit.setText(text);
				handleDecode(text);
			}
		}
	}

	// 识别图片中的二维码, 失败返回null
	private String decodePicture(Uri uri) {
		try {
			// Decodes the picked image at full size; a stream that can't be decoded as a bitmap
			// returns null.
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// RGBLuminanceSource takes packed ARGB ints, so the whole bitmap is copied with a row
			// stride equal to its width.
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			// MultiFormatReader tries the formats it supports; when no code is found it throws,
			// which lands in the catch and returns null.
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			LogTools.rzi("decode picture " + e);
			return null;
		} catch (OutOfMemoryError e) {
			LogTools.rzi("decode picture " + e);
			return null;
		}
	}

	@Override
	public void ZigbeeCallback(String uid, String type, String command, String status, String json) {
		// Only replies for this camera with type 2 and command 5 count; status 0 is success and
		// any other status is failure.
		if (did.equals(uid) && type.equals("2") && command.equals("5")) {
			if (status.equals("0")) {
				mHandler.sendEmptyMessage(ADD_OK);
			} else {
				mHandler.sendEmptyMessage(ADD_FAIL);
			}
		}
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 30000L, this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {
		// On timeout the screen closes instead of allowing a retry, and the caller receives
		// TIMEOUT.
		Toast.makeText(this, R.string.connect_failed, Toast.LENGTH_SHORT).show();
		setResult(TIMEOUT);
		finish();
	}
}
