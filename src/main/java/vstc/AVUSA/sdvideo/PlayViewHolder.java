/*
 * Controls the playback picture container. onReLayout stretches R.id.videoWrapper to fill its
 * parent. switchFullScreen flips the window's fullscreen flag and then relays out.
 * onVideoViewTaped shows or hides R.id.toolsWrapper. Each method quietly does nothing when the
 * layout lacks the view it needs.
 */
package vstc.AVUSA.sdvideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import vstc.AVUSA.client.R;

/**
 * 录像画面 (R.id.videoWrapper) 铺满它的容器 (竖屏、横屏由界面定大小); 平板切换全屏; 单击显示/隐藏工具栏
 */
public class PlayViewHolder {
    private Activity mActivity;
    private View mVideoWrapper;
    private String mCameraId;
    /**
     * The class tracks the flag's state itself; it starts false, so the first switchFullScreen
     * call turns fullscreen on.
     */
    private boolean mFullScreen = false;

    public PlayViewHolder(Activity activity) {
        mActivity = activity;
        mVideoWrapper = activity.findViewById(R.id.videoWrapper);
    }

    public void setCameraId(String cameraId) {
        mCameraId = cameraId;
    }

    public void onReLayout() {
        if (mVideoWrapper == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mVideoWrapper.getLayoutParams();
        if (lp == null) {
            return;
        }
        // MATCH_PARENT in both directions lets the parent's size decide the picture size;
        // setLayoutParams is what triggers the new layout.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoWrapper.setLayoutParams(lp);
    }

    // 平板不转屏, 切换全屏
    public void switchFullScreen() {
        mFullScreen = !mFullScreen;
        if (mFullScreen) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Relays out after the flag changes, since hiding or showing the status bar changes the
        // space the wrapper can fill.
        onReLayout();
    }

    public void onVideoViewTaped() {
        View tools = mActivity.findViewById(R.id.toolsWrapper);
        if (tools != null) {
            // Toggles between VISIBLE and GONE; INVISIBLE counts as not visible, so it becomes
            // VISIBLE.
            tools.setVisibility(tools.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
