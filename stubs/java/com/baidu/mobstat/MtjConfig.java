/* Stand-in for the Baidu Mobstat SDK (not available): the push platforms a push id belongs to. */
package com.baidu.mobstat;

public final class MtjConfig {

    public enum PushPlatform {
        BAIDUYUN
    }

    private MtjConfig() {
    }
}
