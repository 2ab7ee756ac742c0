package com.baidu.platformsdk.pay.channel;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.gamesdk.SdkTestBase;
import com.baidu.gamesdk.server.ServerUser;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.channel.base.PayChannelBase;
import com.baidu.platformsdk.pay.channel.base.PayChannelRegistry;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.pay.model.PayChannels;

import org.junit.Before;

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
}
