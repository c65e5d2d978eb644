/*
 * Checks the account settings screen against the in-process cloud server. logIn runs before each
 * test: it registers alice1, logs in and opens the settings from the drawer's account picture. The
 * tests cover changing the nickname, binding an e-mail, uploading an avatar through the
 * gallery-pick and crop results, changing the password and logging back in with it; the refusal
 * toasts; and binding a phone with a texted code. open taps a row again and again until a screen
 * starts, since the rows act only once the account details arrive. Server-side values are read
 * back through CloudServer.user.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.AVUSA.AppDriver.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.EncryptionUtils;

/** The account settings, opened from the home screen's account picture. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    /**
     * Both are set by logIn before each test.
     */
    private Activity home;
    private Activity settings;

    @Before
    public void logIn() throws Exception {
        Hosts.start();
        CloudServer.register("alice1", "secret1");
        home = AppDriver.logIn("alice1", "secret1");
        AppDriver.fromDrawer(home, R.id.amm_user_head);
        settings = AppDriver.follow(home);
        // The account name being shown confirms that the settings screen has the logged-in
        // account.
        assertEquals("alice1", text(settings, R.id.aus_accountname_tv));
    }

    @Test
    public void changeNicknameBindEmailUploadAvatarAndChangePassword() throws Exception {
        Activity name = open(settings, R.id.aus_nickname_linear);
        // Quotes in the nickname check that it comes back unchanged, both on screen and on the
        // server.
        AppDriver.type(name, R.id.amn_name_et, "Alice \"Al\"");
        AppDriver.tap(name.findViewById(R.id.amn_done_tv));
        // The screen finishes only after the change has gone to the cloud, so the test waits up to
        // 10000 ms.
        AppDriver.waitUntil("the nickname", name::isFinishing, 10000);
        // Hands the finished screen's result to settings, which then shows the new nickname.
        AppDriver.returnResult(name, settings);
        assertEquals("Alice \"Al\"", text(settings, R.id.aus_nickname_tv));
        assertEquals("Alice \"Al\"", CloudServer.user("alice1").get("realname"));

        // The unbound e-mail row opens a tip screen first; its button leads on to the binding
        // screen.
        Activity tip = open(settings, R.id.aus_mail_bound_linear);
        AppDriver.tap(tip.findViewById(R.id.btn_userinfo_boundphonenumber));
        Activity mail = AppDriver.follow(tip);
        AppDriver.type(mail, R.id.abe_email_et, "alice@example.com");
        AppDriver.tap(mail.findViewById(R.id.abe_send_btn));
        AppDriver.waitUntil("the e-mail binding", mail::isFinishing, 10000);
        AppDriver.returnResult(mail, tip);
        // The tip screen finishes once it receives the binding screen's result.
        assertTrue(tip.isFinishing());
        assertEquals("alice@example.com", CloudServer.user("alice1").get("email"));

        AppDriver.tap(settings.findViewById(R.id.aus_touxiang_relative));
        // The dialog's first button starts a gallery pick, checked by its ACTION_PICK action.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_user_pop_gre1));
        Intent gallery = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(settings.getCacheDir(), "picked.png");
        picture(picked);
        // Returns the written file's URI, as if the user had picked it.
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request names its output file in EXTRA_OUTPUT, so a picture is written there
        // before the OK result is returned.
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is done once the server's avatar field is no longer empty.
        AppDriver.waitUntil("the avatar upload", () -> !CloudServer.user("alice1").get("avatar").isEmpty(), 10000);

        Activity password = open(settings, R.id.aus_editpwd_linear);
        AppDriver.type(password, R.id.amup_oldpwd_et, "secret1");
        AppDriver.type(password, R.id.amup_newpwd_et, "secret2");
        AppDriver.type(password, R.id.amup_repwd_et, "secret2");
        AppDriver.tap(password.findViewById(R.id.amup_done_linear));
        // A finished password change starts the log-in screen; peek leaves that intent for follow
        // to take.
        AppDriver.waitUntil("the log-in screen after the change", () -> shadowOf(password).peekNextStartedActivity() != null, 10000);
        // The server holds the MD5 of the new password.
        assertEquals(EncryptionUtils.MD5("secret2"), CloudServer.user("alice1").get("password"));
        Activity login = AppDriver.follow(password);
        assertTrue(login instanceof BLoginByDralenexActivity);
        // Switches the log-in screen to account log-in before the fields are typed.
        AppDriver.tap(login.findViewById(R.id.login_by_dralenex));
        AppDriver.type(login, R.id.account, "alice1");
        AppDriver.type(login, R.id.password, "secret2");
        AppDriver.tap(login.findViewById(R.id.login_button));
        AppDriver.waitUntil("the log-in with the new password", login::isFinishing, 10000);
        assertTrue(AppDriver.follow(login) instanceof IHomeMainActivity);
    }

    @Test
    public void settingsRefuseAnEmptyNicknameAWrongOldPasswordAndTheSameEmail() {
        Activity name = open(settings, R.id.aus_nickname_linear);
        AppDriver.type(name, R.id.amn_name_et, "");
        AppDriver.tap(name.findViewById(R.id.amn_done_tv));
        // The empty nickname is refused with a toast read right after the tap, with no wait.
        assertEquals(name.getString(R.string.nickname_not_empty), ShadowToast.getTextOfLatestToast());

        Activity password = open(settings, R.id.aus_editpwd_linear);
        AppDriver.type(password, R.id.amup_oldpwd_et, "wrong99");
        AppDriver.type(password, R.id.amup_newpwd_et, "secret2");
        AppDriver.type(password, R.id.amup_repwd_et, "secret2");
        AppDriver.tap(password.findViewById(R.id.amup_done_linear));
        // Each password refusal is asserted straight after its tap, so the check runs on the tap
        // itself.
        assertEquals(password.getString(R.string.edit_userinfo_oldpwd_wrong), ShadowToast.getTextOfLatestToast());
        AppDriver.type(password, R.id.amup_oldpwd_et, "secret1");
        // The old password is now right, but the repeat, secret3, differs from the new one,
        // secret2.
        AppDriver.type(password, R.id.amup_repwd_et, "secret3");
        AppDriver.tap(password.findViewById(R.id.amup_done_linear));
        assertEquals(password.getString(R.string.wrong_twopwd), ShadowToast.getTextOfLatestToast());
        AppDriver.type(password, R.id.amup_newpwd_et, "abc");
        AppDriver.type(password, R.id.amup_repwd_et, "abc");
        AppDriver.tap(password.findViewById(R.id.amup_done_linear));
        // With a correct old password and a matching pair, the three-character password is still
        // refused as too short.
        assertEquals(password.getString(R.string.shortpwd), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts changed the stored password.
        assertEquals(EncryptionUtils.MD5("secret1"), CloudServer.user("alice1").get("password"));

        Activity tip = open(settings, R.id.aus_mail_bound_linear);
        AppDriver.tap(tip.findViewById(R.id.btn_userinfo_boundphonenumber));
        Activity mail = AppDriver.follow(tip);
        AppDriver.type(mail, R.id.abe_email_et, "alice@example");
        AppDriver.tap(mail.findViewById(R.id.abe_send_btn));
        // An address with no dot after the @ is refused as a format error.
        assertEquals(mail.getString(R.string.userset_mail_geshi), ShadowToast.getTextOfLatestToast());
        AppDriver.type(mail, R.id.abe_email_et, "alice@example.com");
        AppDriver.tap(mail.findViewById(R.id.abe_send_btn));
        AppDriver.waitUntil("the binding", mail::isFinishing, 10000);

        // once bound, the row offers to change the address, and the same one is refused
        AppDriver.fromDrawer(home, R.id.amm_user_head);
        Activity change = open(AppDriver.follow(home), R.id.aus_mail_bound_linear);
        // Once an address is bound, the row opens the change screen instead of the tip screen.
        assertTrue(change instanceof UBindAccountChangeActivity);
        AppDriver.tap(change.findViewById(R.id.relativeLayout_phone_change));
        Activity other = AppDriver.follow(change);
        AppDriver.type(other, R.id.abe_email_et, "alice@example.com");
        AppDriver.tap(other.findViewById(R.id.abe_send_btn));
        // Entering the address already bound is refused.
        assertEquals(other.getString(R.string.userset_mail_did), ShadowToast.getTextOfLatestToast());
        AppDriver.type(other, R.id.abe_email_et, "alice2@example.com");
        AppDriver.tap(other.findViewById(R.id.abe_send_btn));
        AppDriver.waitUntil("the new address", other::isFinishing, 10000);
        assertEquals("alice2@example.com", CloudServer.user("alice1").get("email"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void bindAPhoneWithTheTextedCode() {
        Activity tip = open(settings, R.id.aus_phone_bound_linear);
        AppDriver.tap(tip.findViewById(R.id.btn_userinfo_boundphonenumber));
        // The screen is built through a controller so it can later be driven through pause, stop
        // and destroy.
        ActivityController<UBindPhoneSendCodeActivity> screen = Robolectric.buildActivity(UBindPhoneSendCodeActivity.class, shadowOf(tip).getNextStartedActivity()).setup();
        Activity phone = screen.get();
        // Five digits are refused as a badly formed number.
        AppDriver.type(phone, R.id.abpsc_phone_et, "12345");
        AppDriver.tap(phone.findViewById(R.id.abpsc_sendcode_btn));
        assertEquals(phone.getString(R.string.userset_phone_format), ShadowToast.getTextOfLatestToast());
        AppDriver.type(phone, R.id.abpsc_phone_et, "13800001111");
        AppDriver.tap(phone.findViewById(R.id.abpsc_sendcode_btn));
        AppDriver.waitUntil("the texted code", () -> CloudServer.lastCode("13800001111") != null, 10000);
        String code = CloudServer.lastCode("13800001111");
        // Picks a code that surely differs from the real one: 654321 if the texted code is 123456,
        // otherwise 123456.
        AppDriver.type(phone, R.id.abpsc_code_et, code.equals("123456") ? "654321" : "123456");
        AppDriver.tap(phone.findViewById(R.id.abpsc_next_btn));
        // The wrong code is only reported after a server round trip, so the toast is awaited.
        AppDriver.waitForToast(phone, R.string.forget_pwd_getwrong);
        assertFalse(phone.isFinishing());
        AppDriver.type(phone, R.id.abpsc_code_et, code);
        AppDriver.tap(phone.findViewById(R.id.abpsc_next_btn));
        AppDriver.waitUntil("the phone binding", phone::isFinishing, 10000);
        screen.pause().stop().destroy(); // as the system ends a finished screen (and with it its code countdown)
        AppDriver.returnResult(phone, tip);
        AppDriver.returnResult(tip, settings);
        assertEquals("13800001111", CloudServer.user("alice1").get("bindtel"));
        // The number is shown masked: its first three and last four digits, with four stars
        // between.
        assertEquals("138****1111", text(settings, R.id.aus_phone_bind_tv));
        assertEquals(settings.getString(R.string.already_bind), text(settings, R.id.aus_phone_bound_status_tv));
    }

    /** Taps a row of the screen until the screen behind it opens (the rows wait for the cloud's account details). */
    private static Activity open(Activity from, int row) {
        // Fails at once if the row is hidden, rather than timing out in the loop below.
        assertTrue("the row is shown", from.findViewById(row).isShown());
        AppDriver.waitUntil("the screen behind the row", () -> {
            // The row is tapped again on every poll until a screen starts, for up to 10000 ms.
            AppDriver.tap(from.findViewById(row));
            return shadowOf(from).peekNextStartedActivity() != null;
        }, 10000);
        return AppDriver.follow(from);
    }

    private static void picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 64 by 64 bitmap saved as PNG, which ignores the quality argument; it serves as
            // both the picked image and the crop output.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
