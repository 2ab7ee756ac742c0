/* Stand-in for the game-service server (not available; tests and the start only): the actions of
 * the account area. A passport session signs in the SDK user of that passport account (created on
 * first sign-in; a guest signed in on the same session becomes that account); guests, phone
 * binding, passwords and real-name state are kept per user. */
package com.baidu.gamesdk.server;

import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

public final class AccountActions {
    public static final int ACCOUNT_LOGIN = 50;
    public static final int AUTH_LOGIN = 51;
    public static final int SMS_LOGIN = 52;
    public static final int QUERY_PHONE = 53;
    public static final int GUEST_LOGIN = 54;
    public static final int BIND_PHONE = 55;
    public static final int SET_PASSWORD = 56;
    public static final int CHECK_OLD_PHONE = 57;
    public static final int SEND_PHONE_CODE = 58;
    public static final int REAL_NAME = 59;

    /** Account forbidden; the message is "phone#title#desc". */
    public static final int FORBIDDEN = 95;
    public static final int NOT_LOGGED_IN = 1001;
    public static final int LOGIN_FAILED = 1101;
    public static final int NO_PHONE = 1201;
    public static final int WRONG_CODE = 1202;
    public static final int WRONG_PASSWORD = 1301;

    /** ServerUser.values keys. */
    public static final String PASSPORT_UID = "passportUid";
    /** Set by a test: the account is forbidden with this "phone#title#desc" text. */
    public static final String FORBIDDEN_TEXT = "forbidden";
    /** Set by a test: the code the account's email received. */
    public static final String EMAIL_CODE = "emailCode";
    /** Boolean: the user passed real-name verification. */
    public static final String REAL_NAME_VERIFIED = "realName";
    public static final String OLD_PHONE_CODE = "oldPhoneCode";
    public static final String OLD_PHONE_CHECKED = "oldPhoneChecked";
    public static final String PHONE_CODE_PREFIX = "phoneCode:";

    private static final Random RANDOM = new Random();

    private AccountActions() {
    }

