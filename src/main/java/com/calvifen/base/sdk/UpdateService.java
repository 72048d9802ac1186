/*
 * WebUtil.downloadRes and the install intent run one after the other on a single background
 * thread, so the installer opens only after the whole file is written.
 */
package com.calvifen.base.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.FileProvider;

import com.calvifen.tools.WebUtil;

import java.io.File;

public class UpdateService {

    // 在线程里下载安装包：Handler 先收到总字节数，再收到已下载的 KB；下载完交给系统安装
    public static void download(final Context context, final String url, final String fileName, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = WebUtil.downloadRes(url, fileName, handler);
                // A failed download ends here with no intent, though the Handler may already have
                // received the total size.
                if (file == null) return;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority must match a FileProvider declared for this package, with the
                // file's directory among its paths; otherwise getUriForFile throws
                // IllegalArgumentException.
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                        "application/vnd.android.package-archive");
                // NEW_TASK is required when starting an activity from a non-Activity Context. The
                // read grant lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }).start();
    }
}
