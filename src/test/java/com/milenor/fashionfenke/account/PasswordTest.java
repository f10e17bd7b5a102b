/*
 * Drives the account screens through Robolectric against a shared Backend: registering with a
 * mainland or a foreign number, recovering a password, changing the login password, and setting
 * and changing the pay password. Each test uses its own phone number, so the tests don't disturb
 * one another's users in the one Backend held in a static field. Verification codes are not
 * guessed. The code() helper taps the screen's code button, waits until the Backend has recorded a
 * code for that phone, and types it back. Results from finished screens are passed back through
 * Steps.returnResult, and every wait goes through App.waitFor, so asserts run only after the
 * asynchronous calls have landed.
 */
package com.milenor.fashionfenke.account;

import static com.milenor.fashionfenke.account.Steps.tapDialog;
import static com.milenor.fashionfenke.account.Steps.type;
import static com.milenor.fashionfenke.account.Steps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.EditorPersonInfoActivity;
import com.milenor.fashionfenke.ui.activitys.ForgetPassWordActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.RegisterActivity;
import com.milenor.fashionfenke.ui.activitys.SeeMoreActivity;
import com.milenor.fashionfenke.ui.activitys.fenpayfor.PayforPwdActivity;
import com.milenor.fashionfenke.ui.activitys.login.LoginActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.Backend;

