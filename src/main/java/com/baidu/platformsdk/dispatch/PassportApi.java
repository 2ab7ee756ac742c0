/*
 * Static entry points for login and account operations, built in three ways. Login-style requests
 * (auth, SMS, account, refresh, update check, real-name and password) are wrapped in a
 * CallbackTask and run through a LoginTask, so they wait for any needed init and login check; most
 * return that task as a Cancellable. Phone and code requests read the session access token, return
 * false without sending when it is empty, and otherwise send at once through a new RequestManager.
 * Account-store work runs on the task executor through CallableTask, while the getters read the
 * current user from AccountSession synchronously.
 */
package com.baidu.platformsdk.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountInfo;
import com.baidu.platformsdk.account.AccountList;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.LoginInfo;
import com.baidu.platformsdk.account.model.AuthInfo;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.account.login.realname.RealNameRequest;
import com.baidu.platformsdk.account.protocol.AccountLoginRequest;
import com.baidu.platformsdk.account.protocol.AuthLoginRequest;
import com.baidu.platformsdk.account.protocol.QueryRequest;
import com.baidu.platformsdk.account.protocol.RefreshRequest;
import com.baidu.platformsdk.account.protocol.SendRequest;
import com.baidu.platformsdk.account.protocol.SetPasswordRequest;
import com.baidu.platformsdk.account.protocol.SetPhoneRequest;
import com.baidu.platformsdk.account.protocol.SmsLoginRequest;
import com.baidu.platformsdk.account.protocol.VerifyRequest;
import com.baidu.platformsdk.account.realname.result.RealNameResult;
import com.baidu.platformsdk.account.user.PhoneBindResult;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.update.GameUpdateRequest;

import java.util.concurrent.Callable;

/**
 * 登录和账户管理接口
 */
public final class PassportApi {
    /**
     * Initialized to 0 by the static block below and exposed through getStatus.
     */
    public static int status;
    /**
     * Initialized to 2 by the static block below.
     */
    public static int mode;

    public static int getStatus() {
        return status;
    }

    /**
     * The auth-login request is sent only after LoginTask's init and login check succeed. The
     * returned LoginTask stops that sequence when cancelled.
     */
    public static Cancellable loginByAuth(Context context, AuthInfo authInfo, ICallback<Object> callback) {
        AuthLoginRequest request = AuthLoginRequest.create(context, authInfo);
        CallbackTask callbackTask = new CallbackTask<>(context, request, callback);
        LoginTask task = new LoginTask(context, callbackTask);
        task.start();
        return task;
    }

    /**
     * Runs the LoginTask sequence with the initializer itself as the handler, with no server
     * request of its own attached.
     */
    public static <T> Cancellable startPassportTask(Context context, PassportInitializer initializer) {
        LoginTask task = new LoginTask(context, initializer);
        task.start();
        return task;
    }

    public static Cancellable smsLogin(Context context, String code, AuthInfo authInfo, ICallback<Object> callback) {
        SmsLoginRequest request = SmsLoginRequest.create(context, code, authInfo);
        CallbackTask callbackTask = new CallbackTask<>(context, request, callback);
        LoginTask task = new LoginTask(context, callbackTask);
        task.start();
        return task;
    }

    public static Cancellable accountLogin(Context context, String account, String password, String verifyCode, ICallback<Object> callback) {
        AccountLoginRequest request = AccountLoginRequest.create(context, account, password, verifyCode);
        CallbackTask callbackTask = new CallbackTask<>(context, request, callback);
        LoginTask task = new LoginTask(context, callbackTask);
        task.start();
        return task;
    }

    /**
     * Loads the saved account list off the caller's thread. A null list reaches the callback with
     * code 0x80000000 instead of 0.
     */
    public static void loadAccounts(final Context context, ICallback<AccountList> callback) {
        (new CallableTask<>(new Callable<AccountList>() {
            @Override
            public AccountList call() {
                return AccountSession.Holder.INSTANCE.loadAccountList(context);
            }
        }, CallbackHelper.wrap(callback))).execute();
    }

    /**
     * Persists the user on the task executor with no callback, so a failure is only printed.
     */
    public static void saveUser(final Context context, final UserInfo user) {
        (new CallableTask<>(new Callable<Object>() {
            @Override
            public Object call() {
                AccountSession.Holder.INSTANCE.saveUser(context, user);
                return null;
            }
        }, null)).execute();
    }

    public static boolean isLoggedIn(Context context) {
        return AccountSession.Holder.INSTANCE.isLoggedIn(context);
    }

