/*
 * Binds a list of cameras flagged for weak passwords. Each row shows a stored snapshot, the name,
 * the DID and an edit button whose state follows the bean's status. getView sizes the icon to a
 * square of side wh and asks Universal Image Loader for the snapshot file named after the DID. The
 * shared AnimateFirstDisplayListener fades a snapshot in only the first time its URI loads. A bean
 * with no status is set to "2" in place, so binding changes the caller's list.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import vstc.AVUSA.bean.WeakPassWordBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.utilss.AsyncImageLoader;

public class WeakPasswordAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this with its argument, held by reference, and a null list makes
     * getCount throw.
     */
    private ArrayList<WeakPassWordBean> items = new ArrayList<WeakPassWordBean>();
    /**
     * Side length, in pixels, of the square camera icon.
     */
    private int wh;
    private LayoutInflater li;
    DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public AsyncImageLoader imageLode;

    public WeakPasswordAdapter(Context context, ArrayList<WeakPassWordBean> items, int wh) {
        this.context = context;
        this.items = items;
        this.wh = wh;
        li = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = li.inflate(R.layout.weak_pwd_items, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.riv_weak_icon);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_weak_camera_name);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_weak_status);
            viewHolder.tvDid = (TextView) convertView.findViewById(R.id.tv_weak_camera_did);
            viewHolder.btnStartEdit = (TextView) convertView.findViewById(R.id.btn_start_weak_edit);
            viewHolder.tvFrom = (TextView) convertView.findViewById(R.id.tv_from);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.ivIcon.getLayoutParams();
        // New params on every bind, so a recycled row always gets the wh by wh square.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wh,
                wh);
        viewHolder.ivIcon.setLayoutParams(lp);

        // The snapshot path is BASE_SDCARD_IMAGES plus the DID plus .jpg, so beans sharing a DID
        // show the same image.
        String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES + items.get(position).getDid() + ".jpg";
        ImageLoader.getInstance().displayImage(imagefilepath, viewHolder.ivIcon, options, animateFirstListener);

        viewHolder.tvName.setText(items.get(position).getName());
        viewHolder.tvDid.setText(items.get(position).getDid());
        if(items.get(position).getStatu() == null){
            items.get(position).setStatu("2");
        }
        // Status "2" is the only value that hides the status text and enables the edit button. Any
        // other value shows the text, disables the button and switches it to the weak_not_click
        // background.
        if (!items.get(position).getStatu().equals("2")) {
            viewHolder.tvStatus.setVisibility(View.VISIBLE);
            viewHolder.btnStartEdit.setBackgroundResource(R.drawable.weak_not_click);
            viewHolder.btnStartEdit.setEnabled(false);
        } else {
            viewHolder.tvStatus.setVisibility(View.GONE);
            viewHolder.btnStartEdit.setBackgroundResource(R.drawable.weak_btn);
            viewHolder.btnStartEdit.setEnabled(true);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvStatus;
        TextView tvDid;
        TextView tvFrom;
        TextView btnStartEdit;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * This list is static, so the record of URIs already faded in is shared by every adapter
         * instance for the life of the process. It is wrapped as synchronized, and entries are
         * never removed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only a successful load is counted. The first completed load of a URI fades in
                // over 500 ms, and later loads of the same URI appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
