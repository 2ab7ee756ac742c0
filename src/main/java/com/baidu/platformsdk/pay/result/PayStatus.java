/*
 * Payment outcomes that the result flow works out and the result dialog displays.
 */
package com.baidu.platformsdk.pay.result;

public enum PayStatus {
    success, fail, submit, cancel, notSupport
}
