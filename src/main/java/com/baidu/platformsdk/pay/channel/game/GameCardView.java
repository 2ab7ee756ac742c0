/*
 * Shows the game-card payment page for a GameCardPayMode. The page has one clickable item per kept
 * channel, a row of amount chips for the selected channel, and card number and password fields.
 * Its texts switch between fixed-amount and free-amount wording. Clicking a channel sets
 * selectedItem and then runs prepareContent before onContentReady. prepareContent picks the
 * default amount index, and onContentReady rebuilds the highlights, chips, hints, titles and
 * submit handler from it. On submit the card number and then the password are checked against the
 * channel's allowed lengths. The choice is then handed to the mode through confirmExchange or
 * dispatchExchange.
 */
package com.baidu.platformsdk.pay.channel.game;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.dialog.SizeChangeForwarder;
import com.baidu.platformsdk.pay.dialog.PayCenterContentView;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.widget.LineFeedLayout;
import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.EditTextUtils;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.ScreenUtils;

import java.util.List;

public final class GameCardView extends PayCenterContentView {
    public GameCardPayMode order;
    /**
     * Formatted yuan strings for the selected channel's amounts, one per chip, rebuilt in
     * onContentReady.
     */
    public String[] amounts;
    public LineFeedLayout lineFeedPanel;
    public TextView selectTitleView;
    public TextView contentView;
    public EditText cardNumberEdit;
    public EditText passwordEdit;
    public LinearLayout currentItems;
    public TextView currentItemName;
    public ScrollView listScroll;
    public TextView surplusView;
    public TextView sweetInfoView;
    public Button submitButton;
    public LinearLayout surplusLayout;
    public ViewGroup itemContainer;
    /**
     * Index into order.channels and order.amountTable. It is also the view id of the matching
     * channel item.
     */
    public int selectedItem = 0;
    /**
     * Index into the selected channel's amount list, and also the id of the matching chip.
     * prepareContent and selectItem set it.
     */
    public int selectedAmountIndex = 0;

    public GameCardView(ControllerManager host, GameCardPayMode order) {
        super(host, order);
        // Keeps the mode under its own type so that its channel and amount helpers can be called.
        this.order = order;
    }

