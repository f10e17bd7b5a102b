/*
 * Covers the signed-in user's profile, feedback and settings screens against the shared Backend.
 * Each test starts the app, signs in its own phone, and reaches the screen from the Me tab. The
 * tab's default label, 用户 plus the phone's last four digits, shows that the sign-in took. Photos
 * come from Steps.takePhoto. The checks read back the UserManager, toasts and what the avatar URL
 * serves, and they use a fresh login to show that the profile was stored.
 */
package com.milenor.fashionfenke.account;

import static com.milenor.fashionfenke.account.Steps.tapDialog;
import static com.milenor.fashionfenke.account.Steps.type;
import static com.milenor.fashionfenke.account.Steps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.EditorPersonInfoActivity;
import com.milenor.fashionfenke.ui.activitys.address.AddressListActivity;
import com.milenor.fashionfenke.ui.activitys.LittleMsgActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.SeeMoreActivity;
import com.milenor.fashionfenke.ui.activitys.login.LoginActivity;
import com.milenor.fashionfenke.util.LogoutHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import standin.Backend;

/** Edit profile with avatar upload, feedback with photos, settings and log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }


    @Test
    public void editProfileWithAvatar() throws Exception {
        MainActivity main = Steps.start();
        App.signIn("13833330001", "secret1");
        Steps.meTab(main, "用户0001");
        main.findViewById(R.id.layout_userInfo).performClick();
        EditorPersonInfoActivity profile = (EditorPersonInfoActivity) App.next(main);
        // The avatar row opens the photo menu. takePhoto answers the camera request with a bitmap,
        // which the screen then uploads.
        Steps.takePhoto(profile, profile.findViewById(R.id.ll_iamge));
        type(profile, R.id.et_user_name, "小纷");
        profile.findViewById(R.id.tv_user_sex).performClick();
        // Confirms the sex picker at its preselected choice, which the next assert shows is 女.
        Steps.tapDialogText("确定");
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_user_sex)).getText().toString());
        type(profile, R.id.et_autograph, "hello");
        // the avatar is uploaded before the profile is sent
        Steps.settle();
        profile.findViewById(R.id.button_right).performClick();
        assertTrue(App.waitFor(profile::isFinishing));
        Steps.meTab(main, "小纷");
        // The face icon is a URL. Reading one byte, where read returns -1 only at the end of the
        // stream, shows that it resolves to content.
        String avatar = user().getFaceIcon();
        try (InputStream in = new URL(avatar).openStream()) {
            assertTrue("the stand-in serves the uploaded avatar", in.read() >= 0);
        }
        // the stand-in keeps the profile: a new login brings it back
        LogoutHelper.clearLoginState(main);
        // The login state was cleared just before, so the JMessage account is awaited again before
        // the login tap.
        LoginActivity login = App.openLogin();
        Steps.jmessageReady();
        type(login, R.id.et_login_phone, "13833330001");
        type(login, R.id.et_login_password, "secret1");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(App.waitFor(login::isFinishing));
        // Compared with what was saved before the logout, including the same avatar URL.
        assertEquals("小纷", user().getDisplayName());
        assertEquals("女", user().getSexText());
        assertEquals(avatar, user().getFaceIcon());
    }

    @Test
    public void feedbackWithPhoto() throws Exception {
        MainActivity main = Steps.start();
        App.signIn("13833330002", "secret2");
        Steps.meTab(main, "用户0002");
        main.findViewById(R.id.llyt_set).performClick();
        SeeMoreActivity settings = (SeeMoreActivity) App.next(main);
        settings.findViewById(R.id.little_msg).performClick();
        LittleMsgActivity feedback = (LittleMsgActivity) App.next(settings);
        feedback.findViewById(R.id.bt_commmit_msg).performClick();
        // An empty submission is refused with a toast before any photo or text has been added.
        assertEquals("提交信息不能为空！", Steps.toast());
        RecyclerView images = feedback.findViewById(R.id.layout_image);
        // Child 0 of the image list is the tile that opens the photo menu. After the upload, the
        // adapter's item count reaches 2.
        Steps.takePhoto(feedback, images.getChildAt(0));
        assertTrue("the photo is uploaded and shown", App.waitFor(() -> images.getAdapter().getItemCount() == 2));
        type(feedback, R.id.et_msg, "尺码表不清楚");
        feedback.findViewById(R.id.bt_commmit_msg).performClick();
        assertTrue(App.waitFor(feedback::isFinishing));
        assertTrue(Steps.toastSays("提交成功！"));
    }

    @Test
    public void settingsThenLogOut() throws Exception {
        MainActivity main = Steps.start();
        App.signIn("13833330003", "secret3");
        Steps.meTab(main, "用户0003");
        main.findViewById(R.id.llyt_set).performClick();
        SeeMoreActivity settings = (SeeMoreActivity) App.next(main);
        assertTrue(App.texts(settings.getWindow().getDecorView()).contains("修改登录密码"));
        // The version label must equal the versionName of the installed package.
        assertEquals(settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName,
                ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        settings.findViewById(R.id.layout_address).performClick();
        // Only the intent started by the address row is checked; the address list is never opened.
        assertEquals(AddressListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.clean_cache).performClick();
        // The cache clear may finish later, so its toast is awaited, with the text taken from the
        // app's strings.
        assertTrue(App.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.delete_cache_success).equals(Steps.toast())));
        settings.findViewById(R.id.exit).performClick();
        // Exit asks for confirmation. app_yes accepts it, and the user is logged out by the time
        // the next line runs.
        tapDialog(R.id.app_yes);
        assertFalse(user().isLogin());
        // the logout event reaches the Me tab
        Steps.meTab(main, "登录/注册");
    }
}
