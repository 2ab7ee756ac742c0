/*
 * Builds the coin channel's pay body, checks the entered amount and hands it to the dialog. The
 * owning KubiPayDialog must already hold payRequest and balanceInfo. onCreateContent binds one of
 * two view sets, chosen by payRequest.amountFixed: needPayView and afterBalanceView, or
 * exchangeRatioView and moneyInput. onContentReady later fills and wires only the set that was
 * bound. A tap on payButton ends in payDialog.notifyAmount, which converts the amount to cents and
 * passes it to the dialog's amountCallback.
 */
package com.baidu.platformsdk.pay.channel.bean;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.notice.NoticeBanner;
import com.baidu.platformsdk.pay.dialog.PayCenterContentView;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.ScreenUtils;

/**
 * Pay body for the coin channel. Its views and behaviour split on payRequest.amountFixed: a fixed
 * order amount, or an amount the user types.
 */
public final class KubiPayBodyView extends PayCenterContentView {
    public Button payButton;
    public TextView balanceView;
    public TextView afterBalanceView;
    public TextView accountView;
    public EditText moneyInput;
    public TextView exchangeRatioView;
    /**
     * The same object given to the superclass, kept with its own type so that payRequest,
     * balanceInfo, getCurrencyName and notifyAmount can be reached.
     */
    public KubiPayDialog payDialog;
    public TextView needPayView;

    public KubiPayBodyView(ControllerManager controller, KubiPayDialog dialog) {
        super(controller, dialog);
        this.payDialog = dialog;
    }

    /**
     * Both type codes refresh activityAreaView, and every code reaches the superclass first; a
     * null activityAreaView skips the refresh.
     */
    @Override
    public final void onNotifyChild(int type) {
        super.onNotifyChild(type);
        if (this.activityAreaView != null) {
            if (type == 9998) {
                this.activityAreaView.refresh();
            } else if (type == 9999) {
                this.activityAreaView.refresh();
            }
        }
    }

    @Override
    public final int getContentLayoutId() {
        return ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_pay_body_landscape_kucoin", "layout");
    }

    @Override
    public final void onCreateContent(ViewGroup contentView) {
        this.payButton = (Button) contentView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_btn_pay", "id"));
        this.accountView = (TextView) contentView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_tv_account_name", "id"));
        this.balanceView = (TextView) contentView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_tv_balance", "id"));
        // Returning here leaves exchangeRatioView and moneyInput null for a fixed amount, so any
        // later use of them must be guarded by amountFixed, as onContentReady does.
        if (this.payDialog.payRequest.amountFixed) {
            this.needPayView = (TextView) contentView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_tv_need_pay_number", "id"));
            this.afterBalanceView = (TextView) contentView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_tv_pay_after_balance", "id"));
            return;
        }
        this.exchangeRatioView = (TextView) contentView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_tv_tip_select_content", "id"));
        this.moneyInput = (EditText) contentView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_et_money", "id"));
    }

    @Override
    public final int getAltLayoutId() {
        // Uses the same amountFixed flag as onCreateContent, so the layout that is inflated
        // contains the ids that onCreateContent looks up.
        return ResourceUtil.getIdentifier(this.activity, this.payDialog.payRequest.amountFixed ? "bdp_paycenter_pay_body_bean_fix" : "bdp_paycenter_pay_body_bean_nofix", "layout");
    }

    @Override
    public final void onAttachFooter(ViewGroup parent) {
    }

    @Override
    public final void onNotifyChildCode(int type) {
        // Codes that arrive this way also go through onNotifyChild, so the superclass sees them
        // twice: once here and once inside onNotifyChild.
        super.onNotifyChildCode(type);
        onNotifyChild(type);
    }

    @Override
    public final void prepareContent() {
    }

