package com.baidu.platformsdk.account;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that signed in on this device, the latest first.
 */
public final class AccountList {
    public final List<AccountRecord> records = new ArrayList<AccountRecord>();
}
