/*
 * Holds the cent amounts and flags for the voucher step of checkout. setSelectedVoucher derives
 * usedAmount from the voucher's face value, and setUseVoucher derives deductAmount from
 * orderAmount, usedAmount and voucherLimit. Because deductAmount is computed rather than kept
 * live, refreshDeduct must run after the selection changes so that getRemainingAmount stays
 * consistent.
 */
package com.baidu.platformsdk.pay.voucher;

import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.order.OrderInfo;
import com.baidu.platformsdk.pay.order.Voucher;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券支付状态
 */
public final class VoucherState {
    public long voucherLimit;
    public long orderAmount; // 分
    public long usedAmount; // 代金券使用的金额，分
    public List<OrderInfo> vouchers;
    public Voucher selectedVoucher;
    public boolean voucherAllowed; // 代金券是否可用
    public boolean balanceEnough;
    public int discountRate = 0;
    public List<Voucher> voucherOptions = new ArrayList<>();
    public boolean confirmed = false;
    /**
     * 是否有可用的代金券
     */
    public boolean hasOptions = false;
    /**
     * 是否使用代金券的标志位
     */
    public boolean useVoucher = false;
    /**
     * 使用代金券时的抵扣金额，分
     */
    public long deductAmount = 0;

    public final void setSelectedVoucher(Voucher select) {
        selectedVoucher = select;
        // Clearing the selection with null resets usedAmount to 0.
        usedAmount = select != null ? MoneyUtils.toCents(selectedVoucher.faceValue) : 0;
    }

    public final void setUseVoucher(boolean use) {
        useVoucher = use;
        long deduct = 0;
        // For example, orderAmount 10000, usedAmount 3000 and voucherLimit 5000 give deduct =
        // min(7000, 5000) = 5000. When usedAmount reaches orderAmount, the deduction is 0.
        if (useVoucher && orderAmount > usedAmount) {
            deduct = Math.min(orderAmount - usedAmount, voucherLimit);
        }
        deductAmount = deduct;
    }

    public final boolean hasLimit() {
        return voucherLimit > 0;
    }

    public final void refreshDeduct() {
        setUseVoucher(useVoucher);
    }

    public final long getRemainingAmount() {
        // 选中代金券且使用后，余付款金额。
        long result = orderAmount - usedAmount - deductAmount;
        // The result is clamped so that a voucher worth more than the order yields 0 rather than a
        // negative amount.
        return result > 0 ? result : 0;
    }
}
