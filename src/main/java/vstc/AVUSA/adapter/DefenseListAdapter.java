/*
 * Shows a list of timed defense plans, each held as a one-entry map from plan key to a packed int,
 * with a toggle on each row that switches a plan on or off. The packed value holds the start
 * minute in bits 0–10, the end minute in bits 12–22 and weekday flags in bits 24–30, and a
 * negative sign marks the plan as off. addPlan keeps the list sorted by key, while notify and
 * removePlan find plans by key. getView decodes each value into weekday and time text, and a
 * toggle click flips the sign in place and passes the new value to the activity's editPlanValid.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import vstc.AVUSA.activity.STimingDefenseActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LogTools;

public class DefenseListAdapter extends BaseAdapter {
	private STimingDefenseActivity sTimingDefenseActivity;
	/**
	 * addPlan puts one entry in each map, and every reader here takes only the first entry from
	 * the map's iterator.
	 */
	public ArrayList<Map<Integer, Integer>> defense;
	private LayoutInflater inflater;
	private Context con;

	public DefenseListAdapter(STimingDefenseActivity Activity) {
		sTimingDefenseActivity = Activity;
		con = Activity;
		defense = new ArrayList<Map<Integer, Integer>>();
		inflater = LayoutInflater.from(sTimingDefenseActivity);
	}

	@Override
	public int getCount() {
		return defense.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {

		if (v == null) {
			v = inflater.inflate(R.layout.defenseitem_layout, null);
			holder = new ViewHolder();
			holder.time = (TextView) v.findViewById(R.id.tv_time);
			holder.alarmStatus = (TextView) v.findViewById(R.id.tv_alarm);
			holder.week = (TextView) v.findViewById(R.id.tvdate);
			holder.defenseStatus = (ToggleButton) v
					.findViewById(R.id.plan_switch);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		Map<Integer, Integer> item = defense.get(position);
		// A negative value means the plan is switched off, and its absolute value is what gets
		// decoded below.
		int itemplan = item.entrySet().iterator().next().getValue();
		LogTools.LogWe("itemplan:" + itemplan);
		if (itemplan < 0) {
			holder.defenseStatus.setChecked(false);
			itemplan = Math.abs(itemplan);
		} else {
			holder.defenseStatus.setChecked(true);
		}
		holder.week.setText(getWeekPlan(itemplan));

		// Start and end are minutes of the day in 11-bit fields. For example, 37978592 (480 |
		// 1080<<12 | 1<<25) gives 480 and 1080, shown as 08:00-18:00 with the plan_day_1 label.
		int bStarttime = itemplan & 0x7FF;
		int bEndTime = (itemplan >> 12) & 0x7FF;
		holder.time.setText(getTime(bStarttime) + "-" + getTime(bEndTime));
		// A new listener is bound on every call, so a reused row acts on the map and position it
		// currently shows.
		holder.defenseStatus.setOnClickListener(new usedOnclickListener(
				holder.defenseStatus, item, position));
		return v;
	}

	/**
	 * Scans bits 24 to 30: bit 24 adds plan_day_7 and bits 25–30 add plan_day_1 through
	 * plan_day_6, each followed by a space. A value with none of these bits set gives an empty
	 * string.
	 */
	private String getWeekPlan(int time) {
		String weekdays = "";
		for (int i = 24; i < 31; i++) {
			if (((time >> i) & 0x1) == 1) {
				switch (i) {
				case 24:
					weekdays += (con.getResources().getString(
							R.string.plan_day_7) + " ");

					break;
				case 25:
					weekdays += (con.getResources().getString(
							R.string.plan_day_1) + " ");
					break;
				case 26:
					weekdays += (con.getResources().getString(
							R.string.plan_day_2) + " ");
					break;
				case 27:
					weekdays += (con.getResources().getString(
							R.string.plan_day_3) + " ");
					break;
				case 28:
					weekdays += (con.getResources().getString(
							R.string.plan_day_4) + " ");
					break;
				case 29:
					weekdays += (con.getResources().getString(
							R.string.plan_day_5) + " ");
					break;
				case 30:
					weekdays += (con.getResources().getString(
							R.string.plan_day_6) + " ");
					break;
				}
			}
		}
		return weekdays;
	}

	/**
	 * Formats minutes of the day as zero-padded HH:MM. For example, 5 gives 00:05, and 90 splits
	 * into h=1 and m=30, giving 01:30.
	 */
	private String getTime(int time) {
		String s;
		if (time < 60) {
			if (time < 10) {
				s = "00:0" + time;
			} else {
				s = "00:" + time;
			}
		} else {
			int h = time / 60;
			int m = time - h * 60;
			if (h < 10 && m < 10) {
				s = "0" + h + ":0" + m;
			} else if (h > 9 && m < 10) {

				s = h + ":0" + m;
			} else if (h < 10 && m > 9) {
				s = "0" + h + ":" + m;
			} else {
				s = h + ":" + m;
			}

		}
		return s;

	}

	/**
	 * A single holder field that getView overwrites for each row it binds.
	 */
	private ViewHolder holder;

	private class ViewHolder {
		TextView time;
		TextView week;
		TextView alarmStatus;
		ToggleButton defenseStatus;
	}

	/**
	 * Appends the plan, then bubble-sorts the whole list by key in ascending order, so existing
	 * rows can change position. A duplicate key is kept as a second entry.
	 */
	public void addPlan(int key, int value) {
		Map<Integer, Integer> map = new HashMap<>();
		map.put(key, value);
		defense.add(map);

		int size = defense.size();
		for (int i = 0; i < size - 1; i++) {
			for (int j = 1; j < size - i; j++) {
				if (defense.get(j - 1).entrySet().iterator().next().getKey()
						.compareTo(
								defense.get(j).entrySet().iterator().next()
										.getKey()) > 0) {
					Map<Integer, Integer> maps = defense.get(j - 1);
					defense.set(j - 1, defense.get(j));
					defense.set(j, maps);
				}
			}
		}

	}

	/**
	 * Replaces the value of the first plan with this key; an unknown key changes nothing.
	 */
	public void notify(int key, int value) {
		int size = defense.size();
		for (int i = 0; i < size; i++) {

			Map<Integer, Integer> map = defense.get(i);
			if (map.containsKey(key)) {
				map.put(key, value);
				break;
			}

		}
	}

	/**
	 * Removes only the first plan with this key; an unknown key leaves the list as it is.
	 */
	public void removePlan(int key) {
		int size = defense.size();
		for (int i = 0; i < size; i++) {
			Map<Integer, Integer> map = defense.get(i);
			if (map.containsKey(key)) {
				defense.remove(i);
				break;
			}
		}
	}

	class usedOnclickListener implements View.OnClickListener {
		ToggleButton button;
		Map<Integer, Integer> item;
		int position;

		public usedOnclickListener(ToggleButton to,
								   Map<Integer, Integer> item, int position) {
			button = to;
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int plankey = item.entrySet().iterator().next().getKey();
			int plantime = item.entrySet().iterator().next().getValue();
			// Reads the toggle's state after the click: checked stores the absolute value, and
			// unchecked stores the value negated.
			if (button.isChecked()) {

				plantime = Math.abs(plantime);
			} else {

				plantime = 0 - plantime;
			}

			// Writes the value back into the list before telling the activity, so the next getView
			// shows the same toggle state.
			defense.get(position).put(plankey, plantime);
			sTimingDefenseActivity.editPlanValid(plankey, plantime);
			LogTools.LogWe("planTime:" + defense.toString());

		}

	}

}
