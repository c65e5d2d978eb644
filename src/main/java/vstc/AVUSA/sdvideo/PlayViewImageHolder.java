/*
 * Shows or hides the JPEG playback container R.id.videoWrapperimage. onReLayout makes it visible
 * and stretches it to its parent; hideImageView takes it out of the layout.
 */
package vstc.AVUSA.sdvideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import vstc.AVUSA.client.R;

/**
 * JPEG 录像画面 (R.id.videoWrapperimage) 的布局, H264 录像时隐藏
 */
public class PlayViewImageHolder {
    private View mImageWrapper;

    public PlayViewImageHolder(Activity activity) {
        mImageWrapper = activity.findViewById(R.id.videoWrapperimage);
    }

    public void onReLayout() {
        if (mImageWrapper == null) {
            return;
        }
        // Made visible before its size is set, so onReLayout also undoes an earlier hideImageView.
        mImageWrapper.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = mImageWrapper.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mImageWrapper.setLayoutParams(lp);
    }

    public void hideImageView() {
        if (mImageWrapper != null) {
            // GONE rather than INVISIBLE, so the hidden container takes up no space.
            mImageWrapper.setVisibility(View.GONE);
        }
    }
}
