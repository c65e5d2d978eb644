/*
 * Supplies the item views for a ScrollLayout grid of air-conditioner infrared buttons, each built
 * from one CustomInfraAirBean in a shared list. getView picks a label and an icon from the bean's
 * type and action. It uses the normal or the black icon set depending on which of two external
 * toggle TextViews is visible, and it routes clicks to the registered OnItemClickCallback.
 * exchange moves an item after a drag, keeps the sequence of order ids tied to list positions, and
 * writes the whole list to a database named after the device. exchange, delete and add all change
 * the list passed in, in place.
 */
package com.dralenex.crossView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import vstc.AVUSA.bean.CustomInfraAirBean;
import vstc.AVUSA.client.R;

@SuppressLint("UseSparseArrays") public class ScrollAdapter implements ScrollLayout.SAdapter {
	private LayoutInflater mInflater;
	private List<CustomInfraAirBean> mList;
	/**
	 * Must be set before any item is tapped, because each item's click handler calls it directly
	 * without a null check.
	 */
	private OnItemClickCallback itemcallback;

	public void setOnItemClickCallback(OnItemClickCallback callback) {
        itemcallback=callback;
    }

	private Context mContext;
	/**
	 * imgSwitch and blackSwitch are only read for their visibility; imgSwitch is checked first,
	 * and the one that is VISIBLE picks the icon set.
	 */
	private TextView imgMode;
	private TextView imgSwitch;
	private TextView blackSwitch;
	/**
	 * Used as the database name in exchange, so the stored ordering is kept per device.
	 */
	private String devname;

	/**
	 * Stores the list reference itself, so the caller's list sees every reorder, removal and
	 * addition made here.
	 */
	public ScrollAdapter(Context con, List<CustomInfraAirBean> mList,
			TextView imgSwitch, TextView blackSwitch, TextView imgMode,String devname) {
		this.mContext = con;
		mInflater = LayoutInflater.from(con);
		this.mList = mList;
		this.imgMode = imgMode;
		this.imgSwitch = imgSwitch;
		this.blackSwitch = blackSwitch;
		this.devname=devname;

	}

