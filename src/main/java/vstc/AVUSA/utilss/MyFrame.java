/*
 * FrameLayout that draws a 2-pixel border in either red or transparent; the setters swap the color
 * and invalidate so the border is redrawn.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyFrame extends FrameLayout{
	
	private static final int lineWidth = 2;
	int red=Color.RED;
	int transparent=Color.TRANSPARENT;
	int currentColor=transparent;
	
	private Paint mLinePaint = new Paint();
	public MyFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyFrame(Context context) {
		super(context);
	}
	public void setRedColor(){
		currentColor=red;
		invalidate();
	}
	public void setTransparentColor(){
		currentColor=transparent;
		invalidate();
	}
	 @Override
	    protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		 float the=MyFrame.this.getWidth();
		 float end=getHeight();
		 mLinePaint.setColor(currentColor);
		 mLinePaint.setStyle(Paint.Style.STROKE); 
		 mLinePaint.setAntiAlias(true);
		 mLinePaint.setStrokeWidth(lineWidth);
		 // Each line sits 1 pixel inside the edge so the 2-pixel stroke, centered on it, stays
		 // within the view: for a width of 100 the right edge line at 99 covers 98 to 100.
		 canvas.drawLine(0, 1, the, 1, mLinePaint);
		 canvas.drawLine(the-1, 0, the-1, end, mLinePaint);
		 canvas.drawLine(the-1, end-1, 0,end-1, mLinePaint);
		 canvas.drawLine(1, end, 1,0, mLinePaint);
	 }

}
