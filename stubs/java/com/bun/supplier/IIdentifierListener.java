/* Stand-in for the MSA OAID SDK (not available): told whether the device offers the ids. */
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
