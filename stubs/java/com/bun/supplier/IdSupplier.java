/* Stand-in for the MSA OAID SDK (not available): the supplier of the device's ids. */
package com.bun.supplier;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
