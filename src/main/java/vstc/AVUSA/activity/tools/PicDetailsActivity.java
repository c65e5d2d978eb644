/*
 * Shows one image file full-screen in a gesture-enabled image view, taking the path from the
 * "file" intent extra and closing on the back button. initView must run before setListenner and
 * initData, since both use the views it finds.
 */
package vstc.AVUSA.activity.tools;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;

import vstc.AVUSA.base.BaseActivity;
import vstc.AVUSA.client.R;

public class PicDetailsActivity extends BaseActivity{
	private GestureImageView photo_full_image;
	private ImageView pic_back;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_picdetails);
	}

	@Override
	public void initView() {
		photo_full_image = (GestureImageView) findViewById(R.id.photo_full_image);
		pic_back = (ImageView) findViewById(R.id.pic_back);
	}

	@Override
	public void setListenner() {
		pic_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Without a "file" extra there is nothing to show, so the screen closes at once rather
		// than staying empty.
		if(getIntent().getStringExtra("file")!=null){
			// The file is decoded at full size on the calling thread.
			photo_full_image.setImageBitmap(BitmapFactory.decodeFile(getIntent()
	                .getStringExtra("file")));
		}else{
			finish();
		}
	}

	@Override
	public void onSuccess(int code, String result) {	
	}

	@Override
	public void onFailed(int code, String s) {
	}
}