    @Override
    public final void onCreateContent(ViewGroup bodyContainer) {
        // Views are looked up by resource name through ResourceUtil, so the layout must define
        // each of these names.
        lineFeedPanel = (LineFeedLayout) bodyContainer.findViewById(
                ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_line_feed_panel", "id"));
        selectTitleView = (TextView) bodyContainer.findViewById(
                ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_select_title", "id"));
        contentView = (TextView) bodyContainer.findViewById(
                ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_select_content", "id"));
        surplusLayout = (LinearLayout) bodyContainer.findViewById(
                ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_tip_pay_surplus_info", "id"));
        surplusView = (TextView) bodyContainer.findViewById(
                ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_pay_surplus_info", "id"));
        sweetInfoView = (TextView) bodyContainer.findViewById(
                ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_sweet_info", "id"));
        cardNumberEdit = (EditText) bodyContainer.findViewById(
                ResourceUtil.getIdentifier(activity, "bdp_paycenter_et_card_number", "id"));
        passwordEdit = (EditText) bodyContainer.findViewById(
                ResourceUtil.getIdentifier(activity, "bdp_paycenter_et_card_password", "id"));
        submitButton = (Button) bodyContainer.findViewById(
                ResourceUtil.getIdentifier(activity, "bdp_paycenter_btn_game_card_pay", "id"));
        itemContainer = (ViewGroup) bodyContainer.findViewById(
                ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_card_items", "id"));
        // One item per kept channel; its id is the channel index that selectedItem takes.
        for (int i = 0; i < order.channels.size(); i++) {
            TextView item = (TextView) inflater.inflate(
                    ResourceUtil.getIdentifier(activity, "bdp_paycenter_item_game_amount", "layout"), null);
            // The item's id doubles as its channel index. The click handler reads it back as
            // selectedItem, and onContentReady compares against it for highlighting.
            item.setId(i);
            item.setText(order.getChannelTitle(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedItem = view.getId();
                    // The amount choice is recomputed before the rebuild, so switching channels
                    // resets the chosen amount to the default.
                    prepareContent();
                    onContentReady();
                }
            });
            itemContainer.addView(item);
        }
    }

    @Override
    public final int getContentLayoutId() {
        return ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_body_game_card_landscape", "layout");
    }

    @Override
    public final int getAltLayoutId() {
        // Nine or more kept channels select the regular game-card body, and fewer select the
        // small-card body. For example, 9 gives bdp_paycenter_pay_body_game_card and 8 gives the
        // smallcard layout.
        return ResourceUtil.getIdentifier(activity, order.channels.size() >= 9 ?
                "bdp_paycenter_pay_body_game_card" : "bdp_paycenter_pay_body_game_card_smallcard", "layout");
    }

    @Override
    public final void onAttachFooter(final ViewGroup footer) {
        // The channel list scroll and the current-item row exist only in the non-alternate layout,
        // so the listener is installed only there.
        if (! useAltLayout) {
            listScroll = (ScrollView) footer.findViewById(
                    ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_list_parent_sc", "id"));
            currentItems = (LinearLayout) footer.findViewById(
                    ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_curr_items", "id"));
            currentItemName = (TextView) footer.findViewById(
                    ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_curr_item_name", "id"));
            ScreenSizeObRelativeLayout.SoftModeListener callback = new ScreenSizeObRelativeLayout.SoftModeListener() {
                @Override
                public void onSizeChanged(boolean softMode) {
                    // In soft mode the channel list is hidden and only the selected channel's name
                    // is shown; otherwise the list shows and the name row is hidden.
                    currentItemName.setText(order.getChannelTitle(selectedItem));
                    listScroll.setVisibility(softMode ? View.GONE : View.VISIBLE);
                    currentItems.setVisibility(softMode ? View.VISIBLE : View.GONE);
                }
            };
            screenLayout.setOnInputSoftModeListener(new SizeChangeForwarder(this, callback));
        }
    }

    @Override
    public final void prepareContent() {
        List<Long> amountList = order.amountTable.get(selectedItem);
        int index = 0;
        long[] amountArray;
        // A missing amount list is treated as empty.
        if (amountList == null) {
            amountArray = new long[0];
        } else {
            amountArray = new long[amountList.size()];
            for (int i = 0; i < amountList.size(); i++) {
                amountArray[i] = amountList.get(i).longValue();
            }
        }
        // 默认选中与 5000 最接近的面额；amountFixed 时选中第一项
        int pos = 0;
        // Walks the list in order to the first amount above 5000 and compares it with the amount
        // just before it. The nearer one wins, and a tie goes to the higher one. An exact 5000 is
        // taken at once. Example: [1000, 3000, 10000] gives index 1, because 3000 is 2000 away and
        // 10000 is 5000 away. Example: [4000, 6000] is a tie, so index 1. In fixed mode index 0 is
        // kept.
        while (true) {
            if (pos >= amountArray.length) {
                // Reached when no amount exceeds 5000, so the last amount is chosen. For an empty
                // list this gives -1, even in fixed mode, because this check runs first, and then
                // no chip is preselected.
                index = amountArray.length - 1;
                break;
            }
            if (order.amountFixed) {
                break;
            }
            if (amountArray[pos] != 5000L) {
                if (amountArray[pos] <= 5000L) {
                    pos++;
                    continue;
                }
                long diff = amountArray[pos] - 5000L;
                // When the very first amount is already above 5000, index stays 0.
                if (pos <= 0) {
                    break;
                }
                index = pos - 1;
                if (diff > 5000L - amountArray[index]) {
                    break;
                }
            }
            index = pos;
            break;
        }
        selectedAmountIndex = index;
    }

    @Override
    public final void onContentReady() {
        // The surplus line appears only in fixed-amount mode.
        if (! order.amountFixed) {
            surplusLayout.setVisibility(View.GONE);
        } else {
            surplusLayout.setVisibility(View.VISIBLE);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableClickTemporarily(view);
                String number = cardNumberEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // The password is checked only if the number passes, so at most one error toast
                // appears per click.
                if (checkCardNumber(number) && checkCardPassword(password)) {
                    // Both branches get the channel index, the amount index and the trimmed
                    // inputs. Only the mode method they call differs.
                    if (order.amountFixed) {
                        order.confirmExchange(selectedItem, selectedAmountIndex, number, password);
                        return;
                    }
                    order.dispatchExchange(selectedItem, selectedAmountIndex, number, password);
                }
            }
        });

        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            TextView oneView = (TextView) itemContainer.getChildAt(i);
            // Changing the background can change a view's padding, so the padding is read first
            // and restored afterwards.
            int bp = oneView.getPaddingBottom();
            int tp = oneView.getPaddingTop();
            int rp = oneView.getPaddingRight();
            int lp = oneView.getPaddingLeft();
            if (oneView.getId() == selectedItem) {
                oneView.setTextColor(Color.WHITE);
                oneView.setBackgroundResource(
                        ResourceUtil.getIdentifier(activity, "bdp_paycenter_selector_info", "drawable"));
            } else {
                oneView.setTextColor(Color.BLACK);
                oneView.setBackgroundColor(Color.TRANSPARENT);
            }
            oneView.setGravity(Gravity.CENTER);
            oneView.setPadding(lp, tp, rp, bp);
        }

        amounts = MoneyUtils.formatYuanList(order.amountTable.get(selectedItem));
        // The chips are rebuilt on every call, and each chip's id is its amount index, which
        // selectItem reads back.
        lineFeedPanel.removeAllViews();
        for (int i = 0; i < amounts.length; i++) {
            TextView oneView = (TextView) inflater.inflate(
                    ResourceUtil.getIdentifier(activity, "bdp_paycenter_item_game_amount", "layout"), null);
            oneView.setId(i);
            oneView.setText(String.format(ResourceUtils.getString(activity,
                    "bdp_paycenter_pay_money_unit"), amounts[i]));
            oneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(view);
                }
            });
            lineFeedPanel.addView(oneView);
            // The default chip goes through selectItem so it gets the same highlight and surplus
            // text as a tapped chip.
            if (i == selectedAmountIndex) {
                selectItem(oneView);
            }
        }

        String cardInfoTitle = ResourceUtils.getString(activity, "bdp_paycenter_tip_card_info_title");
        // Only the title prefix, from 0 to its length, is coloured. The channel's hint text
        // follows it in the default colour.
        TextHelper.setColorRange(sweetInfoView,
                new StringBuilder(cardInfoTitle)
                        .append(order.getChannel(selectedItem).hintText)
                        .toString(),
                ResourceUtils.getColor(activity, "bdp_color_ff3300"),
                0, cardInfoTitle.length());
        // Both fields are cleared on each rebuild, so switching channels discards typed input.
        cardNumberEdit.setText("");
        List<Integer> numberLengths = order.getCardNoLengths(selectedItem);
        StringBuffer cardNoHint = new StringBuffer(
                ResourceUtils.getString(activity, "bdp_paycenter_pay_card_number_limit"));
        // The single allowed length is added to the hint only when the channel allows exactly one
        // length. For example, [16] shows 16, while [15, 17] shows no length.
        if (hasFixedLength(numberLengths)) {
            cardNoHint.append("(" + String.format(ResourceUtils.getString(activity,
                    "bdp_paycenter_tip_card_number"), numberLengths.get(0)) + ")");
        }
        cardNumberEdit.setHint(cardNoHint);
        cardNumberEdit.setHintTextColor(ResourceUtils.getColor(activity, "bdp_color_text_hint"));

        passwordEdit.setText("");
        List<Integer> passwordLengths = order.getCardPwdLengths(selectedItem);
        StringBuffer pwdHint = new StringBuffer(
                ResourceUtils.getString(activity, "bdp_paycenter_pay_card_pwd_limit"));
        if (hasFixedLength(passwordLengths)) {
            pwdHint.append("("
                    + String.format(ResourceUtils.getString(activity, "bdp_paycenter_tip_card_pass"),
                    passwordLengths.get(0)) + ")");
        }
        passwordEdit.setHint(pwdHint);
        passwordEdit.setHintTextColor(ResourceUtils.getColor(activity, "bdp_color_text_hint"));

        String consumeTitle = ResourceUtils.getString(order.activity, "bdp_paycenter_current_consume_pay");
        String selectTitle = String.format(ResourceUtils.getString(order.activity,
                "bdp_paycenter_pay_select_card_amount_tips"), order.getChannelTitle(selectedItem));
        // Fixed mode shows the consume title and the required amount in yuan. Free mode shows the
        // select-amount tip with the channel title and the exchange ratio from payParams.
        selectTitleView.setText(order.amountFixed ? consumeTitle : selectTitle);
        String amountContent = String.format(ResourceUtils.getString(order.activity,
                "bdp_paycenter_pay_money_unit"), MoneyUtils.formatYuan(order.requiredAmount));
        String ratioContent = String.format(ResourceUtils.getString(order.activity,
                "bdp_paycenter_exchange_ratio"), order.payParams.exchangeRate, order.payParams.currencyName);
        contentView.setText(order.amountFixed ?
                amountContent : ratioContent);
        // Input setup is applied only in landscape (getOrientation gives 1 for it).
        if (ScreenUtils.getOrientation(activity) == 1) {
            EditTextUtils.configureInput(cardNumberEdit, activity);
            EditTextUtils.configureInput(passwordEdit, activity);
        }
    }

    private void selectItem(View view) {
        // The view id is the amount index. isAmountEnough picks which surplus text is shown.
        selectedAmountIndex = view.getId();
        lineFeedPanel.setViewClickBg(view);
        String sInfo = order.isAmountEnough(selectedItem, view.getId()) ?
                ResourceUtils.getString(activity, "bdp_paycenter_tip_pay_info_inaccount") :
                ResourceUtils.getString(activity, "bdp_paycenter_tip_unpay_info_inaccount");
        TextHelper.setColorSpan(surplusView, sInfo,
                ResourceUtils.getColor(activity, "bdp_color_666666"), sInfo.length() - 1);
    }

    /**
     * Rejects an empty number or one whose length NetworkErrors.isValidLength refuses for this
     * channel's list. It shows a toast before returning false.
     */
    private boolean checkCardNumber(String cardNumber) {
        List<Integer> lenList = order.getCardNoLengths(selectedItem);
        if (TextUtils.isEmpty(cardNumber) || ! NetworkErrors.isValidLength(cardNumber.length(), lenList)) {
            Toast.makeText(activity,
                    ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_card_number_error", "string"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Same rule as the number check, using the channel's password lengths and the password error
     * text.
     */
    private boolean checkCardPassword(String cardPassword) {
        List<Integer> lenList = order.getCardPwdLengths(selectedItem);
        if (TextUtils.isEmpty(cardPassword) || ! NetworkErrors.isValidLength(cardPassword.length(), lenList)) {
            Toast.makeText(activity,
                    ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_card_pwd_error", "string"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * True only for a non-null list with exactly one entry. An empty list, a null list or several
     * lengths all give false.
     */
    private static boolean hasFixedLength(List<Integer> lenList) {
        return lenList != null && lenList.size() == 1;
    }
}
