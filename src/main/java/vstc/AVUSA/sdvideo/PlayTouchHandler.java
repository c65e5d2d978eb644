/*
 * Gesture listener for the playback picture. A confirmed single tap becomes onVideoViewTaped on
 * whichever of the two playback activities it was given; taps on any other activity are consumed
 * and do nothing.
 */
package vstc.AVUSA.sdvideo;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import vstc.AVUSA.activity.ISDVideoPlayActivity;
import vstc.AVUSA.activity.ITFPlayActivity;

/**
 * 录像画面的手势: 单击显示/隐藏工具栏
 */
public class PlayTouchHandler extends GestureDetector.SimpleOnGestureListener {
    private Activity mActivity;

    public PlayTouchHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on the down event is what lets GestureDetector go on to report the
        // confirmed single tap.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mActivity instanceof ITFPlayActivity) {
            ((ITFPlayActivity) mActivity).onVideoViewTaped();
        } else if (mActivity instanceof ISDVideoPlayActivity) {
            ((ISDVideoPlayActivity) mActivity).onVideoViewTaped();
        }
        return true;
    }
}
