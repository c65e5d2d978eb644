/*
 * Renders each smart-home device as one row of a list or grid. It picks the row's icons, online
 * label and buttons from a numeric type byte in the row's map, and wires clicks that either send
 * switch commands through SmartHomeUtils or open a settings activity for that type. setData
 * supplies two inputs that are read at the same position: maps with keys such as "mac", "devname",
 * "type" and "state", and a list of OneDev objects whose isOpen, type and ver fields are read.
 * getView reuses recycled rows through a ViewHolder, then calls setSmartControl, setMoreControl
 * and setCurtainControl to rebind the click listeners.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import elle.home.database.OneDev;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vstc.AVUSA.client.InfraAirActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.smart.CurtainSelectActivity;
import vstc.AVUSA.smart.LightCloseActivity;
import vstc.AVUSA.smart.PlugSettingActivity;
import vstc.AVUSA.smart.TakePicDoorBellSettingActivity;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utils.SmartHomeUtils;
import vstc.AVUSA.utils.StringUtils;

/**
 * Keeps its own list of the row maps, while the OneDev list is held by reference as passed to
 * setData.
 */
public class SmallSmartAdapter extends BaseAdapter {

    /**
     * getCount is based only on this list, and oneDevs is indexed with the same positions, so both
     * inputs need to list the devices in the same order.
     */
    private ArrayList<HashMap<String, Object>> gridDevItems = new ArrayList<>();
    /**
     * Used for colors, shared preferences and starting activities; layout inflation uses the
     * parent's context instead.
     */
    private Context mContext;
    /**
     * May be null or empty, so every read of isOpen in getView and setSmartControl is guarded by a
     * null and size check.
     */
    private List<OneDev> oneDevs;


