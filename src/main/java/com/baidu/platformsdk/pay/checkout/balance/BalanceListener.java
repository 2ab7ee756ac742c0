package com.baidu.platformsdk.pay.checkout.balance;

/**
 * Choices on the account balance view: pay another way, or pay from the account with the pay
 * password.
 */
public interface BalanceListener {
    void onModeSelected();

    void onPasswordEntered(String password);
}
