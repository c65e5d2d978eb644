package vstc.AVUSA.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import vstc.AVUSA.content.Custom;

// opens the log-in screen of this OEM, which logs in again by itself when a log-in is remembered
public class BStartActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        if (Custom.oemid.equalsIgnoreCase("vstc")) {
            intent.setClassName(this, "vstc.AVUSA.activity.BLoginByDralenexActivity");
        } else {
            intent.setClassName(this, "vstc.AVUSA.activity.BLoginByDralenex");
        }
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
