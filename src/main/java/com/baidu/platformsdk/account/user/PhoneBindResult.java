package com.baidu.platformsdk.account.user;

/**
 * The phone binding of the signed-in account as the server reported it: the bound phone
 * (masked), whether it is bound, and whether a verification is needed.
 */
public final class PhoneBindResult {
    public String phone;
    public boolean bound;
    public boolean needVerify;
    public String token;
    public String message;
    public final Status status = new Status();

    public static final class Status {
        public int code;
    }
}
