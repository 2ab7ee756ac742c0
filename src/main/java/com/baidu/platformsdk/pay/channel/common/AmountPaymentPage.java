/*
 * Payment page where the user either taps a preset amount or types one in yuan, and then submits
 * it in cents to the AmountPayChannel. prepareContent copies the channel's labels, and
 * onCreateContent builds one clickable item per label plus a text watcher that keeps the typed
 * text and the highlighted preset in step. onAttachFooter finds the tip views and onContentReady
 * wires up the pay button. onCreateContent reads amountLabels, which only prepareContent sets, so
 * prepareContent has to run first.
 */
package com.baidu.platformsdk.pay.channel.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.dialog.PayCenterContentView;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.widget.LineFeedLayout;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceUtils;

import java.util.List;

public final class AmountPaymentPage extends PayCenterContentView {
    public EditText amountInput;

    public LineFeedLayout amountPanel;

    public Button payButton;

    public AmountPayChannel channel;

    public String[] amountLabels;

    /**
     * Assigned only in the portrait layout, where useAltLayout is false.
     */
    public TextView outMoneyTip;

    /**
     * Assigned only in the alternate (landscape) layout.
     */
    public TextView paymodeOutMoneyTip;

    public AmountPaymentPage(ControllerManager controllerManager, AmountPayChannel channel) {
        super(controllerManager, channel);
        this.channel = channel;
    }

    @Override
    public final void onCreateContent(ViewGroup content) {
        amountInput = (EditText) content.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_et_othermoney", "id"));
        amountPanel = (LineFeedLayout) content.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_layout_line_feed_panel", "id"));

        payButton = (Button) content.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_btn_pay", "id"));
        TextView tvExchangeRate = (TextView) content.findViewById(ResourceUtil.getResId(activity, "bdp_paycenter_tv_tip_select_content", "id"));
        String baseExchangeRate = ResourceUtils.getString(channel.getAppContext(), "bdp_paycenter_exchange_ratio");
        // Fills the exchange-rate format string with the order's rate and currency name, so
        // channel.order must not be null here.
        String exchangeRate = String.format(baseExchangeRate, channel.order.exchangeRate, channel.order.currencyName);
        tvExchangeRate.setText(exchangeRate);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String amountText = s.toString().trim();
                if (TextUtils.isEmpty(amountText)) {
                    // Passes index 0 to setViewClickBg, the same index the panel gets just after
                    // it is built.
                    amountPanel.setViewClickBg(0);
                } else {
                    // Drops one leading character. Setting the text runs this watcher again, so
                    // "007" becomes "07" and then "7", and "0.5" becomes ".5", which parses as 0.5
                    // yuan, or 50 cents.
                    if (s.toString().startsWith("0")) {
                        amountInput.setText(s.toString().subSequence(1, s.toString().length()));
                    } else {
                        try {
                            float yuan = Float.parseFloat(s.toString());
                            // check the amount text with amount panel
                            int position = -1;
                            if (channel.amounts != null) {
                                // yuan to cents
                                long amount = (long) (yuan * 100.0F);
                                for (int i = 0; i < channel.amounts.size(); i++) {
                                    if (amount == channel.amounts.get(i)) {
                                        position = i;
                                        break;
                                    }
                                }
                            }
                            amountPanel.setViewClickBg(position);
                        } catch (Exception e) {
                            // Clearing the text runs the watcher again, and it then takes the
                            // empty-text branch.
                            amountInput.setText("");
                            TextHelper.showToastRes(activity, "bdp_paycenter_pay_money_only_number");
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The pay button maps the selected panel index straight into channel.amounts, so the
        // labels must line up with the amounts by position.
        int amountCount = amountLabels.length;
        if (amountCount > 0) {
            for (int i = 0; i < amountCount; i++) {
                TextView amountItem = (TextView) inflater.inflate(
                        ResourceUtil.getResId(activity, "bdp_paycenter_item_game_amount", "layout"),
                        null);
                amountItem.setText(String.format(ResourceUtils.getString(activity, "bdp_paycenter_pay_money_unit"), amountLabels[i]));
                amountItem.setTextColor(0xFF333333);
                amountItem.setOnClickListener(new AmountItemClick());
                amountPanel.addView(amountItem);
            }

            // With items present, index 0 is highlighted. An empty label list hides the panel, and
            // getSelectIndex then has nothing to select.
            amountPanel.setViewClickBg(0);
        } else {
            amountPanel.setVisibility(View.GONE);
        }
    }

    private class AmountItemClick implements View.OnClickListener {

        public void onClick(View view) {
            // Highlights the tapped item first, so that refreshAmountText reads the new selection
            // index.
            amountPanel.setViewClickBg(view);
            refreshAmountText();
        }
    }

    @Override
    public final void onAttachFooter(ViewGroup footer) {
        // This local shadows the field, so in the alternate layout the outMoneyTip field stays
        // unset and onContentReady uses paymodeOutMoneyTip there instead.
        TextView outMoneyTip;

        if (useAltLayout) {
            paymodeOutMoneyTip = (TextView) footer.findViewById(ResourceUtil.getResId(activity,
                    "bdp_paycenter_paymode_tv_out_money_tip", "id"));
            outMoneyTip = (TextView) footer.findViewById(ResourceUtil.getResId(activity,
                    "bdp_paycenter_tv_out_money_tip", "id"));

        } else {
            outMoneyTip = (TextView) footer.findViewById(ResourceUtil.getResId(activity,
                    "bdp_paycenter_tv_out_money_tip", "id"));
            this.outMoneyTip = outMoneyTip;
        }
        // Hides the tip that has the id bdp_paycenter_tv_out_money_tip, in both layouts.
        outMoneyTip.setVisibility(View.GONE);
    }

    @Override
    public final int getAltLayoutId() {
        return ResourceUtil.getResId(activity, "bdp_paycenter_pay_body", "layout");
    }

    @Override
    public final int getContentLayoutId() {
        return ResourceUtil.getResId(activity, "bdp_paycenter_pay_body_landscape", "layout");
    }

    @Override
    public final void prepareContent() {
        amountLabels = channel.amountLabels;
    }

    @Override
    public final void onContentReady() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
                String amountString = amountInput.getText().toString().trim();
                if (TextUtils.isEmpty(amountString)) {
                    // With nothing typed, the highlighted preset decides the amount, and it is
                    // submitted without going through checkAmountLimit.
                    int checkedIdx = amountPanel.getSelectIndex();
                    // No preset amount chosen (an empty list has none) and nothing typed
                    if (checkedIdx < 0) {
                        TextHelper.showToastRes(activity, "bdp_paycenter_tip_input_error_amount");
                        return;
                    }
                    long amountCash = 0;
                    List<Long> amounts = channel.amounts;
                    if (amounts != null) {
                        amountCash = amounts.get(checkedIdx);
                    }
                    channel.submitAmount(amountCash);
                } else {
                    try {
                        // A typed amount must pass checkAmountLimit. For example, "12.34" yuan is
                        // submitted as 1234 cents.
                        float yuan = Float.parseFloat(amountString);
                        boolean valid = checkAmountLimit(yuan);
                        if (valid) {
                            long amountCash = (long) (yuan * 100.0F);
                            channel.submitAmount(amountCash);
                        }
                    } catch (Exception e) {
                        amountInput.setText("");
                        TextHelper.showToastRes(activity, "bdp_paycenter_pay_money_only_number");
                    }
                }
            }
        });