	@Override
	public View getView(final int position) {
		View contentView = null;
		if(position<mList.size()){
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.infra_air_gridview_item, null);
            holder.iconiView = (ImageView) contentView.findViewById(R.id.image);
            holder.textView = (TextView) contentView.findViewById(R.id.text);
            holder.layout = (RelativeLayout) contentView.findViewById(R.id.grid_air_item);
            // Final so the click listener below can capture it along with position.
            final CustomInfraAirBean bean=mList.get(position);

			Log.e("info","getOrderId"+bean.getOrderId());
            // For the icon-switching types, img stays 0 when neither toggle is visible.
            int img = 0;
            String text = null;
            System.out.println("type" + bean.type);
            // Matches type exactly; a type not listed here leaves img at 0 and text null.
            switch (bean.type) {
            case "key":
                if (bean.action.equals("cold")) {
                    text = mContext.getResources().getString(R.string.key_cold);
                    if (imgSwitch.getVisibility() == View.VISIBLE) {
                        img = R.drawable.infra_air_keycold;
                    } else if (blackSwitch.getVisibility() == View.VISIBLE) {
                        img = R.drawable.infra_air_keycold_black;
                    }
                } else if (bean.action.equals("hot")) {
                    if (imgSwitch.getVisibility() == View.VISIBLE) {
                        img = R.drawable.infra_air_keyhot;
                    } else if (blackSwitch.getVisibility() == View.VISIBLE) {
                        img = R.drawable.infra_air_keyhot_black;
                    }
                    text = mContext.getResources().getString(R.string.key_hot);
                }
                break;
            case "speed":
                System.out.println("speed");
                if (imgSwitch.getVisibility() == View.VISIBLE) {
                    img = R.drawable.infra_air_windspeed;
                } else if (blackSwitch.getVisibility() == View.VISIBLE) {
                    img = R.drawable.infra_air_windspeed_black;
                }
                // A null action falls back to the generic wind-speed label, and so does any
                // unrecognised value.
                if (bean.action == null) {
                    text = mContext.getResources().getString(
                            R.string.wind_speed);
                } else if (bean.action.equals("low")) {
                    text = mContext.getResources()
                            .getString(R.string.wind_low);
                } else if (bean.action.equals("mid")) {
                    text = mContext.getResources().getString(
                            R.string.wind_in_the);
                } else if (bean.action.equals("high")) {
                    text = mContext.getResources().getString(
                            R.string.wind_high);
                } else if (bean.action.equals("auto")) {
                    text = mContext.getResources().getString(
                            R.string.mode_auto);
                } else
                    text = mContext.getResources().getString(
                            R.string.wind_speed);
                break;
            case "c":
                System.out.println("c");
                if (imgSwitch.getVisibility() == View.VISIBLE) {
                    img = R.drawable.infra_air_winddirection;
                } else if (blackSwitch.getVisibility() == View.VISIBLE) {
                    img = R.drawable.infra_air_winddirection_black;
                }
                // Same fallback rule as the speed case: a null or unknown action shows the generic
                // wind-direction label.
                if (bean.action == null) {
                    text = mContext.getResources().getString(
                            R.string.wind_direction);
                } else if (bean.action.equals("0")) {
                    text = mContext.getResources().getString(
                            R.string.upanddown0_wind_direction);
                } else if (bean.action.equals("45")) {
                    text = mContext.getResources().getString(
                            R.string.upanddown45_wind_direction);
                } else if (bean.action.equals("close")) {
                    text = mContext.getResources().getString(
                            R.string.upanddown_close_wind_direction);
                } else if (bean.action.equals("90")) {
                    text = mContext.getResources().getString(
                            R.string.upanddown90_wind_direction);
                } else if (bean.action.equals("auto")) {
                    text = mContext.getResources().getString(
                            R.string.automatic_wind_direction);
                } else
                    text = mContext.getResources().getString(
                            R.string.wind_direction);
                break;
            case "customCold":
                if (imgSwitch.getVisibility() == View.VISIBLE) {
                    img = R.drawable.infra_air_keycold;
                } else if (blackSwitch.getVisibility() == View.VISIBLE) {
                    img = R.drawable.infra_air_keycold_black;
                }
                // The label is the cold-mode text followed by the action as a temperature; for
                // example, action "26" appends "26°C".
                text = mContext.getResources().getString(R.string.mode_cold)+bean.action+"°C";
                break;
            case "customHot":
                if (imgSwitch.getVisibility() == View.VISIBLE) {
                    img = R.drawable.infra_air_keyhot;
                } else if (blackSwitch.getVisibility() == View.VISIBLE) {
                    img = R.drawable.infra_air_keyhot_black;
                }
                text = mContext.getResources().getString(R.string.mode_hot)+bean.action+"°C";
                break;
            case "custom":
                if (imgSwitch.getVisibility() == View.VISIBLE) {
                    img = R.drawable.infra_air_custom;
                } else if (blackSwitch.getVisibility() == View.VISIBLE) {
                    img = R.drawable.infra_air_custom_black;
                }
                text = mContext.getResources().getString(R.string.the_custom);
                break;

            // The on and mode types use selector drawables whatever the toggles' visibility.
            case "on":
                img = R.drawable.syretro_infraair_open_selector;
                text = mContext.getResources().getString(
                        R.string.syretro_light_openclose);
                break;
            case "mode":
                img = R.drawable.syretro_infraair_mode_selector;
                // TODO 数据写死， 最好是读取
                if (bean.action.equals("auto")) {
                    text = mContext.getResources().getString(R.string.mode_auto);
                } else if (bean.action.equals("cold")) {
                    text = mContext.getResources().getString(R.string.mode_cold);
                } else if (bean.action.equals("hot")) {
                    text = mContext.getResources().getString(R.string.mode_hot);
                } else if (bean.action.equals("dry")) {
                    text = mContext.getResources().getString(R.string.mode_wind);
                }
                break;

            default:
                break;
            }
            Log.e("info", String.valueOf(text));
            holder.iconiView.setImageResource(img);
            holder.textView.setText(text);
            // Clicks are taken on the inner RelativeLayout, and the callback gets the position and
            // bean captured when this view was built.
            holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemcallback.OnItemClick(position, v, bean);
				}
			});
            // Tags the root view with its bean, so the item can be recovered from the view alone.
            contentView.setTag(bean);
		}
		return contentView;
	}

	private OnDataChangeListener dataChangeListener = null;
	ViewHolder holder=null;

	private class ViewHolder {
		ImageView iconiView;
		TextView textView;
		RelativeLayout layout;
	}

	@Override
	public int getCount() {
		// getView returns a non-null view for exactly this many positions.
		return mList.size();
	}

	@Override
	public void exchange(int dragPostion, int dropPostion) {
			// Opens the per-device database on every exchange.
			DbUtils.DaoConfig  config = new DbUtils.DaoConfig(mContext);
			config.setDbName(devname);
			DbUtils mDbUtils = DbUtils.create(config);
			CustomInfraAirBean bean = mList.get(dragPostion);
			// Only positions between drag and drop shift, so only their order ids are collected
			// and redistributed.
			int low = Math.min(dragPostion, dropPostion);
			int high = Math.max(dragPostion, dropPostion);
			int[] orders = new int[high - low + 1];
			for (int i = low; i <= high; i++) {
				orders[i - low] = mList.get(i).getOrderId();
			}
			// Removing first and then inserting at dropPostion lands the item at the drop index of
			// the final list, whether the drag moves up or down.
			mList.remove(dragPostion);
			mList.add(dropPostion,bean);
			// Each slot gets back the order id it held before the move, so order ids keep rising
			// with list position.
			for (int i = low; i <= high; i++) {
				mList.get(i).setOrderId(orders[i - low]);
			}
			try {
				// Saves every item in the list, not only the shifted range.
				mDbUtils.saveOrUpdateAll(mList);
			} catch (DbException e) {
				e.printStackTrace();
			}
	}

	public OnDataChangeListener getOnDataChangeListener() {
		return dataChangeListener;
	}

	public void setOnDataChangeListener(OnDataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

	/**
	 * A position at or past the end is ignored; only the list changes, and nothing is written to
	 * the database.
	 */
	public void delete(int position) {
		if (position < getCount()) {
			mList.remove(position);
		}
	}

	/**
	 * Appends without setting an order id and without saving to the database.
	 */
	public void add(CustomInfraAirBean info){
		mList.add(info);
	}

	/**
	 * Reads from the live list, so an invalid position throws IndexOutOfBoundsException.
	 */
	public CustomInfraAirBean getMoveItem(int position){
		return mList.get(position);
	}
}
