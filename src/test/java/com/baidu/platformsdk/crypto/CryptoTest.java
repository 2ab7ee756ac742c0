package com.baidu.platformsdk.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The digests and the stored-string codec the protocol rests on. */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    /** 32 lowercase hex digits, leading zeros kept (the checksum takes 4 of them at an offset). */
    @Test
    public void md5HexKeepsAllDigits() throws Exception {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Util.md5Hex("a".getBytes("utf-8")));
    }

    @Test
    public void aesStringCodecRoundTrips() {
        String text = "897BC3F6 模数";
        String encoded = AesStringCodec.encode(text);
        assertNotEquals(text, encoded);
        assertEquals(text, AesStringCodec.decode(encoded));
    }
}
