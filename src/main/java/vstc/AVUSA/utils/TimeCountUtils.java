/*
 * Countdown timer that reports its progress to a Handler. startTick stores the handler and message
 * code, then starts counting. Each tick posts the number of whole intervals left, and the end
 * posts TIME_FINISH. Nothing is sent unless a non-null handler was given.
 */
package vstc.AVUSA.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

public class TimeCountUtils extends CountDownTimer {
    private final String TAG = "TimeCountUtils";
    public long tInterval;
    public static final int TIME_FINISH = -2000;// message sent when the countdown ends
    public int hintWhat = (-1);
    private Handler vHandler = null;
    private int tPos = -1;

    public TimeCountUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        tInterval = countDownInterval;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Counts the whole intervals left: 9,800 ms left with a 1,000 ms interval gives 9. tPos
        // makes sure that only a change in this count sends a message.
        int pTime = (int) (millisUntilFinished / (tInterval));
        if (vHandler != null) {
            if (tPos != pTime) {
                tPos = pTime;
                Message msg = new Message();
                msg.what = hintWhat;
                msg.arg1 = tPos;
                vHandler.sendMessage(msg);
            }
        }

    }

    @Override
    public void onFinish() {
        if (vHandler != null) {

            vHandler.sendEmptyMessage(TIME_FINISH);

        }

    }

    public void startTick(Handler h, int what) {
        if (h != null) {
            hintWhat = what;
            vHandler = h;
            start();
        }
    }
}
