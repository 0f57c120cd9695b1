/*
 * Opens the system package installer for an APK file already on disk, using the URI form the
 * running Android version accepts.
 */
package com.tencent.tmsecure.ad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * 安装下载好的应用
 */
public class DownloadUtils {
    private static final String TAG = "DownloadUtils";

    /**
     * uri 为安装包的路径；7.0 起通过 FileProvider(应用id + ".fileprovider") 交给安装器
     */
    public static void installApk(Uri uri, Context context) {
        // Only the path part of the uri is used, so it must point to a file. A missing file or a
        // directory is logged and nothing is launched.
        File apk = new File(uri.getPath());
        if (!apk.isFile()) {
            Log.e(TAG, "installApk no file " + apk);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-Activity context start the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(apk);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as an undeclared provider or no installer activity are logged here,
            // not thrown.
            Log.e(TAG, "installApk " + apk, e);
        }
    }
}
