/* Stand-in for the Baidu passport SDK's resource class (com.baidu.passport.sapi2.R, not available):
 * its presence tells the SDK that the passport library's screens are bundled. */
package com.baidu.passport.sapi2;

public final class R {
}