    public SmallSmartAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null map list keeps the rows already shown, but oneDevs is replaced even when null. For
     * example, setData(null, devs) redraws the old maps against the new device list.
     */
    public void setData(ArrayList<HashMap<String, Object>> dates, List<OneDev> oneDevs) {
        if (dates != null) {
            // Clearing first makes repeated calls replace the rows instead of appending to them.
            gridDevItems.clear();
            gridDevItems.addAll(dates);
        }

        this.oneDevs = oneDevs;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return gridDevItems.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return gridDevItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls that reorder
        // rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because the AdapterView adds the returned row itself.
            convertView = inflater.inflate(R.layout.item_smart_small, parent, false);
            holder = new ViewHolder();
            holder.iss_icon_iv = (ImageView) convertView.findViewById(R.id.iss_icon_iv);
            holder.iss_type_tv = (TextView) convertView.findViewById(R.id.iss_type_tv);
            holder.iss_name_tv = (TextView) convertView.findViewById(R.id.iss_name_tv);
            holder.iss_more_iv = (ImageView) convertView.findViewById(R.id.iss_more_iv);
            holder.iss_status_tv = (TextView) convertView.findViewById(R.id.iss_status_tv);
            holder.iss_power_iv = (ImageView) convertView.findViewById(R.id.iss_power_iv);
            holder.iss_pause_iv = (ImageView) convertView.findViewById(R.id.iss_pause_iv);
            holder.iss_stop_iv = (ImageView) convertView.findViewById(R.id.iss_stop_iv);
            holder.iss_start_iv = (ImageView) convertView.findViewById(R.id.iss_start_iv);
            holder.iss_outline_iv = (ImageView) convertView.findViewById(R.id.iss_outline_iv);
            holder.iss_power_relative = (RelativeLayout) convertView.findViewById(R.id.iss_power_relative);
            holder.iss_bell_linear = (LinearLayout) convertView.findViewById(R.id.iss_bell_linear);
            holder.iss_bell_frame = (FrameLayout) convertView.findViewById(R.id.iss_bell_frame);
            holder.iss_bg_bell = (ImageView) convertView.findViewById(R.id.iss_bg_bell);
            holder.iss_typename_tv = (TextView) convertView.findViewById(R.id.iss_typename_tv);
            holder.iss_bellname_tv = (TextView) convertView.findViewById(R.id.iss_bellname_tv);
            holder.iss_status_bell_tv = (TextView) convertView.findViewById(R.id.iss_status_bell_tv);
            holder.iss_outline_bell_iv = (ImageView) convertView.findViewById(R.id.iss_outline_bell_iv);
            holder.iss_bell_more_relative = (RelativeLayout) convertView.findViewById(R.id.iss_bell_more_relative);
            // Stores the holder on the row so that recycled rows skip the findViewById lookups
            // above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // 从列表中提取的后设备成员 mac, name, state, type
        final long mac = (Long) gridDevItems.get(position).get("mac");
        InetAddress remoteip = (InetAddress) gridDevItems.get(position).get("remoteip");
        // The cast unboxes an Integer, so a row without "remoteport" throws a NullPointerException
        // here even when it is not a plug.
        int remoteport = (int) gridDevItems.get(position).get("remoteport");
        final String name = (String) gridDevItems.get(position).get("devname");
        holder.iss_type_tv.setText(name);
        // The stored value must be a boxed Byte, because the cast from Object unboxes it directly.
        final byte type = (byte) gridDevItems.get(position).get("type");

        // A row whose map has no "state" key therefore renders as online.
        int state = 2; //1、2 为在线
        if (gridDevItems.get(position).containsKey("state")) {
            state = (int) gridDevItems.get(position).get("state");
        }

        // Each branch sets the visibility of every shared view because rows are recycled. Without
        // this, a row that last showed a curtain would keep its start, stop and pause buttons.
        if (type == 32) {
            holder.iss_bell_frame.setVisibility(View.GONE);
            holder.iss_icon_iv.setImageResource(R.drawable.ic_ssmart_light);
            holder.iss_power_iv.setVisibility(View.VISIBLE);
            holder.iss_pause_iv.setVisibility(View.GONE);
            holder.iss_start_iv.setVisibility(View.GONE);
            holder.iss_stop_iv.setVisibility(View.GONE);
            if (state == 1 || state == 2) {
                holder.iss_name_tv.setText(R.string.pppp_status_online);
                holder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                holder.iss_outline_iv.setVisibility(View.GONE);
                // The power icon comes from the OneDev at the same position, not from the map.
                if (oneDevs != null) {
                    if (oneDevs.size() > 0) {
                        if (oneDevs.get(position).isOpen)
                            holder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_open);
                        else
                            holder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_close);
                    }
                }

                InetAddress remoteipControl = null;
                try {
                    // A numeric literal is parsed without a DNS lookup. If resolution fails, the
                    // address stays null and is still passed on to setSmartControl.
                    remoteipControl = InetAddress.getByName("203.0.113.1");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                // Lights use the fixed port 30002, while plugs below use the port stored in the
                // map.
                setSmartControl(holder, mac, type, remoteipControl, 30002, true, position);
            } else {
                holder.iss_name_tv.setText(R.string.device_not_on_line);
                holder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                holder.iss_outline_iv.setVisibility(View.VISIBLE);
                holder.iss_power_iv.setImageResource(R.drawable.ic_ssmart_close);
                // Clearing the listener matters because a recycled row may still carry the power
                // listener of an online device bound earlier.
                holder.iss_power_relative.setOnClickListener(null);
            }
        } else if (type == 80 || type == 49) {
            holder.iss_bell_frame.setVisibility(View.GONE);
            holder.iss_icon_iv.setImageResource(type == 80 ? R.drawable.ic_ssmart_curtain : R.drawable.devmanger_list_infraair);
            holder.iss_power_iv.setVisibility(View.GONE);
            holder.iss_power_relative.setOnClickListener(null);
            int curtainKeys = type == 80 ? View.VISIBLE : View.GONE; // the infrared air controller is worked from "more"
            holder.iss_pause_iv.setVisibility(curtainKeys);
            holder.iss_start_iv.setVisibility(curtainKeys);
            holder.iss_stop_iv.setVisibility(curtainKeys);
            if (state == 1 || state == 2) {
                holder.iss_name_tv.setText(R.string.pppp_status_online);
                holder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                holder.iss_outline_iv.setVisibility(View.GONE);
            } else {
                holder.iss_name_tv.setText(R.string.device_not_on_line);
                holder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                holder.iss_outline_iv.setVisibility(View.VISIBLE);
            }
        } else if (type == 16) {
            holder.iss_bell_frame.setVisibility(View.GONE);
            holder.iss_icon_iv.setImageResource(R.drawable.ic_ssmart_plug);
            holder.iss_power_iv.setVisibility(View.VISIBLE);
            holder.iss_pause_iv.setVisibility(View.GONE);
            holder.iss_start_iv.setVisibility(View.GONE);
            holder.iss_stop_iv.setVisibility(View.GONE);
            if (state == 1 || state == 2) {
                holder.iss_name_tv.setText(R.string.pppp_status_online);
                holder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                holder.iss_outline_iv.setVisibility(View.GONE);
                if (oneDevs != null) {
                    if (oneDevs.size() > 0) {
                        if (oneDevs.get(position).isOpen)
                            holder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_open);
                        else
                            holder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_close);
                    }
                }
                InetAddress remoteipControl = null;
                try {
                    remoteipControl = InetAddress.getByName("203.0.113.1");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                setSmartControl(holder, mac, type, remoteipControl, remoteport, true, position);
            } else {
                holder.iss_name_tv.setText(R.string.device_not_on_line);
                holder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                holder.iss_outline_iv.setVisibility(View.VISIBLE);
                holder.iss_power_iv.setImageResource(R.drawable.ic_ssmart_close);
                // As for offline lights, this stops a recycled row from sending commands for a
                // device shown as offline.
                holder.iss_power_relative.setOnClickListener(null);
            }
        } else if (type == 67) {
            holder.iss_bell_frame.setVisibility(View.VISIBLE);
            holder.iss_typename_tv.setText(name);

            // Compares the stored value with the mac's decimal text. For example, a mac of 123456
            // matches only the stored string "123456". Any other bell falls back to the default
            // background.
            String push_mac = MySharedPreferenceUtil.getString(mContext, "takepic_push_mac", "");
            if (push_mac != null && push_mac.equals(mac + "")) {
                String imageurl = MySharedPreferenceUtil.getString(mContext, "takepic_imageurl", "");
                if (!StringUtils.isEmpty(imageurl)) {
                    try {
                        // The image is loaded asynchronously into the bell background. An
                        // exception from the loader is only logged, and the row keeps its previous
                        // background.
                        ImageAware imageAware = new ImageViewAware(holder.iss_bg_bell, false);
                        ImageLoader.getInstance().displayImage(imageurl, imageAware);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small);
                }
            } else {
                holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small);
            }
            // From here on, the bell row renders as online whatever the map held. The settings
            // click below still reads the map's original "state" value.
            state = 1;
            if (state == 1 || state == 2) {
                holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                // The online text is set but hidden, so an online bell row shows neither a status
                // label nor the offline marker.
                holder.iss_bellname_tv.setVisibility(View.GONE);
                holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
            } else {
                holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
            }
        }

        // These listeners are rebound on every getView call, so a recycled row never keeps the mac
        // or name of the device it showed before.
        setMoreControl(holder, type, state, mac, name);
        setCurtainControl(holder, mac, position);
        // Opens the bell settings screen, taking type and ver from the OneDev at this position and
        // the name and mac captured at bind time.
        holder.iss_bell_more_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setIntent = new Intent(mContext, TakePicDoorBellSettingActivity.class);
                setIntent.putExtra("name", name);
                setIntent.putExtra("mac", mac);
                setIntent.putExtra("type", oneDevs.get(position).type);
                setIntent.putExtra("ver", oneDevs.get(position).ver);
                if (gridDevItems != null) {
                    if (gridDevItems.get(position) != null) {
                        // The "state" extra is added only when the map has that key, so the
                        // receiving activity gets no "state" extra for rows that omit it.
                        if (gridDevItems.get(position).get("state") != null) {
                            setIntent.putExtra("state", (int) (gridDevItems.get(position).get("state")));
                        }
                    }
                }
                mContext.startActivity(setIntent);
            }
        });
        return convertView;
    }

    /**
     * Shared by every row. Each setCurtainControl call overwrites it with the same literal, and
     * the curtain listeners read it when clicked, not when bound.
     */
    InetAddress remoteIpControl;

    /**
     * Binds start, stop and pause to curtain commands 1, 2 and 3. Each is sent to port 30002 with
     * the remote flag true and the mac captured for this row.
     */
    private void setCurtainControl(final ViewHolder holder, final long mac, final int position) {
        //窗帘
        try {
            remoteIpControl = InetAddress.getByName("203.0.113.2");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        holder.iss_start_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartHomeUtils.getInstance().toggleCurtainSwitch(1, remoteIpControl, 30002, true, mac);
            }
        });
        holder.iss_stop_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartHomeUtils.getInstance().toggleCurtainSwitch(2, remoteIpControl, 30002, true, mac);
            }
        });
        holder.iss_pause_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartHomeUtils.getInstance().toggleCurtainSwitch(3, remoteIpControl, 30002, true, mac);
            }
        });
    }

    /**
     * Chooses the target activity from the type: 32, 16, 80 or 49. It passes mac, devname, back
     * and type. Because type is a byte, the receiver must read it with getByteExtra.
     */
    private void setMoreControl(final ViewHolder holder, final byte type, final int state, final long mac, final String name) {
        //更多
        holder.iss_more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (type == 32) {
                    intent.setClass(mContext, LightCloseActivity.class);
                } else if (type == 16) {
                    intent.setClass(mContext, PlugSettingActivity.class);
                } else if (type == 80) {
                    intent.setClass(mContext, CurtainSelectActivity.class);
                } else if (type == 49) {
                    intent.setClass(mContext, InfraAirActivity.class);
                }
                intent.putExtra("mac", mac);
                intent.putExtra("devname", name);
                intent.putExtra("back", 2);
                intent.putExtra("type", type);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Reads isOpen when clicked, not when bound, and sends its opposite. For example, if isOpen is
     * true, it sends false and shows the closed icon at once, without waiting for the device.
     */
    private void setSmartControl(final ViewHolder holder, final long mac, final byte type, final InetAddress remoteip, final int remoteport, final boolean isRemote, final int position) {
        //开关
        holder.iss_power_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null device list makes the click do nothing, matching how getView
                // skips setting the icon in that case.
                if (oneDevs != null && oneDevs.size() > 0) {
                    boolean isOpen = oneDevs.get(position).isOpen;
                    if (32 == type) {
                        if (isOpen) {
                            SmartHomeUtils.getInstance().toggleBulbSwitch(isOpen ? false : true, remoteip, remoteport, isRemote, mac);
                            holder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_close);
                        } else {
                            SmartHomeUtils.getInstance().toggleBulbSwitch(isOpen ? false : true, remoteip, remoteport, isRemote, mac);
                            holder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_open);
                        }
                        // The next click reads isOpen again, so toggleStatus must leave the OneDev
                        // showing the new state for the following tap to send the opposite
                        // command.
                        oneDevs.get(position).toggleStatus();
                    } else if (16 == type) {
                        if (isOpen) {
                            SmartHomeUtils.getInstance().togglePlugSwitch(isOpen ? false : true, remoteip, remoteport, isRemote, mac);
                            holder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_close);
                        } else {
                            SmartHomeUtils.getInstance().togglePlugSwitch(isOpen ? false : true, remoteip, remoteport, isRemote, mac);
                            holder.iss_power_iv.setBackgroundResource(R.drawable.ic_ssmart_open);
                        }
                        oneDevs.get(position).toggleStatus();
                    }
                }
            }
        });
    }

    /**
     * Caches the child views of one inflated row. Every getView call resets or overwrites the ones
     * it uses, because the holder travels with recycled rows.
     */
    class ViewHolder {
        public ImageView iss_icon_iv;
        public TextView iss_type_tv;
        public TextView iss_name_tv;
        public ImageView iss_more_iv;
        public TextView iss_status_tv;
        public ImageView iss_power_iv;
        public ImageView iss_pause_iv;
        public ImageView iss_stop_iv;
        public ImageView iss_start_iv;
        public ImageView iss_outline_iv;
        public RelativeLayout iss_power_relative;
        public LinearLayout iss_bell_linear;
        public FrameLayout iss_bell_frame;
        public ImageView iss_bg_bell;
        public TextView iss_typename_tv;
        public TextView iss_bellname_tv;
        public TextView iss_status_bell_tv;
        public ImageView iss_outline_bell_iv;
        public RelativeLayout iss_bell_more_relative;
    }
}
