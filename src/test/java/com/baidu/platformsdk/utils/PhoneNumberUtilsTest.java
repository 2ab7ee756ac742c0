/*
 * Sets an alias on a PayChannel and checks getDisplayName: 11 digits with a leading 1 keep the
 * first 3 and last 4 digits around ****, while 10 digits, 12 digits and a leading 2 come back
 * unchanged.
 */
package com.baidu.platformsdk.utils;

import static org.junit.Assert.assertEquals;

import com.baidu.platformsdk.pay.model.PayChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account name shown when paying: only an 11-digit mobile number starting with 1 is masked. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberUtilsTest {

    @Test
    public void displayNameMasksOnlyMobileNumbers() {
        assertEquals("138****5678", displayName("13812345678"));
        assertEquals("1381234567", displayName("1381234567"));
        assertEquals("138123456789", displayName("138123456789"));
        assertEquals("23812345678", displayName("23812345678"));
    }

    private static String displayName(String alias) {
        PayChannel account = new PayChannel();
        account.alias = alias;
        return account.getDisplayName();
    }
}
