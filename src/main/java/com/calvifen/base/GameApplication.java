/*
 * Keeps the running Application in a static field, which getInstance returns as null until
 * onCreate has run. gameApplicationInit overlays the JSON saved under "funjob" onto GameConfig.
 */
package com.calvifen.base;

import android.app.Application;

import com.calvifen.base.sdk.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApplication extends Application {

    private static GameApplication instance;

    public static GameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    // 同意隐私协议后才运行：使用 checkUpdate 缓存的配置
    public void gameApplicationInit() {
        String config = SharedPreferencesHelper.getInstance(this).getStringValue("funjob");
        // A key never saved reads back as "" from SharedPreferencesHelper, so the built-in values
        // stay. Text that is not valid JSON also leaves them unchanged, because the JSONException
        // is caught before Init runs.
        if (config.equals("")) return;
        try {
            GameConfig.Init(new JSONObject(config));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
