// Stand-in for the one-key sign-in SDK (a sign-in service, which no registry serves). It answers each request
// through the Handler given at init (what 33, obj an OxRequestResult whose data has "code"): start answers
// "00000"; pre-fetch and login answer "00000" only with a ready SIM card, else "10001". It has no auth screen.
package org.ox.face;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.ox.base.OxRequestResult;

import java.util.UUID;

public class OxClientEntry {

    private static Context context;
    private static Handler handler;

    public static void init(Context context, Handler handler) {
        OxClientEntry.context = context;
        OxClientEntry.handler = handler;
        answer("init_sdk", "00000", null);
    }

    public static void preLogin() {
        answer("pre_login", simReady() ? "00000" : "10001", null);
    }

    public static void login() {
        boolean ready = simReady();
        answer("get_onekey_login_token", ready ? "00000" : "10001", ready ? UUID.randomUUID().toString() : null);
    }

    public static void finishAuthActivity() {
    }

    private static boolean simReady() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private static void answer(String actionType, String code, String token) {
        try {
            JSONObject data = new JSONObject().put("code", code);
            if (token != null) data.put("access_token", token);
            handler.obtainMessage(33, new OxRequestResult(actionType, data.toString())).sendToTarget();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
