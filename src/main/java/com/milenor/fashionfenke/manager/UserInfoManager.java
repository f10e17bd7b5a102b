/*
 * Holds the signed-in user's record as a singleton tied to the application context. When no record
 * is held in memory, it falls back to a copy persisted under "key_userinfo". setUserBean stores
 * the record in memory and in that store, notes whether the uid changed since the last call, and
 * then notifies registered listeners synchronously. The string getters all read through
 * getUserBean and return fixed defaults when no record exists.
 */
package com.milenor.fashionfenke.manager;

import android.content.Context;
import android.text.TextUtils;

import com.milenor.fashionfenke.entity.LoginBean;
import com.milenor.fashionfenke.util.HistoryRecordUtils;
import com.milenor.fashionfenke.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoManager {

    private LoginBean.UserBean mUserBean;
    private Context mContext;

    private List<OnChangeUserInfo> mOnChangeUserInfos = new ArrayList<>();

    private String mPreUserNo;
    private boolean mIsEqualAccount = true;

    private static UserInfoManager mInstance;

    /**
     * Keeps the application context rather than the caller's, so the singleton never holds on to a
     * short-lived Activity.
     */
    public static UserInfoManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserInfoManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private UserInfoManager(Context context) {
        this.mContext = context;
    }

    /**
     * A listener that is already registered is ignored, so each one is notified at most once per
     * dispatch.
     */
    public void addOnChangeUserInfoListener(OnChangeUserInfo listener) {
        synchronized (mOnChangeUserInfos) {
            if (!mOnChangeUserInfos.contains(listener)) {
                mOnChangeUserInfos.add(listener);
            }
        }
    }

    public void removeOnChangeUserInfoListener(OnChangeUserInfo listener) {
        synchronized (mOnChangeUserInfos) {
            if (mOnChangeUserInfos.contains(listener)) {
                mOnChangeUserInfos.remove(listener);
            }
        }
    }

    /**
     * Calls listeners on the caller's thread in registration order, while holding the list lock.
     */
    public void dispatchOnChangeUserInfo() {
        synchronized (mOnChangeUserInfos) {
            for (OnChangeUserInfo listener : mOnChangeUserInfos) {
                listener.onChangeUserInfo();
            }
        }
    }

    /**
     * Each call reads the persisted copy again for as long as no in-memory record has been set.
     */
    public LoginBean.UserBean getUserBean() {
        return mUserBean != null ? mUserBean : (LoginBean.UserBean) HistoryRecordUtils.getHistoryData(mContext,
                "key_userinfo");
    }

    /**
     * The account-change flag compares the new uid with the previous one. "a" then "b" gives
     * false, "a" then "a" gives true, and the first login after a null also gives false, since no
     * uid equals null. Listeners are dispatched only after the record has been saved, so they read
     * the new values.
     */
    public void setUserBean(LoginBean.UserBean userBean) {
        mUserBean = userBean;
        if (userBean != null) {
            mIsEqualAccount = true;
            if (!userBean.getUid().equals(this.mPreUserNo)) {
                mIsEqualAccount = false;
            }
            mPreUserNo = userBean.getUid();
        }
        else {
            mIsEqualAccount = true;
            mPreUserNo = null;
        }


        HistoryRecordUtils.saveAllHistoryList(mContext, userBean, "key_userinfo");
        dispatchOnChangeUserInfo();
    }

    /**
     * The read is one-shot: after an account switch it returns false once, then true until the
     * next switch.
     */
    public boolean isEqualAccount() {
        boolean flag = mIsEqualAccount;
        if (!flag) {
            mIsEqualAccount = true;
        }
        return flag;
    }

    public boolean isLogin() {
        return getUserBean() != null && !TextUtils.isEmpty(getUserBean().getAccess_token());
    }

    /**
     * Returns "" instead of null when there is no record or no token, so callers can append it
     * directly.
     */
    public String getToken() {
        return getUserBean() == null ? "" : TextUtils.isEmpty(getUserBean().getAccess_token()) ? ""
                : getUserBean().getAccess_token();
    }

    public String getUid() {
        return getUserBean() == null ? "" : TextUtils.isEmpty(getUserBean().getUid()) ? ""
                : getUserBean().getUid();
    }

    public String getPhone() {
        return getUserBean() == null ? "" : getUserBean().getPhone();

    }

    public String getSex() {
        return getUserBean() == null ? "男" : getUserBean().getSexText();
    }

    public String Autograph() {
        return getUserBean() == null ? "男" : getUserBean().getAutograph();
    }

    public String getAge() {
        return getUserBean() == null ? "" : getUserBean().getBirthday();
    }

    public String getSecret() {
        return "";
    }

    public String getHeadUrl() {
        return getUserBean() == null ? "" : getUserBean().getFace_icon();
    }

    /**
     * Prefers the nickname and falls back to the phone number when the nickname is empty.
     */
    public String getUserName() {
        return getUserBean() == null ? "" : TextUtils.isEmpty(getUserBean().getNick()) ? getUserBean().getPhone()
                : getUserBean().getNick();
    }


    /**
     * Stored in preferences rather than in the user record, so it survives logout.
     */
    public boolean isFirstEnter() {
        return PreferencesUtils.getBoolean(mContext, "key_isfirst_enter");
    }

    public boolean saveFirstEnter(boolean isFirstEnter) {
        return PreferencesUtils.putBoolean(mContext, "key_isfirst_enter", isFirstEnter);
    }

    public interface OnChangeUserInfo {
        public void onChangeUserInfo();
    }
}
