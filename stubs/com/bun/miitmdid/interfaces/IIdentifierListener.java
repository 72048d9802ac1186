// Stand-in for the MSA device-id (OAID) SDK, which no registry serves: the listener that gets the ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier idSupplier);
}
