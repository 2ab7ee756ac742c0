package com.baidu.platformsdk.pay.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Money rules of the bean/card pay pages: discounted balance, exact percentages, yuan text. */
public class MoneyUtilsTest {

    @Test
    public void discountedBalanceCoversAnAmountUpToTheCent() {
        PriceInfo balance = new PriceInfo();
        balance.totalPriceCent = 1000L;
        balance.discountRate = 0.9F;
        balance.baseUnit = 100;

        assertEquals(900L, MoneyUtils.calcDiscountedCents(balance));
        assertTrue(MoneyUtils.isSufficient(balance, 900L));
        assertFalse(MoneyUtils.isSufficient(balance, 901L));
    }

    /** The card exchange tip: rate 0.57 is 57%, rate 0.8 a 20% discount (doubles give 56% and 19%). */
    @Test
    public void percentagesAreExactAndCentsShowAsYuan() {
        assertEquals(57, MoneyUtils.multiply2(0.57, 100.0).intValue());
        assertEquals(20, MoneyUtils.multiply2(MoneyUtils.subtract2(1.0, 0.8), 100.0).intValue());
        assertArrayEquals(new String[] {"0.05", "19.99", "100000.00"},
                MoneyUtils.formatYuanList(Arrays.asList(5L, 1999L, MoneyUtils.capAmount(20000000L))));
    }
}
