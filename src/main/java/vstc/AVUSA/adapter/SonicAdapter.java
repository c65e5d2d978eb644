/*
 * Lists cameras found by CardSonicActivity, one row per map with a cameraid. Each row shows the
 * camera's UID, a thumbnail from a temp jpg named after the id, and a bind button. A bind click
 * may reveal the row's bind layout, then a Handler calls setBack on the activity with the row
 * position after 50 ms. The back button finishes the context, which must be an Activity.
 * Thumbnails fade in only the first time each URI finishes loading.
 */
package vstc.AVUSA.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import vstc.AVUSA.client.R;
import vstc.AVUSA.content.ContentCommon;
import vstc.AVUSA.smart.CardSonicActivity;
import vstc.AVUSA.utilss.LogTools;

public class SonicAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;
	private CardSonicActivity mCardSonicActivity;
	private DisplayImageOptions options;
	/**
	 * Holds the holder of the most recently bound row and is overwritten on every getView call.
	 * Click listeners therefore capture the local rowHolder copy.
	 */
	private ViewHolder holder;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * The list is kept by reference, so caller changes appear after notifyDataSetChanged. The
	 * options give card_def for the stub, empty-URI and failed-load cases and cache images in
	 * memory and on disk.
	 */
	public SonicAdapter(Context context,CardSonicActivity cardSonicActivity, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);

		mCardSonicActivity=cardSonicActivity;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.card_def)
		.showImageForEmptyUri(R.drawable.card_def)
		.showImageOnFail(R.drawable.card_def)
		.cacheInMemory()
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.card_listitem, null);
			holder = new ViewHolder();
			holder.numview = (TextView)convertView.findViewById(R.id.tip_1);
			holder.lltakepic_title = (TextView)convertView.findViewById(R.id.lltakepic_title);
			holder.card_back = (ImageView)convertView.findViewById(R.id.card_back);
			holder.name = (TextView)convertView.findViewById(R.id.tip_3);
			holder.sure = (Button)convertView.findViewById(R.id.bind_button);
			holder.pic_thumb = (ImageView)convertView.findViewById(R.id.pic_themb);
			holder.bind_llt = (RelativeLayout)convertView.findViewById(R.id.bind_llt);
			holder.pic_llt = (RelativeLayout)convertView.findViewById(R.id.pic_llt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		final ViewHolder rowHolder = holder;
		// Every row's title shows the total count; for example, three rows format find_carema with
		// 3.
		holder.lltakepic_title.setText(String.format(parent.getContext().getString(R.string.find_carema),list.size()));
		holder.name.setText("UID:"+(String)list.get(position).get("cameraid"));
		holder.bind_llt.setVisibility(View.GONE);
		holder.sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getType of 2 reveals the bind layout that binding hides. Rebinding the row hides
				// it again.
				if (CardSonicActivity.getType((String)list.get(position).get("cameraid"))==2) {
					rowHolder.bind_llt.setVisibility(View.VISIBLE);
				}
				Message msg = new Message();
				msg.what = position;
				msg.obj = (String)list.get(position).get("cameraid");
				
				// Delivered after 50 ms on the handler's thread. handleMessage passes only
				// msg.what, the position, to setBack.
				updateHandler.sendMessageDelayed(msg,50);
			}
		});
		holder.card_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Throws ClassCastException if the adapter was built with a non-Activity context.
				Activity tem = (Activity)context;
				tem.finish();
			}
		});
		try{
			String imagefilepath = ContentCommon.BASE_SDCARD_TEMP+(String)list.get(position).get("cameraid")+".jpg";
			File f = new File(imagefilepath.replace("file://", ""));
			if (!f.exists()) {
				imagefilepath = context.getCacheDir().getPath();
			}
			ImageLoader.getInstance().displayImage(imagefilepath,holder.pic_thumb, options,animateFirstListener);
		}catch(Exception e){
			LogTools.LogWe("loader image exception ");
		}
		return convertView;
	}
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the adapter.
	 */
	private Handler updateHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				mCardSonicActivity.setBack(msg.what);
			}   
    };
    
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so one list is shared by every adapter instance and loader
         * callback. A URI fades in for 500 ms only the first time it completes in the process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
	private class ViewHolder{
		TextView  numview;
		TextView lltakepic_title;
		ImageView card_back;
		TextView  name;
		Button	  sure;
		ImageView pic_thumb;
		RelativeLayout bind_llt;
		RelativeLayout pic_llt;
	}
}
