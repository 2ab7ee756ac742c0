/* Stand-in for the helper app's game service (the app behind IGameService / TempActivity is not
 * available; tests only): a plain service whose binder records each remote call and answers from
 * the state a test sets (the logged-in user, whether a phone is bound). Billing answers unpaid. */
package com.baidu.gamesdk.helperapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.platformsdk.aidl.IGameCallback;
import com.baidu.platformsdk.aidl.IGameService;
import com.baidu.platformsdk.aidl.InitParams;
import com.baidu.platformsdk.aidl.PayParams;
import com.baidu.platformsdk.aidl.RemoteUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HelperGameService extends Service {

    /** Pay result "order submitted, result unknown": the stand-in never marks an order paid. */
    public static final int PAY_UNPAID = -32;

    /** Names of the calls received, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public InitParams initParams;
    public PayParams payParams;
    public String tagJson;
    /** The logged-in user; null = nobody logged in. */
    public RemoteUser user;
    public boolean phoneBound;
    /** Real-name state reported by queryLoginUserAuthenticateState. */
    public int authState;

    public final IGameService.Stub binder = new IGameService.Stub() {
        @Override
        public void init(InitParams params, IGameCallback callback) throws RemoteException {
            calls.add("init");
            initParams = params;
            callback.onResult(0, "init", null);
        }

        @Override
        public void modifyPassword() {
            calls.add("modifyPassword");
        }

        @Override
        public void enterRechargeHistory() {
            calls.add("enterRechargeHistory");
        }

        @Override
        public void changeBindPhoneNum() {
            calls.add("changeBindPhoneNum");
        }

        @Override
        public boolean hasBindPhoneNum() {
            calls.add("hasBindPhoneNum");
            return phoneBound;
        }

        @Override
        public void bindPhoneNum() {
            calls.add("bindPhoneNum");
        }

        @Override
        public void queryLoginUserAuthenticateState(IGameCallback callback) throws RemoteException {
            calls.add("queryLoginUserAuthenticateState");
            callback.onResult(0, null, String.valueOf(authState));
        }

        @Override
        public void pay(PayParams params, String signStr, IGameCallback callback) throws RemoteException {
            calls.add("pay");
            payParams = params;
            callback.onResult(PAY_UNPAID, "unpaid", null);
        }

        @Override
        public void logout() {
            calls.add("logout");
            user = null;
        }

        @Override
        public String getLoginAccessToken() {
            calls.add("getLoginAccessToken");
            return user == null ? null : user.oauthAccessToken;
        }

        @Override
        public String getLoginUid() {
            calls.add("getLoginUid");
            return user == null ? null : user.uid;
        }

        @Override
        public RemoteUser getLoginUser() {
            calls.add("getLoginUser");
            return user;
        }

        @Override
        public boolean isLogined() {
            calls.add("isLogined");
            return user != null;
        }

        @Override
        public void onTag(String tagName, String jsonArray) {
            calls.add("onTag");
            tagJson = jsonArray;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
