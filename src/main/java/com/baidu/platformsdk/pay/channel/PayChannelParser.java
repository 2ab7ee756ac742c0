/*
 * Turns the PaymentChannel array of a JSON response into a list of PayChannel objects, one per
 * recognized payment method. parseChannels picks a ChannelParser from the shared static parsers
 * map by each entry's ID. ChannelParser.parseChannel then reads the entry's own fields and walks
 * its Channel array; an item becomes a ChannelConfig only if it passes fillCommonFields and then
 * the subclass's matchChannel. The static parse helpers turn comma-separated strings into sorted
 * lists, or into a min/max pair, inside a Pair whose first element flags success. Bad entries and
 * items are logged and skipped rather than thrown.
 */
package com.baidu.platformsdk.pay.channel;

import android.text.TextUtils;

import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.pay.channel.game.GameCardAmount;
import com.baidu.platformsdk.pay.channel.gamecard.BankCardInfo;
import com.baidu.platformsdk.pay.model.Defaults;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelParser {

    /**
     * Registry keyed by the top-level ID of a PaymentChannel entry. Lookup is an exact,
     * case-sensitive match, so an entry whose ID has no key here is logged and dropped. Each value
     * is one shared instance used for every entry with that ID. The map is public and mutable, so
     * putting another ChannelParser under a new key makes parseChannels accept that ID.
     */
    public static Map<String, ChannelParser> parsers = new HashMap<String, ChannelParser>();

    static {
        parsers.put("AliPay", new AliPayParser());
        parsers.put("TencentPay", new TencentParser());
        parsers.put("Mo9Pay", new Mo9Parser());
        parsers.put("RechargeCardPay", new RechargeCardParser());
        parsers.put("Bean91Pay", new Bean91Parser());
        parsers.put("KubiPay", new KubiParser());
        parsers.put("BaiduBeanPay", new BaiduBeanParser());
        parsers.put("GameCardPay", new GameCardParser());
        parsers.put("QQWalletPay", new QqWalletParser());
        parsers.put("WeixinWallet", new WeixinWalletParser());
    }
    
    /**
     * Base class for one payment method. parseChannel is final and does the shared work, while
     * subclasses override matchChannel to accept items and supply a payload of type T. In every
     * subclass shown, extraData is set to the same string the subclass is registered under in
     * parsers.
     */
    public static abstract class ChannelParser<T> {
        
        /**
         * Returns null when Name is missing, when Channel is missing, or when no item of Channel
         * survives both fillCommonFields and matchChannel. Otherwise the channel holds only the
         * surviving configs, in their array order.
         */
        public final PayChannel parseChannel(String channelID, JSONObject json) {
            PayChannel channel = new PayChannel();
            channel.channelId = channelID;
            
            String name = JsonUtils.getString(json, "Name");
            if(TextUtils.isEmpty(name)) {
                Logger.log(ChannelParser.class.getSimpleName(), "Name absent:"+json.toString());
                return null;
            }
            else {
                channel.name = name;
            }
            
            // SpecialOfferDesc is optional; when it is empty, specialOfferDesc keeps whatever
            // value PayChannel starts with.
            String spoffer = JsonUtils.getString(json, "SpecialOfferDesc");
            if(!TextUtils.isEmpty(spoffer)) {
                channel.specialOfferDesc = spoffer;
            }
            
            String actionType = JsonUtils.getString(json, "ActionType");
            if(!TextUtils.isEmpty(actionType)) {
                try {
                    int act = Integer.parseInt(actionType);
                    // Only 0 through 4 are accepted. Another integer such as 7 is replaced by 0,
                    // while a non-integer such as "x" falls into the catch and leaves actionType
                    // at PayChannel's initial value.
                    if(act == 0 || act == 1 || act == 2 || act == 3 || act == 4) {
                        channel.actionType = act;
                    }
                    else {
                        channel.actionType = 0;
                        Logger.log(ChannelParser.class.getSimpleName(), "ActionType format mismatch:"+json.toString());
                    }
                } catch (Exception e) {
                    Logger.log(ChannelParser.class.getSimpleName(), "ActionType format mismatch:"+json.toString());
                }
            }
            
            // optJSONArray returns null both when Channel is missing and when it is not an array,
            // so either case rejects the whole entry.
            JSONArray channels = json.optJSONArray("Channel");
            if(channels == null) {
                Logger.log(ChannelParser.class.getSimpleName(), "Channel absent:"+json.toString());
                return null;
            }
            
            List<ChannelConfig<T>> configs = new ArrayList<ChannelConfig<T>>(1);
            for(int i=0; i<channels.length(); i++) {
                try {
                    // getJSONObject throws JSONException for a non-object element; the catch below
                    // then skips only that element and keeps looping.
                    JSONObject item = channels.getJSONObject(i);
                    ChannelConfig<T> conf = new ChannelConfig<T>();
                    // fillCommonFields must run first because it sets conf.channelName from the
                    // item's ID, which matchChannel then tests. The && means matchChannel is never
                    // called for an item that failed the common checks. A rejected conf may be
                    // partly filled and is simply discarded.
                    ChannelConfig<T> config = fillCommonFields(item, conf) && matchChannel(conf.channelName, item, conf) ? conf : null;
                    if(config != null) {
                        configs.add(config);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.log(ChannelParser.class.getSimpleName(), "Channel mismatch:"+json.toString());
                }
            }
            
            // An entry whose items were all rejected is dropped, the same as when Channel is
            // absent.
            if(configs.size() > 0) {
                channel.channels = configs;
                return channel;
            }
            else {
                Logger.log(ChannelParser.class.getSimpleName(), "Channel absent:"+json.toString());
                return null;
            }
        }
        
        /**
         * The default rejects every item, so a subclass that does not override this yields no
         * configs, and parseChannel returns null for each of its entries. Overrides receive the
         * item's inner ID, the item object itself and a config already filled by fillCommonFields,
         * and they may overwrite its fields.
         */
        public boolean matchChannel(String channel, JSONObject json, ChannelConfig<T> config) {
            return false;
        }
        
        /**
         * Reads the fields shared by all channel items into config and returns false at the first
         * required or malformed field; fields set before that point stay set. ID and Name use
         * optString, so when absent they become empty strings and do not reject the item.
         */
        public static boolean fillCommonFields(JSONObject item, ChannelConfig<?> config) {
            config.channelName = item.optString("ID");
            config.description = item.optString("Name");
            
            // PayID becomes channelTag and PayType becomes channelKey; an empty or missing value
            // for either rejects the item.
            String payID = JsonUtils.getString(item, "PayID");
            if(TextUtils.isEmpty(payID)) {
                Logger.log(PayChannelParser.class.getSimpleName(), "PayID absent:"+item.toString());
                return false;
            }
            else {
                config.channelTag = payID;
            }
            
            String payType = JsonUtils.getString(item, "PayType");
            if(TextUtils.isEmpty(payType)) {
                Logger.log(PayChannelParser.class.getSimpleName(), "PayType absent:"+item.toString());
                return false;
            }
            else {
                config.channelKey = payType;
            }
            
            String amountLimit = JsonUtils.getString(item, "AmountLimit");
            // An absent or blank AmountLimit is not an error, because parseAmountLimit returns the
            // open range 0 to Long.MAX_VALUE for it.
            Pair<Boolean, Pair<Long, Long>> limit = PayChannelParser.readAmountLimit(amountLimit);
            // The identity test works because every parse helper in this class uses the
            // Boolean.FALSE constant itself to report failure.
            if(limit.first == Boolean.FALSE) {
                Logger.log(PayChannelParser.class.getSimpleName(), "AmountLimit format error:"+amountLimit);
                return false;
            }
            else {
                config.minAmount = limit.second.first;
                config.maxAmount = limit.second.second;
            }
            
            // QueryTime is optional and is stored in queryTime. When present, a non-integer value
            // rejects the whole item instead of being ignored.
            String time = JsonUtils.getString(item, "QueryTime");
            if(!TextUtils.isEmpty(time)) {
                // Trimming first lets a value such as " 30 " parse as 30, since Integer.parseInt
                // does not accept surrounding spaces.
                final String trimmed = time.trim();
                try {
                    config.queryTime = Integer.parseInt(trimmed);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(PayChannelParser.class.getSimpleName(), "QueryTime format error:"+trimmed);
                    return false;
                }
            }
            
            String hint = JsonUtils.getString(item, "HintText");
            // hintText is never null; it is an empty string when HintText is absent.
            config.hintText = TextUtils.isEmpty(hint) ? "" : hint;
            
            // Whitespace is trimmed before the emptiness check, so a blank AmountList counts as
            // absent and leaves amountList untouched.
            String announts = JsonUtils.getString(item, "AmountList");
            if(announts != null) {
                announts = announts.trim();
            }
            if(!TextUtils.isEmpty(announts)) {
                // An AmountList of just "," passes, because splitting it yields no tokens, so
                // amountList becomes an empty list rather than the item being rejected.
                Pair<Boolean, List<Long>> list = PayChannelParser.readLongs(announts);
                if(list.first == Boolean.FALSE) {
                    Logger.log(PayChannelParser.class.getSimpleName(), "AmountList format error:"+announts);
                    return false;
                }
                else {
                    config.amountList = list.second;
                }
            }
            
            return true;
        }
    }
    
    /**
     * Accepts two inner IDs, "AliKuai" and "AliFast", and reads nothing beyond the common fields.
     * Every match shares the single Defaults.INSTANCE payload.
     */
    public static final class AliPayParser extends ChannelParser<Defaults> {
        @Override
        public final boolean matchChannel(String channel, JSONObject json, ChannelConfig<Defaults> config) {
            if("AliKuai".equals(channel) || "AliFast".equals(channel)) {
                config.payload = Defaults.INSTANCE;
                config.extraData = "AliPay";
                return true;
            }
            return false;
        }
    }
    
    /**
     * Accepts only the inner ID "TencentWap", with the shared Defaults payload.
     */
    public static final class TencentParser extends ChannelParser<Defaults> {
        @Override
        public final boolean matchChannel(String channel, JSONObject json, ChannelConfig<Defaults> config) {
            if("TencentWap".equals(channel)) {
                config.payload = Defaults.INSTANCE;
                config.extraData = "TencentPay";
                return true;
            }
            return false;
        }
    }
    
    /**
     * Accepts only the inner ID "Mo9Credit", with the shared Defaults payload.
     */
    public static final class Mo9Parser extends ChannelParser<Defaults> {
        @Override
        public final boolean matchChannel(String channel, JSONObject json, ChannelConfig<Defaults> config) {
            if("Mo9Credit".equals(channel)) {
                config.payload = Defaults.INSTANCE;
                config.extraData = "Mo9Pay";
                return true;
            }
            return false;
        }
    }
    
    /**
     * Besides the common fields, this needs BankID and a non-empty AmountList on the same item.
     * The two length limits are optional but, when present, must parse to at least one integer.
     */
    public static class RechargeCardParser extends ChannelParser<BankCardInfo> {
        @Override
        public final boolean matchChannel(String channel, JSONObject json, ChannelConfig<BankCardInfo> config) {
            if("RechargeCard".equals(channel)) {
                BankCardInfo card = new BankCardInfo();
                String bank = JsonUtils.getString(json, "BankID");
                if(TextUtils.isEmpty(bank)) {
                    Logger.log(RechargeCardParser.class.getSimpleName(), "BankID absent:" + json.toString());
                    return false;
                }
                else {
                    card.channelName = bank;
                }
                String money = JsonUtils.getString(json, "AmountList");
                if(money != null) {
                    money = money.trim();
                }
                if(!TextUtils.isEmpty(money)) {
                    Pair<Boolean, List<Long>> list = PayChannelParser.readLongs(money);
                    // The size check rejects inputs such as "," that split into no tokens.
                    if(list.first == Boolean.FALSE || list.second.size() <= 0) {
                        Logger.log(RechargeCardParser.class.getSimpleName(), "AmountList format error:" + money);
                        return false;
                    }
                    else {
                        card.moneyCents = list.second;
                        // fillCommonFields already parsed this same AmountList into
                        // config.amountList; here it is parsed again into the card. parseLongs
                        // sorts ascending, so the last element is the largest value, and it
                        // replaces the maxAmount taken from AmountLimit. For example, "100,30,50"
                        // makes maxAmount the converted 100, whatever AmountLimit said.
                        config.maxAmount = card.moneyCents.get(card.moneyCents.size()-1);
                    }
                }
                else {
                    Logger.log(RechargeCardParser.class.getSimpleName(), "AmountList absent:" + json.toString());
                    return false;
                }
                
                String firstLimit = JsonUtils.getString(json, "CardNoLengthLimit");
                if(firstLimit != null) {
                    firstLimit = firstLimit.trim();
                }
                if(!TextUtils.isEmpty(firstLimit)) {
                    // Integer.parseInt does not skip spaces, so "16, 19" fails here even after the
                    // outer trim, while "16,19" gives [16, 19].
                    Pair<Boolean, List<Integer>> first = PayChannelParser.readInts(firstLimit);
                    if(first.first == Boolean.FALSE || first.second.size() <= 0) {
                        Logger.log(RechargeCardParser.class.getSimpleName(), "CardNoLengthLimit format error:" + firstLimit);
                        return false;
                    }
                    else {
                        card.numberLengths = first.second;
                    }
                }
                
                String secondLimit = JsonUtils.getString(json, "CardPswLengthLimit");
                if(secondLimit != null) {
                    secondLimit = secondLimit.trim();
                }
                if(!TextUtils.isEmpty(secondLimit)) {
                    Pair<Boolean, List<Integer>> second = PayChannelParser.readInts(secondLimit);
                    if(second.first == Boolean.FALSE || second.second.size() <= 0) {
                        Logger.log(RechargeCardParser.class.getSimpleName(), "CardPswLengthLimit format error:" + secondLimit);
                        return false;
                    }
                    else {
                        card.passwordLengths = second.second;
                    }
                }
                
                config.payload = card;
                config.extraData = "RechargeCardPay";
                return true;
            }
            return false;
        }
    }
    
    /**
     * Accepts only the inner ID "Bean91", with the shared Defaults payload.
     */
    public static final class Bean91Parser extends ChannelParser<Defaults> {
        @Override
        public final boolean matchChannel(String channel, JSONObject json, ChannelConfig<Defaults> config) {
            if("Bean91".equals(channel)) {
                config.payload = Defaults.INSTANCE;
                config.extraData = "Bean91Pay";
                return true;
            }
            return false;
        }
    }
    
    /**
     * Accepts only the inner ID "Kubi", with the shared Defaults payload.
     */
    public static final class KubiParser extends ChannelParser<Defaults> {
        @Override
        public final boolean matchChannel(String channel, JSONObject json, ChannelConfig<Defaults> config) {
            if("Kubi".equals(channel)) {
                config.payload = Defaults.INSTANCE;
                config.extraData = "KubiPay";
                return true;
            }
            return false;
        }
    }
    
    /**
     * Accepts only the inner ID "BaiduBean", with the shared Defaults payload.
     */
    public static final class BaiduBeanParser extends ChannelParser<Defaults> {
        @Override
        public final boolean matchChannel(String channel, JSONObject json, ChannelConfig<Defaults> config) {
            if("BaiduBean".equals(channel)) {
                config.payload = Defaults.INSTANCE;
                config.extraData = "BaiduBeanPay";
                return true;
            }
            return false;
        }
    }
    
    /**
     * Works like RechargeCardParser but also requires a Ratio, parsed as a double into card.rate.
     * CardPswLengthLimit is read last and decides the return value.
     */
    public static class GameCardParser extends ChannelParser<GameCardAmount> {
        @Override
        public final boolean matchChannel(String channel, JSONObject json, ChannelConfig<GameCardAmount> config) {
            if("GameCard".equals(channel)) {
                GameCardAmount card = new GameCardAmount();
                String bank = JsonUtils.getString(json, "BankID");
                if(TextUtils.isEmpty(bank)) {
                    Logger.log(GameCardParser.class.getSimpleName(), "BankID absent:" + json.toString());
                    return false;
                }
                else {
                    card.name = bank;
                }
                String announts = JsonUtils.getString(json, "AmountList");
                // AmountList is not trimmed before this emptiness test, so a blank value reaches
                // parseLongs. Its trim leaves "", and the single empty token fails
                // Double.parseDouble, so the item is logged as a format error rather than as
                // absent, even though fillCommonFields treated the same blank value as absent.
                if(!TextUtils.isEmpty(announts)) {
                    Pair<Boolean, List<Long>> list = PayChannelParser.readLongs(announts);
                    if(list.first == Boolean.FALSE || list.second.size() <= 0) {
                        Logger.log(GameCardParser.class.getSimpleName(), "AmountList format error:" + announts);
                        return false;
                    }
                    else {
                        card.amountCents = list.second;
                        config.maxAmount = card.amountCents.get(card.amountCents.size()-1);
                    }
                }
                else {
                    Logger.log(GameCardParser.class.getSimpleName(), "AmountList absent:" + json.toString());
                    return false;
                }
                
                // Ratio is required. Double.parseDouble ignores surrounding spaces, so " 1.5 "
                // parses as 1.5, while "1:10" rejects the item.
                String rate = JsonUtils.getString(json, "Ratio");
                if(TextUtils.isEmpty(rate)) {
                    Logger.log(GameCardParser.class.getSimpleName(), "Ratio absent:" + json.toString());
                    return false;
                }
                try {
                    card.rate = Double.parseDouble(rate);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(GameCardParser.class.getSimpleName(), "Ratio format error:" + rate);
                    return false;
                }
                
                String firstLimit = JsonUtils.getString(json, "CardNoLengthLimit");
                if(firstLimit != null) {
                    firstLimit = firstLimit.trim();
                }
                if(!TextUtils.isEmpty(firstLimit)) {
                    Pair<Boolean, List<Integer>> first = PayChannelParser.readInts(firstLimit);
                    if(first.first == Boolean.FALSE || first.second.size() <= 0) {
                        Logger.log(GameCardParser.class.getSimpleName(), "CardNoLengthLimit format error:" + firstLimit);
                        return false;
                    }
                    else {
                        card.numberLengths = first.second;
                    }
                }
                
                String secondLimit = JsonUtils.getString(json, "CardPswLengthLimit");
                if(secondLimit != null) {
                    secondLimit = secondLimit.trim();
                }
                // A blank or absent password limit returns success with passwordLengths left at
                // GameCardAmount's initial value. A present value only needs to parse, so ","
                // yields an empty list here, whereas RechargeCardParser rejects it.
                if(TextUtils.isEmpty(secondLimit)) {
                    config.payload = card;
                    config.extraData = "GameCardPay";
                    return true;
                }
                else {
                    Pair<Boolean, List<Integer>> second = PayChannelParser.readInts(secondLimit);
                    if(second.first == Boolean.FALSE) {
                        Logger.log(GameCardParser.class.getSimpleName(), "CardPswLengthLimit format error:" + secondLimit);
                        return false;
                    }
                    else {
                        card.passwordLengths = second.second;
                        config.payload = card;
                        config.extraData = "GameCardPay";
                        return true;
                    }
                }
            }
            return false;
        }
    }
    
    /**
     * Accepts only the inner ID "QQWallet", with the shared Defaults payload.
     */
    public static final class QqWalletParser extends ChannelParser<Defaults> {
        @Override
        public final boolean matchChannel(String channel, JSONObject json, ChannelConfig<Defaults> config) {
            if("QQWallet".equals(channel)) {
                config.payload = Defaults.INSTANCE;
                config.extraData = "QQWalletPay";
                return true;
            }
            return false;
        }
    }
    
    /**
     * Accepts only the inner ID "WeixinWallet"; its registry key, inner ID and extraData are all
     * the same string.
     */
    public static final class WeixinWalletParser extends ChannelParser<Defaults> {
        @Override
        public final boolean matchChannel(String channel, JSONObject json, ChannelConfig<Defaults> config) {
            if("WeixinWallet".equals(channel)) {
                config.payload = Defaults.INSTANCE;
                config.extraData = "WeixinWallet";
                return true;
            }
            return false;
        }
    }
    
    /**
     * Never returns null; a missing PaymentChannel gives an empty list. Entries with no ID, with
     * an ID absent from parsers, or with a null result from parseChannel are skipped, and the
     * result keeps the array order of the accepted ones.
     */
    public static List<PayChannel> parseChannels(JSONObject json) {
        List<PayChannel> ret = new ArrayList<PayChannel>();
        
        try {
            JSONArray array = json.optJSONArray("PaymentChannel");
            if(array == null) {
                Logger.log(PayChannelParser.class.getSimpleName(), "PaymentChannel absent");
                return ret;
            }
            
            for(int i=0; i<array.length(); i++) {
                JSONObject item = (JSONObject) array.get(i);
                String channelID = JsonUtils.getString(item, "ID");
                if(TextUtils.isEmpty(channelID)) {
                    Logger.log(PayChannelParser.class.getSimpleName(), "ID absent:"+item.toString());
                    continue;
                }
                ChannelParser<?> parser = parsers.get(channelID);
                if(parser == null) {
                    Logger.log(PayChannelParser.class.getSimpleName(), "Parser absent:"+channelID);
                    continue;
                }
                PayChannel data = parser.parseChannel(channelID, item);
                if(data != null) {
                    ret.add(data);
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    // Untyped entry points used by the channel parsers
    public static Pair readAmountLimit(String amountLimit) {
        // The raw Pair return type lets callers assign the result to any parameterized Pair
        // without a cast, at the cost of an unchecked conversion.
        return parseAmountLimit(amountLimit);
    }
    
    public static Pair readLongs(String original) {
        return parseLongs(original);
    }
    
    public static Pair readInts(String original) {
        return parseInts(original);
    }
    
    /**
     * Splits on commas, runs Double.parseDouble then MoneyUtils.toCents on each token, and sorts
     * ascending; any bad token fails the whole string with a null list. For example, "50, 10"
     * parses, since Double.parseDouble ignores the space, and returns the converted 10 before the
     * converted 50. "10,,20" fails on the empty middle token. String.split drops trailing empty
     * tokens, so "10,20," gives two values. original must not be null; every caller checks it
     * first.
     */
    public static Pair<Boolean, List<Long>> parseLongs(final String original) {
        final String trimmed = original.trim();
        
        final List<Long> list = new ArrayList<Long>(1);
        
        final String[] temp = trimmed.split(",");
        for(int i=0; i<temp.length; i++) {
            try {
                double d = Double.parseDouble(temp[i]);
                list.add(MoneyUtils.toCents(d));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, List<Long>>(Boolean.FALSE, null);
            }
        }
        Collections.sort(list);
        
        return new Pair<Boolean, List<Long>>(Boolean.TRUE, list);
    }
    
    /**
     * Same shape as parseLongs, but it keeps plain int values with no conversion. Integer.parseInt
     * accepts only a sign and digits, so "6,8" gives [6, 8] and "6, 8" fails. Duplicates are kept,
     * so "8,6,8" gives [6, 8, 8].
     */
    public static Pair<Boolean, List<Integer>> parseInts(final String original) {
        final String trimmed = original.trim();
        
        final List<Integer> list = new ArrayList<Integer>(1);
        
        final String[] temp = trimmed.split(",");
        for(int i=0; i<temp.length; i++) {
            try {
                list.add(Integer.parseInt(temp[i]));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, List<Integer>>(Boolean.FALSE, null);
            }
        }
        Collections.sort(list);
        
        return new Pair<Boolean, List<Integer>>(Boolean.TRUE, list);
    }
    
    /**
     * A blank or null limit means no bound and succeeds with 0 and Long.MAX_VALUE. Otherwise the
     * text must contain a comma and is split at the first one only; either side may be blank to
     * keep its default, so ",50" bounds only the maximum and "5," only the minimum. A second
     * comma, as in "1,2,3", leaves "2,3" for the maximum, which Double.parseDouble rejects. A
     * minimum above the maximum is returned as given.
     */
    public static Pair<Boolean, Pair<Long, Long>> parseAmountLimit(String amountLimit) {
        String limit = amountLimit != null ? amountLimit.trim() : amountLimit;
        if(TextUtils.isEmpty(limit)) {
            return new Pair<Boolean, Pair<Long, Long>>(Boolean.TRUE, new Pair<Long, Long>(Long.valueOf(0L), Long.valueOf(Long.MAX_VALUE)));
        }
        
        int index = limit.indexOf(",");
        // A single number without a comma, such as "100", is a format error rather than a bare
        // maximum.
        if(index == -1) {
            return new Pair<Boolean, Pair<Long, Long>>(Boolean.FALSE, null);
        }
        
        String minStr = limit.substring(0, index);
        
        Long min = Long.valueOf(0L);
        if(!TextUtils.isEmpty(minStr)) {
            final String trimmed = minStr.trim();
            try {
                double d = Double.parseDouble(trimmed);
                min = Long.valueOf(MoneyUtils.toCents(d));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, Pair<Long, Long>>(Boolean.FALSE, null);
            }
        }
        
        String maxStr = limit.substring(index+1);
        Long max = Long.valueOf(Long.MAX_VALUE);
        if(!TextUtils.isEmpty(maxStr)) {
            final String trimmed = maxStr.trim();
            try {
                double d = Double.parseDouble(trimmed);
                max = Long.valueOf(MoneyUtils.toCents(d));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, Pair<Long, Long>>(Boolean.FALSE, null);
            }
        }
        
        return new Pair<Boolean, Pair<Long, Long>>(Boolean.TRUE, new Pair<Long, Long>(min, max));
    }
}
