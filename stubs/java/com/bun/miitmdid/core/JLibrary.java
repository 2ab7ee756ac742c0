/* Stand-in for the MSA OAID SDK (not available): the library entry; it keeps the context it was
 * started with. */
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {

    static Context context;

    private JLibrary() {
    }

    public static void InitEntry(Context base) {
        context = base;
    }
}
