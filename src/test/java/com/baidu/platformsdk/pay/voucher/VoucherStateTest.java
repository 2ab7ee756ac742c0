/*
 * Drives a VoucherState for an order of 1000 through voucher and limit changes and checks the
 * used, deducted and remaining amounts.
 */
package com.baidu.platformsdk.pay.voucher;

import static org.junit.Assert.assertEquals;

import com.baidu.platformsdk.pay.order.Voucher;

import org.junit.Test;

/** The amounts behind the cashier's pay button: voucher, capped bean deduction, what is left. */
public class VoucherStateTest {

    @Test
    public void beansFillTheGapUpToTheirLimitAndNothingLeftIsNegative() {
        VoucherState state = new VoucherState();
        state.orderAmount = 1000;
        state.voucherLimit = 500;
        Voucher voucher = new Voucher();
        voucher.faceValue = 3;
        state.setSelectedVoucher(voucher);
        state.setUseVoucher(true);
        // Face value 3 counts as 300; the deduction is the smaller of the limit and what is left,
        // min(500, 1000 - 300) = 500, leaving 200.
        assertEquals(300, state.usedAmount);
        assertEquals(500, state.deductAmount);
        assertEquals(200, state.getRemainingAmount());

        state.voucherLimit = 900;
        state.refreshDeduct();
        assertEquals(700, state.deductAmount);
        assertEquals(0, state.getRemainingAmount());

        state.setUseVoucher(false);
        assertEquals(0, state.deductAmount);
        assertEquals(700, state.getRemainingAmount());

        voucher.faceValue = 12;
        state.setSelectedVoucher(voucher);
        state.setUseVoucher(true);
        // Face value 12 counts as 1200, above the order, so nothing is deducted and the remainder
        // is 0, not -200.
        assertEquals(0, state.deductAmount);
        assertEquals(0, state.getRemainingAmount());
    }
}
