/*
 * Lists recorded playback files as rows, each showing the recording time and an icon for the
 * recording kind, both parsed from the file path. Tapping a row opens ISDVideoPlayActivity with
 * that file, its size, the whole list, the row position and the camera user, password and name
 * given to the constructor. getView relies on getTime, getTip and getModel, which read fixed
 * character positions in the path.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.AVUSA.activity.ISDVideoPlayActivity;
import vstc.AVUSA.bean.PlayBackBean;
import vstc.AVUSA.client.R;

/**
 * 日历列表/
 * */

public class CalendarDateAdapter extends BaseAdapter {
	/**
	 * Kept by reference and sent whole to the player as a Serializable extra, so every
	 * PlayBackBean in it must be serializable.
	 */
	private ArrayList<PlayBackBean> mListData;
	private Context mContext;
	private String cameraUser;
	private String cameraPwd;
	private String cameraName;

	public CalendarDateAdapter(Context context,
			ArrayList<PlayBackBean> mListData, String cameraUser,
			String cameraPwd, String cameraName) {
		this.mContext = context;
		this.mListData = mListData;
		this.cameraUser = cameraUser;
		this.cameraPwd = cameraPwd;
		this.cameraName = cameraName;

	}

	@Override
	public int getCount() {

		// A null list counts as empty.
		return (mListData == null) ? 0 : mListData.size();
	}

	@Override
	public PlayBackBean getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (converView == null) {
			viewHolder = new ViewHolder();
			converView = LayoutInflater.from(mContext).inflate(
					R.layout.item_calendardate, null);
			viewHolder.icd_linear = (LinearLayout) converView
					.findViewById(R.id.icd_linear);
			viewHolder.icd_type_iv = (ImageView) converView
					.findViewById(R.id.icd_type_iv);
			viewHolder.tv = (TextView) converView.findViewById(R.id.ic_tv);

			converView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}

		final PlayBackBean playBackBean = mListData.get(position);
		String path = playBackBean.getPath();
		viewHolder.tv.setText(getTime(path));
		int type = getModel(getTip(path));
		// Only model 2 gets the ic_calendardate_move drawable; models 3, 4 and any other value all
		// show the play icon.
		if (type == 2) {
			viewHolder.icd_type_iv
					.setBackgroundResource(R.drawable.ic_calendardate_move);
		} else if (type == 3) {
			viewHolder.icd_type_iv
					.setBackgroundResource(R.drawable.ic_calendardate_play);
		} else if (type == 4) {
			viewHolder.icd_type_iv
					.setBackgroundResource(R.drawable.ic_calendardate_play);
		} else {
			viewHolder.icd_type_iv
					.setBackgroundResource(R.drawable.ic_calendardate_play);
		}

		// The first 14 characters of the path are passed on as videotime, so a path shorter than
		// 14 characters throws here.
		final String mess = path.substring(0, 14);
		final int size = playBackBean.getSize();
		viewHolder.icd_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ISDVideoPlayActivity.class);
				intent.putExtra("did", playBackBean.getDid());
				intent.putExtra("filepath", playBackBean.getPath());
				intent.putExtra("videotime", mess);
				intent.putExtra("size", size);

				intent.putExtra("arrayList", mListData);
				intent.putExtra("position", position);
				intent.putExtra("camera_user", cameraUser);
				intent.putExtra("camera_pwd", cameraPwd);
				intent.putExtra("camera_name", cameraName);
				mContext.startActivity(intent);
			}
		});

		return converView;
	}

	/**
	 * Expects the path to begin with a 14-digit stamp and returns only characters 8–13 as
	 * hour:minute:second. For example, characters 8–13 of "083012" give "08:30:12".
	 */
	public String getTime(String time) {
		String mess = time.substring(0, 14);
		String year = mess.substring(0, 4);
		String month = mess.substring(4, 6);
		String day = mess.substring(6, 8);
		String hour = mess.substring(8, 10);
		String min = mess.substring(10, 12);
		String sec = mess.substring(12, 14);

		return hour + ":" + min + ":" + sec;
	}

	/**
	 * Reads flag digits at indexes 1, 2 and, if present, 3. The result is 1 by default, 3 for
	 * digits 1 and 1, 2 for 1 and 0, and 4 whenever the third digit is 1, which overrides the
	 * others. For example, "010" gives 2 and "0101" gives 4.
	 */
	public int getModel(String mess) {
		String a1, a2, a3 = "0";
		a1 = mess.substring(1, 2);
		a2 = mess.substring(2, 3);
		if (mess.length() > 3) {
			a3 = mess.substring(3, 4);
		}
		int c = 1;
		if (a1.equals("1") && a2.equals("1")) {
			c = 3;
		}
		if (a1.equals("1") && a2.equals("0")) {
			c = 2;
		}
		if (a3.equals("1")) {
			c = 4;
		}

		return c;
	}

	/**
	 * Returns the text between the first underscore and the first dot; for example, "abc_0110.ext"
	 * gives "0110". With no underscore it starts at index 0.
	 */
	public String getTip(String xx) {
		int x1, x2;
		x1 = xx.indexOf("_") + 1;
		x2 = xx.indexOf(".");
		String xxx = xx.substring(x1, x2);
		return xxx;
	}

	private class ViewHolder {
		LinearLayout icd_linear;
		ImageView icd_type_iv;
		TextView tv;
	}

}
