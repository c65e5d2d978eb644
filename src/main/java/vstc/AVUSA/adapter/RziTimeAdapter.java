/*
 * Lists timer entries (RziTimeBean), each with a formatted start time, a status text, a device
 * icon and up to seven checkboxes. The bean's name is a colon-separated string: its first field
 * selects the icon and its fourth field is the status text. When the entry's timetype is 1, the
 * low byte of timevalue is unpacked into bits through int2byte and getBooleanArray, and each of
 * its seven lowest bits shows or hides one checkbox. For any other timetype, all checkboxes are
 * hidden. secToTime and unitFormat turn the start seconds into the time text.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import vstc.AVUSA.bean.RziTimeBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LanguageUtil;

public class RziTimeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced in the constructor by the caller's list. Because it is public, it can be read or
     * swapped from outside.
     */
    public ArrayList<RziTimeBean> arrayList = new ArrayList<>();
    private LayoutInflater inflater;

    public RziTimeAdapter(Context context, ArrayList<RziTimeBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.rzi_time_item, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.status = (TextView) convertView.findViewById(R.id.device_statue);
            holder.imgType = (ImageView) convertView.findViewById(R.id.img_type);
            holder.ch1 = (CheckBox) convertView.findViewById(R.id.id1);
            holder.ch2 = (CheckBox) convertView.findViewById(R.id.id2);
            holder.ch3 = (CheckBox) convertView.findViewById(R.id.id3);
            holder.ch4 = (CheckBox) convertView.findViewById(R.id.id4);
            holder.ch5 = (CheckBox) convertView.findViewById(R.id.id5);
            holder.ch6 = (CheckBox) convertView.findViewById(R.id.id6);
            holder.ch7 = (CheckBox) convertView.findViewById(R.id.id7);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RziTimeBean bean = arrayList.get(position);
        holder.time.setText(secToTime(bean.getTimestart()));
        // For example, "Tv:x:y:On" gives device type "Tv" and status "On". A name with fewer than
        // four fields throws at pp[3]; the exception is swallowed and the status text keeps its
        // recycled value.
        String[] pp = bean.getName().split(":");
        final String deviceType = pp[0];
        try {
            holder.status.setText(pp[3]);
        } catch (Exception e) {

        }

        // The checkbox labels are replaced with the plug_one to plug_seven strings only when
        // LanguageUtil.isLunarSetting() is true. Otherwise the layout's labels stay.
        boolean isLunarLanguage = LanguageUtil.isLunarSetting();
        if (isLunarLanguage) {
            holder.ch1.setText(context.getString(R.string.plug_one));
            holder.ch2.setText(context.getString(R.string.plug_two));
            holder.ch3.setText(context.getString(R.string.plug_three));
            holder.ch4.setText(context.getString(R.string.plug_four));
            holder.ch5.setText(context.getString(R.string.plug_five));
            holder.ch6.setText(context.getString(R.string.plug_six));
            holder.ch7.setText(context.getString(R.string.plug_seven));
        }
        if (bean.getTimetype() == 1) {
            // int2byte puts the lowest byte at index 0. getBooleanArray lists its bits from bit 7
            // down to bit 0. Arrays.toString, with spaces and brackets removed, then leaves eight
            // "0" or "1" strings. Index 0 (bit 7) has no checkbox, and index k maps to ch(8-k), so
            // bit 0 drives ch1 and bit 6 drives ch7. For example, timevalue 5 (binary 101) shows
            // ch1 and ch3 and hides the rest.
            byte[] b = int2byte(bean.getTimevalue());
            String time = Arrays.toString(getBooleanArray(b[0])).replaceAll(" ", "");
            String[] data = time.substring(1, time.length() - 1).split(",");

            for (int a = 0; a < data.length; a++) {
                switch (a) {
                    case 1:
                        if (data[1].equals("0"))
                            holder.ch7.setVisibility(View.GONE);
                        else
                            holder.ch7.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (data[2].equals("0"))
                            holder.ch6.setVisibility(View.GONE);
                        else
                            holder.ch6.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (data[3].equals("0"))
                            holder.ch5.setVisibility(View.GONE);
                        else
                            holder.ch5.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        if (data[4].equals("0"))
                            holder.ch4.setVisibility(View.GONE);
                        else
                            holder.ch4.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        if (data[5].equals("0"))
                            holder.ch3.setVisibility(View.GONE);
                        else
                            holder.ch3.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        if (data[6].equals("0"))
                            holder.ch2.setVisibility(View.GONE);
                        else
                            holder.ch2.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        if (data[7].equals("0"))
                            holder.ch1.setVisibility(View.GONE);
                        else
                            holder.ch1.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else {
            // Entries with any other timetype show none of the seven checkboxes.
            holder.ch1.setVisibility(View.GONE);
            holder.ch2.setVisibility(View.GONE);
            holder.ch3.setVisibility(View.GONE);
            holder.ch4.setVisibility(View.GONE);
            holder.ch5.setVisibility(View.GONE);
            holder.ch6.setVisibility(View.GONE);
            holder.ch7.setVisibility(View.GONE);
        }

        // Unlisted device types fall back to the air icon, so every row has its icon set.
        switch (deviceType) {
            case "Tv":
                holder.imgType.setImageResource(R.drawable.tv_time_icon);
                break;
            case "Air":
                holder.imgType.setImageResource(R.drawable.air_time_icon);
                break;
            case "Projector":
                holder.imgType.setImageResource(R.drawable.ic_time_projector_blue);
                break;
            case "Switch":
                holder.imgType.setImageResource(R.drawable.ic_time_switch_blue);
                break;
            case "Box":
                holder.imgType.setImageResource(R.drawable.ic_time_box_blue);
                break;
            case "Fan":
                holder.imgType.setImageResource(R.drawable.fan_time_icon);
                break;
            case "STB":
                holder.imgType.setImageResource(R.drawable.stb_time_icon);
                break;
            default:
                holder.imgType.setImageResource(R.drawable.air_time_icon);
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        TextView time, status;
        ImageView imgType;
        CheckBox ch1, ch2, ch3, ch4, ch5, ch6, ch7;
    }

    /**
     * Input of zero or less gives the two-field "00:00". Input under an hour gives "00:mm:ss"; for
     * example, 125 gives "00:02:05". Larger input is split into hours, minutes and seconds: 3725
     * gives minute 62, then hour 1, minute 2 and second 5, so "01:02:05". Inputs of 360000 seconds
     * or more, which is over 99 hours, are capped at "99:59:59".
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads only 0 to 9 with a leading zero, so 7 gives "07". 42 stays "42", and negatives such as
     * -3 are not padded.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * Splits an int into four bytes, least significant first; for example, 0x12345678 gives 0x78,
     * 0x56, 0x34, 0x12. The cast to byte keeps only the low eight bits of each shifted value.
     */
    public static byte[] int2byte(int res) {
        byte[] targets = new byte[4];

        targets[0] = (byte) (res & 0xff);
        targets[1] = (byte) ((res >> 8) & 0xff);
        targets[2] = (byte) ((res >> 16) & 0xff);
        targets[3] = (byte) (res >>> 24);
        return targets;
    }

    /**
     * Returns the eight bits of b as 0 or 1 values, most significant first. It reads bit 0 and
     * shifts right eight times, filling from index 7 down; for example, 0x05 gives
     * 0,0,0,0,0,1,0,1. Sign extension from the shift only fills high bits, which are never read.
     */
    public static byte[] getBooleanArray(byte b)
    {
        byte[] array = new byte[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;

    }
}
