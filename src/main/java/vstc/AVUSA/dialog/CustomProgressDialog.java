/*
 * Shows a centered full-screen progress dialog that can dismiss itself after a timeout. The static
 * createDialog factories build an instance and keep it in a shared static field. When a nonzero
 * time is passed, they also store the timeout and listener. onStart then schedules a one-shot
 * Timer, and onStop cancels it. The timer task hands off through mHandler, so the listener and
 * dismissal run on the thread that constructed the dialog.
 */
package vstc.AVUSA.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

import vstc.AVUSA.client.R;

public class CustomProgressDialog extends Dialog {

	public interface OnTimeOutListener{
		void onTimeOut(Dialog dialog);
	}
	
	public static final String TAG = "ProgressDialog";
	
	private static CustomProgressDialog customProgressDialog = null;

	private Context context = null;
	private Activity activity;

	private long mTimeOut = 0;
	private OnTimeOutListener mTimeOutListener = null;
	
	private Timer mTimer = null;
	/**
	 * Bound to the constructing thread's looper. Calls the listener, then dismisses only while the
	 * owning activity is not finishing; with no listener set, a timeout does nothing at all.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (mTimeOutListener != null) {
				mTimeOutListener.onTimeOut(CustomProgressDialog.this);
				if (((Activity) context != null) && !((Activity) context).isFinishing()){
					dismiss();
				}
			}
		};
	};
	
	public CustomProgressDialog(Context context){
		super(context);
		this.context = context;
	}
	
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static CustomProgressDialog createDialog(Context context, long time,OnTimeOutListener listener) {
		
		
		customProgressDialog = new CustomProgressDialog(context,
				R.style.Theme_Light_FullScreenDialogAct);
		customProgressDialog.setContentView(R.layout.smssdk_progress_dialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		customProgressDialog.setCanceledOnTouchOutside(false);
		// Zero means no timeout, so onStart schedules nothing.
		if (time != 0)
			customProgressDialog.setTimeOut(time, listener);

		return customProgressDialog;
	}
	
	public static CustomProgressDialog createDialog(Context context, long time,OnTimeOutListener listener,boolean isFinish) {
		
		
		customProgressDialog = new CustomProgressDialog(context,
				R.style.Theme_Light_FullScreenDialogAct);
		customProgressDialog.setContentView(R.layout.smssdk_progress_dialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		customProgressDialog.setCanceledOnTouchOutside(false);
		// Same as the other factory, except the timeout is armed only when isFinish is true as
		// well as time being nonzero.
		if (time != 0&&isFinish)
			customProgressDialog.setTimeOut(time, listener);

		return customProgressDialog;
	}
	
	
	public void setActivity(final Activity activity){
		this.activity = activity;
		customProgressDialog.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back finishes the host activity; returning false still lets the dialog handle
				// the key itself.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if(activity != null && !activity.isFinishing()){
						activity.finish();
					}
				}
				return false;
			}
		});
	}

	public void setTimeOut(long t,OnTimeOutListener timeOutListener) {
		mTimeOut = t;
		// A null listener keeps whichever listener was set before.
		if (timeOutListener != null)
			mTimeOutListener = timeOutListener;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancelling here keeps a pending timeout from firing after the dialog is hidden.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	protected void onStart() {
		super.onStart();

		// The countdown restarts on every show: a 30000 timeout fires 30 seconds after each
		// onStart unless onStop cancels it first.
		if (mTimeOut != 0) {
			mTimer = new Timer();
			TimerTask timerTast = new TimerTask() {

				public void run() {
					Message msg = mHandler.obtainMessage();
					mHandler.sendMessage(msg);
				}
			};

			mTimer.schedule(timerTast, mTimeOut);
		}
	}

	public CustomProgressDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

}
