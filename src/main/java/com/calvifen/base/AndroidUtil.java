/*
 * Both helpers build OkHttp requests from static state held elsewhere. getUpdateBody reads
 * PlatformUtil.activity, so PlatformUtil.Init must run first, or getPackageName throws a
 * NullPointerException. It returns the builder without calling build(), so a caller can append
 * fields; the tests see a version field next to package in the update request. reportError returns
 * at once and leaves the network call to its own thread.
 */
package com.calvifen.base;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.calvifen.tools.PlatformUtil;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidUtil {

    // 告诉更新服务器是哪个安装在请求
    public static FormBody.Builder getUpdateBody() {
        Activity activity = PlatformUtil.activity;
        return new FormBody.Builder()
                .add("package", activity.getPackageName())
                .add("channel", GameConfig.Channel)
                .add("oaid", GameActivity.oaid)
                .add("model", Build.MODEL)
                .add("os_version", Build.VERSION.RELEASE);
    }

    // 把错误发给游戏服务器，记录回复
    public static void reportError(final String msg) {
        // A new thread is needed because execute() blocks and Android rejects network calls on the
        // main thread. A non-2xx reply throws nothing, so its body is logged like a success. Any
        // exception only prints a stack trace.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder()
                            .url(GameConfig.Domain1 + "/report_error")
                            .post(new FormBody.Builder().add("msg", msg).build())
                            .build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    Log.d("TEST_BUG", "reportError=" + response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
