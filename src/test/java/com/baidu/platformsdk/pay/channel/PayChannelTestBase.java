package com.baidu.platformsdk.pay.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.gamesdk.SdkTestBase;
import com.baidu.gamesdk.demo.R;
import com.baidu.gamesdk.server.ServerUser;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.channel.base.PayChannelBase;
import com.baidu.platformsdk.pay.channel.base.PayChannelRegistry;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.pay.result.PayResultDialog;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** The channel tests' setup: init at the server stand-in (SdkTestBase), a signed-in user and a host. */
public abstract class PayChannelTestBase extends SdkTestBase {
    protected ServerUser user;
    protected ControllerManager host;

    @Before
    public void signIn() throws Exception {
        assertEquals(0, initSdk());
        user = server.addUser("payer", "pw123");
        UserInfo info = new UserInfo();
        info.userId = user.uid;
        info.name = user.name;
        info.accessToken = server.login(user, null);
        AccountSession.Holder.INSTANCE.setLoginUser(activity, info);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        host = ControllerManager.create(activity, container);
    }

    /** The text of a TextView child. */
    protected static String text(ViewGroup group, int index) {
        return ((TextView) group.getChildAt(index)).getText().toString();
    }

    /** An order of cents: at a fixed amount, or free at 10 gold a yuan. */
    protected static PassportInfo order(long cents, boolean fixed) {
        PassportInfo order = new PassportInfo();
        order.amountCent = cents;
        order.amountFixed = fixed;
        if (!fixed) {
            order.exchangeRate = 10;
            order.currencyName = "gold";
        }
        return order;
    }

    /** Starts the registered channel for channel.channelId the way the pay button does. */
    protected PayChannelBase startChannel(PayChannel channel, PassportInfo order, PayActions actions,
            PayChannels extras) {
        PayChannelRegistry registry = new PayChannelRegistry();
        PayChannelBase flow = PayChannelRegistry.channels.get(channel.channelId).createFlow();
        flow.host = host;
        flow.payParams = order;
        flow.setChannelInfo(channel);
        flow.payOrder = extras;
        flow.payConfig = actions;
        flow.flowManager = registry;
        flow.setAmount(order.amountCent);
        flow.applyAmount();
        flow.startIfReady();
        registry.setFlow(flow);
        return flow;
    }

    /**
     * On a shown card page: the user signed in elsewhere, so the server refuses the card typed and paid
     * here. Returns the activity result the pay ends with.
     */
    protected int payCardRefusedByServer() throws Exception {
        server.login(user, null);
        ((EditText) activity.findViewById(R.id.bdp_paycenter_et_card_number)).setText("1234567890");
        ((EditText) activity.findViewById(R.id.bdp_paycenter_et_card_password)).setText("123456");
        activity.findViewById(R.id.bdp_paycenter_btn_game_card_pay).performClick();
        waitCalls(com.baidu.gamesdk.server.PayActions.CARD_PAY, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        return shadowOf(activity).getResultIntent().getIntExtra("intent_key_callback_result_code", 0);
    }
}
