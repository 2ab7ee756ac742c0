package com.baidu.platformsdk.dispatch;

import android.content.Context;

import com.baidu.platformsdk.account.AccountSession;

import java.util.concurrent.Callable;

/**
 * Callable behind removeAccounts. The type is always 3, and the store's result is passed to the
 * callback.
 */
public final class PassportApi$2 implements Callable {
    public final Context context;
    public final int type;

    public PassportApi$2(Context context) {
        this.context = context;
        this.type = 3;
    }

    @Override
    public final Object call() {
        AccountSession session = AccountSession.Holder.INSTANCE;
        Context context = this.context;
        int type = this.type;
        // If the store returns null, CallableTask reports it as failure code 0x80000000.
        return session.accountStore.removeAccounts(context, type);
    }
}
