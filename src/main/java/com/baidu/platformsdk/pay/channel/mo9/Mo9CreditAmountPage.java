/*
 * Shows the mo9 amount choices as buttons, the exchange ratio and a tip with the order's fee, then
 * reports the picked amount in cents to the owning Mo9CreditOrder's callback. It reads amounts,
 * amountCents, payParams, fee and callback from that order. onCreateContent uses the amounts that
 * prepareContent copies, and onContentReady writes into tipText, which onAttachFooter must have
 * found first.
 */
package com.baidu.platformsdk.pay.channel.mo9;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.channel.common.AmountCallback;
import com.baidu.platformsdk.pay.dialog.PayCenterContentView;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.widget.LineFeedLayout;
import com.baidu.platformsdk.utils.ResourceUtils;

import java.util.List;

/**
 * mo9选择金额页
 */
public final class Mo9CreditAmountPage extends PayCenterContentView {
    public String[] amounts;
    public Button payButton;
    public LineFeedLayout amountPanel;
    public TextView tipText;
    public Mo9CreditOrder channel;

    public Mo9CreditAmountPage(ControllerManager manager, Mo9CreditOrder pay) {
        super(manager, pay);
        channel = pay;
    }

    @Override
    public void prepareContent() {
        this.amounts = channel.amounts;
    }

    @Override
    public void onCreateContent(ViewGroup container) {
        payButton = (Button) container.findViewById(ResourceUtil.getResourceId(activity, "bdp_paycenter_btn_pay", "id"));
        amountPanel = (LineFeedLayout) container.findViewById(ResourceUtil.getResourceId(
            activity, "bdp_paycenter_layout_line_feed_panel", "id"));
        container.findViewById(ResourceUtil.getResourceId(activity, "bdp_paycenter_layout_othermoney", "id")).setVisibility(View.GONE);
        container.findViewById(ResourceUtil.getResourceId(activity, "bdp_paycenter_layout_out_money", "id")).setVisibility(View.VISIBLE);

        TextView conversion = (TextView) container.findViewById(ResourceUtil.getResourceId(
            activity, "bdp_paycenter_tv_tip_select_content", "id"));
        String format = ResourceUtils.getString(channel.getAppContext(), "bdp_paycenter_exchange_ratio");
        // The ratio format takes exchangeRate first, then currencyName.
        conversion.setText(String.format(format, channel.payParams.exchangeRate, channel.payParams.currencyName));

        // One button per amount string. The pay handler maps the panel's selected index back into
        // the order's amountCents, which the pay channel also formats into these strings, so both
        // lists must line up index for index.
        for (int index = 0; index < amounts.length; index++) {
            View button = inflater.inflate(ResourceUtil.getResourceId(activity, "bdp_paycenter_item_game_amount", "layout"), null);
            ((TextView) button).setText(String.format(ResourceUtils.getString(activity, "bdp_paycenter_pay_money_unit"), amounts[index]));
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    amountPanel.setViewClickBg(v);
                }
            });
            amountPanel.addView(button);
        }
        // Passes index 0 to the same highlight call the clicks use, giving the first amount as the
        // starting choice.
        amountPanel.setViewClickBg(0);
    }

    @Override
    public void onAttachFooter(ViewGroup footer) {
        // useAltLayout is set by the order's landscape controller: then the tip view inside the
        // paymode footer is used and the plain tip view is hidden; otherwise the plain tip view is
        // used.
        if (useAltLayout) {
            tipText = (TextView) footer.findViewById(ResourceUtil.getResourceId(
                activity, "bdp_paycenter_paymode_tv_out_money_tip", "id"));
            ((TextView) footer.findViewById(ResourceUtil.getResourceId(
                activity, "bdp_paycenter_tv_out_money_tip", "id"))).setVisibility(View.GONE);
        } else {
            tipText = (TextView) footer.findViewById(ResourceUtil.getResourceId(
                activity, "bdp_paycenter_tv_out_money_tip", "id"));
        }
    }

    @Override
    public void onContentReady() {
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
                int selectIndex = amountPanel.getSelectIndex();
                List<Long> amountCents = channel.amountCents;
                // With null amountCents the amount is 0; otherwise the selected index must fall
                // inside it. Example: amountCents [1000, 5000] with index 1 gives 5000.
                long amount = amountCents == null ? 0L : amountCents.get(selectIndex).longValue();
                AmountCallback callback = channel.callback;
                // Without a callback the tap has no further effect.
                if (callback != null) {
                    callback.onAmount(amount);
                }
            }
        });

        // tipText must already be set by onAttachFooter. The fee comes from the pay channel as
        // capAmount of the channel's maxAmount, shown in yuan.
        tipText.setText(String.format(ResourceUtils.getString(activity, "bdp_paycenter_pay_big_tips"), MoneyUtils.formatYuan(channel.fee)));
    }

    @Override
    public int getContentLayoutId() {
        return ResourceUtil.getResourceId(activity, "bdp_paycenter_pay_body_landscape", "layout");
    }

    @Override
    public int getAltLayoutId() {
        return ResourceUtil.getResourceId(activity, "bdp_paycenter_pay_body", "layout");
    }
}
