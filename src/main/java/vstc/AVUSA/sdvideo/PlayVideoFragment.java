/*
 * Draws decoded video frames on an OpenGL surface and swaps between a loading state and a playing
 * state. The host calls displayVideoFrame for each frame and setViewVisible as playback starts or
 * stops. The last frame size is remembered, so the renderer is resized only when the size changes,
 * and onStop resets it so the first frame after a restart sets the size again. Touches on the
 * surface show or hide the host activity's controls, and each event is also passed to a gesture
 * detector.
 */
package vstc.AVUSA.sdvideo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.decode.GLFrameRenderer;
import com.meldelix.decode.GLFrameSurface;

import vstc.AVUSA.activity.ITFPlayActivity;
import vstc.AVUSA.client.R;

import vstc2.nativecaller.PPPChannel;
import vstc2.nativecaller.PPPManager;

@SuppressLint("DefaultLocale")
public class PlayVideoFragment extends BaseFragment implements View.OnTouchListener {
    private GestureDetector mGestureDetector;
    private GLFrameRenderer mGLFRenderer;
    private ITFPlayActivity mPlayBackActivity;
    private PlayTouchHandler mTouchHandler;
    private PPPChannel mPPPChannel;
    private ImageView mImageView;
    private View mToolsWrapper;
    /**
     * The last frame size given to the renderer. onStop sets it back to 0, so the next frame
     * resizes the renderer.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * true while the placeholder is showing. The swap to the video surface happens only on the
     * first setViewVisible(true) after loading starts.
     */
    private boolean mIsLoading = true;
    private View mProgressView = null;
    private GLFrameSurface mVideoSurface = null;
    /**
     * switchStatus flips this flag.
     */
    private boolean mShowTime = true;
    private String mCameraId;


    /**
     * A null frame is ignored. size is the pixel count width * height, for example 640 x 480 gives
     * 307200, and it is passed with the buffer. A new size must reach the renderer before the
     * buffer does.
     */
    public void displayVideoFrame(PPPManager.VideoFrame videoFrame) {
        if (videoFrame == null) {
            return;
        }

        int width = videoFrame.width;
        int height = videoFrame.height;
        int size = width * height;

        if (mVideoWidth != width || mVideoHeight != height) {
            mGLFRenderer.setViewSize(width, height);
            mGLFRenderer.update(width, height);
            mVideoWidth = width;
            mVideoHeight = height;
        }

        mGLFRenderer.update(videoFrame.videoBuffer, size);
    }

    public PPPChannel getPPPChannel() {
        return mPPPChannel;
    }

    public View getToolsWrapper() {
        return mToolsWrapper;
    }

    public void hideProgressView() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        mProgressView.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_play_video, container, false);
        // ISDVideoPlayActivity shows this fragment as well
        mPlayBackActivity = getActivity() instanceof ITFPlayActivity ? (ITFPlayActivity)getActivity() : null;

        // init gl video view
        mVideoSurface = (GLFrameSurface)rootView.findViewById(R.id.videoSurface);
        // The placeholder image shown in place of the surface while loading.
        mImageView = (ImageView)rootView.findViewById(R.id.imageIcon);
        // Asks for an OpenGL ES 2 context and sets it before setRenderer.
        mVideoSurface.setEGLContextClientVersion(2);
        mGLFRenderer = new GLFrameRenderer(mVideoSurface);
        mVideoSurface.setRenderer(mGLFRenderer);
        mVideoSurface.setOnTouchListener(this);
        mVideoSurface.setLongClickable(true);

        mProgressView = rootView.findViewById(R.id.progressWrapper);
        mProgressView.setVisibility(View.VISIBLE);
        mToolsWrapper = rootView.findViewById(R.id.toolsWrapper);
        mToolsWrapper.setVisibility(View.VISIBLE);

        // null when the host is not an ITFPlayActivity. setCameraId can set it later.
        mCameraId = mPlayBackActivity == null ? null : mPlayBackActivity.getCameraId();
        mTouchHandler = new PlayTouchHandler(getActivity());
        // A long press is turned on, so the touch handler gets long-press events.
        mGestureDetector = new GestureDetector(getActivity(), mTouchHandler);
        mGestureDetector.setIsLongpressEnabled(true);

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        v.performClick();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (mPlayBackActivity == null) break;
                if(mPlayBackActivity.atp_playbottom_relative.getVisibility()==View.VISIBLE) {
                    mPlayBackActivity.atp_playbottom_relative.setVisibility(View.GONE);
                    mPlayBackActivity.atp_back_iv.setVisibility(View.GONE);
                    mPlayBackActivity.atp_cameraname_tv.setVisibility(View.GONE);
                }else{
                    mPlayBackActivity.atp_playbottom_relative.setVisibility(View.VISIBLE);
                    mPlayBackActivity.atp_back_iv.setVisibility(View.VISIBLE);
                    mPlayBackActivity.atp_cameraname_tv.setVisibility(View.VISIBLE);
                }
                break;
        }
        return mGestureDetector.onTouchEvent(e);

    }

    /**
     * false puts the loading state back: progress and placeholder shown, surface removed. true
     * changes the views only once per loading period, so repeated calls do nothing.
     */
    public void setViewVisible(boolean isPlaying) {
        if (!isPlaying) {
            mIsLoading = true;
            mProgressView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            mVideoSurface.setVisibility(View.GONE);
        }
        else {
            if (mIsLoading) {
                mIsLoading = false;
                mProgressView.setVisibility(View.INVISIBLE);
                mImageView.setVisibility(View.GONE);
                mVideoSurface.setVisibility(View.VISIBLE);
            }
        }
    }

    public void switchStatus() {
        mShowTime = !mShowTime;
    }

    /**
     * Empty, so playback time and info are not shown.
     */
    public void updateStatus(long playbackTime, String info) {
    }

	public void setCameraId(String cameraId) {
		mCameraId = cameraId;
	}
}
