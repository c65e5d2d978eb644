/*
 * Horizontal LinearLayout that keeps an optional left and right panel pushed off its edges with
 * negative margins and slides them in as the finger drags. onTouchEvent tracks the signed drag
 * from the ACTION_DOWN position, setViewMoveState picks which panel the gesture drives, and
 * swipeLeftView or swipeRightView rewrites that panel's margin on each move. On release the deal
 * methods snap the panel open or shut through the show and hide methods, which keep the margin and
 * the Show and Move flags in step.
 */
package vstc.AVUSA.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 滑动菜单控件，左右都可滑动
 * 默认返回状态下只显示主界面，需要去新增左右菜单
 */
public class SwipeLayout extends LinearLayout {
    private final float SHOW_PERCENT = 0.05f;     //默认显示的比例
    private float leftShowPercent = SHOW_PERCENT; //向右滑，左面子view头部露出1/20即可显示左面子view
    private float rightShowPercent = SHOW_PERCENT;//向左滑，右面子view头部露出1/20即可显示右面子view

    private View leftView;//左面子view,向右拖拽所展示的子view
    private View rightView;//右面子view,向左拖拽所展示的子view
    private float lastLocationX;//上一次手指所在X的位置
    /**
     * Signed drag distance from lastLocationX, positive when the finger moved right; the release
     * handlers read the value left by the last move to decide whether to snap open.
     */
    private float delayX = 0;//拖拽的位移距离

    private boolean haveRightView = false;//右面子view是否存在
    private boolean haveLeftView = false;//左面子view是否存在
    private boolean rightViewShow = false; //右面子view是否已经完全展示出来
    private boolean leftViewShow = false; //左面子view是否已经完全展示出来

    private boolean rightViewMove = false; //现在拖动的是右面子view
    private boolean leftViewMove = false; //现在拖动的是左面子view

    private int rightViewWidth; //右面子view的宽度
    private int leftViewWidth; //左面子view的宽度

