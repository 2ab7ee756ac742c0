/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2;

import android.text.TextUtils;

import com.baidu.sapi2.callback.GlobalCallback;
import com.baidu.sapi2.callback.OneKeyLoginCallback;
import com.baidu.sapi2.result.OneKeyLoginResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The passport of this stand-in, kept in memory: the accounts (registered by a test or by the
 * register screen) with their passwords, the current session, which account one-key sign-in
 * and the social sign-ins use (set by a test; none by default), and the last SMS code sent.
 * Every sign-in (password, SMS, one-key, social) makes a new session with a new bduss.
 */
public class SapiAccountManager {
    private static SapiAccountManager instance;
    private static GlobalCallback globalCallback;

    private final Map<String, SapiAccount> accounts = new HashMap<String, SapiAccount>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<SocialType, String> socialAccounts = new HashMap<SocialType, String>();
    private final Random random = new Random();
    private SapiAccount session;
    private String oneKeyAccount;
    private String oneKeySign;
    private long nextUid = 1000001L;
    /** The phone and code of the last SMS code sent. */
    public String lastSmsPhone;
    public String lastSmsCode;

    public static synchronized SapiAccountManager getInstance() {
        if (instance == null) {
            instance = new SapiAccountManager();
        }
        return instance;
    }

    public static void setGlobalCallback(GlobalCallback callback) {
        globalCallback = callback;
    }

    /** Nothing to set up: the accounts live in memory. */
    public synchronized void init(SapiConfiguration configuration) {
    }

    /** The current session, null when nobody is signed in. */
    public synchronized SapiAccount getSession() {
        return session;
    }

    /**
     * Adds an account; null when the name is taken.
     */
    public synchronized SapiAccount registerAccount(String username, String password, String phone) {
        if (TextUtils.isEmpty(username) || accounts.containsKey(username)) {
            return null;
        }
        SapiAccount account = new SapiAccount();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.phone = phone;
        accounts.put(username, account);
        passwords.put(username, password);
        return account;
    }

    /** One-key sign-in signs in username from now on; null makes it unavailable. */
    public synchronized void setOneKeyLoginAccount(String username) {
        oneKeyAccount = username;
        oneKeySign = username == null ? null : UUID.randomUUID().toString();
    }

    /** The social sign-in of type signs in username from now on; null makes it fail. */
    public synchronized void setSocialAccount(SocialType type, String username) {
        socialAccounts.put(type, username);
    }

    public void getOneKeyLoginIsAvailable(OneKeyLoginCallback callback) {
        OneKeyLoginResult result = new OneKeyLoginResult();
        String phone;
        synchronized (this) {
            SapiAccount account = oneKeyAccount == null ? null : accounts.get(oneKeyAccount);
            phone = account == null ? null : account.phone;
            result.sign = oneKeySign;
        }
        if (phone == null) {
            result.setResultCode(SapiResult.ERROR_CODE_NO_ACCOUNT);
            result.setResultMsg("one-key login unavailable");
            callback.unAvailable(result);
            return;
        }
        result.setResultCode(SapiResult.RESULT_CODE_SUCCESS);
        result.setResultMsg("ok");
        result.encryptPhoneNum = phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        callback.available(result);
    }

    public WebAuthResult login(String username, String password) {
        synchronized (this) {
            SapiAccount account = accounts.get(username);
            if (account == null) {
                return failure(SapiResult.ERROR_CODE_NO_ACCOUNT, "帐号不存在");
            }
            if (!TextUtils.equals(passwords.get(username), password)) {
                return failure(SapiResult.ERROR_CODE_WRONG_PASSWORD, "密码错误");
            }
        }
        return signIn(username, "password");
    }

    /** Registers the account (the phone is its name) and signs it in. */
    public WebAuthResult register(String phone, String password) {
        if (registerAccount(phone, password, phone) == null) {
            return failure(SapiResult.ERROR_CODE_ACCOUNT_EXISTS, "帐号已存在");
        }
        return signIn(phone, "register");
    }

    public WebAuthResult loginByOneKey(String sign) {
        String username;
        synchronized (this) {
            username = sign != null && sign.equals(oneKeySign) ? oneKeyAccount : null;
        }
        if (username == null) {
            return failure(SapiResult.ERROR_CODE_NOT_AUTHORIZED, "一键登录失败");
        }
        return signIn(username, "oneKey");
    }

    public WebAuthResult loginBySocial(SocialType type) {
        String username;
        synchronized (this) {
            username = socialAccounts.get(type);
        }
        if (username == null || !accounts.containsKey(username)) {
            return failure(SapiResult.ERROR_CODE_NOT_AUTHORIZED, "未授权");
        }
        return signIn(username, type.name());
    }

    /** Sends a code to phone; false when no account has that phone. */
    public synchronized boolean sendSmsCode(String phone) {
        if (findByPhone(phone) == null) {
            return false;
        }
        lastSmsPhone = phone;
        lastSmsCode = String.valueOf(100000 + random.nextInt(900000));
        return true;
    }

    public WebAuthResult loginBySms(String phone, String code) {
        SapiAccount account;
        synchronized (this) {
            account = findByPhone(phone);
            if (account == null || !TextUtils.equals(phone, lastSmsPhone) || !TextUtils.equals(code, lastSmsCode)) {
                return failure(SapiResult.ERROR_CODE_WRONG_CODE, "验证码错误");
            }
            lastSmsCode = null;
        }
        return signIn(account.username, "sms");
    }

    /** Ends the session. */
    public void logout() {
        SapiAccount old;
        synchronized (this) {
            old = session;
            session = null;
        }
        GlobalCallback callback = globalCallback;
        if (old != null && callback != null) {
            callback.onLogoutSuccess(old);
        }
    }

    private SapiAccount findByPhone(String phone) {
        for (SapiAccount account : accounts.values()) {
            if (!TextUtils.isEmpty(phone) && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private WebAuthResult signIn(String username, String loginType) {
        SapiAccount account = new SapiAccount();
        synchronized (this) {
            SapiAccount stored = accounts.get(username);
            account.uid = stored.uid;
            account.username = stored.username;
            account.phone = stored.phone;
            account.bduss = UUID.randomUUID().toString().replace("-", "");
            session = account;
        }
        GlobalCallback callback = globalCallback;
        if (callback != null) {
            callback.onLoginStatusChange();
        }
        WebAuthResult result = new WebAuthResult();
        result.setResultCode(SapiResult.RESULT_CODE_SUCCESS);
        result.setResultMsg("登录成功");
        result.accountType = "1";
        result.setLoginType(loginType);
        return result;
    }

    private static WebAuthResult failure(int code, String message) {
        WebAuthResult result = new WebAuthResult();
        result.setResultCode(code);
        result.setResultMsg(message);
        return result;
    }
}
