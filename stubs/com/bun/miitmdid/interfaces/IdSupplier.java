// Stand-in for the MSA device-id (OAID) SDK, which no registry serves: what hands the ids over.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
