/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2.result;

/**
 * Outcome of a passport call: 0 is success.
 */
public class SapiResult {
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_WRONG_PASSWORD = -101;
    public static final int ERROR_CODE_NO_ACCOUNT = -102;
    public static final int ERROR_CODE_WRONG_CODE = -103;
    public static final int ERROR_CODE_NOT_AUTHORIZED = -104;
    public static final int ERROR_CODE_ACCOUNT_EXISTS = -105;

    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
