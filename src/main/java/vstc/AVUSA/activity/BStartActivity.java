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
        Intent intent;
        if (Custom.oemid.equalsIgnoreCase("vstc")) {
            intent = new Intent(this, BLoginByDralenexActivity.class);
        } else {
            intent = new Intent(this, BLoginByDralenex.class);
        }
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
