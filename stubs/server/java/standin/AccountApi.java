/*
 * Stand-in for the app's backend (guide decision 7): accounts. The server issues sms codes (a test
 * reads them through Backend.lastSmsCode), registers users and logs them in with a new access token.
 * Phones are kept as "+86..." whether the app sends the country code apart or in front.
 */
package standin;

import java.util.Map;

final class AccountApi {

    private AccountApi() {
    }

    static void register(Map<String, Backend.Endpoint> routes) {
        routes.put("user/sendVcode", AccountApi::sendCode);
        routes.put("user/register", AccountApi::registerUser);
        routes.put("user/login", AccountApi::login);
    }

    private static String phoneOf(Call c) throws Backend.Fail {
        if (c.get("phone").isEmpty()) {
            throw new Backend.Fail("请输入手机号码");
        }
        return Store.fullPhone(c.get("country_code"), c.get("phone"));
    }

    /** Issues a 6-digit code for the phone; type "1" (register) refuses a phone already registered. */
    static Object sendCode(Call c) throws Backend.Fail {
        String phone = phoneOf(c);
        if ("1".equals(c.get("type")) && c.store.userOfPhone(phone) != null) {
            throw new Backend.Fail("该手机号已注册");
        }
        c.store.smsCodes.put(phone, c.store.digits(6));
        return null;
    }

    /** A new user from phone, passwd and the code issued for the phone; logged in at once. */
    static Object registerUser(Call c) throws Backend.Fail {
        String phone = phoneOf(c);
        if (c.store.userOfPhone(phone) != null) {
            throw new Backend.Fail("该手机号已注册");
        }
        if (c.get("vcode").isEmpty() || !c.get("vcode").equals(c.store.smsCodes.get(phone))) {
            throw new Backend.Fail("验证码错误");
        }
        if (c.get("passwd").length() < 6 || c.get("passwd").length() > 16) {
            throw new Backend.Fail("密码为6-16位");
        }
        c.store.smsCodes.remove(phone);
        Store.User user = new Store.User();
        user.uid = c.store.nextId();
        user.countryCode = !c.get("country_code").isEmpty() ? c.get("country_code") : phone.startsWith("+86") ? "+86" : "";
        user.phone = phone.startsWith(user.countryCode) ? phone.substring(user.countryCode.length()) : phone;
        user.password = c.get("passwd");
        user.nick = "用户" + user.phone.substring(Math.max(0, user.phone.length() - 4));
        user.jmessageName = c.get("jmessage_name");
        c.store.users.put(user.uid, user);
        Map<String, Object> bean = userBean(c, user);
        bean.put("is_new", true);
        return bean;
    }

    /** Logs in by phone and password. */
    static Object login(Call c) throws Backend.Fail {
        Store.User user = c.store.userOfPhone(phoneOf(c));
        if (user == null || !user.password.equals(c.get("passwd"))) {
            throw new Backend.Fail("手机号或密码错误");
        }
        if (!c.get("jmessage_name").isEmpty()) {
            user.jmessageName = c.get("jmessage_name");
        }
        return userBean(c, user);
    }

    /** LoginBean.UserBean with a new access token. */
    static Map<String, Object> userBean(Call c, Store.User user) {
        return StartApi.map("uid", user.uid, "access_token", c.store.newToken(user), "phone", user.phone,
                "country_code", user.countryCode, "nick", user.nick, "face_icon", user.faceIcon,
                "gender", user.gender, "birthday", user.birthday, "autograph", user.autograph,
                "gender_version", user.genderVersion.isEmpty() ? c.gender() : user.genderVersion,
                "jmessage_name", user.jmessageName,
                "jmessage_pass", c.store.jmessageAccounts.getOrDefault(user.jmessageName, ""),
                "is_new", false);
    }
}
