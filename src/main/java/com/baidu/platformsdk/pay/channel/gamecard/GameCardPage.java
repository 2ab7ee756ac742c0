/*
 * Builds the game-card payment form: provider buttons, a wrapping row of amount buttons for the
 * chosen provider, card number and password inputs with length hints, and a pay button.
 * onCreateContent creates one button per provider. Picking a provider sets selectedIndex, then
 * prepareContent chooses a default amount index and onContentReady rebuilds the amount row, hints
 * and texts for that provider. The two must run in that order. All data comes from the shared
 * GameCardChannel, and the pay button checks the input before passing it to the channel.
 */
package com.baidu.platformsdk.pay.channel.gamecard;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.dialog.PayCenterContentView;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.widget.LineFeedLayout;
import com.baidu.platformsdk.utils.EditTextUtils;
import com.baidu.platformsdk.utils.ScreenUtils;
import com.baidu.platformsdk.utils.ResourceUtils;

import java.util.List;

/**
 * 游戏点卡充值内容页
 */
public final class GameCardPage extends PayCenterContentView {

    /**
     * 提示标题
     */
    public TextView selectTitle;

    /**
     * 提示内容
     */
    public TextView selectContent;

    /**
     * 在线充值模式中显示的余额信息布局
     */
    public LinearLayout surplusLayout;

    /**
     * 在线充值模式中显示的余额信息
     */
    public TextView surplusInfo;

    /**
     * 面额选项的换行排列布局
     */
    public LineFeedLayout lineFeedPanel;

    /**
     * 点卡卡号输入编辑框
     */
    public EditText cardNumberInput;

    /**
     * 点卡密码输入编辑框
     */
    public EditText cardPasswordInput;

    /**
     * 支付按钮
     */
    public Button payButton;

    /**
     * 点卡提示信息
     */
    public TextView sweetInfo;

    /**
     * 点卡类型选项容器
     */
    public ViewGroup amountContainer;

    /**
     * Formatted labels for the current provider's amounts, rebuilt in onContentReady; position i
     * matches amount button id i.
     */
    public String[] amounts;
    /**
     * 当前选中的卡提供商
     */
    public int selectedIndex = 0;
    /**
     * 当前选中的卡面额位置
     */
    public int selectedAmountIndex = 0;

    /**
     * 关联的通道对象
     */
    public GameCardChannel channel;

    public GameCardPage(ControllerManager manager, GameCardChannel channel) {
        super(manager, channel);
        this.channel = channel;
    }

