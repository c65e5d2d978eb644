/*
 * Holds the ImageView that shows JPEG playback frames, one bitmap at a time. The view starts
 * hidden after creation. The owner calls setViewVisible(true) to show it and displayVideoBitmap
 * for each frame. Both calls do nothing before onCreateView has run, and a null bitmap leaves the
 * previous frame on screen.
 */
package vstc.AVUSA.sdvideo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import vstc.AVUSA.client.R;

/**
 * JPEG 摄像机的录像画面: 一帧一张图
 */
public class PlayVideoImageFragment extends BaseFragment {
    private ImageView mImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play_video_image, container, false);
        mImageView = findImageView(rootView, R.id.imageVideo);
        mImageView.setVisibility(View.GONE);
        return rootView;
    }

    public void displayVideoBitmap(Bitmap bitmap) {
        if (bitmap != null && mImageView != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }

    public void setViewVisible(boolean visible) {
        if (mImageView == null) {
            return;
        }
        mImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
