/*
 * Bottom-anchored dialog with six choice rows and a cancel row. Tapping a row reports its 1-based
 * position and the row count to the listener, and any tap closes the dialog.
 */
package vstc.AVUSA.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import vstc.AVUSA.client.R;

/**
 * 传感器联动预置位的选择框: 1 不联动, 2~6 预置位1~5
 */
public class MainSettingDialog1 extends Dialog implements View.OnClickListener {

	private static final int COUNT = 6;
	public View mRoot;
	private OnListener mListener;
	private int[] itemIds = { R.id.msd_item1, R.id.msd_item2, R.id.msd_item3, R.id.msd_item4, R.id.msd_item5,
			R.id.msd_item6 };

	public MainSettingDialog1(Context context, int width, int height) {
		super(context, R.style.MyDialog);
		mRoot = LayoutInflater.from(context).inflate(R.layout.main_setting_dialog1, null);
		setContentView(mRoot);
		for (int id : itemIds) {
			mRoot.findViewById(id).setOnClickListener(this);
		}
		((TextView) mRoot.findViewById(R.id.msd_cancel)).setOnClickListener(this);
		// Tapping outside closes the dialog without calling the listener.
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sets only the width; the height comes from the layout.
		lp.width = width;
		window.setAttributes(lp);
	}

	public void setOnClickListener(OnListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < itemIds.length; i++) {
			if (v.getId() == itemIds[i] && mListener != null) {
				// Reports i + 1, so the third row gives (3, 6). Cancel matches no item id and only
				// dismisses; with no listener set, rows also just dismiss.
				mListener.onItemClick(i + 1, COUNT);
			}
		}
		dismiss();
	}

	public interface OnListener {
		void onItemClick(int itemposition, int count);
	}
}
