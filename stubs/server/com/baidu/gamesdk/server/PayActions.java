/* Stand-in for the game-service server (billing back end, not available; tests and the start
 * only): the actions of the pay checkout area - channel list, account balance, pay password,
 * orders and their status, notices, announcements and the order histories. Billing is not
 * rebuilt: every order it creates stays unpaid; only a test's own call to markPaid marks one
 * paid. */
package com.baidu.gamesdk.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class PayActions {
    public static final int CHANNEL_LIST = 300;
    public static final int BEAN_HISTORY = 302;
    public static final int CONSUME_HISTORY = 303;
    public static final int ACCOUNT_PAY = 350;
    public static final int BALANCE = 351;
    public static final int BALANCE_QUERY = 352;
    public static final int PAY_PASSWORD = 353;
    public static final int CASH_ORDER = 354;
    public static final int ORDER_STATUS = 355;
    public static final int CARD_PAY = 356;
    public static final int PAYMENT = 357;
    public static final int SECONDARY_PAY = 358;
    public static final int PAYMENT_BY_TYPE = 359;
    public static final int SUBSCRIPTION = 360;
    public static final int NOTICES = 361;
    public static final int COIN_PAY = 365;
    public static final int VOUCHER_ACCOUNT_PAY = 366;
    public static final int VOUCHER_PAY = 367;
    public static final int PAY_CONFIG = 371;

    /** Order status as OrderStatusRequest reads it. */
    public static final int UNPAID = 0;
    public static final int PAID = 1;

    /** One order created at this server. */
    public static final class Order {
        public String serial;
        public String uid;
        public String payType;
        public String payId;
        public String cooperatorOrderSerial;
        public String merchandiseName;
        /** Order amount and channel amount in cents, as the client sent them. */
        public long totalCent;
        public long bankCent;
        public String extInfo;
        public long createdAt;
        /** True for orders paid from the account balance (action 350/365/366). */
        public boolean account;
        public volatile int status = UNPAID;
    }

    /** The state of one server: orders, account balances and what the cashier lists. */
    public static final class Store {
        public final List<Order> orders = new CopyOnWriteArrayList<Order>();
        /** Account balance per uid, cents; a missing uid has 0. */
        public final Map<String, Long> balances = new ConcurrentHashMap<String, Long>();
        /** Vouchers offered to every user, in the form BalanceRequest reads (VoucherType, FaceValue, ...). */
        public final List<JSONObject> vouchers = new CopyOnWriteArrayList<JSONObject>();
        /** Account notices ({Content, Link}) and announcements ({Content, Link, BeginTime, EndTime}). */
        public final List<JSONObject> notices = new CopyOnWriteArrayList<JSONObject>();
        public final List<JSONObject> announcements = new CopyOnWriteArrayList<JSONObject>();
        /** QueryTime of every channel config: how long the client polls an order, seconds. */
        public volatile int queryTime = 30;
        private final AtomicLong nextSerial = new AtomicLong(1);

        public Order find(String serial) {
            for (Order order : orders) {
                if (order.serial.equals(serial)) {
                    return order;
                }
            }
            return null;
        }
    }

    private static final Map<GameServer, Store> STORES =
            Collections.synchronizedMap(new WeakHashMap<GameServer, Store>());

    private PayActions() {
    }

    public static Store store(GameServer server) {
        synchronized (STORES) {
            Store store = STORES.get(server);
            if (store == null) {
                store = new Store();
                STORES.put(server, store);
            }
            return store;
        }
    }

    /** A test's own call: marks the order paid. False when the server has no such order. */
    public static boolean markPaid(GameServer server, String serial) {
        Order order = store(server).find(serial);
        if (order == null) {
            return false;
        }
        order.status = PAID;
        return true;
    }

    /**
     * Creates an unpaid order from a PayBaseRequest body (PayType, PayID, CooperatorOrderSerial,
     * MerchandiseName, TotalAmount, BankAmount, ExtInfo) for the caller's user; returns its serial.
     */
    public static String newOrder(ServerCall call) {
        return createOrder(call, false).serial;
    }

    private static Order createOrder(ServerCall call, boolean account) {
        Store store = store(call.server);
        Order order = new Order();
        order.serial = String.format(Locale.US, "PO%d%06d", call.server.hashCode() & 0xffff,
                store.nextSerial.getAndIncrement());
        ServerUser user = call.user();
        order.uid = user != null ? user.uid : "";
        order.payType = call.body.optString("PayType", "");
        order.payId = call.body.optString("PayID", "");
        order.cooperatorOrderSerial = call.body.optString("CooperatorOrderSerial", "");
        order.merchandiseName = call.body.optString("MerchandiseName", "");
        order.totalCent = parseLong(call.body.optString("TotalAmount"));
        order.bankCent = parseLong(call.body.optString("BankAmount"));
        order.extInfo = call.body.optString("ExtInfo", "");
        order.createdAt = System.currentTimeMillis();
        order.account = account;
        store.orders.add(order);
        return order;
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    private static String yuan(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    private static long balance(ServerCall call) {
        ServerUser user = call.user();
        Long cents = user != null ? store(call.server).balances.get(user.uid) : null;
        return cents != null ? cents : 0L;
    }

    /** Orders need a logged-in user: the reply for a request without one. */
    static JSONObject notLoggedIn(ServerCall call) throws Exception {
        return call.reply(call.action * 1000 + 1, "not logged in");
    }

    /** Creates an unpaid order and answers it with the page that pays it (CashOrderSerial, JumpURL). */
    static final ActionHandler PAGE_PAY = new ActionHandler() {
        @Override
        public JSONObject handle(ServerCall call) throws Exception {
            if (call.user() == null) {
                return notLoggedIn(call);
            }
            Order order = createOrder(call, false);
            JSONObject reply = call.ok();
            reply.put("CashOrderSerial", order.serial);
            reply.put("JumpURL", call.server.baseUrl() + "/cashier/" + order.serial);
            return reply;
        }
    };

    public static void register(GameServer server) {
        server.register(CHANNEL_LIST, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                JSONObject reply = call.ok();
                reply.put("PaymentChannel", channelList(store(call.server).queryTime));
                return reply;
            }
        });
        server.register(BALANCE, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                if (call.user() == null) {
                    return notLoggedIn(call);
                }
                long balance = balance(call);
                long amount = parseLong(call.body.optString("Amount"));
                JSONObject reply = call.ok();
                // 1: the balance covers a fixed amount and the user has a pay password to confirm it with.
                reply.put("BalanceType", amount > 0 && balance >= amount && call.user().password != null ? 1 : 0);
                reply.put("AccountMoney", yuan(balance));
                reply.put("BalanceSufficient", balance >= amount);
                reply.put("VoucherList", new JSONArray(store(call.server).vouchers));
                return reply;
            }
        });
        server.register(BALANCE_QUERY, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                if (call.user() == null) {
                    return notLoggedIn(call);
                }
                JSONObject reply = call.ok();
                reply.put("AccountMoney", yuan(balance(call)));
                reply.put("NeedPassword", call.user().password != null);
                return reply;
            }
        });
        server.register(PAY_PASSWORD, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                ServerUser user = call.user();
                if (user == null) {
                    return notLoggedIn(call);
                }
                // The pay password is the account's password.
                if (user.password == null || !user.password.equals(call.body.optString("PayPassword"))) {
                    return call.reply(PAY_PASSWORD * 1000 + 2, "wrong pay password");
                }
                return call.ok();
            }
        });
        ActionHandler accountPay = new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                if (call.user() == null) {
                    return notLoggedIn(call);
                }
                Order order = createOrder(call, true);
                JSONObject reply = call.ok();
                reply.put("CashOrderSerial", order.serial);
                reply.put("AccountMoney", yuan(balance(call)));
                return reply;
            }
        };
        server.register(ACCOUNT_PAY, accountPay);
        server.register(COIN_PAY, accountPay);
        server.register(VOUCHER_ACCOUNT_PAY, accountPay);
        server.register(CASH_ORDER, PAGE_PAY);
        server.register(PAYMENT, PAGE_PAY);
        server.register(SECONDARY_PAY, PAGE_PAY);
        server.register(PAYMENT_BY_TYPE, PAGE_PAY);
        server.register(SUBSCRIPTION, PAGE_PAY);
        ActionHandler orderOnly = new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                if (call.user() == null) {
                    return notLoggedIn(call);
                }
                JSONObject reply = call.ok();
                reply.put("CashOrderSerial", createOrder(call, false).serial);
                return reply;
            }
        };
        server.register(CARD_PAY, orderOnly);
        server.register(VOUCHER_PAY, orderOnly);
        server.register(ORDER_STATUS, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                ServerUser user = call.user();
                if (user == null) {
                    return notLoggedIn(call);
                }
                Order order = store(call.server).find(call.body.optString("CashOrderSerial"));
                if (order == null || !order.uid.equals(user.uid)) {
                    return call.reply(ORDER_STATUS * 1000 + 2, "no such order");
                }
                JSONObject reply = call.ok();
                reply.put("CashOrderSerial", order.serial);
                reply.put("OrderStatus", order.status);
                reply.put("PayName", order.payType);
                reply.put("ServerTime", System.currentTimeMillis());
                return reply;
            }
        });
        server.register(NOTICES, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                JSONObject reply = call.ok();
                reply.put("NoticeList", new JSONArray(store(call.server).notices));
                reply.put("ActionList", new JSONArray());
                return reply;
            }
        });
        server.register(PAY_CONFIG, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                JSONObject reply = call.ok();
                reply.put("AnnouncementList", new JSONArray(store(call.server).announcements));
                return reply;
            }
        });
        server.register(BEAN_HISTORY, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                ServerUser user = call.user();
                if (user == null) {
                    return notLoggedIn(call);
                }
                JSONObject reply = call.ok();
                JSONArray list = new JSONArray();
                for (Order order : page(call, user, reply)) {
                    JSONObject item = new JSONObject();
                    // Account payments spend the balance (type 2), channel payments recharge it (type 1).
                    item.put("OrderType", order.account ? 2 : 1);
                    item.put("OrderSerial", order.serial);
                    item.put("Amount", yuan(order.totalCent));
                    item.put("StartDateTime", time(order.createdAt));
                    item.put("Channel", order.payType.length() > 0 ? order.payType : "-");
                    item.put("OrderMoney", yuan(order.bankCent > 0 ? order.bankCent : order.totalCent));
                    item.put("ItemName", order.merchandiseName);
                    list.put(item);
                }
                reply.put("OrderList", list);
                return reply;
            }
        });
        server.register(CONSUME_HISTORY, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                ServerUser user = call.user();
                if (user == null) {
                    return notLoggedIn(call);
                }
                JSONObject reply = call.ok();
                JSONArray list = new JSONArray();
                for (Order order : page(call, user, reply)) {
                    JSONObject item = new JSONObject();
                    item.put("AppName", call.appId > 0 ? "app " + call.appId : "game");
                    item.put("OrderType", call.body.optString("OrderType", "7"));
                    item.put("CashOrderSerial", order.serial);
                    item.put("ItemName", order.merchandiseName.length() > 0 ? order.merchandiseName : "-");
                    item.put("Amount", yuan(order.totalCent));
                    item.put("StartDateTime", time(order.createdAt));
                    item.put("OrderStatus", String.valueOf(order.status));
                    item.put("StateMsg", order.status == PAID ? "paid" : "unpaid");
                    item.put("PayName", order.payType.length() > 0 ? order.payType : "-");
                    list.put(item);
                }
                reply.put("OrderList", list);
                return reply;
            }
        });
    }

    /**
     * The page (PageSize, PageIndex from 1) of the user's orders of the month (OrderTime yyyyMM;
     * empty = all), newest first; puts the TotalPage count in the reply.
     */
    private static List<Order> page(ServerCall call, ServerUser user, JSONObject reply) throws Exception {
        List<Order> result = new ArrayList<Order>();
        String month = call.body.optString("OrderTime");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.US);
        for (Order order : store(call.server).orders) {
            if (order.uid.equals(user.uid)
                    && (month.length() == 0 || month.equals(format.format(new Date(order.createdAt))))) {
                result.add(0, order);
            }
        }
        int size = Math.max(1, call.body.optInt("PageSize", 20));
        int index = Math.max(1, call.body.optInt("PageIndex", 1));
        reply.put("TotalPage", (result.size() + size - 1) / size);
        return result.subList(Math.min(result.size(), (index - 1) * size), Math.min(result.size(), index * size));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** The channels offered, in the PaymentChannel form PayChannelParser reads. */
    private static JSONArray channelList(int queryTime) throws Exception {
        JSONArray list = new JSONArray();
        list.put(channel("AliPay", "Alipay", amounts(config("AliKuai", "Alipay", "1", "AliKuai", queryTime))));
        list.put(channel("WeixinWallet", "WeChat Pay",
                amounts(config("WeixinWallet", "WeChat Pay", "2", "WeixinWallet", queryTime))));
        list.put(channel("TencentPay", "Tenpay",
                amounts(config("TencentWap", "Tenpay", "3", "TencentWap", queryTime))));
        JSONObject card = config("RechargeCard", "Phone card", "4", "RechargeCard", queryTime);
        card.put("BankID", "CMCC");
        card.put("AmountList", "10,20,30,50,100");
        card.put("CardNoLengthLimit", "17");
        card.put("CardPswLengthLimit", "18");
        list.put(channel("RechargeCardPay", "Phone card", card));
        list.put(channel("Mo9Pay", "Mo9 credit",
                amounts(config("Mo9Credit", "Mo9 credit", "5", "Mo9Credit", queryTime))));
        list.put(channel("BaiduBeanPay", "Baidu beans", config("BaiduBean", "Baidu beans", "1101", "BaiduBean", queryTime)));
        return list;
    }

    private static JSONObject channel(String id, String name, JSONObject config) throws Exception {
        JSONObject channel = new JSONObject();
        channel.put("ID", id);
        channel.put("Name", name);
        channel.put("ActionType", "0");
        channel.put("Channel", new JSONArray().put(config));
        return channel;
    }

    /** The amounts a free-amount channel offers and its limits, in yuan as PayChannelParser reads them. */
    private static JSONObject amounts(JSONObject config) throws Exception {
        return config.put("AmountList", "10,30,50,100").put("AmountLimit", "1,1000");
    }

    private static JSONObject config(String id, String name, String payId, String payType,
            int queryTime) throws Exception {
        JSONObject config = new JSONObject();
        config.put("ID", id);
        config.put("Name", name);
        config.put("PayID", payId);
        config.put("PayType", payType);
        config.put("QueryTime", String.valueOf(queryTime));
        return config;
    }
}
