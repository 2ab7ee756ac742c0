/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2;

/**
 * A passport session: account name, passport uid and the session ticket (bduss).
 */
public class SapiAccount {
    public String uid;
    public String username;
    public String bduss;
    /** Phone the account can receive SMS codes on (stand-in only). */
    public String phone;
}
