/*
 * Backs a list of scene-mode entries, showing each camera name and, for status 1 or 0, an armed or
 * disarmed label with a lock icon. Tapping a row passes the adapter's current scene-mode value and
 * the row position to the callback set through setsModeCallBack; with no callback set, a tap does
 * nothing. The list is replaced whole by setListSmartZones, and only the two-argument form can
 * refresh the view.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import vstc.AVUSA.able.SceneModeCallBack;
import vstc.AVUSA.bean.SceneModeBean;
import vstc.AVUSA.client.R;

public class ScencModeAdapter extends BaseAdapter implements SceneModeCallBack{
	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before any data is set.
	 */
	private List<SceneModeBean> sceneModeBean = new ArrayList<SceneModeBean>();
	private DisplayImageOptions options;
	private SceneModeCallBack sModeCallBack;

	private int cScencMode = 0;// 当前场景模式,点击时回传

	public ScencModeAdapter(Context mContext) {
		this.mContext = mContext;
		// Images are also cached in memory and on disk, scaled by an integer sample factor and
		// decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.device_zone_item_icon).// 设置图片Uri为空或是错误的时候显示的图片
				showImageOnFail(R.drawable.device_zone_item_icon).// 设置图片加载/解码过程中错误时候显示的图片
				cacheInMemory().
				cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return sceneModeBean.size();
	}

	@Override
	public SceneModeBean getItem(int position) {
		return sceneModeBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_secenemode_zone, parent, false);
			viewHolder.iml_relativelayout = (RelativeLayout) convertView.findViewById(R.id.iml_relativelayout);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv);
			viewHolder.status = (TextView) convertView.findViewById(R.id.zone_status);
			viewHolder.iml_iv_lock = (ImageView) convertView.findViewById(R.id.iml_iv_lock);
			viewHolder.tvstatus = (TextView) convertView.findViewById(R.id.tv_status);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SceneModeBean mSceneModeBean = getItem(position);

		viewHolder.name.setText(mSceneModeBean.getCameraName());

		final int cPos = position;
		// The listener reads cScencMode when tapped, not when bound, so a later setScencMode
		// applies to rows already shown.
		viewHolder.iml_relativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickCallBack(cScencMode,cPos);
			}
		});

		// A status other than 1 or 0 leaves the text and lock icon as the recycled row last had
		// them.
		if (mSceneModeBean.getStatus() == 1) {
			viewHolder.status.setVisibility(View.VISIBLE);
			viewHolder.status.setText(mContext.getResources().getString(R.string.sensor_list_Arming));
			viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
			viewHolder.iml_iv_lock.setVisibility(View.VISIBLE);
			viewHolder.iml_iv_lock.setImageResource(R.drawable.ic_lock);
		} else if (mSceneModeBean.getStatus() == 0) {
			viewHolder.status.setVisibility(View.VISIBLE);
			viewHolder.status.setText(mContext.getResources().getString(R.string.sensor_list_disArming));
			viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.tc_a3a2a2));
			viewHolder.iml_iv_lock.setImageResource(R.drawable.ic_unlock);
			viewHolder.iml_iv_lock.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void clickCallBack(int cMode,int pos) {
		if(sModeCallBack != null){
			sModeCallBack.clickCallBack(cMode,pos);
		}
	}

	private class ViewHolder {
		private RelativeLayout iml_relativelayout;
		private TextView name;
		private TextView status;
		private ImageView iml_iv_lock;
		private TextView tvstatus;
	}

	/**
	 * Stores the given list without copying or notifying, so the caller must call
	 * notifyDataSetChanged for the view to update.
	 */
	public void setListSmartZones(ArrayList<SceneModeBean> sceneModeBean) {
		this.sceneModeBean = sceneModeBean;
	}

	/**
	 * Stores the given list without copying; the view refreshes only when isNotify is true.
	 */
	public void setListSmartZones(List<SceneModeBean> sceneModeBean, boolean isNotify) {
		this.sceneModeBean = sceneModeBean;
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	public int getScencMode() {
		return cScencMode;
	}

	public void setScencMode(int cScencMode) {
		this.cScencMode = cScencMode;
	}

	public void setsModeCallBack(SceneModeCallBack sModeCallBack) {
		this.sModeCallBack = sModeCallBack;
	}
}