    /**
     * Returns false and sends nothing when no access token is stored. A true result only means the
     * request was sent, and the outcome arrives through the callback. The other token-gated
     * methods below follow the same rule.
     */
    public static boolean verify(Context context, String value, ICallback<Void> callback) {
        String token = AccountSession.Holder.INSTANCE.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        VerifyRequest request = VerifyRequest.create(context, token, value);
        RequestManager.create().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    public static boolean sendCode(Context context, String first, String second, ICallback<Void> callback) {
        String token = AccountSession.Holder.INSTANCE.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        SendRequest request = SendRequest.create(context, token, first, second);
        RequestManager.create().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    /**
     * The sendCode overloads differ only in how many strings they pass on to SendRequest.create:
     * two, three or four.
     */
    public static boolean sendCode(Context context, String first, String second, String third, String fourth, ICallback<Void> callback) {
        String token = AccountSession.Holder.INSTANCE.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        SendRequest request = SendRequest.create(context, token, first, second, third, fourth);
        RequestManager.create().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    /**
     * Returns null both when no user is current and when the current user is flagged invalid, so
     * callers cannot tell these cases apart.
     */
    public static LoginInfo getLoginInfo() {
        UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (user == null) {
            return null;
        }
        if (user.invalid) {
            return null;
        }
        return LoginInfo.fromUserInfo(user);
    }

    /**
     * Blanks the access token and saves the user. With no current user nothing changes.
     */
    public static void clearToken(Context context) {
        UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (user != null) {
            user.accessToken = "";
            AccountSession.Holder.INSTANCE.saveUser(context, user);
        }
    }

    public static boolean query(Context context, ICallback<PhoneBindResult> callback) {
        String token = AccountSession.Holder.INSTANCE.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        QueryRequest request = QueryRequest.create(context, token);
        RequestManager.create().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    public static boolean setPhone(Context context, String phone, ICallback<Void> callback) {
        String token = AccountSession.Holder.INSTANCE.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        SetPhoneRequest request = SetPhoneRequest.create(context, token, phone);
        RequestManager.create().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    public static boolean verify(Context context, String first, String second, ICallback<Void> callback) {
        String token = AccountSession.Holder.INSTANCE.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        VerifyRequest request = VerifyRequest.create(context, token, first, second);
        RequestManager.create().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    public static boolean sendCode(Context context, String first, String second, String third, ICallback<Void> callback) {
        String token = AccountSession.Holder.INSTANCE.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        SendRequest request = SendRequest.create(context, token, first, second, third);
        RequestManager.create().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    public static AccountInfo getAccountInfo() {
        UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (user == null) {
            return null;
        }
        if (user.invalid) {
            return null;
        }
        return AccountInfo.from(user);
    }

    /**
     * Update checks also go through LoginTask, so they wait for the same init and login check.
     */
    public static Cancellable checkUpdate(Context context, ICallback<GameUpdateModel> callback) {
        GameUpdateRequest request = GameUpdateRequest.create(context);
        CallbackTask callbackTask = new CallbackTask<>(context, request, callback);
        LoginTask task = new LoginTask(context, callbackTask);
        task.start();
        return task;
    }

    public static boolean verifySecondary(Context context, String first, String second, ICallback<Void> callback) {
        String token = AccountSession.Holder.INSTANCE.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        VerifyRequest request = VerifyRequest.createSecondary(context, token, first, second);
        RequestManager.create().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    /**
     * Token-gated like the send methods, but the request then runs through LoginTask. The task is
     * not returned, so callers cannot cancel it.
     */
    public static boolean setPassword(Context context, String first, String second, String third, ICallback<Object> callback) {
        String token = AccountSession.Holder.INSTANCE.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        SetPasswordRequest request = SetPasswordRequest.create(context, token, first, second, third);
        CallbackTask callbackTask = new CallbackTask<>(context, request, callback);
        (new LoginTask(context, callbackTask)).start();
        return true;
    }

    public static Cancellable verifyRealName(Context context, String name, String idNumber, ICallback<RealNameResult> callback) {
        RealNameRequest request = RealNameRequest.create(context, name, idNumber);
        CallbackTask callbackTask = new CallbackTask<>(context, request, callback);
        LoginTask task = new LoginTask(context, callbackTask);
        task.start();
        return task;
    }

    /**
     * Always removes accounts with type 3, fixed in RemoveAccountsTask.
     */
    public static void removeAccounts(Context context, ICallback<Boolean> callback) {
        (new CallableTask<>(new RemoveAccountsTask(context), CallbackHelper.wrap(callback))).execute();
    }

    /**
     * Returns false when no user is current.
     */
    public static boolean isGuest() {
        UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (user == null) {
            return false;
        }
        return user.guest;
    }

    /**
     * clearToken runs on the task executor. The Void callable returns null, so the wrapped
     * callback gets code 0x80000000 with a null message rather than 0 and "ok".
     */
    public static void logout(final Context context, ICallback<Void> callback) {
        (new CallableTask<>(new Callable<Void>() {
            @Override
            public Void call() {
                PassportApi.clearToken(context);
                return null;
            }
        }, CallbackHelper.wrap(callback))).execute();
    }

    public static Cancellable refresh(Context context, ICallback<Object> callback) {
        RefreshRequest request = RefreshRequest.create(context);
        CallbackTask callbackTask = new CallbackTask<>(context, request, callback);
        LoginTask task = new LoginTask(context, callbackTask);
        task.start();
        return task;
    }

    static {
        status = 0;
        mode = 2;
    }

    /**
     * A Callable that removes stored accounts of one type through the session's account store. The
     * type is fixed when the task is constructed.
     */
    public static final class RemoveAccountsTask implements Callable {
        public final Context context;
        public final int type;

        public RemoveAccountsTask(Context context) {
            this.context = context;
            this.type = 3;
        }

        @Override
        public final Object call() {
            // This return value becomes the callback result, and a null return is reported with
            // code 0x80000000.
            return AccountSession.Holder.INSTANCE.accountStore.removeAccounts(context, type);
        }
    }
}