    public SwipeLayout(Context context) {
        super(context);
        init();
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLongClickable(true); //设置可以长按
        setOrientation(LinearLayout.HORIZONTAL);//设置布局水平
        setGravity(Gravity.RIGHT);// 设置layout对齐方式（左上右下-LTRB)
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * 设置左面子view自动显示出来的横向比例，默认为1/20,传入要显示的比例i，i= 1/20
     */
    public void setLeftViewShowPercent(float percentOfShow) {
        // Values outside (0, 1] are ignored and the current threshold is kept; for example 0 or
        // 1.5 leave the default 0.05 in place.
        if (percentOfShow>0&&percentOfShow<=1){
            leftShowPercent = percentOfShow;
        }
    }

    /**
     * 设置右面子view自动显示出来的横向比例，默认为1/20,传入要显示的比例i，i= 1/20
     */
    public void setRightViewShowPercent(float percentOfShow) {
        if (percentOfShow>0&&percentOfShow<=1){
            rightShowPercent = percentOfShow;
        }
    }

    /**
     * 增加滑动的view
     */
    public void addRightView(View view) {
        // A null view clears the flag so touches no longer drive a right panel, and hides any
        // right panel added earlier.
        if (view==null){
            haveRightView = false;
            hideRightView();
        }else {
            haveRightView = true;
            rightView = view;
            rightView.setTag("right");
            measureView(rightView);
            // The panel is measured before it is attached so its width is known here; a
            // rightMargin of minus that width puts it wholly past the right edge, e.g. -120 for a
            // 120px panel.
            rightViewWidth = rightView.getMeasuredWidth();
            LayoutParams lp = new LayoutParams(rightViewWidth, LayoutParams.MATCH_PARENT);
            lp.rightMargin = -rightViewWidth;
            addView(rightView, lp);
        }

    }

    public void addLeftView(View view) {
        if (view==null){
            haveLeftView = false;
            hideLeftView();
        }else{
            haveLeftView = true;
            leftView = view;
            leftView.setTag("left");
            measureView(leftView);
            leftViewWidth = leftView.getMeasuredWidth();
            LayoutParams lp = new LayoutParams(leftViewWidth, LayoutParams.MATCH_PARENT);
            lp.leftMargin = -leftViewWidth;
            // Index 0 puts the left panel before the existing content, and a leftMargin of minus
            // its width hides it past the left edge.
            addView(leftView, 0, lp);
        }
    }

    /**
     * 测量view的宽和高
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        int childWidthSpec;
        int childHeightSpec = ViewGroup.getChildMeasureSpec(
                p.height, 0, 0);

        int lpWidth = p.width;

        if (lpWidth > 0) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(
                    lpWidth, MeasureSpec.EXACTLY);
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.UNSPECIFIED, 0);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The method always returns true, so MOVE and UP events keep arriving after DOWN; with no
        // panel added nothing moves.
        if (haveLeftView||haveRightView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // lastLocationX is reset only here and when a panel is dragged fully shut, so
                    // delayX is the whole drag since then, not a per-event step.
                    lastLocationX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    delayX = event.getX() - lastLocationX;
                    setViewMoveState();
                    if (haveLeftView&&leftViewMove) { //如果现在移动的是左面子view
                        swipeLeftView(event.getX());
                    } else if (haveRightView&&rightViewMove) {
                        swipeRightView(event.getX());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (leftViewMove) { //如果左面子view移动过，那么处理左面子view移动结果
                        dealLeftViewMoveResult();
                    } else if (rightViewMove) {
                        dealRightViewMoveResult();
                    }
                    leftViewMove = false; //很关键，标志为还原
                    rightViewMove = false;
                    break;
            }
        }
        return true;
    }

    /**
     * 设置子view的移动状态标志位
     */
    private void setViewMoveState() {
        // An open panel is driven by drags in either direction; only when both are shut does the
        // sign of delayX choose, rightward opening the left panel and leftward the right. With
        // delayX 0 or no matching panel the previous flags stay.
        if (leftViewShow) {
            leftViewMove = true;
            rightViewMove = false;
        } else if (rightViewShow) {
            leftViewMove = false;
            rightViewMove = true;
        } else {
            if (haveLeftView&&delayX > 0) {
                leftViewMove = true;
                rightViewMove = false;
            } else if (haveRightView&&delayX < 0) {
                rightViewMove = true;
                leftViewMove = false;
            }
        }
    }

    /**
     * 左面子view拖动过程中
     */
    private void swipeLeftView(float currentLocationX) {
        leftViewMove = true;
        rightViewMove = false;
        // Closing: the margin follows delayX directly, e.g. width 200 and delayX -50 give
        // leftMargin -50; past the full width the panel is hidden and lastLocationX reset so later
        // moves start from the closed position.
        if (leftViewShow && delayX < 0) { //如果左面子view已经完全显示出来，并且往回滑动
            if (delayX > -leftViewWidth) {
                setLeftViewMargin((int)delayX);
            } else {
                hideLeftView();
                lastLocationX = currentLocationX;
            }

        } else if (!leftViewShow && delayX > 0) {
            // Opening: margin is -(width - delayX), e.g. width 200 and delayX 50 give -150,
            // exposing 50px; at the full width the panel is shown and delayX zeroed.
            if (delayX < leftViewWidth) {
                setLeftViewMargin(-(int) (leftViewWidth - delayX));
            } else {
                showLeftView();
                delayX = 0;
            }
        }
    }

    /**
     * 右面子view拖动过程中
     */
    private void swipeRightView(float currentLocationX) {
        leftViewMove = false;
        rightViewMove = true;

        if (rightViewShow && delayX > 0) { //如果右面子view已经完全显示出来，并且往回滑动
            if (delayX < rightViewWidth) {
                setRightViewMargin(-(int) delayX);
            } else {
                hideRightView();
                lastLocationX = currentLocationX;
            }
        } else if (!rightViewShow && delayX < 0) {
            // Opening: margin is -(width + delayX), e.g. width 120 and delayX -40 give -80,
            // exposing 40px.
            if (delayX > -rightViewWidth) {
                setRightViewMargin(-(int)(rightViewWidth+ delayX));
            } else {
                showRightView();
                delayX = 0;
            }
        }
    }


    /**
     * 拖动左view结束松手
     */
    private void dealLeftViewMoveResult() {
        // Opens only when the final drag was rightward by more than leftShowPercent of the width,
        // e.g. more than 10px for a 200px panel at 0.05; a zero or leftward drag closes it.
        if (delayX > 0) {
            if (delayX > leftViewWidth * leftShowPercent) {
                showLeftView();
            } else {
                hideLeftView();
            }
        } else if (delayX <= 0) {
            hideLeftView();
        }
    }

    /**
     * 拖动右view结束松手
     */
    private void dealRightViewMoveResult() {
        // Mirror of the left case: a leftward drag longer than width times rightShowPercent, e.g.
        // more than 6px for 120px at 0.05, opens; a shorter or any rightward drag closes.
        if (delayX < 0) {
            if (delayX > (-rightViewWidth * rightShowPercent)) {
                hideRightView();
            } else {
                showRightView();
            }
        }  else if (delayX >= 0) {
            hideRightView();
        }
    }

    /**
     * 设置rightview的margin值，用来显示出rightview
     */
    private void setRightViewMargin(int rightMargin) {
        LayoutParams lp = (LayoutParams) rightView.getLayoutParams();
        lp.rightMargin = rightMargin;
        // setLayoutParams requests a new layout, which is what slides the panel; the cast holds
        // because addRightView attached it with LinearLayout params.
        rightView.setLayoutParams(lp);
        invalidate();
    }

    /**
     * 设置leftview的leftMargin值，用来显示出leftview
     */
    private void setLeftViewMargin(int leftMargin) {
        LayoutParams lp = (LayoutParams) leftView.getLayoutParams();
        lp.leftMargin = leftMargin;
        leftView.setLayoutParams(lp);
        invalidate();
    }

    /**
     * 隐藏右面子view
     */
    public void hideRightView() {
        if (rightView!=null){
            setRightViewMargin(-rightViewWidth);
        }
        rightViewShow = false;
        rightViewMove = false;
    }

    /**
     * 隐藏左面子view
     */
    public void hideLeftView() {
        if (leftView != null) {
            setLeftViewMargin(-leftViewWidth);
        }
        leftViewShow = false;
        leftViewMove = false;
    }


    /**
     * 显示左面子view
     */
    private void showLeftView() {
        if (leftView != null) {
            setLeftViewMargin(0);
        }
        leftViewShow = true;
        leftViewMove = false;
    }


    /**
     * 显示右面子view
     */
    private void showRightView() {
        if (rightView != null) {
            setRightViewMargin(0);
        }
        rightViewShow = true;
        rightViewMove = false;
    }

}
