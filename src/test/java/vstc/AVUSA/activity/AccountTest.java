/*
 * Robolectric tests that drive the account screens through AppDriver against the local cloud
 * server, with Hosts.start emptying it before each test. Each test taps and types as a user would,
 * then checks both what the app shows (toasts, dialogs, the next screen) and what the server holds
 * for the account (password hash, authkey, client name). The private helpers at the end post JSON
 * to the server directly. They act as a second phone that logs in or binds a mail address.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.content.Custom;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.utils.EncryptionUtils;
import vstc.AVUSA.widgets.ForcedLogoutDialog;

/** The start (a later run), registering, logging in and out, the forgotten password and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void hosts() throws Exception {
        // Runs before every test, so each one starts with no accounts, no cameras and freshly
        // bound services.
        Hosts.start();
    }

    @Test
    public void registerFromTheLogInScreenThenItLogsIn() {
        // launchToLogin marks the first run done, so the splash leads through the start screen to
        // the log-in screen.
        Activity login = AppDriver.launchToLogin();
        AppDriver.tap(login.findViewById(R.id.login_by_register));
        Activity register = AppDriver.follow(login);
        assertTrue(register instanceof BFastRegisterActivity);
        AppDriver.type(register, R.id.afg_account_et, "newbie1");
        AppDriver.type(register, R.id.afr_password_et, "secret1");
        AppDriver.tap(register.findViewById(R.id.afr_register_btn));
        // The registration screen finishes only after the server accepts the account. waitUntil
        // polls for up to 10 s.
        AppDriver.waitUntil("the registration", register::isFinishing, 10000);
        // The server is expected to store the MD5 of the typed password, not the password itself.
        assertEquals(EncryptionUtils.MD5("secret1"), CloudServer.user("newbie1").get("password"));

        // Handing back the registration result is what makes the log-in screen log in with the new
        // account. Nothing is typed on it.
        AppDriver.returnResult(register, login);
        AppDriver.waitUntil("the log-in", login::isFinishing, 10000);
        assertTrue(AppDriver.follow(login) instanceof IHomeMainActivity);
        // The user name saved in the "userinfo" preferences is checked after the automatic log-in.
        assertEquals("newbie1", login.getSharedPreferences("userinfo", 0).getString("username", null));
    }

    @Test
    public void registrationRefusesEmptyShortAndTakenNames() {
        // Pre-registered so that the third attempt uses a taken name.
        CloudServer.register("alice1", "secret1");
        Activity login = AppDriver.launchToLogin();
        AppDriver.tap(login.findViewById(R.id.login_by_register));
        Activity register = AppDriver.follow(login);
        // The empty-name check is expected to run locally: the toast is read at once, without
        // waiting.
        AppDriver.tap(register.findViewById(R.id.afr_register_btn));
        assertEquals(register.getString(R.string.nameempty), ShadowToast.getTextOfLatestToast());
        AppDriver.type(register, R.id.afg_account_et, "alice1");
        // The 3-character password is rejected before any request, again with an immediate toast.
        AppDriver.type(register, R.id.afr_password_et, "abc");
        AppDriver.tap(register.findViewById(R.id.afr_register_btn));
        assertEquals(register.getString(R.string.shortpwd), ShadowToast.getTextOfLatestToast());
        AppDriver.type(register, R.id.afr_password_et, "other22");
        AppDriver.tap(register.findViewById(R.id.afr_register_btn));
        // A taken name can only be known from the server's answer, so this waits for the toast.
        AppDriver.waitForToast(register, R.string.register_repeat);
        assertFalse(register.isFinishing());
        // The failed registration must leave the existing account's password as it was.
        assertEquals(EncryptionUtils.MD5("secret1"), CloudServer.user("alice1").get("password"));
    }

    @Test
    public void logInIsRememberedUntilLogOut() throws Exception {
        CloudServer.register("alice1", "secret1");
        Activity first = AppDriver.launchToLogin();
        // With no saved log-in, the log-in screen stays open rather than passing on.
        assertTrue(first instanceof BLoginByDralenexActivity);
        assertFalse(first.isFinishing());

        AppDriver.logIn("alice1", "secret1");
        Map<String, String> user = CloudServer.user("alice1");
        // The real name is set directly on the server, so a nickname shown later can only come
        // from the server.
        cloud("/user/update/realname", new JSONObject().put("userid", user.get("userid")).put("authkey", user.get("authkey")).put("realname", "Alice"));

        // On the second launch the remembered log-in finishes this screen at once and starts the
        // home screen.
        Activity login = AppDriver.launchToLogin();
        assertTrue(login.isFinishing());
        Activity home = AppDriver.follow(login);
        assertTrue(home instanceof IHomeMainActivity);
        TextView nickname = home.findViewById(R.id.amm_nickname);
        // The nickname loads asynchronously, so this polls for it.
        AppDriver.waitUntil("the account's name after the remembered log-in", () -> "Alice".equals(nickname.getText().toString()), 10000);
        // An unchanged authkey shows the remembered session was reused and no new log-in was made.
        assertEquals(user.get("authkey"), CloudServer.user("alice1").get("authkey"));

        AppDriver.fromDrawer(home, R.id.amm_user_head);
        Activity settings = AppDriver.follow(home);
        AppDriver.tap(settings.findViewById(R.id.aus_exitLogin_btn));
        Dialog exit = ShadowDialog.getLatestDialog();
        // The title is checked so that the confirm tap goes to the log-out dialog, not another
        // one.
        assertEquals(settings.getString(R.string.exit_alert), ((TextView) exit.findViewById(R.id.del_title_tv)).getText().toString());
        AppDriver.tap(exit.findViewById(R.id.del_confirm_btn));
        // Log-out is seen on the server as the account's authkey cleared.
        AppDriver.waitUntil("the log-out", () -> CloudServer.user("alice1").get("authkey") == null, 10000);
        // The log-in screen is started after the server answers, so this waits for a started
        // activity before following it.
        AppDriver.waitUntil("the log-in screen", () -> shadowOf(settings).peekNextStartedActivity() != null, 5000);
        Activity again = AppDriver.follow(settings);
        assertTrue(again instanceof BLoginByDralenexActivity);
        assertFalse(again.isFinishing());

        // After log-out nothing is remembered: a fresh launch stays on the log-in screen and
        // starts no other.
        Activity after = AppDriver.launchToLogin();
        assertFalse(after.isFinishing());
        assertNull(shadowOf(after).peekNextStartedActivity());
    }

    @Test
    public void logInRefusesEmptyFieldsUnknownAccountsAndWrongPasswords() {
        // A second account lets the last step prove that a corrected account name is the one used.
        CloudServer.register("alice1", "secret1");
        CloudServer.register("bobby1", "secret2");
        Activity login = AppDriver.launchToLogin();
        AppDriver.tap(login.findViewById(R.id.login_by_dralenex));
        AppDriver.tap(login.findViewById(R.id.login_button));
        // Each empty field has its own toast, checked in order: account first, then password.
        assertEquals(login.getString(R.string.login_account_emput), ShadowToast.getTextOfLatestToast());
        AppDriver.type(login, R.id.account, "alice1");
        AppDriver.tap(login.findViewById(R.id.login_button));
        assertEquals(login.getString(R.string.login_password_emput), ShadowToast.getTextOfLatestToast());
        AppDriver.type(login, R.id.account, "nobody1");
        AppDriver.type(login, R.id.password, "secret1");
        AppDriver.tap(login.findViewById(R.id.login_button));
        // An unknown account and a wrong password are both answered by the server, so their toasts
        // are awaited.
        AppDriver.waitForToast(login, R.string.login_account_account_nomatch);
        AppDriver.type(login, R.id.account, "alice1");
        AppDriver.type(login, R.id.password, "wrong99");
        AppDriver.tap(login.findViewById(R.id.login_button));
        AppDriver.waitForToast(login, R.string.login_account_pwd_nomatch);
        // Neither failed attempt may open a session for the account.
        assertNull(CloudServer.user("alice1").get("authkey"));
        assertFalse(login.isFinishing());

        // the account corrected after a failed attempt: the log-in is for the account now typed
        AppDriver.type(login, R.id.account, "bobby1");
        AppDriver.type(login, R.id.password, "secret2");
        AppDriver.tap(login.findViewById(R.id.login_button));
        AppDriver.waitUntil("the log-in", login::isFinishing, 10000);
        // LOGIN_SUCESS_AUTHKEY_NEW must hold the authkey of the corrected account, while the first
        // account still has none.
        assertNull(CloudServer.user("alice1").get("authkey"));
        assertEquals(CloudServer.user("bobby1").get("authkey"), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
    }

    @Test
    public void aLogInElsewhereEndsThisOneUntilTheUserLogsInAgain() throws Exception {
        CloudServer.register("alice1", "secret1");
        Activity home = AppDriver.logIn("alice1", "secret1");
        // Kept to show afterwards that logging in again yields a different session.
        String ours = CloudServer.user("alice1").get("authkey");
        // The other client's log-in takes the account over, and the server records that client's
        // name.
        logInElsewhere("alice1", "secret1", "OtherPhone");

        AppDriver.fromDrawer(home, R.id.amm_user_head);
        Activity settings = AppDriver.follow(home);
        // After the settings screen opens, the forced log-out dialog is expected within 10 s.
        AppDriver.waitUntil("the forced log-out", () -> ShadowDialog.getLatestDialog() instanceof ForcedLogoutDialog, 10000);
        Dialog forced = ShadowDialog.getLatestDialog();
        // The dialog's hint names the client that took the account.
        assertTrue(((TextView) forced.findViewById(R.id.dfl_hint_tv)).getText().toString().contains("OtherPhone"));
        AppDriver.tap(forced.findViewById(R.id.dfl_relogin_btn));
        // Logging in again replaces the recorded client name and issues a new authkey.
        AppDriver.waitUntil("the log-in again", () -> !"OtherPhone".equals(CloudServer.user("alice1").get("client_name")), 10000);
        assertNotEquals(ours, CloudServer.user("alice1").get("authkey"));
        // The settings screen stays open through the forced log-out and the new log-in.
        assertFalse(settings.isFinishing());
    }

    @Test
    public void theOtherOemLogInScreenRegistersRefusesAWrongPasswordAndLogsIn() {
        CloudServer.register("alice1", "secret1");
        // oemid is a static field read by the screens. It is saved here and restored in finally,
        // so a failure cannot change it for later tests.
        String oem = Custom.oemid;
        Custom.oemid = "oem";
        try {
            Activity login = AppDriver.launchToLogin();
            // This oemid value selects the other log-in screen class.
            assertTrue(login instanceof BLoginByDralenex);
            AppDriver.tap(login.findViewById(R.id.register));
            Activity register = AppDriver.follow(login);
            AppDriver.type(register, R.id.afg_account_et, "carol1");
            AppDriver.type(register, R.id.afr_password_et, "secret2");
            AppDriver.tap(register.findViewById(R.id.afr_register_btn));
            AppDriver.waitUntil("the registration", register::isFinishing, 10000);
            AppDriver.returnResult(register, login);
            AppDriver.waitUntil("the log-in", login::isFinishing, 10000);
            assertTrue(AppDriver.follow(login) instanceof IHomeMainActivity);

            // This launch is expected to show a log-in screen whose fields can be filled.
            Activity again = AppDriver.launchToLogin();
            AppDriver.type(again, R.id.account, "alice1");
            AppDriver.type(again, R.id.password, "wrong99");
            AppDriver.tap(again.findViewById(R.id.login_button));
            AppDriver.waitForToast(again, R.string.login_account_pwd_nomatch);
            AppDriver.type(again, R.id.account, "carol1");
            AppDriver.type(again, R.id.password, "secret2");
            AppDriver.tap(again.findViewById(R.id.login_button));
            AppDriver.waitUntil("the log-in", again::isFinishing, 10000);
            assertTrue(AppDriver.follow(again) instanceof IHomeMainActivity);
            // The wrong-password attempt opened no session, and the kept authkey is the one of the
            // account that finally logged in.
            assertNull(CloudServer.user("alice1").get("authkey"));
            assertEquals(CloudServer.user("carol1").get("authkey"), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        } finally {
            Custom.oemid = oem;
        }
    }

    @Test
    public void forgottenPasswordMailsACodeThatSetsANewPassword() throws Exception {
        // Registers the account and binds the address through direct server calls, leaving this
        // phone logged out.
        bindEmail("alice1", "secret1", "alice@example.com");
        Activity login = AppDriver.launchToLogin();
        AppDriver.tap(login.findViewById(R.id.login_by_dralenex));
        AppDriver.tap(login.findViewById(R.id.forgot_pwd));
        Activity tip = AppDriver.follow(login);
        AppDriver.type(tip, R.id.email_et, "alice@example.com");
        AppDriver.tap(tip.findViewById(R.id.next));
        // The tip screen finishes only once the server has sent the mail.
        AppDriver.waitUntil("the mail", tip::isFinishing, 10000);
        String code = CloudServer.lastCode("alice@example.com");
        // The outbox line must carry both the account name and the same code that lastCode
        // returns.
        assertTrue(CloudServer.outbox().toString().contains("mail to alice@example.com: password reset code for alice1 " + code));

        // The reset screen is started directly, carrying the address as the "email" extra.
        Activity reset = AppDriver.start(new Intent(login, BForgetPwdActivity.class).putExtra("email", "alice@example.com"));
        assertEquals(reset.getString(R.string.forget_pwd_reset), AppDriver.text(reset, R.id.next));
        // The button text and hint show the reset mode, in which the registeremail field takes the
        // code.
        assertEquals(reset.getString(R.string.userset_code_hint), ((TextView) reset.findViewById(R.id.registeremail)).getHint().toString());
        AppDriver.type(reset, R.id.registeremail, code);
        AppDriver.type(reset, R.id.registerpwd, "newpass1");
        AppDriver.tap(reset.findViewById(R.id.next));
        AppDriver.waitForToast(reset, R.string.forget_pwd_getsuccess);
        // The new password's hash replaces the old one on the server.
        assertEquals(EncryptionUtils.MD5("newpass1"), CloudServer.user("alice1").get("password"));
    }

    @Test
    public void forgottenPasswordRefusesAnUnboundMailAndAWrongCode() throws Exception {
        bindEmail("alice1", "secret1", "alice@example.com");
        Activity tip = AppDriver.start(new Intent(AppDriver.launchToLogin(), BForgetPwdTipActivity.class));
        AppDriver.type(tip, R.id.email_et, "alice@");
        AppDriver.tap(tip.findViewById(R.id.next));
        // The malformed address is rejected locally, so the toast is read at once.
        assertEquals(tip.getString(R.string.userset_mail_geshi), ShadowToast.getTextOfLatestToast());
        AppDriver.type(tip, R.id.email_et, "nobody@example.com");
        AppDriver.tap(tip.findViewById(R.id.next));
        // A well-formed address that no account has bound is rejected by the server.
        AppDriver.waitForToast(tip, R.string.email_not_bind);
        assertFalse(tip.isFinishing());

        AppDriver.type(tip, R.id.email_et, "alice@example.com");
        AppDriver.tap(tip.findViewById(R.id.next));
        AppDriver.waitUntil("the mail", tip::isFinishing, 10000);
        Activity reset = AppDriver.start(new Intent(tip, BForgetPwdActivity.class).putExtra("email", "alice@example.com"));
        // Picks whichever of the two codes differs from the mailed one, so the typed code is
        // always wrong.
        AppDriver.type(reset, R.id.registeremail, "000000".equals(CloudServer.lastCode("alice@example.com")) ? "111111" : "000000");
        AppDriver.type(reset, R.id.registerpwd, "newpass1");
        AppDriver.tap(reset.findViewById(R.id.next));
        AppDriver.waitForToast(reset, R.string.forget_pwd_getfaile);
        // The wrong code must leave the old password in place.
        assertEquals(EncryptionUtils.MD5("secret1"), CloudServer.user("alice1").get("password"));
    }

    @Test
    public void privacyPolicyOpensFromTheLogInScreen() {
        Activity login = AppDriver.launchToLogin();
        AppDriver.tap(login.findViewById(R.id.login_by_dralenex));
        AppDriver.tap(login.findViewById(R.id.wv_privacy));
        Activity policy = AppDriver.follow(login);
        assertTrue(policy instanceof BPrivacyPolicyActivity);
        // The web view must have loaded the privacy page address.
        assertEquals("http://www.vendor.example/Privacy.html", shadowOf((WebView) policy.findViewById(R.id.wv_privacy_policy)).getLastLoadedUrl());
        AppDriver.tap(policy.findViewById(R.id.privacyback));
        // The back control closes the policy screen.
        assertTrue(policy.isFinishing());
    }

    /** What another phone does: logs in to the account (taking it from this one); returns the cloud's answer. */
    private static JSONObject logInElsewhere(String name, String password, String client) throws Exception {
        // Sends the account's userid and the MD5 of its password, as the app does. The answer
        // carries the userid and authkey of the new session.
        return cloud("/login/common", new JSONObject().put("userid", CloudServer.user(name).get("userid"))
                .put("pwd", EncryptionUtils.MD5(password)).put("client_name", client));
    }

    private static void bindEmail(String name, String password, String email) throws Exception {
        CloudServer.register(name, password);
        // Binding needs a session, so the helper first logs in as another client.
        JSONObject session = logInElsewhere(name, password, "OtherPhone");
        cloud("/binding/email", new JSONObject().put("userid", session.get("userid")).put("authkey", session.get("authkey")).put("email", email));
    }

    private static JSONObject cloud(String path, JSONObject request) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a POST with the JSON body.
        HttpURLConnection c = (HttpURLConnection) new URL(CloudServer.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(request.toString().getBytes("UTF-8"));
        }
        // A non-200 status fails the test before the body is parsed.
        assertEquals(200, c.getResponseCode());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
