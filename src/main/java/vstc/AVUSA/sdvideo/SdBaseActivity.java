/*
 * Base activity for the playback screens, with two helpers: click-listener wiring through
 * AndroidUtils, and a toast that is created once and then reused.
 */
package vstc.AVUSA.sdvideo;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * 录像播放界面的基类
 */
public class SdBaseActivity extends Activity {
    private Toast mToast;

    public void setClickListener(int id, View.OnClickListener onClickListener) {
        AndroidUtils.setClickListener(this, id, onClickListener);
    }

    public void showToast(String content) {
        // Reusing one Toast means a new message replaces the text of the current one instead of
        // queuing behind it.
        if (mToast == null) {
            mToast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(content);
        }
        mToast.show();
    }
}