/** Register, forgot and change password (then the invalid-token path), pay password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Shared by every test of the class and set once before any of them runs, so code() and
     * addUser all work on the same instance.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }


    /** Asks the screen for a code for the phone and types the one the stand-in sent into the field. */
    private static void code(Activity a, String phone, int field) {
        // The tap asks for the code. The wait then polls for a code stored under exactly this
        // phone string, so the caller must pass the form the screen sends: "+86…" or "+1…" on the
        // register screen, but the bare eleven digits on the forgot, change and pay screens.
        a.findViewById(R.id.bt_get_pass_card).performClick();
        assertTrue(App.waitFor(() -> backend.lastSmsCode(phone) != null));
        // Reads the Backend again rather than keeping the value from the wait; both reads give the
        // latest code for the phone.
        type(a, field, backend.lastSmsCode(phone));
    }

    /** The settings screen from the Me tab of a signed-in user. */
    private static SeeMoreActivity settings(String phone, String password) throws Exception {
        // Steps.start waits for the JMessage account before signing in. meTab then waits for the
        // default name, where substring(7) keeps the last four digits of an eleven-digit phone,
        // e.g. "13822220003" gives "用户0003".
        MainActivity main = Steps.start();
        App.signIn(phone, password);
        Steps.meTab(main, "用户" + phone.substring(7));
        // App.next returns the activity this tap started, which is cast to the settings screen.
        main.findViewById(R.id.llyt_set).performClick();
        return (SeeMoreActivity) App.next(main);
    }

    @Test
    public void registerWithTheAgreement() throws Exception {
        Steps.start();
        LoginActivity login = App.openLogin();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = (RegisterActivity) App.next(login);
        // The agreement link starts a web view. The test opens that exact intent and reads its
        // page, while register stays the current screen.
        register.findViewById(R.id.register_arguement).performClick();
        String agreement = App.page(App.open(WebviewActivity.class, shadowOf(register).getNextStartedActivity()));
        assertTrue(agreement, agreement.contains("用户注册协议"));
        // the phone field opens when its label is tapped; the screen asks for it until then
        register.findViewById(R.id.layout_phone_register).performClick();
        assertTrue(App.waitFor(() -> register.findViewById(R.id.et_phone_register).isShown()));
        type(register, R.id.et_phone_register, "13822220001");
        code(register, "+8613822220001", R.id.et_phone_vcode_register);
        type(register, R.id.et_created_password_register, "newpass1");
        // The checkbox starts ticked. The first tap unticks it, which disables the register
        // button; the second tap ticks it again before the submitting tap.
        register.findViewById(R.id.cb_agreen_protect).performClick();
        assertFalse("the agreement is not ticked", register.findViewById(R.id.bt_register).isEnabled());
        register.findViewById(R.id.cb_agreen_protect).performClick();
        register.findViewById(R.id.bt_register).performClick();
        // Register finishes with a result that login has to receive, and login then closes. The
        // signed-in user holds the number without its country prefix.
        Steps.returnResult(register, login);
        assertTrue(App.waitFor(login::isFinishing));
        assertEquals("13822220001", user().getPhone());
    }

    /** A number outside China: the code goes to the picked country's number, and so does the account. */
    @Test
    public void registerWithANumberOutsideChina() throws Exception {
        Steps.start();
        LoginActivity login = App.openLogin();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = (RegisterActivity) App.next(login);
        register.findViewById(R.id.layout_phone_register).performClick();
        // The country-code label starts a picker activity whose list fills later, which is why the
        // test waits for the 美国 row.
        register.findViewById(R.id.tv_phone_code_register).performClick();
        Activity countries = App.next(register);
        assertTrue(App.waitFor(() -> App.find(countries.getWindow().getDecorView(), "美国") != null));
        View row = App.find(countries.getWindow().getDecorView(), "美国");
        // The found view is the row's label. Climbing parents until one is clickable lands the tap
        // on the row itself, and the loop expects such an ancestor to exist.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The picked country comes back to register as an activity result. After it, the code is
        // requested for "+1" plus the number, as the code() call checks.
        Steps.returnResult(countries, register);
        type(register, R.id.et_phone_register, "2025550143");
        code(register, "+12025550143", R.id.et_phone_vcode_register);
        type(register, R.id.et_created_password_register, "newpass1");
        register.findViewById(R.id.bt_register).performClick();
        Steps.returnResult(register, login);
        assertTrue(App.waitFor(login::isFinishing));
    }

    @Test
    public void forgotPasswordThenLogin() throws Exception {
        // The user must exist before the forgot screen opens, so there is an account to reset.
        backend.addUser("13822220002", "oldpass");
        Steps.start();
        LoginActivity login = App.openLogin();
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPassWordActivity forgot = (ForgetPassWordActivity) App.next(login);
        // eleven digits that are no mainland mobile number: refused on the screen, no code sent
        type(forgot, R.id.et_phone_register, "23822220002");
        forgot.findViewById(R.id.bt_get_pass_card).performClick();
        assertEquals("手机号码格式不正确，请重新输入", Steps.toast());
        type(forgot, R.id.et_phone_register, "13822220002");
        code(forgot, "13822220002", R.id.et_phone_vcode_register);
        type(forgot, R.id.et_created_password_register, "newpass2");
        forgot.findViewById(R.id.bt_commit).performClick();
        // The forgot screen's result goes back to login. Login then signs in with the new
        // password, and login finishing shows the sign-in worked.
        Steps.returnResult(forgot, login);
        type(login, R.id.et_login_phone, "13822220002");
        type(login, R.id.et_login_password, "newpass2");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(App.waitFor(login::isFinishing));
    }

    @Test
    public void changePasswordEndsTheSessionAndTheAppAsksToLogInAgain() throws Exception {
        SeeMoreActivity settings = settings("13822220003", "oldpass");
        settings.findViewById(R.id.layout_login_pw).performClick();
        ForgetPassWordActivity change = (ForgetPassWordActivity) App.next(settings);
        // The change screen opens with the signed-in phone already filled in, so the code goes to
        // that number without typing.
        assertEquals("13822220003", ((TextView) change.findViewById(R.id.et_phone_register)).getText().toString());
        code(change, "13822220003", R.id.et_phone_vcode_register);
        type(change, R.id.et_created_password_register, "newpass3");
        change.findViewById(R.id.bt_commit).performClick();
        assertTrue(App.waitFor(change::isFinishing));
        // the old token is no longer valid: the next call that needs it asks to log in again
        EditorPersonInfoActivity profile = App.open(EditorPersonInfoActivity.class,
                new Intent(settings, EditorPersonInfoActivity.class));
        // Saving the profile is a call that needs the token, so it triggers the invalid-token
        // handling.
        profile.findViewById(R.id.button_right).performClick();
        // The message text is taken from the app's own strings. The latest dialog must be showing
        // and hold that text.
        assertTrue(App.waitFor(() -> Steps.dialogShows(RuntimeEnvironment.getApplication().getString(R.string.token_has_invalid))));
        // Confirming logs the user out locally and starts login from the profile screen, which
        // App.next then picks up.
        tapDialog(R.id.app_yes);
        assertFalse(user().isLogin());
        LoginActivity login = (LoginActivity) App.next(profile);
        type(login, R.id.et_login_phone, "13822220003");
        type(login, R.id.et_login_password, "newpass3");
        // The logout drops the JMessage account, so the test waits for it to be fetched again
        // before the login tap.
        Steps.jmessageReady();
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(App.waitFor(() -> user().isLogin()));
    }

    @Test
    public void payPasswordSetThenChanged() throws Exception {
        SeeMoreActivity settings = settings("13822220004", "secret4");
        settings.findViewById(R.id.layout_pay_psw).performClick();
        PayforPwdActivity pay = (PayforPwdActivity) App.next(settings);
        // The commit label tells the two modes apart: 设置密码 while no pay password exists, 修改密码 once
        // one has been set, as checked further below.
        assertEquals("设置密码", ((Button) pay.findViewById(R.id.bt_commit)).getText().toString());
        code(pay, "13822220004", R.id.et_phone_vcode_register);
        // the code's answer comes before the password is set, so its toast can't come after the set one
        assertTrue(Steps.toastSays("获取验证码成功，请留意接收手机的短信"));
        // Five digits leave commit disabled, and the six-digit value typed next enables it.
        type(pay, R.id.et_created_password_register, "12345");
        assertFalse("six digits", pay.findViewById(R.id.bt_commit).isEnabled());
        type(pay, R.id.et_created_password_register, "123456");
        pay.findViewById(R.id.bt_commit).performClick();
        assertTrue(App.waitFor(pay::isFinishing));
        assertTrue(Steps.toastSays("您粉币支付密码设置成功"));
        // the second time the screen changes it; no sms comes, so the code is asked for by voice
        settings.findViewById(R.id.layout_pay_psw).performClick();
        PayforPwdActivity change = (PayforPwdActivity) App.next(settings);
        assertEquals("修改密码", ((Button) change.findViewById(R.id.bt_commit)).getText().toString());
        change.findViewById(R.id.bt_get_pass_card).performClick();
        // The button goes disabled once the request is made. Waiting for that makes sure the
        // request was sent before the clock is moved.
        assertTrue(App.waitFor(() -> !change.findViewById(R.id.bt_get_pass_card).isEnabled()));
        // Advances the main looper's clock by 65 seconds without real waiting, which runs the
        // delayed messages that reveal the voice option.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertTrue(change.findViewById(R.id.voice_msg).isShown());
        change.findViewById(R.id.use_voice_msg).performClick();
        // The voice request shows a dialog with the content_voice text. The code is still read
        // from the Backend under the same bare phone.
        assertTrue(App.waitFor(() -> Steps.dialogShows(change.getString(R.string.content_voice))));
        type(change, R.id.et_phone_vcode_register, backend.lastSmsCode("13822220004"));
        type(change, R.id.et_created_password_register, "654321");
        change.findViewById(R.id.bt_commit).performClick();
        assertTrue(App.waitFor(change::isFinishing));
        assertTrue(Steps.toastSays("您粉币支付密码修改成功"));
    }
}
