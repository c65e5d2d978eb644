/*
 * Animates a curtain picture by scaling an ImageView horizontally between 1.0 (closed) and
 * OPEN_SCALE (open). The duration scales with the distance left, so the speed stays the same from
 * any start point. curScale follows every frame, so after pauseAnim the next open or close starts
 * from where the picture stopped.
 */
package vstc.AVUSA.controller;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 窗帘动画: 图片横向收拢 (打开) / 展开 (关闭), 可在中途暂停
 */
public class CurtaionAnimControl {

    private static final long FULL_TIME = 3000;// 从全关到全开的时间
    private static final float OPEN_SCALE = 0.2f;// 全开时窗帘剩下的宽度

    private ImageView imgAni;
    private ValueAnimator animator;
    private float curScale = 1.0f;// 1 全关

    public CurtaionAnimControl(ImageView imageView) {
        imgAni = imageView;
        // A pivot at the left edge makes the picture shrink toward the left instead of toward its
        // centre.
        imgAni.setPivotX(0);
        imgAni.setScaleX(curScale);
    }

    /** 从当前位置开到全开 */
    public void openCurtainReset() {
        animTo(OPEN_SCALE);
    }

    /** 从当前位置关到全关 */
    public void closeCurtainReset() {
        animTo(1.0f);
    }

    /** 停在当前位置 */
    public void pauseAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animTo(float target) {
        // Cancels any running animator first, so that two animators never write curScale at the
        // same time.
        pauseAnim();
        if (curScale == target) {
            return;
        }
        // Full travel is 1.0 − 0.2 = 0.8. Going from 1.0 to 0.2 takes 3000 ms, and going from 0.6
        // to 0.2 takes 3000 × 0.4 / 0.8 = 1500 ms.
        long time = (long) (FULL_TIME * Math.abs(target - curScale) / (1.0f - OPEN_SCALE));
        animator = ValueAnimator.ofFloat(curScale, target);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curScale = (Float) animation.getAnimatedValue();
                imgAni.setScaleX(curScale);
            }
        });
        animator.start();
    }
}
