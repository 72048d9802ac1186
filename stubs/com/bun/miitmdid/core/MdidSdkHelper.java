// Stand-in for the MSA device-id (OAID) SDK, which no registry serves. InitCert is that SDK's certificate
// (licence) check: this stand-in refuses every certificate, so the ids are never read.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static void setGlobalTimeout(long timeout) {
        Log.d("MdidSdkHelper", "setGlobalTimeout " + timeout);
    }

    public static boolean InitCert(Context context, String cert) {
        Log.w("MdidSdkHelper", "InitCert refused");
        return false;
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isSupportOAID, boolean isSupportVAID,
                              boolean isSupportAAID, IIdentifierListener listener) {
        Log.w("MdidSdkHelper", "InitSdk: no certificate");
        return -1;
    }
}
