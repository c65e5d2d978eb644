/*
 * A RelativeLayout that turns a horizontal drag into a one-step page change. A move more than 150
 * px from the down point makes the group intercept the gesture, and a hooked move then plays a 500
 * ms slide one screen width to the left or right. When the slide ends, mCurItemIndex moves by one
 * within 0 to itemCount-1 and the listener gets the new index. mAnimationStart blocks new slides
 * while one runs, and mMoveFinish allows at most one slide per gesture.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class SlideViewGroup extends RelativeLayout implements Animation.AnimationListener {
	private static final int OFFSET_X_DISTANCE = 150;

    private float mLastMotionX = 0;
    private boolean mIsHookTouchEvent = false;
    private TranslateAnimation mMoveLeftAnimation;
    private TranslateAnimation mMoveRightAnimation;
    private boolean mAnimationStart = false;
    /**
     * Cleared on each up or cancel and set after a hooked move, so a slide can start only if an up
     * or cancel has been seen since the last one.
     */
    private boolean mMoveFinish = true;
    private boolean mMoveLeft = true;
    
    private int mItemCount = 1;
    private int mCurItemIndex = 0;
    private onItemChangeListener mItemChangeListener;
    private int mScreenWidth = 0;
    
	public SlideViewGroup(Context context) {
		super(context);
		init(context);
	}

	public SlideViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public interface onItemChangeListener{
		public void onItemChange(int index);
	}
	
	public void setOnItemChangeListener(onItemChangeListener listener){
		mItemChangeListener = listener;
	}

	public void setItemCount(int itemCount){
		mItemCount = itemCount;
	}
	
	public int getItemCount(){
		return mItemCount;
	}
	
	/**
	 * Clamps the index: with 3 items, -1 becomes 0 and 5 becomes 2. It also clears any running
	 * slide without moving the index.
	 */
	public void setCurItem(int index){
		if(index < 0){
			index = 0;
		}else if(index >= mItemCount){
			index = mItemCount - 1;
		}
		mCurItemIndex = index;
		clearAnimation();
		mAnimationStart = false;
	}
	
	public int getCurItem(){
		return mCurItemIndex;
	}
	
	/**
	 * reset runs first so the counters start from their defaults. The width is read once here,
	 * which fixes the slide distance at construction.
	 */
	private void init(Context context){
		reset();
		mScreenWidth = getScreenWidth(context);
		
		mMoveLeftAnimation = new TranslateAnimation(
				0.0f, -mScreenWidth,
				0.0f, 0.0f);
		mMoveLeftAnimation.setDuration(500);
		
		mMoveRightAnimation = new TranslateAnimation(
				0.0f, mScreenWidth,
				0.0f, 0.0f);
		mMoveRightAnimation.setDuration(500);
		
		mMoveLeftAnimation.setAnimationListener(this);
		mMoveRightAnimation.setAnimationListener(this);
	}
	
	private void reset(){
		mLastMotionX = 0;
	    mIsHookTouchEvent = false;
	    mAnimationStart = false;
	    mMoveFinish = true;
	    mMoveLeft = true;
	    
	    mItemCount = 1;
	    mCurItemIndex = 0;
	}
	
	/**
	 * If a slide is running at the down event, the whole gesture is hooked, and onTouchEvent then
	 * starts nothing. Otherwise a move counts only beyond 150 px; for example, a down at 400 hooks
	 * at a move to 249 but not at 250. The return value is whatever mIsHookTouchEvent holds after
	 * the switch.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean incept = false;
        
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        
        switch(action) {
        case MotionEvent.ACTION_DOWN:
        	mLastMotionX = x;
        	mIsHookTouchEvent = mAnimationStart;
        	break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        	mIsHookTouchEvent = false;
        	break;
        case MotionEvent.ACTION_MOVE:
        	if(!mIsHookTouchEvent){
        		if((int)Math.abs(x - mLastMotionX) > OFFSET_X_DISTANCE ) {
        			mIsHookTouchEvent = true;
            	}
        	}else{
        		incept = true;
        	}
        	break;
        }
        
        incept = mIsHookTouchEvent;
		return incept;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// A down event on a screen edge is declined.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0){
            return false;
        }
		
		final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        
        switch(action) {
        case MotionEvent.ACTION_DOWN:
        	mLastMotionX = x;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        	mMoveFinish = false;
        	break;
        case MotionEvent.ACTION_MOVE:
        	if(mIsHookTouchEvent && !mMoveFinish){
        		if(!mAnimationStart){
        			// The direction comes from comparing against the down point, because
        			// mLastMotionX is not updated during moves; a move from 400 to 200 slides
        			// left.
        			boolean isLeft = (x < mLastMotionX)?true:false;
        			if(isCanMoveDirection(isLeft)){
        				startMoveAnimotion(isLeft);
        			}
        		}
        		mMoveFinish = true;
            }
        	break;
        }
		return result;
	}

	private void startMoveAnimotion(boolean isLeft){
		if(isLeft){
			startAnimation(mMoveLeftAnimation);
		}else{
			startAnimation(mMoveRightAnimation);
		}
		mMoveLeft = isLeft;
	}
	
	/**
	 * Left needs a next item and right needs a previous one; with 3 items at index 2, only right
	 * is allowed.
	 */
	private boolean isCanMoveDirection(boolean moveLeft){
		if(moveLeft){
			return mCurItemIndex < mItemCount - 1;
		}else{
			return mCurItemIndex > 0;
		}
	}
	
	/**
	 * Clamping keeps the index in range even if setItemCount shrank the count during the slide.
	 */
	private void changeItemAuto(boolean moveLeft){
		if(moveLeft){
			mCurItemIndex++;
			if(mCurItemIndex >= mItemCount){
				mCurItemIndex = mItemCount - 1;
			}
		}else{
			mCurItemIndex--;
			if(mCurItemIndex < 0){
				mCurItemIndex = 0;
			}
		}
		if(mItemChangeListener != null){
			mItemChangeListener.onItemChange(mCurItemIndex);
		}
	}
	
	private  int getScreenWidth(Context cont ) {
		 
	    WindowManager wm = (WindowManager)cont.getSystemService(Context.WINDOW_SERVICE);
	 
	    Display d = wm.getDefaultDisplay();
	 
	    return d.getWidth();
	}
	
	/**
	 * Both animations share this listener; mMoveLeft, set when the slide started, gives the
	 * direction.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		mAnimationStart = false;
		changeItemAuto(mMoveLeft);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		mAnimationStart = true;
	}
}
