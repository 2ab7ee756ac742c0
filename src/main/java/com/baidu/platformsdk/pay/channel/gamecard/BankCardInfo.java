/*
 * Plain data for one game-card channel: its name, amounts in cents, and lists of card-number and
 * password lengths.
 */
package com.baidu.platformsdk.pay.channel.gamecard;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道信息
 */
public final class BankCardInfo {
    public String channelName;
    public List<Long> moneyCents = new ArrayList<Long>();
    public List<Integer> numberLengths = new ArrayList<Integer>(1);
    public List<Integer> passwordLengths = new ArrayList<Integer>(1);
}
