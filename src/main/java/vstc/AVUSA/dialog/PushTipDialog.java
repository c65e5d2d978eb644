/*
 * Pops up a local alarm notice showing a title and a time string, with an icon chosen from the
 * title text; tapping the main layout dismisses it.
 */
package vstc.AVUSA.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LogTools;

public class PushTipDialog extends Dialog {
    private int theme;
    private Context ctxt;
    private ImageView ivPopIcon;
    private TextView iv_title, tv_time;
    private RelativeLayout relativeLayout9;
    private String date, title;


    /**
     * data is shown as the time line; both strings are read only in onCreate, so they must be
     * passed before the dialog is shown.
     */
    public PushTipDialog(Context context, int theme, String title, String data) {
        super(context, theme);
        this.ctxt = context;
        this.title = title;
        this.date = data;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localalarm_popup_normal);
        LogTools.printStar(6);
        ivPopIcon = (ImageView) findViewById(R.id.iv_localalarm_icon);
        iv_title = (TextView) findViewById(R.id.iv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_title.setText(title);
        relativeLayout9 = (RelativeLayout) findViewById(R.id.relativeLayout9);
        getWindow().setWindowAnimations(R.style.mypopwindow_anim_style);
        tv_time.setText(date);
        // A title containing the Chinese for battery level picks the low-battery icon, and one
        // containing the word for visitor picks the door icon. The battery check wins if both
        // appear; otherwise the layout's default icon stays.
        if (title.contains("电量")) {
            ivPopIcon.setBackgroundDrawable(ctxt.getResources().getDrawable(R.drawable.local_alarm_low));
        } else if (title.contains("访客")) {
            ivPopIcon.setBackgroundDrawable(ctxt.getResources().getDrawable(R.drawable.local_alarm_doow));
        }

        relativeLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
