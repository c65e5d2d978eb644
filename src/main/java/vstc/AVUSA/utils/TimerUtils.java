/*
 * Wraps a java.util.Timer that sends empty notifyWhat messages to the Handler every period after
 * delay, optionally stopping after triggerLimit sends. delay and period are read only when
 * startTimer schedules, so set them first. startTimer cancels any earlier timer and resets the
 * count.
 */
package vstc.AVUSA.utils;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时向 Handler 发送 notifyWhat 消息
 */
public class TimerUtils {
    private Handler vHandler;
    private Timer timer;
    private TimerTask task;
    private long delay = 0;
    private long period = 1000;
    private int notifyWhat = 0;
    private int triggerLimit = -1;// -1 不限次数
    private int triggerCount = 0;

    public TimerUtils(Handler handler) {
        vHandler = handler;
    }

    public void setTriggerLimit(int limit) {
        triggerLimit = limit;
    }

    public void setTime(long delay, long period) {
        this.delay = delay;
        this.period = period;
    }

    public void setNotifyWhat(int what) {
        notifyWhat = what;
    }

    public synchronized void startTimer() {
        closeTimer();
        triggerCount = 0;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // With a limit of 3, the first three runs send and the fourth cancels the timer,
                // one period after the last message.
                if (triggerLimit != -1 && triggerCount >= triggerLimit) {
                    closeTimer();
                    return;
                }
                triggerCount++;
                if (vHandler != null) {
                    vHandler.sendEmptyMessage(notifyWhat);
                }
            }
        };
        timer.schedule(task, delay, period);
    }

    public synchronized void closeTimer() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
