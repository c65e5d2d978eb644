/*
 * Fills a grid or list of infrared and Zigbee devices with an icon for each device type and a
 * display label built by MyStringUtils. The constructor passes the adapter to
 * MenuIndexFragment.setstatusInterface, and status(int) later updates the online state held in
 * statue. getView reads that state on every bind: a value of 2 picks the normal icons, and any
 * other value picks the offline or off variants. Changing the state does not refresh the view by
 * itself; rows pick it up when they are next bound.
 */
package vstc.AVUSA.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vstc.AVUSA.bean.RziInfraredDevice;
import vstc.AVUSA.client.R;
import vstc.AVUSA.fragment.MenuIndexFragment;
import vstc.AVUSA.utils.MyStringUtils;

public class RziControlAdapter extends BaseAdapter implements MenuIndexFragment.statusInterface {
    private LayoutInflater mInflater;
    List<RziInfraredDevice> list;
    /**
     * Connection state used by getView, starting from the constructor's online argument. Only the
     * value 2 counts as online.
     */
    int statue = 0;

    public RziControlAdapter(Context context, List<RziInfraredDevice> mlist, int online) {
        mInflater = LayoutInflater.from(context);
        list = mlist;
        // Passes this adapter to MenuIndexFragment's static setter as the statusInterface whose
        // status(int) sets statue.
        MenuIndexFragment.setstatusInterface(this);
        statue = online;
        mContext = context;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated against the parent without being attached, and the image and text
        // views are cached in the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_index_gallery_item, parent, false);
            holder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
            holder.mText = (TextView) convertView.findViewById(R.id.id_index_gallery_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Matches the type string exactly and with case. A type that is not listed leaves the
        // image as it was on a recycled row.
        switch (list.get(position).type) {
            case "Tv":
                if (statue == 2)
                    holder.mImg.setImageResource(R.drawable.rzi_tv);
                else
                    holder.mImg.setImageResource(R.drawable.rzi_tv_noline);
                break;
            case "Air":
                if (statue == 2)
                    holder.mImg.setImageResource(R.drawable.rzi_ac);
                else
                    holder.mImg.setImageResource(R.drawable.rzi_ac_noline);
                break;
            case "Projector":
                if (statue == 2)
                    holder.mImg.setImageResource(R.drawable.rzi_projector);
                else
                    holder.mImg.setImageResource(R.drawable.rzi_projector_noline);
                break;
            case "STB":
                if (statue == 2)
                    holder.mImg.setImageResource(R.drawable.rzi_stb);
                else
                    holder.mImg.setImageResource(R.drawable.rzi_stb_noline);
                break;
            case "Box":
                if (statue == 2)
                    holder.mImg.setImageResource(R.drawable.rzi_box);
                else
                    holder.mImg.setImageResource(R.drawable.rzi_box_noline);
                break;
            case "Fan":
                if (statue == 2)
                    holder.mImg.setImageResource(R.drawable.rzi_fan);
                else
                    holder.mImg.setImageResource(R.drawable.rzi_fan_noline);
                break;
            case "Switch":
                if (statue == 2)
                    holder.mImg.setImageResource(R.drawable.rzi_switch);
                else
                    holder.mImg.setImageResource(R.drawable.rzi_switch_noline);
                break;
            case "Zigbee_Bulb":

                // The labels set in the Zigbee branches are always overwritten after the switch,
                // so only the icon chosen here lasts.
                if (statue == 2) {
                    holder.mText.setText(list.get(position).name);
                    holder.mImg.setImageResource(R.drawable.rzi_brightbulb);
                } else {
                    holder.mImg.setImageResource(R.drawable.rzi_bulb);
                    holder.mText.setText(list.get(position).name);
                }
                break;

            case "Zigbee_Socket":
                if (statue == 2) {
                    holder.mText.setText(list.get(position).name);
                    holder.mImg.setImageResource(R.drawable.rzi_socket);
                } else {
                    holder.mImg.setImageResource(R.drawable.rzi_socket_off);
                    holder.mText.setText(list.get(position).name);
                }
                break;


            case "Zigbee_Environment":
                if (statue == 2) {
                    holder.mText.setText(list.get(position).name);
                    holder.mImg.setImageResource(R.drawable.ic_enviromentbao);
                } else {
                    holder.mImg.setImageResource(R.drawable.ic_environment_off);
                    holder.mText.setText(list.get(position).name);
                }
                break;
            default:
                break;
        }
        // Names beginning with "stu" go through infraredStuNameChange, with the localized
        // the_custom string as an extra argument. All other names go through infraredNameChange
        // with the name and type.
        if (list.get(position).name.startsWith("stu")) {
            holder.mText.setText(MyStringUtils.infraredStuNameChange(mContext, list.get(position).name, list.get(position).type, mContext.getString(R.string.the_custom)));
        } else {
            holder.mText.setText(MyStringUtils.infraredNameChange(mContext, list.get(position).name, list.get(position).type));
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView mImg;
        TextView mText;
    }

    /**
     * Set in the constructor and used for string lookups and for the MyStringUtils name
     * conversions.
     */
    Context mContext;

    @Override
    public void status(int d) {
        statue = d;
    }
}
