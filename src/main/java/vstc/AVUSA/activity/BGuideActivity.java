/*
 * Full-screen first-launch guide of four inflated pages in a ViewPager. An indicator image tracks
 * the selected page. Pages two and three each hold a ViewFlipper that briefly plays its images
 * whenever the page is selected. The last page's button stores isFirstIn = false in the
 * "first_pref" preferences, opens BStartActivity and closes the guide.
 */
package vstc.AVUSA.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import vstc.AVUSA.adapter.GuideAdapter;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.AlphaAnimationUtils;

public class BGuideActivity extends Activity {
    /**
     * Preference file that holds the isFirstIn flag written by the last page.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    private Context mContext;

    private ViewPager ag_viewpager;
    private ImageView ag_guide_iv;
    private ImageView ig4_go_iv;
    private ViewFlipper viewFlipper2;
    private ViewFlipper viewFlipper3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        mContext = BGuideActivity.this;
        initViews();
        initValues();
        initListener();

    }

    private void initViews() {
        ag_viewpager = (ViewPager) findViewById(R.id.ag_viewpager);
        ag_guide_iv = (ImageView) findViewById(R.id.ag_guide_iv);
    }

    private void initValues() {
        // Array order sets the page index from 0 to 3, which the cases in onPageSelected rely on.
        View[] v = new View[]{LayoutInflater.from(mContext).inflate(R.layout.item_guide_1, null),
                LayoutInflater.from(mContext).inflate(R.layout.item_guide_2, null),
                LayoutInflater.from(mContext).inflate(R.layout.item_guide_3, null),
                LayoutInflater.from(mContext).inflate(R.layout.item_guide_4, null)};

        // Looked up on the inflated page view, not the activity, because the pages are not part of
        // the activity layout yet.
        viewFlipper2 = (ViewFlipper) v[1].findViewById(R.id.viewFlipper2);
        int[] res2 = new int[]{R.drawable.guide_2_01, R.drawable.guide_2_02};
        for (int i = 0; i < res2.length; i++) {
            // Each drawable becomes a child in array order, so child 0 is the first image shown.
            viewFlipper2.addView(getImageView(res2[i]));
        }

        viewFlipper3 = (ViewFlipper) v[2].findViewById(R.id.viewFlipper3);
        int[] res3 = new int[]{R.drawable.guide_3_01, R.drawable.guide_3_02, R.drawable.guide_3_03};
        for (int i = 0; i < res3.length; i++) {
            viewFlipper3.addView(getImageView(res3[i]));
        }

        ig4_go_iv = (ImageView) v[3].findViewById(R.id.ig4_go_iv);
        ig4_go_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pre = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
                // commit writes the flag synchronously before the next activity starts; finish
                // removes the guide from the back stack.
                pre.edit().putBoolean("isFirstIn", false).commit();
                Intent it = new Intent(mContext, BStartActivity.class);
                startActivity(it);
                finish();
            }
        });
        // The adapter receives the same array, so page positions match the indices used above.
        ag_viewpager.setAdapter(new GuideAdapter(v));

    }

    private void initListener() {
        ag_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each selection sets the matching indicator image; only pages 1 and 2 also
                // animate.
                switch (i) {
                    case 0:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_1);
                        break;
                    case 1:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_2);
                        // The flipper resets to its first image and flips every 1000 ms. A stop is
                        // posted 1000 ms later, which is one interval, so the two images get about
                        // one flip.
                        viewFlipper2.setFlipInterval(1000);
                        viewFlipper2.setDisplayedChild(0);
                        viewFlipper2.setInAnimation(AlphaAnimationUtils.getAlphaAnim());
                        viewFlipper2.startFlipping();
                        // A new Handler is made on each selection, so re-selecting the page
                        // restarts the sequence and posts a fresh stop.
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                viewFlipper2.stopFlipping();
                            }
                        }.sendEmptyMessageDelayed(0, 1000);
                        break;
                    case 2:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_3);
                        // The flipper flips every 1200 ms, and its stop is posted after 1200 * 3 =
                        // 3600 ms, which is three intervals.
                        viewFlipper3.setFlipInterval(1200);
                        viewFlipper3.setDisplayedChild(0);
                        viewFlipper3.setInAnimation(AlphaAnimationUtils.getAlphaAnim());
                        viewFlipper3.startFlipping();
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                viewFlipper3.stopFlipping();
                            }
                        }.sendEmptyMessageDelayed(0, 1200 * 3);
                        break;
                    case 3:
                        ag_guide_iv.setImageResource(R.drawable.ic_guide_point_4);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * The drawable is set as the background, so it is stretched to the ImageView's bounds inside
     * the flipper.
     */
    private ImageView getImageView(int resId) {
        ImageView image = new ImageView(this);
        image.setBackgroundResource(resId);
        return image;
    }
}
