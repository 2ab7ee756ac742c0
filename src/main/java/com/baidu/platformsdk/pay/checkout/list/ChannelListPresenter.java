/*
 * Fetches the filtered payment channels and keeps only those usable for the current order. It then
 * decides whether the prior channel is shown on its own or at the head of the list, and requests
 * activity data before asking the page to refresh. The page supplies the context, the login state
 * and the order amount. Results are kept in public fields that the panel and the callbacks read,
 * so loadChannels must complete before a ChannelPanel is built on this presenter.
 */
package com.baidu.platformsdk.pay.checkout.list;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.channel.ChannelFilterResult;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelFilter;
import com.baidu.platformsdk.pay.checkout.CashierController;
import com.baidu.platformsdk.pay.notice.PriorChannelPrefs;
import com.baidu.platformsdk.pay.notice.PriorChannelCallback;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/** 支付渠道列表逻辑 */
public final class ChannelListPresenter {
    
    /* 可供支付的渠道 */
    public List<PayChannel> channels;
    
    /**
     * Copied from the filter result on success; ChannelPanel keeps its own separate selection.
     */
    public PayChannel selectedChannel;
    
    /* 优先展示的渠道 */
    public PayChannel priorChannel;
    
    /* UI控制器 */
    public CashierController page;
    
    /* 可供UI展示的渠道 */
    public List<PayChannel> visibleChannels;
    
    public ChannelListPresenter(CashierController page) {
        this.page = page;
    }
    
    /**
     * 读取支付渠道信息
     */
    public final void loadChannels() {
        PayChannelFilter.queryFilteredChannels(page.getContext(),
                new ICallback() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object userData) {
                        final ChannelFilterResult result = (ChannelFilterResult) userData;
                        
                        if (resultCode == 0) {
                            selectedChannel = result.selectedChannel;
                            
                            PayChannel prior = null;
                            if (result.priorChannel != null) {
                                prior = result.priorChannel;
                                // The do/while(false) lets break skip the amount check once the
                                // channel is already dropped. Without a passport, a GameCardPay
                                // channel is never kept; otherwise the prior channel survives only
                                // if isAvailable accepts the order amount.
                                do {
                                    if (!page.hasPassport()) {
                                        page.getContext();
                                        if (PayChannelFilter.matchesChannel("GameCardPay", prior)) {
                                            prior = null;
                                            break;
                                        }
                                    }
                                    
                                    page.getContext();
                                    if (!PayChannelFilter.isAvailable(prior, page.payInfo.amount)) {
                                        prior = null;
                                    }
                                } while(false);
                            }
                            priorChannel = prior;
                            
                            List<PayChannel> tmpChannels = new ArrayList<PayChannel>();
                            // Each channel passes the same two tests as the prior one; a null
                            // source list yields an empty channels list, not null.
                            if (result.channels != null) {
                                for (int i = 0; i < result.channels.size(); i++) {
                                    PayChannel channel = result.channels.get(i);
                                    if (!page.hasPassport()) {
                                        page.getContext();
                                        if (PayChannelFilter.matchesChannel("GameCardPay", channel)) {
                                            continue;
                                        }
                                    }
                                    
                                    page.getContext();
                                    if (PayChannelFilter.isAvailable(channel, page.payInfo.amount)) {
                                        tmpChannels.add(channel);
                                    }
                                }
                            }
                            channels = tmpChannels;

                            // Unless the user has a passport and the prior-channel switch is on,
                            // the prior channel is moved to index 0 of channels and cleared, so it
                            // shows once as the first row. Example: prior P and channels [A, B]
                            // without a passport give channels [P, A, B] and priorChannel null.
                            do {
                                if (page.hasPassport() && isPriorChannelOpen()) {
                                    break;
                                }
                                
                                if (priorChannel != null) {
                                    channels.add(0, priorChannel);
                                    priorChannel = null;
                                }
                            } while (false);

                            // visibleChannels holds the prior channel, when it is kept separate,
                            // followed by channels; this full set is what the activity callback
                            // receives.
                            visibleChannels = new ArrayList<PayChannel>();
                            if (priorChannel != null) {
                                visibleChannels.add(priorChannel);
                            }
                            
                            if (channels != null && !channels.isEmpty()) {
                                visibleChannels.addAll(channels);
                            }

                            PriorChannelPrefs prefs = new PriorChannelPrefs();
                            ICallback refreshCallback = new ICallback() {
                                @Override
                                public void onCallback(int resultCode, String resultDesc, Object userData) {
                                    page.refreshPayFlow();
                                }
                            };
                            // When there are rows to show, refreshing is left to
                            // PriorChannelCallback, which receives refreshCallback; when there are
                            // none, the page is refreshed at once with Integer.MIN_VALUE as the
                            // result code.
                            if (visibleChannels != null && !visibleChannels.isEmpty()) {
                                prefs.configLoader.requestActivities(page.getContext(),
                                        new PriorChannelCallback(prefs, page, visibleChannels, refreshCallback));
                                return;
                            }
                            CallbackHelper.wrap(refreshCallback).onCallback(Integer.MIN_VALUE, null, null);
                        } else {
                            // Network errors show an empty tip text; any other failure shows the
                            // localized channel-load failure string.
                            if(NetworkErrors.isNetworkError(resultCode)) {
                                page.showStateTip("");
                            }else {
                                page.showStateTip(ResourceUtils.getString(page.getContext(), "bdp_paycenter_tips_paychannel_get_fail"));
                            }
                            
                        }
                    }
                });
    }
    
    /** 是否开启了优先渠道展示 */
    public final boolean isPriorChannelOpen() {
        // Reads the flag from the private bdp_pref preferences and defaults to false when it was
        // never written, so by default the prior channel is folded into the list.
        SharedPreferences preferences = page.getContext().getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
        return preferences.getBoolean("isOpenPriorChannel", false);
    }
}
