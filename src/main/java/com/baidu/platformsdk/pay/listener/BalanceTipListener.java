package com.baidu.platformsdk.pay.listener;

import com.baidu.platformsdk.pay.checkout.CashierController;

/**
 * Told before an insufficient-balance tip is shown; the listener given is ended with the cashier.
 */
public interface BalanceTipListener {
    void onShowTip(CashierController.LifecycleListener listener);
}