    /**
     * 执行支付提交动作
     *
     * @param content 内容页
     */
    public static void submitPayment(GameCardPage content) {
        // Both inputs are trimmed, so surrounding spaces don't count toward the length checks.
        String cardNumber = content.cardNumberInput.getText().toString().trim();
        String cardPassword = content.cardPasswordInput.getText().toString().trim();

        // 卡号校验
        List<Integer> optionList = content.channel.getCardNumberRules(content.selectedIndex);
        // Lengths are checked against the selected provider's allowed lengths via
        // NetworkErrors.isValidLength. The first field that fails shows its toast and stops
        // submission.
        if (TextUtils.isEmpty(cardNumber) || !NetworkErrors.isValidLength(cardNumber.length(), optionList)) {
            Activity activity = content.activity;
            Toast.makeText(
                    activity,
                    ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_card_number_error", "string"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 密码
        optionList = content.channel.getPasswordRules(content.selectedIndex);
        if (TextUtils.isEmpty(cardPassword) || !NetworkErrors.isValidLength(cardPassword.length(), optionList)) {
            Activity activity = content.activity;
            Toast.makeText(
                    activity,
                    ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_card_pwd_error", "string"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        GameCardChannel channel = content.channel;
        // In direct pay mode the user confirms in a dialog first, and the dialog's positive button
        // calls notifyPay; otherwise submission goes straight through.
        if (channel.directPayMode) {
            channel.showPayDialog(content.selectedIndex, content.selectedAmountIndex, cardNumber, cardPassword);
            return;
        }
        channel.notifyPay(content.selectedIndex, content.selectedAmountIndex, cardNumber, cardPassword);
    }

    public static boolean isSingleRule(List<Integer> rules) {
        // Exactly one allowed length gets that length shown in the input hint; null or several
        // lengths leave only the generic hint.
        return rules != null && rules.size() == 1;
    }

    private void selectAmount(View itemAmount) {
        // The view id is the amount's position in the current provider's amount list, so it
        // doubles as the amount index for getAmount.
        this.selectedAmountIndex = itemAmount.getId();
        this.lineFeedPanel.setViewClickBg(itemAmount);
        String surplusMsg;
        // The surplus text switches between two messages depending on whether the chosen amount
        // reaches minimumAmount.
        if (this.channel.isAmountEnough(this.selectedIndex, itemAmount.getId())) {
            surplusMsg = ResourceUtils.getString(activity, "bdp_paycenter_tip_pay_info_inaccount");
        } else {
            surplusMsg = ResourceUtils.getString(activity, "bdp_paycenter_tip_unpay_info_inaccount");
        }
        TextHelper.setColorSpan(
                surplusInfo,
                surplusMsg,
                ResourceUtils.getColor(activity, "bdp_color_666666"),
                surplusMsg.length() - 1);
    }

    @Override
    public final void onCreateContent(ViewGroup content) {
        // Views are looked up by resource name; a name missing from the content layout leaves its
        // field null.
        lineFeedPanel = (LineFeedLayout) content.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_line_feed_panel", "id"));
        selectTitle = (TextView) content.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_select_title", "id"));
        selectContent = (TextView) content.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_select_content", "id"));
        surplusLayout = (LinearLayout) content.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_tip_pay_surplus_info", "id"));
        surplusInfo = (TextView) content.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_pay_surplus_info", "id"));
        sweetInfo = (TextView) content.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_sweet_info", "id"));
        cardNumberInput = (EditText) content.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_et_card_number", "id"));
        cardPasswordInput = (EditText) content.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_et_card_password", "id"));
        payButton = (Button) content.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_btn_game_card_pay", "id"));
        amountContainer = (ViewGroup) content.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_card_items", "id"));
        // One option per provider; its id is the provider index that selectedIndex takes.
        for (int i = 0; i < channel.items.size(); i++) {
            TextView item = (TextView) inflater.inflate(
                    ResourceUtil.getIdentifier(activity, "bdp_paycenter_item_game_amount", "layout"), null);
            item.setId(i);
            item.setText(channel.getChannelItem(i).description);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // prepareContent must run before onContentReady so the amount row is built
                    // with the new provider's default selection.
                    selectedIndex = v.getId();
                    prepareContent();
                    onContentReady();
                }
            });
            amountContainer.addView(item);
        }
    }

    @Override
    public final void onAttachFooter(ViewGroup footerContent) {

    }

    @Override
    public final void prepareContent() {

        // A null amount list becomes an empty array, which leaves selectedAmountIndex at -1 and no
        // amount button selected.
        List<Long> values = this.channel.amountsByIndex.get(this.selectedIndex);
        long[] amounts;
        if (values == null) {
            amounts = new long[0];
        } else {
            amounts = new long[values.size()];
            for (int i = 0; i < values.size(); i++) {
                amounts[i] = values.get(i);
            }
        }
        // The default is the last amount when nothing reaches 5000; in direct pay mode the first
        // amount is taken outright.
        int selectedIndex = amounts.length - 1;
        for (int i = 0; i < amounts.length; i++) {
            if (this.channel.directPayMode) {
                selectedIndex = i;
                break;
            }
            // 5000 is the target value; an exact match is taken at once.
            if (amounts[i] == 5000) {
                selectedIndex = i;
                break;
            }
            // 1.查找金额大于5000的第一个面额
            if (amounts[i] > 5000) {
                long biggerValue = amounts[i] - 5000;
                // 2.如果是第一个金额，必须使用这个金额
                if (i <= 0) {
                    selectedIndex = i;
                    break;
                }
                // 3.比较找的的金额-5000 和 5000 - 上一个小于5000的金额的差值，使用其中小的一个
                selectedIndex = i - 1;
                if (biggerValue <= 5000 - amounts[selectedIndex]) {
                    selectedIndex = i;
                }
                break;
            }
        }
        this.selectedAmountIndex = selectedIndex;
    }

    @Override
    public final void onContentReady() {
        // The surplus layout shows only in direct pay mode, where selectAmount's text reports
        // whether the amount reaches minimumAmount.
        if (!channel.directPayMode) {
            surplusLayout.setVisibility(View.GONE);
        } else {
            surplusLayout.setVisibility(View.VISIBLE);
        }
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // disableClickTemporarily runs first, then validation and submission.
                disableClickTemporarily(v);
                submitPayment(GameCardPage.this);
            }
        });
        for (int i = 0; i < amountContainer.getChildCount(); i++) {
            TextView amountButton = (TextView) amountContainer.getChildAt(i);
            // Padding is saved first and reapplied after, because setting a background can replace
            // a view's padding with the drawable's.
            int bottom = amountButton.getPaddingBottom();
            int top = amountButton.getPaddingTop();
            int right = amountButton.getPaddingRight();
            int left = amountButton.getPaddingLeft();
            // Only the provider whose id equals selectedIndex is highlighted; the rest are reset,
            // so switching providers clears the old highlight.
            if (amountButton.getId() == this.selectedIndex) {
                amountButton.setTextColor(Color.WHITE);
                amountButton.setBackgroundResource(ResourceUtil.getIdentifier(activity, "bdp_paycenter_selector_info", "drawable"));
            } else {
                amountButton.setTextColor(Color.BLACK);
                amountButton.setBackgroundColor(Color.TRANSPARENT);
            }
            amountButton.setGravity(Gravity.CENTER);
            amountButton.setPadding(left, top, right, bottom);
        }

        this.amounts = MoneyUtils.formatYuanList(this.channel.amountsByIndex.get(this.selectedIndex));
        // Old amount buttons are removed first so switching providers doesn't pile up rows.
        this.lineFeedPanel.removeAllViews();
        View itemView;
        for (int i = 0; i < amounts.length; i++) {
            itemView = inflater.inflate(
                    ResourceUtil.getIdentifier(activity, "bdp_paycenter_item_game_amount", "layout"), null);
            itemView.setId(i);
            ((TextView) itemView).setText(String.format(
                    ResourceUtils.getString(activity, "bdp_paycenter_pay_money_unit"), amounts[i]));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    selectAmount(v);
                }
            });
            this.lineFeedPanel.addView(itemView);
            // selectAmount runs once the button is added to the panel; a selectedAmountIndex of -1
            // or past the end selects nothing.
            if (i == selectedAmountIndex) {
                selectAmount(itemView);
            }
        }

        final String titleMsg = ResourceUtils.getString(activity, "bdp_paycenter_tip_card_info_title");
        // 点卡提示信息
        String sweetMsg = new StringBuilder(titleMsg)
                .append(this.channel.getChannelItem(this.selectedIndex).hintText).toString();
        // Only the title prefix, from 0 to its length, gets the highlight colour; the provider
        // hint text after it keeps the default colour.
        TextHelper.setColorRange(sweetInfo, sweetMsg, ResourceUtils.getColor(activity, "bdp_color_ff3300"), 0, titleMsg.length());

        // Inputs are cleared on every rebuild, so a number typed for one provider isn't kept for
        // another.
        cardNumberInput.setText("");
        List<Integer> optionList = this.channel.getCardNumberRules(this.selectedIndex);
        StringBuffer sb = new StringBuffer();
        sb.append(ResourceUtils.getString(activity, "bdp_paycenter_pay_card_number_limit"));

        // E.g. a rule list of [16] appends the formatted single length in parentheses, while [15,
        // 16] leaves the hint generic.
        if (isSingleRule(optionList)) {
            sb.append("(" + String.format(ResourceUtils.getString(activity, "bdp_paycenter_tip_card_number"), optionList.get(0)) + ")");
        }
        cardNumberInput.setHint(sb);
        cardNumberInput.setHintTextColor(ResourceUtils.getColor(activity, "bdp_color_text_hint"));

        cardPasswordInput.setText("");
        List<Integer> passwordOptions = this.channel.getPasswordRules(this.selectedIndex);
        sb = new StringBuffer();
        sb.append(ResourceUtils.getString(activity, "bdp_paycenter_pay_card_pwd_limit"));
        if (isSingleRule(passwordOptions)) {
            sb.append("(" + String.format(ResourceUtils.getString(activity, "bdp_paycenter_tip_card_pass"), passwordOptions.get(0)) + ")");
        }
        cardPasswordInput.setHint(sb);
        cardPasswordInput.setHintTextColor(ResourceUtils.getColor(activity, "bdp_color_text_hint"));
        // 设置额外信息,包括提示和余额
        String consumeTip = ResourceUtils.getString(this.channel.getContext(), "bdp_paycenter_current_consume_pay");
        String amountTip = String.format(
                ResourceUtils.getString(this.channel.getContext(), "bdp_paycenter_pay_select_card_amount_tips"),
                this.channel.getChannelItem(this.selectedIndex).description);
        // In direct pay mode the title and content show the consume tip and minimumAmount;
        // otherwise they show the provider name and the exchange rate with the currency name.
        selectTitle.setText(!this.channel.directPayMode ? amountTip : consumeTip);
        String balanceTip = String.format(
                ResourceUtils.getString(this.channel.getContext(), "bdp_paycenter_pay_money_unit"),
                MoneyUtils.formatYuan(this.channel.minimumAmount));
        String ratioTip = String.format(
                ResourceUtils.getString(this.channel.getContext(), "bdp_paycenter_exchange_ratio"),
                Integer.valueOf(this.channel.exchangeInfo.exchangeRate),
                this.channel.exchangeInfo.currencyName);
        selectContent.setText(!this.channel.directPayMode ? ratioTip : balanceTip);
        // Input setup through EditTextUtils runs only when ScreenUtils.getOrientation reports 1.
        if (ScreenUtils.getOrientation(activity) == 1) {
            EditTextUtils.setupInput(cardNumberInput, activity);
            EditTextUtils.setupInput(cardPasswordInput, activity);
        }
    }

    @Override
    public final int getContentLayoutId() {
        // GameCardChannel sets useAltLayout to true for landscape and false for portrait to choose
        // between this layout and the alternate one.
        return ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_body_game_card_landscape", "layout");
    }

    @Override
    public final int getAltLayoutId() {
        return ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_body", "layout");
    }
}
