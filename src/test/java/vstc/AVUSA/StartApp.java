package vstc.AVUSA;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program's start under Robolectric, its host here (README), with the stand-ins for its hosts: prints each screen that opens. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Hosts.start();
        Activity screen = AppDriver.launch();
        // The loop ends when follow gives no further screen.
        while (screen != null) {
            // Each screen gets three seconds of its queued work before its text is read.
            AppDriver.idle(3000);
            System.out.println("== " + screen.getClass().getName());
            System.out.print(AppDriver.visibleText(screen));
            screen = AppDriver.follow(screen);
        }
    }
}