    public static void register(GameServer server) {
        server.register(ACCOUNT_LOGIN, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                String passportUid = call.body.optString("Uid");
                String name = call.body.optString("UserName");
                if (passportUid.isEmpty() || call.body.optString("BDUSS").isEmpty()) {
                    return call.reply(LOGIN_FAILED, "passport session missing");
                }
                ServerUser user = findByPassport(call.server, passportUid);
                if (user == null) {
                    ServerUser sessionUser = call.session == null ? null : call.session.user;
                    if (sessionUser != null && sessionUser.guest && sessionUser.accessToken != null) {
                        user = sessionUser;
                        user.guest = false;
                        user.name = name;
                    } else {
                        user = call.server.addUser(name, "");
                    }
                    user.values.put(PASSPORT_UID, passportUid);
                }
                return loginReply(call, user);
            }
        });
        server.register(AUTH_LOGIN, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                ServerUser user = call.server.userForToken(call.body.optString("LoginToken"));
                if (user == null || !user.guest) {
                    return call.reply(LOGIN_FAILED, "login expired");
                }
                return loginReply(call, user);
            }
        });
        server.register(SMS_LOGIN, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                ServerUser user = call.server.userForToken(call.body.optString("LoginToken"));
                if (user == null || user.guest) {
                    return call.reply(LOGIN_FAILED, "login expired");
                }
                return loginReply(call, user);
            }
        });
        server.register(GUEST_LOGIN, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                ServerUser user = call.server.user(call.body.optString("GuestId"));
                if (user == null || !user.guest) {
                    user = call.server.addGuest();
                    user.name = "guest" + user.uid;
                }
                return loginReply(call, user);
            }
        });
        server.register(QUERY_PHONE, new UserAction() {
            @Override
            JSONObject handle(ServerCall call, ServerUser user) throws Exception {
                if (user.phone == null) {
                    return call.reply(NO_PHONE, "no phone bound");
                }
                user.values.put(OLD_PHONE_CODE, newCode());
                user.values.remove(OLD_PHONE_CHECKED);
                JSONObject reply = call.ok();
                reply.put("Phone", mask(user.phone));
                reply.put("Bound", "1");
                return reply;
            }
        });
        server.register(CHECK_OLD_PHONE, new UserAction() {
            @Override
            JSONObject handle(ServerCall call, ServerUser user) throws Exception {
                if (!call.body.optString("VerifyCode").equals(user.values.get(OLD_PHONE_CODE))) {
                    return call.reply(WRONG_CODE, "wrong code");
                }
                user.values.put(OLD_PHONE_CHECKED, Boolean.TRUE);
                return call.ok();
            }
        });
        server.register(SEND_PHONE_CODE, new UserAction() {
            @Override
            JSONObject handle(ServerCall call, ServerUser user) throws Exception {
                String phone = call.body.optString("Phone");
                if (!phone.matches("1\\d{10}")) {
                    return call.reply(NO_PHONE, "not a phone number");
                }
                JSONObject refused = checkExtraCodes(call, user);
                if (refused != null) {
                    return refused;
                }
                user.values.put(PHONE_CODE_PREFIX + phone, newCode());
                return call.ok();
            }
        });
        server.register(BIND_PHONE, new UserAction() {
            @Override
            JSONObject handle(ServerCall call, ServerUser user) throws Exception {
                String phone = call.body.optString("Phone");
                if (!call.body.optString("VerifyCode").equals(user.values.get(PHONE_CODE_PREFIX + phone))) {
                    return call.reply(WRONG_CODE, "wrong code");
                }
                JSONObject refused = checkExtraCodes(call, user);
                if (refused != null) {
                    return refused;
                }
                user.values.remove(PHONE_CODE_PREFIX + phone);
                user.values.remove(OLD_PHONE_CODE);
                user.values.remove(OLD_PHONE_CHECKED);
                user.phone = phone;
                return call.ok();
            }
        });
        server.register(SET_PASSWORD, new UserAction() {
            @Override
            JSONObject handle(ServerCall call, ServerUser user) throws Exception {
                String newPassword = call.body.optString("NewPassword");
                if (!call.body.optString("OldPassword").equals(user.password == null ? "" : user.password)
                        || newPassword.isEmpty() || !newPassword.equals(call.body.optString("ConfirmPassword"))) {
                    return call.reply(WRONG_PASSWORD, "wrong password");
                }
                user.password = newPassword;
                return call.ok();
            }
        });
        server.register(REAL_NAME, new UserAction() {
            @Override
            JSONObject handle(ServerCall call, ServerUser user) throws Exception {
                boolean verified = Boolean.TRUE.equals(user.values.get(REAL_NAME_VERIFIED));
                JSONObject reply = call.ok();
                reply.put("AuthState", verified ? "1" : "0");
                reply.put("AuthToken", UUID.randomUUID().toString().replace("-", ""));
                reply.put("AuthUrl", call.server.baseUrl() + "/realname");
                reply.put("UserName", user.name);
                reply.put("AuthFlag", call.body.optString("Flag", "0"));
                return reply;
            }
        });
    }

    /** An action of the user signed in with the call's access token. */
    private abstract static class UserAction implements ActionHandler {
        @Override
        public JSONObject handle(ServerCall call) throws Exception {
            ServerUser user = call.server.userForToken(call.token());
            return user == null ? call.reply(NOT_LOGGED_IN, "not logged in") : handle(call, user);
        }

        abstract JSONObject handle(ServerCall call, ServerUser user) throws Exception;
    }

    /**
     * Signs user in on the call's session and answers the login fields the client reads; a
     * forbidden user gets 95 instead.
     */
    static JSONObject loginReply(ServerCall call, ServerUser user) throws Exception {
        Object forbidden = user.values.get(FORBIDDEN_TEXT);
        if (forbidden != null) {
            return call.reply(FORBIDDEN, forbidden.toString());
        }
        String token = call.server.login(user, call.session);
        JSONObject reply = call.ok();
        reply.put("Uid", user.uid);
        reply.put("UserName", user.name);
        reply.put("DisplayName", user.name);
        reply.put("AccessToken", token);
        reply.put("Guest", user.guest ? "1" : "0");
        reply.put("AccountType", user.guest ? 0 : 1);
        reply.put("PhoneBound", user.phone != null ? "1" : "0");
        reply.put("AuthStatus", Boolean.TRUE.equals(user.values.get(REAL_NAME_VERIFIED)) ? 1 : 0);
        reply.put("AccountState", 0);
        return reply;
    }

    /** The email code or old-phone code a request carries must be the one the user received. */
    private static JSONObject checkExtraCodes(ServerCall call, ServerUser user) throws Exception {
        if (call.body.has("EmailCode") && !call.body.optString("EmailCode").equals(user.values.get(EMAIL_CODE))) {
            return call.reply(WRONG_CODE, "wrong email code");
        }
        if (call.body.has("OldPhoneCode") && (!Boolean.TRUE.equals(user.values.get(OLD_PHONE_CHECKED))
                || !call.body.optString("OldPhoneCode").equals(user.values.get(OLD_PHONE_CODE)))) {
            return call.reply(WRONG_CODE, "old phone not verified");
        }
        return null;
    }

    private static ServerUser findByPassport(GameServer server, String passportUid) {
        for (ServerUser user : server.users()) {
            if (passportUid.equals(user.values.get(PASSPORT_UID))) {
                return user;
            }
        }
        return null;
    }

    /** The last code sent to phone for user (for tests), or null. */
    public static String phoneCode(ServerUser user, String phone) {
        Object code = user.values.get(PHONE_CODE_PREFIX + phone);
        return code == null ? null : code.toString();
    }

    private static String newCode() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
