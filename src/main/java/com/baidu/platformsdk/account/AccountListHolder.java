/*
 * Holds a list of SsoLoginHelper accounts together with an expired flag.
 */
package com.baidu.platformsdk.account;

import java.util.List;

public final class AccountListHolder {
    public List<SsoLoginHelper> accounts;
    public boolean expired;
}
