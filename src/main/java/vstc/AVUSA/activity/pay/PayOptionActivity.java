/*
 * Shows a landscape purchase screen with two panels. On open, the first panel is made visible with
 * an enter animation. Tapping buy slides the first panel out to the left and hides it. It then
 * shows the second panel sliding in from the right.
 */
package vstc.AVUSA.activity.pay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import vstc.AVUSA.client.R;

public class PayOptionActivity extends Activity implements View.OnClickListener {

    private Button po_buy_btn;
    private LinearLayout pop_notice_rl;
    private LinearLayout pop_notice_r2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_option);
        initView();
    }
    
    private void initView(){
    	// When the screen starts in portrait, it requests landscape; that change of orientation
    	// can recreate the activity, and onCreate then runs again in landscape.
    	if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			Log.i("info", "竖屏切换");  
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } 
    	
    	pop_notice_rl=(LinearLayout)findViewById(R.id.pop_notice_rl);
    	pop_notice_r2=(LinearLayout)findViewById(R.id.pop_notice_r2);
    	po_buy_btn = (Button) findViewById(R.id.po_buy_btn);
        Animation animatin = AnimationUtils.loadAnimation(PayOptionActivity.this, R.anim.modal_in);
        pop_notice_rl.setVisibility(View.VISIBLE);
		// setAnimation only attaches the animation, which plays when the panel is next drawn.
		pop_notice_rl.setAnimation(animatin);
		
        findViewById(R.id.po_buy_btn).setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.po_buy_btn:
            	Animation animatinToGone = AnimationUtils.loadAnimation(PayOptionActivity.this, R.anim.out_to_left);
        		pop_notice_rl.startAnimation(animatinToGone);
        		pop_notice_rl.setVisibility(View.GONE);
        		
        		Animation animatinToVisiable = AnimationUtils.loadAnimation(PayOptionActivity.this, R.anim.in_from_right);
        		// The second panel is made visible before its animation starts so the slide-in is
        		// drawn.
        		pop_notice_r2.setVisibility(View.VISIBLE);
        		pop_notice_r2.startAnimation(animatinToVisiable);
                break;
        }
	}
}
