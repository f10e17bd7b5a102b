/*
 * Stand-in for the app's backend: accounts. The server issues sms codes (a test
 * reads them through Backend.lastSmsCode), registers users and logs them in with a new access token
 * (by password, sms code, fingerprint token or a bound third-party account), resets passwords
 * (which ends the user's sessions), keeps and checks pay passwords, profiles and feedback.
 * Phones are kept as "+86..." whether the app sends the country code apart or in front.
 */
package standin;

import java.util.Map;

final class AccountApi {

    /** Wrong pay passwords in a row after which only a new one, set with an sms code, pays. */
    static final int PAY_PASSWORD_TRIES = 3;

    private AccountApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("user/sendVcode", AccountApi::sendCode);
        routes.put("user/register", AccountApi::registerUser);
        routes.put("user/login", AccountApi::login);
        routes.put("user/sendVoice", AccountApi::sendCode);
        routes.put("user/fastlogin", AccountApi::fastLogin);
        routes.put("user/setTouch", AccountApi::setTouch);
        routes.put("user/touchLogin", AccountApi::touchLogin);
        routes.put("user/thirdlogin", AccountApi::thirdLogin);
        routes.put("user/bindThirdParty", AccountApi::bindThirdParty);
        routes.put("user/resetUserPasswd", AccountApi::resetPassword);
        routes.put("user/setCoinPayPasswd", c -> payPassword(c, false));
        routes.put("user/modifyCoinPayPasswd", c -> payPassword(c, true));
        routes.put("user/verifyCoinPayPasswd", AccountApi::verifyPayPassword);
        routes.put("user/modifyUser", AccountApi::modifyUser);
        routes.put("user/feedback", AccountApi::feedback);
    }

    private static String phoneOf(Call c) throws Backend.Fail {
        if (c.get("phone").isEmpty()) {
            throw new Backend.Fail("请输入手机号码");
        }
        String phone = Store.fullPhone(c.get("country_code"), c.get("phone"));
        // a country code (one to three digits) with no number after it
        if (phone.matches("\\+\\d{0,3}")) {
            throw new Backend.Fail("手机号码格式不正确");
        }
        return phone;
    }

    /**
     * Issues a 6-digit code for the phone (by sms or voice); type "1" (register) refuses a phone
     * already registered, the others (2 password, 3 login, 4/5 pay password) one that is not.
     */
    static Object sendCode(Call c) throws Backend.Fail {
        String phone = phoneOf(c);
        if ("1".equals(c.get("type")) && c.store.userOfPhone(phone) != null) {
            throw new Backend.Fail("该手机号已注册");
        }
        if (!"1".equals(c.get("type")) && c.store.userOfPhone(phone) == null) {
            throw new Backend.Fail("该手机号未注册");
        }
        c.store.smsCodes.put(phone, c.store.digits(6));
        return null;
    }

    /** Takes the code issued for the phone if vcode is it, else refuses. */
    private static void useCode(Call c, String phone) throws Backend.Fail {
        if (c.get("vcode").isEmpty() || !c.get("vcode").equals(c.store.smsCodes.get(phone))) {
            throw new Backend.Fail("验证码错误");
        }
        c.store.smsCodes.remove(phone);
    }

    private static void checkPassword(Call c) throws Backend.Fail {
        if (c.get("passwd").length() < 6 || c.get("passwd").length() > 16) {
            throw new Backend.Fail("密码为6-16位");
        }
    }

    /** A new user of the full phone, kept by the store. */
    private static Store.User newUser(Call c, String phone, String password) {
        Store.User user = new Store.User();
        user.uid = c.store.nextId();
        user.countryCode = !c.get("country_code").isEmpty() ? c.get("country_code") : phone.startsWith("+86") ? "+86" : "";
        user.phone = phone.startsWith(user.countryCode) ? phone.substring(user.countryCode.length()) : phone;
        user.password = password;
        user.nick = "用户" + user.phone.substring(Math.max(0, user.phone.length() - 4));
        user.jmessageName = c.get("jmessage_name");
        c.store.users.put(user.uid, user);
        return user;
    }

    /** A new user from phone, passwd and the code issued for the phone; logged in at once. */
    static Object registerUser(Call c) throws Backend.Fail {
        String phone = phoneOf(c);
        if (c.store.userOfPhone(phone) != null) {
            throw new Backend.Fail("该手机号已注册");
        }
        checkPassword(c);
        useCode(c, phone);
        Map<String, Object> bean = userBean(c, newUser(c, phone, c.get("passwd")));
        bean.put("is_new", true);
        return bean;
    }

    /** Logs in by phone and password. */
    static Object login(Call c) throws Backend.Fail {
        Store.User user = c.store.userOfPhone(phoneOf(c));
        if (user == null || user.password.isEmpty() || !user.password.equals(c.get("passwd"))) {
            throw new Backend.Fail("手机号或密码错误");
        }
        return signedIn(c, user);
    }

    /** Logs in by phone and the code issued for it. */
    static Object fastLogin(Call c) throws Backend.Fail {
        String phone = phoneOf(c);
        Store.User user = c.store.userOfPhone(phone);
        if (user == null) {
            throw new Backend.Fail("该手机号未注册");
        }
        useCode(c, phone);
        return signedIn(c, user);
    }

    /** FingerTouchTokenBean: status "1" gives the user a new fingerprint token, any other ends it. */
    static Object setTouch(Call c) throws Backend.Fail {
        Store.User user = c.user();
        user.touchToken = "1".equals(c.get("status")) ? c.store.digits(32) : "";
        return StartApi.map("touch_token", user.touchToken);
    }

    /** Logs in the user whose fingerprint token this is. */
    static Object touchLogin(Call c) throws Backend.Fail {
        for (Store.User user : c.store.users.values()) {
            if (!c.get("touch_token").isEmpty() && c.get("touch_token").equals(user.touchToken)) {
                return signedIn(c, user);
            }
        }
        throw new Backend.Fail("指纹登录已失效，请使用密码登录");
    }

    /** Logs in the user bound to the third-party account; none (no data) while it is bound to no phone. */
    static Object thirdLogin(Call c) throws Backend.Fail {
        if (c.get("openid").isEmpty() || c.get("token").isEmpty()) {
            throw new Backend.Fail("授权失败");
        }
        Store.User user = c.store.users.get(c.store.thirdParty.get(c.get("type") + ":" + c.get("openid")));
        if (user == null) {
            c.store.thirdPartyNames.put(c.get("type") + ":" + c.get("openid"), c.get("jmessage_name"));
        }
        return user == null ? null : signedIn(c, user);
    }

    /** Binds the third-party account to the phone the code was issued for (a new user, named as its login was, when none has it). */
    static Object bindThirdParty(Call c) throws Backend.Fail {
        if (c.get("openid").isEmpty() || c.get("token").isEmpty()) {
            throw new Backend.Fail("授权失败");
        }
        String phone = phoneOf(c);
        useCode(c, phone);
        Store.User user = c.store.userOfPhone(phone);
        if (user == null) {
            user = newUser(c, phone, "");
            user.jmessageName = c.store.thirdPartyNames.getOrDefault(c.get("type") + ":" + c.get("openid"), "");
        }
        c.store.thirdParty.put(c.get("type") + ":" + c.get("openid"), user.uid);
        return signedIn(c, user);
    }

    /** A new password for the phone the code was issued for; every session of the user ends. */
    static Object resetPassword(Call c) throws Backend.Fail {
        String phone = phoneOf(c);
        Store.User user = c.store.userOfPhone(phone);
        if (user == null) {
            throw new Backend.Fail("该手机号未注册");
        }
        checkPassword(c);
        useCode(c, phone);
        user.password = c.get("passwd");
        c.store.revokeTokens(user);
        return null;
    }

    /** Sets (or changes, when modify) the pay password with a code issued for the user's phone. */
    static Object payPassword(Call c, boolean modify) throws Backend.Fail {
        Store.User user = c.user();
        if (modify == user.payPassword.isEmpty()) {
            throw new Backend.Fail(modify ? "请先设置支付密码" : "支付密码已设置");
        }
        if (!c.get("pay_passwd").matches("[0-9a-f]{32}")) {
            throw new Backend.Fail("支付密码格式错误");
        }
        useCode(c, user.countryCode + user.phone);
        user.payPassword = c.get("pay_passwd");
        user.wrongPayPasswords = 0;
        return null;
    }

    /** PayforCheckBean: checks the pay password; a wrong one answers the tries left (retry), none once used up. */
    static Object verifyPayPassword(Call c) throws Backend.Fail {
        Store.User user = c.user();
        if (user.payPassword.isEmpty()) {
            throw new Backend.Fail("请先设置支付密码");
        }
        if (user.wrongPayPasswords < PAY_PASSWORD_TRIES && user.payPassword.equals(c.get("pay_passwd"))) {
            user.wrongPayPasswords = 0;
            return null;
        }
        user.wrongPayPasswords = Math.min(PAY_PASSWORD_TRIES, user.wrongPayPasswords + 1);
        Backend.Fail wrong = new Backend.Fail("支付密码错误");
        wrong.data = StartApi.map("retry", PAY_PASSWORD_TRIES - user.wrongPayPasswords);
        throw wrong;
    }

    /** The profile: nick, gender ("0" man, "1" woman), birthday, signature; face_icon when one is sent. */
    static Object modifyUser(Call c) throws Backend.Fail {
        Store.User user = c.user();
        user.nick = c.get("nick");
        user.gender = c.get("gender");
        user.birthday = c.get("birthday");
        user.autograph = c.get("autograph");
        if (!c.get("face_icon").isEmpty()) {
            user.faceIcon = c.get("face_icon");
        }
        return null;
    }

    /** Keeps feedback with the uid of who sent it. */
    static Object feedback(Call c) throws Backend.Fail {
        if (c.get("content").isEmpty()) {
            throw new Backend.Fail("提交信息不能为空！");
        }
        Store.User user = c.viewer();
        c.store.feedback.add(StartApi.map("uid", user == null ? "" : user.uid, "content", c.get("content"),
                "image_urls", c.get("image_urls")));
        return null;
    }

    /** The user as logged in now: the JMessage name of this device, a new token. */
    private static Map<String, Object> signedIn(Call c, Store.User user) {
        if (!c.get("jmessage_name").isEmpty()) {
            user.jmessageName = c.get("jmessage_name");
        }
        return userBean(c, user);
    }

    /** LoginBean.UserBean with a new access token. */
    static Map<String, Object> userBean(Call c, Store.User user) {
        if (user.genderVersion.isEmpty()) {
            user.genderVersion = c.gender().isEmpty() ? "1" : c.gender();
        }
        return StartApi.map("uid", user.uid, "access_token", c.store.newToken(user), "phone", user.phone,
                "country_code", user.countryCode, "nick", user.nick, "face_icon", user.faceIcon,
                "gender", user.gender, "birthday", user.birthday, "autograph", user.autograph,
                "jmessage_name", user.jmessageName,
                "jmessage_pass", c.store.jmessageAccounts.getOrDefault(user.jmessageName, ""),
                "gender_version", user.genderVersion, "need_pay_passwd", user.payPassword.isEmpty() ? "1" : "0",
                "is_new", false);
    }
}