    @Override
    public final void onContentReady() {
        this.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // This runs before any check, so every tap goes through it, including one that is
                // then rejected.
                KubiPayBodyView.this.disableClickTemporarily(v);
                if (payDialog.payRequest.amountFixed) {
                    // For a fixed amount the value passed is ignored, because the channel's
                    // AmountCallback then uses payRequest.amountCent.
                    payDialog.notifyAmount(0.0f);
                    return;
                }
                String moneyString = KubiPayBodyView.this.moneyInput.getText().toString().trim();
                if (TextUtils.isEmpty(moneyString)) {
                    TextHelper.showToastRes(KubiPayBodyView.this.activity, "bdp_paycenter_tip_input_error_amount");
                    return;
                }
                try {
                    // Text that is not a number makes parseFloat throw; the catch below clears the
                    // field and shows the numbers-only tip. For example, "12.5" gives 1250 cents
                    // in the check below, and the cast truncates, so "0.019" gives 1 cent.
                    float money = Float.parseFloat(moneyString);
                    // compare the entered amount in cents with the usable balance
                    if (((long) (100.0f * money)) > MoneyUtils.calcDiscountedCents(payDialog.balanceInfo)) {
                        TextHelper.showToastRes(KubiPayBodyView.this.activity, "bdp_paycenter_tip_balance_unenough");
                        return;
                    }
                    // The amount is passed in yuan, and notifyAmount multiplies by 100 and
                    // truncates again.
                    payDialog.notifyAmount(money);
                } catch (Exception e) {
                    KubiPayBodyView.this.moneyInput.setText("");
                    TextHelper.showToastRes(KubiPayBodyView.this.activity, "bdp_paycenter_pay_money_only_number");
                }
            }
        });
        this.accountView.setText(this.payDialog.accountName);
        // The balance shown is the discounted cents formatted as yuan, followed by the coin unit
        // string.
        String bean = MoneyUtils.formatYuan(MoneyUtils.calcDiscountedCents(payDialog.balanceInfo)) + ResourceUtils.getString(payDialog.getAppContext(), "bdp_paycenter_coin_unit");
        if (bean != null) {
            this.balanceView.setText(bean);
        }
        if (!payDialog.payRequest.amountFixed) {
            // The exchange-ratio template is filled with the dialog's currency name (which depends
            // on payType), the integer exchangeRate, and the request's own currencyName, in that
            // order.
            this.exchangeRatioView.setText(String.format(ResourceUtils.getString(payDialog.getAppContext(), "bdp_paycenter_exchange_ratio_unit"), payDialog.getCurrencyName(), Integer.valueOf(payDialog.payRequest.exchangeRate), payDialog.payRequest.currencyName));
            this.moneyInput.addTextChangedListener(new TextWatcher() {
                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public final void afterTextChanged(Editable s) {
                    String t = s.toString().trim();
                    if (!TextUtils.isEmpty(t)) {
                        // drop a leading zero from the entered amount
                        if (t.startsWith("0")) {
                            // setText fires afterTextChanged again with the shorter text, so
                            // leading zeros are dropped one per pass: "007" becomes "07", then
                            // "7". A lone "0" becomes empty, and "0.5" becomes ".5", which
                            // parseFloat still reads as 0.5.
                            KubiPayBodyView.this.moneyInput.setText(t.subSequence(1, t.length()));
                        }
                    }
                }
            });
        } else {
            String needPay = String.format(ResourceUtils.getString(this.activity, "bdp_paycenter_pay_need_pay_number"), MoneyUtils.formatYuan(payDialog.payRequest.amountCent), payDialog.getCurrencyName());
            this.needPayView.setText(needPay);
            // If the balance covers the order, the remaining balance is shown. Otherwise a bold
            // tip is shown, and payButton loses the listener set above and is disabled.
            if (MoneyUtils.isSufficient(payDialog.balanceInfo, payDialog.payRequest.amountCent)) {
                String afterPay = String.format(ResourceUtils.getString(this.activity, "bdp_paycenter_pay_pay_after_balance"), payDialog.getCurrencyName(), MoneyUtils.formatYuan(MoneyUtils.calcDiscountedCents(payDialog.balanceInfo) - payDialog.payRequest.amountCent));
                // Bold starts after the currency name plus 6 more characters and runs to the end
                // of the text. For example, a 2-character currency name gives a highlight from
                // index 8.
                TextHelper.setBoldHighlight(this.afterBalanceView, afterPay, payDialog.getCurrencyName().length() + 6, afterPay.length());
            } else {
                String noEnough = ResourceUtils.getString(this.activity, "bdp_paycenter_unenough_pay");
                TextHelper.setBoldHighlight(this.afterBalanceView, noEnough, 0, noEnough.length());
                this.payButton.setOnClickListener(null);
                this.payButton.setEnabled(false);
            }
        }
        // After each global layout pass the content ScrollView is looked up by id and invalidated,
        // so it redraws with the new sizes.
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                int scrollId = ResourceUtil.getIdentifier(KubiPayBodyView.this.activity, "bdp_paycenter_sv_content", "id");
                ((ScrollView) KubiPayBodyView.this.rootView.findViewById(scrollId)).invalidate();
            }
        });
    }
}
