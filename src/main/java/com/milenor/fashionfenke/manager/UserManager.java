/*
 * Holds the logged-in user in memory and persists it with ObjectStore under "key_userinfo".
 * setUser is the write path: it also saves the chat login through JMessageHelper and notifies
 * every UserChangeListener. The getters read through getUser and return "", -1, false or "男" when
 * no user is stored. isSameUser reports a uid change once, and a separate first-enter flag lives
 * in preferences.
 */
package com.milenor.fashionfenke.manager;

import android.content.Context;
import android.text.TextUtils;

import com.milenor.fashionfenke.entity.LoginBean;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.jmessage.LocalUserInfo;
import com.milenor.fashionfenke.util.ObjectStore;
import com.milenor.fashionfenke.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

	private Context context;
	private LoginBean.UserBean user;
	private List<UserChangeListener> listeners = new ArrayList<UserChangeListener>();
	private static UserManager instance;
	private boolean sameUser = true;
	private String uid;

	private UserManager(Context context) {
		this.context = context;
	}

	public static UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context.getApplicationContext());
		}
		return instance;
	}

	public void addListener(UserChangeListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	public void removeListener(UserChangeListener listener){
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	public void notifyUserChanged() {
		synchronized (listeners) {
			for (UserChangeListener listener : listeners) {
				listener.onUserChanged();
			}
		}
	}

	public LoginBean.UserBean getUser() {
		// Until setUser runs in this process, every call reads the saved object again, so a getter
		// that calls getUser three times reads storage three times.
		return user != null ? user : (LoginBean.UserBean) ObjectStore.getObject(context, "key_userinfo");
	}

	public void setUser(LoginBean.UserBean user) {
		this.user = user;
		if (user != null) {
			// On the first setUser in a process, uid is still null, so equals returns false and
			// sameUser becomes false even for the user already saved.
			sameUser = user.getUid().equals(this.uid);
			this.uid = user.getUid();
			LocalUserInfo localUser = new LocalUserInfo();
			localUser.setPassword(this.user.getJmessage_name());
			localUser.setJmessage_name(this.user.getJmessage_name());
			localUser.setUsername(this.user.getJmessage_name());
			JMessageHelper.getInstance().saveLocalUser(localUser);
		} else {
			JMessageHelper.getInstance().saveLocalUser((LocalUserInfo) null);
			sameUser = true;
			uid = null;
		}
		// Saves null as well, so logging out clears the stored user before listeners are told.
		ObjectStore.saveObject(context, user, "key_userinfo");
		notifyUserChanged();
	}

	/**
	 * Works as a one-shot flag: after a uid change the first call returns false and resets the
	 * flag, and later calls return true until the next change. For example, setUser with uid a,
	 * then with uid b, then isSameUser gives false, and a second call gives true.
	 */
	public boolean isSameUser() {
		boolean same;
		if (!sameUser) {
			same = false;
			sameUser = true;
		} else {
			same = sameUser;
		}
		return same;
	}

	public boolean isLogin() {
		// Logged in means a stored user exists and its access token is non-empty.
		return getUser() != null && !TextUtils.isEmpty(getUser().getAccess_token());
	}

	public String getAccessToken() {
		return getUser() == null ? "" : TextUtils.isEmpty(getUser().getAccess_token()) ? "" : getUser().getAccess_token();
	}

	public String getUid() {
		return getUser() == null ? "" : TextUtils.isEmpty(getUser().getUid()) ? "" : getUser().getUid();
	}

	public String getEasemobPwd() {
		return getUser() == null ? "" : TextUtils.isEmpty(getUser().getEasemobPwd()) ? "" : getUser().getEasemobPwd();
	}

	public String getJmessagePass() {
		return getUser() == null ? "" : TextUtils.isEmpty(getUser().getJmessage_pass()) ? "" : getUser().getJmessage_pass();
	}

	public String getJmessageName() {
		return getUser() == null ? "" : TextUtils.isEmpty(getUser().getJmessage_name()) ? "" : getUser().getJmessage_name();
	}

	public String getPhone() {
		return getUser() == null ? "" : getUser().getPhone();
	}

	public String getCountryCode() {
		return getUser() == null ? "" : getUser().getCountry_code();
	}

	public String getSexText() {
		return getUser() == null ? "男" : getUser().getSexText();
	}

	public String getAutograph() {
		return getUser() == null ? "" : getUser().getAutograph();
	}

	public String getBirthday() {
		return getUser() == null ? "" : getUser().getBirthday();
	}
	public String getNeedPayPasswd() {
		return getUser() == null ? "" : getUser().getNeed_pay_passwd();
	}
	
	public void setNeedPayPasswd(String need_pay_pass) {
		//设置缓存
		LoginBean.UserBean current = getUser();
		current.setNeed_pay_passwd(need_pay_pass);
		// Writes back through setUser, so the change is persisted and listeners are notified.
		setUser(current);
	}
	public String getReserved() {
		return "";
	}

	public String getFaceIcon() {
		return getUser() == null ? "" : getUser().getFace_icon();
	}

	public String getDisplayName() {
		// Falls back to the phone number when the nickname is empty.
		return getUser() == null ? "" : TextUtils.isEmpty(getUser().getNick()) ? getUser().getPhone() : getUser().getNick();
	}
	
	public boolean isFirstEnter(){
		return PreferenceHelper.getBoolean2(context, "key_isfirst_enter");
	}
	public boolean setFirstEnter(boolean isforst){
		return PreferenceHelper.putBoolean(context, "key_isfirst_enter", isforst);
	}
 	
	public int getThirdPlatform() {
		return getUser() == null ? -1 : getUser().getThirdPlatform();
	}
	
	public boolean isNew(){
		return getUser() == null ? false:getUser().is_new();
	}

	public interface UserChangeListener {
		void onUserChanged();
	}
}
