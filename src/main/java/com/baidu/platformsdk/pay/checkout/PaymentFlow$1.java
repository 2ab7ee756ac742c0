package com.baidu.platformsdk.pay.checkout;

import com.baidu.platformsdk.listener.ActionListener;

public final class PaymentFlow$1 implements ActionListener {
    public final PaymentFlow flow;

    public PaymentFlow$1(PaymentFlow flow) {
        this.flow = flow;
    }

    /**
     * Re-runs the balance query on the shared flow.
     */
    @Override
    public final void onAction() {
        flow.queryBalance();
    }
}
