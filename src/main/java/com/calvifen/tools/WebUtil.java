/*
 * The Activity passed to Init supplies the files directory. Init must therefore come before any
 * download, or getFilesDir throws a NullPointerException. The call blocks for the whole transfer
 * and belongs off the main thread, as in UpdateService.
 */
package com.calvifen.tools;

import android.app.Activity;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WebUtil {

    private static Activity activity;

    public static void Init(Activity activity) {
        WebUtil.activity = activity;
    }

    // 下载到应用的 files 目录，失败返回 null；Handler 先收到总字节数，再收到已下载的 KB
    public static File downloadRes(String url, String fileName, Handler handler) {
        // An existing file with the same name is overwritten.
        File file = new File(activity.getFilesDir(), fileName);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx reply returns null before any Handler message is sent.
            if (!response.isSuccessful()) return null;
            ResponseBody body = response.body();
            handler.sendEmptyMessage((int) body.contentLength());
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    // Progress is sent in whole KB after every read. For a 65536-byte body the
                    // first message is 65536; if each read returns 8192 bytes, the next ones are
                    // 8, 16, and so on up to 64.
                    handler.sendEmptyMessage((int) (done / 1024));
                }
            }
            // The inner streams are closed by this point, and the response closes when the outer
            // try ends.
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