        // The upper-limit tip shows maxAmount formatted in yuan. In landscape it is filled and
        // then hidden. In portrait only the text is set, so the view stays as onAttachFooter left
        // it, which is gone.
        String capAmount = MoneyUtils.formatYuan(channel.maxAmount);
        String tip1 = ResourceUtils.getString(activity, "bdp_paycenter_pay_big_tips");
        tip1 = String.format(tip1, capAmount);
        if (useAltLayout) {
            paymodeOutMoneyTip.setText(tip1);
            paymodeOutMoneyTip.setVisibility(View.GONE);
        } else {
            outMoneyTip.setText(tip1);
        }
    }

    /**
     * The checks run in a fixed order: the fixed cents ceiling first, then maxAmount, then
     * minAmount. Only the first failing check shows its toast. For example, 150000 yuan becomes
     * 15000000 cents and hits the ceiling message.
     */
    private boolean checkAmountLimit(float yuan) {
        boolean valid = true;
        long amount = (long) (yuan * 100.0F);
        if (amount > 10000000L) {
            TextHelper.showToastRes(activity, "bdp_paycenter_pay_upper_limit_tips2");
            valid = false;
        } else if (amount > channel.maxAmount) {
            String maxString = MoneyUtils.formatYuan(channel.maxAmount);
            TextHelper.showToast(activity,
                    String.format(ResourceUtils.getString(activity, "bdp_paycenter_pay_upper_limit_tips1"), maxString));
            valid = false;
        } else if (amount < channel.minAmount) {
            String minString = MoneyUtils.formatYuan(channel.minAmount);
            TextHelper.showToast(
                    activity,
                    String.format(ResourceUtils.getString(activity, "bdp_paycenter_pay_lower_limit_tips1"),
                            minString));
            valid = false;
        }
        return valid;
    }

    private void refreshAmountText() {
        // Replaces the typed text with the tapped preset's label only when the box already holds
        // text. Setting the text runs the watcher, which highlights the matching preset again.
        String amountStr = amountInput.getText().toString();
        if (!TextUtils.isEmpty(amountStr)) {
            amountInput.setText(amountLabels[amountPanel.getSelectIndex()] + "");
        }
    }
}
