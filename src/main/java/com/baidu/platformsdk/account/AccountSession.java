package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.model.AuthInfo;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.ServerTime;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The account state of the process: the signed-in user (while it holds an access token), the
 * accounts that signed in on this device, and the online time the server last reported.
 */
public final class AccountSession {

    public static final class Holder {
        public static final AccountSession INSTANCE = new AccountSession();
    }

    /**
     * Told when the user switches to another account outside the login screens.
     */
    public ICallback callback;
    public AccountStore accountStore = new AccountStore();
    public long onlineTime;
    private UserInfo currentUser;

    /**
     * Starts the process with no user signed in.
     */
    public final synchronized void init() {
        currentUser = null;
        onlineTime = 0L;
    }

    /**
     * The signed-in user (an offline guest has no access token), or null. A user the server
     * declared invalid is still returned, with its invalid flag set.
     */
    public final synchronized UserInfo getCurrentUser() {
        return currentUser;
    }

    public final synchronized String getAccessToken() {
        return currentUser == null ? null : currentUser.accessToken;
    }

    public final String getAppKey() {
        return ProtocolContext.getInstance().accessKey;
    }

    public final synchronized boolean isLoggedIn(Context context) {
        return currentUser != null && !currentUser.invalid;
    }

    /**
     * The kind of account signed in (the server's account type), 0 when nobody is.
     */
    public final synchronized int getPlatformType() {
        return currentUser == null ? 0 : currentUser.accountInfo.type;
    }

    public final synchronized void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public final synchronized long getOnlineTime() {
        return onlineTime;
    }

    /**
     * Makes user the signed-in user and keeps it, with its account, for the next start.
     */
    public final void setLoginUser(Context context, UserInfo user) {
        synchronized (this) {
            currentUser = user;
        }
        if (user != null) {
            saveUser(context, user);
        }
    }

    /**
     * Replaces the data of the signed-in user, e.g. after a real-name or phone change.
     */
    public final void updateLoginUser(Context context, UserInfo user) {
        setLoginUser(context, user);
    }

    /**
     * Saves user, and its account in the account list, for the next start.
     */
    public final void saveUser(Context context, UserInfo user) {
        user.save(context);
        if (user.authInfo != null) {
            saveAuthInfo(context, user.authInfo, ServerTime.getServerTime());
        }
    }

    /**
     * The server declared the login invalid: the user stays, marked invalid, and is not signed in
     * again automatically.
     */
    public final void invalidateLogin(Context context) {
        UserInfo user = getCurrentUser();
        if (user != null) {
            user.invalid = true;
            user.save(context);
        }
    }

    /**
     * Drops the signed-in user from the process; what was saved stays.
     */
    public final synchronized void dispose(Context context) {
        currentUser = null;
    }

    public final AccountList loadAccountList(Context context) {
        return accountStore.load(context);
    }

    /**
     * Records that the account of authInfo signed in at time; it moves to the front of the list.
     */
    public final void saveAuthInfo(Context context, AuthInfo authInfo, long time) {
        AccountList list = accountStore.load(context);
        AccountRecord record = null;
        for (int i = 0; i < list.records.size(); i++) {
            if (list.records.get(i).authInfo.sameAccount(authInfo)) {
                record = list.records.remove(i);
                break;
            }
        }
        if (record == null) {
            record = new AccountRecord();
        }
        record.authInfo = authInfo;
        record.time = time;
        UserInfo user = getCurrentUser();
        if (user != null && authInfo.sameAccount(user.authInfo)) {
            record.name = user.name;
        }
        list.records.add(0, record);
        accountStore.save(context, list);
    }

    public final AccountRecord getRecord(Context context, AuthInfo authInfo) {
        if (authInfo == null) {
            return null;
        }
        for (AccountRecord record : accountStore.load(context).records) {
            if (record.authInfo.sameAccount(authInfo)) {
                return record;
            }
        }
        return null;
    }

    public final AccountRecord getCurrentRecord(Context context) {
        UserInfo user = getCurrentUser();
        return user == null ? null : getRecord(context, user.authInfo);
    }

    /**
     * The account list, kept as JSON in the preferences file bdp_account.
     */
    public static final class AccountStore {
        private static final String PREFS = "bdp_account";
        private static final String KEY_ACCOUNTS = "accounts";

        public final synchronized AccountList load(Context context) {
            AccountList list = new AccountList();
            String text = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACCOUNTS, null);
            if (TextUtils.isEmpty(text)) {
                return list;
            }
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    AccountRecord record = AccountRecord.fromJson(array.getJSONObject(i));
                    if (record.authInfo != null) {
                        list.records.add(record);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        public final synchronized boolean save(Context context, AccountList list) {
            try {
                JSONArray array = new JSONArray();
                for (AccountRecord record : list.records) {
                    array.put(record.toJson());
                }
                SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
                editor.putString(KEY_ACCOUNTS, array.toString());
                return editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Removes the accounts that signed in with login type type.
         */
        public final synchronized Boolean removeAccounts(Context context, int type) {
            AccountList list = load(context);
            for (int i = list.records.size() - 1; i >= 0; i--) {
                if (list.records.get(i).authInfo.loginType == type) {
                    list.records.remove(i);
                }
            }
            return save(context, list);
        }
    }
}
