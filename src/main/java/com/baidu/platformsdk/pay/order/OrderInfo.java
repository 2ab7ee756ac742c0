/*
 * Holds an order's channel actions, status, amount and description, and defines the two pay mode
 * constants, also listed in MODES.
 */
package com.baidu.platformsdk.pay.order;

import com.baidu.platformsdk.pay.model.PayActions;

public final class OrderInfo {
    public static final class PayMode {
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;

        public static final int[] MODES = new int[]{MODE_ONE, MODE_TWO};

        protected PayMode() {
        }
    }

    public PayActions channel;
    public int status;
    public double amount;
    public String description;

}
