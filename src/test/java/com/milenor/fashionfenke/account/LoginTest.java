/*
 * Covers each login route end to end against the Backend and the real screens: password login from
 * the Me tab, sms code, the form's local checks, fingerprint enrolment and reuse, and third-party
 * sign-in followed by phone binding. Each test registers its own phone number, starts the app
 * through Steps.start, and treats LoginActivity finishing as a successful login before checking
 * the logged-in user. The Backend is started once for the class, before any application starts.
 */
package com.milenor.fashionfenke.account;

import static com.milenor.fashionfenke.account.Steps.tapDialog;
import static com.milenor.fashionfenke.account.Steps.type;
import static com.milenor.fashionfenke.account.Steps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.ui.activitys.BindPhoneActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.login.LoginActivity;
import com.milenor.fashionfenke.util.LogoutHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Logging in: by password from the Me tab, by sms code, by fingerprint, through a third party; the checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }


    @Test
    public void passwordLoginFromMeTab() throws Exception {
        // Each test uses its own number, because the Backend held by App is started once and
        // shared by later tests.
        backend.addUser("13811110001", "secret1");
        MainActivity main = Steps.start();
        Steps.meTab(main, "登录/注册");
        main.findViewById(R.id.layout_userInfo).performClick();
        // The Me tab's user area, tapped while logged out, starts LoginActivity, which next then
        // builds.
        LoginActivity login = (LoginActivity) App.next(main);
        type(login, R.id.et_login_phone, "13811110001");
        type(login, R.id.et_login_password, "secret1");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue("logged in", App.waitFor(login::isFinishing));
        // the login event reaches the Me tab, which shows the user
        Steps.meTab(main, "用户0001");
    }

    @Test
    public void smsCodeLogin() throws Exception {
        backend.addUser("13811110002", "secret2");
        Steps.start();
        LoginActivity login = App.openLogin();
        // Switches the form to sms code mode, whose phone and code fields are used below.
        login.findViewById(R.id.login_opposite).performClick();
        type(login, R.id.et_phone_register, "13811110002");
        login.findViewById(R.id.bt_get_pass_card).performClick();
        // The code the Backend recorded for this number is the one typed in later; waiting for it
        // confirms the request went out.
        assertTrue(App.waitFor(() -> backend.lastSmsCode("13811110002") != null));
        type(login, R.id.et_phone_vcode_register, "12345");
        // Five digits keep the button disabled.
        assertFalse("a code has 6 digits", login.findViewById(R.id.bt_login).isEnabled());
        type(login, R.id.et_phone_vcode_register, backend.lastSmsCode("13811110002"));
        login.findViewById(R.id.bt_login).performClick();
        assertTrue("logged in", App.waitFor(login::isFinishing));
        assertEquals("13811110002", user().getPhone());
    }

    @Test
    public void passwordChecks() throws Exception {
        backend.addUser("13811110003", "secret3");
        Steps.start();
        LoginActivity login = App.openLogin();
        type(login, R.id.et_login_phone, "13811110003");
        // A five-character password leaves the button disabled; wrong12 has seven characters, so
        // it is sent and the server rejects it.
        type(login, R.id.et_login_password, "12345");
        assertFalse("6 to 16 characters", login.findViewById(R.id.bt_login).isEnabled());
        type(login, R.id.et_login_password, "wrong12");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(Steps.toastSays("手机号或密码错误"));
        assertFalse(user().isLogin());
        // eleven digits that are no mainland mobile number: the field says so and nothing is sent
        ShadowToast.reset();
        type(login, R.id.et_login_phone, "23811110003");
        login.findViewById(R.id.bt_login).performClick();
        Steps.settle();
        EditText phone = login.findViewById(R.id.et_login_phone);
        assertEquals("", phone.getText().toString());
        assertEquals("手机号码格式不正确，请重新输入！", phone.getHint().toString());
        // No toast: the rejection shows only through the cleared field and its hint.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fingerprintLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The fingerprint feature, detected hardware and one enrolled fingerprint are all set
        // before the app starts, so the app finds fingerprint support when it checks.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        backend.addUser("13811110004", "secret4");
        MainActivity main = Steps.start();
        Steps.meTab(main, "登录/注册");
        // the Me tab's switch turns fingerprint login on and asks for a login
        main.findViewById(R.id.finger_login_swich).performClick();
        LoginActivity login = (LoginActivity) App.next(main);
        type(login, R.id.et_login_phone, "13811110004");
        type(login, R.id.et_login_password, "secret4");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(App.waitFor(() -> user().isLogin()));
        // Confirming the dialog shown after login, then a successful scan, completes enrolment.
        tapDialog(R.id.app_yes);
        fingerprints.authenticationSucceeds();
        assertTrue("enrolled", App.waitFor(login::isFinishing));
        // Only the login state is cleared; the enrolment is expected to remain for the next login.
        LogoutHelper.clearLoginState(main);
        // next time the finger alone logs in
        LoginActivity again = App.openLogin();
        fingerprints.authenticationSucceeds();
        assertTrue(App.waitFor(again::isFinishing));
        assertEquals("13811110004", user().getPhone());
    }

    @Test
    public void thirdPartySignInThenBindPhone() throws Exception {
        Steps.start();
        // Captured before sign-in, because the bound user must carry this device's chat name.
        String chatName = JMessageHelper.getInstance().getLocalUserName();
        LoginActivity login = App.openLogin();
        login.findViewById(R.id.login_Sina).performClick();
        assertTrue(App.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        BindPhoneActivity bind = (BindPhoneActivity) App.next(login);
        bind.findViewById(R.id.bt_get_pass_card).performClick();
        assertTrue("no number after +86", Steps.toastSays("手机号码格式不正确"));
        // With ten digits the Backend still records a code, yet the bind button stays disabled.
        type(bind, R.id.et_phone_register, "1381111000");
        bind.findViewById(R.id.bt_get_pass_card).performClick();
        assertTrue(App.waitFor(() -> backend.lastSmsCode("1381111000") != null));
        type(bind, R.id.et_phone_vcode_register, backend.lastSmsCode("1381111000"));
        assertFalse("a +86 phone has 11 digits", bind.findViewById(R.id.bt_bind_phone).isEnabled());
        type(bind, R.id.et_phone_register, "13811110005");
        bind.findViewById(R.id.bt_get_pass_card).performClick();
        assertTrue(App.waitFor(() -> backend.lastSmsCode("13811110005") != null));
        type(bind, R.id.et_phone_vcode_register, backend.lastSmsCode("13811110005"));
        bind.findViewById(R.id.bt_bind_phone).performClick();
        // BindPhoneActivity's result is handed back to LoginActivity, which then finishes.
        Steps.returnResult(bind, login);
        assertTrue(App.waitFor(login::isFinishing));
        assertEquals("13811110005", user().getPhone());
        assertEquals("the chat name of the sign-in", chatName, user().getJmessageName());
        // signed out, the same account signs in at once: it is bound now
        LogoutHelper.clearLoginState(login);
        LoginActivity again = App.openLogin();
        Steps.jmessageReady();
        again.findViewById(R.id.login_Sina).performClick();
        // No bind screen appears this time: the login finishes directly with the bound phone.
        assertTrue(App.waitFor(again::isFinishing));
        assertEquals("13811110005", user().getPhone());
    }
}
