/* Stand-in for the MSA OAID SDK (not available): this host has no device id service, so the
 * listener is told that the ids are not supported (with an empty OAID). */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public final class MdidSdkHelper {

    /** The library was not started (JLibrary.InitEntry). */
    public static final int INIT_ERROR_NOT_INIT = 1;
    /** The device offers no id service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 2;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (JLibrary.context == null) {
            return INIT_ERROR_NOT_INIT;
        }
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
