/*
 * Finds where update APKs are stored, pulls a file name out of a URL, checks that the downloaded
 * update is complete, and hands an APK to the installer. isUpdateApkExist reads the expected name
 * and MD5 from static fields on AppUpdatePresenter. It then resolves the file under the directory
 * from getUpdateApkParentFile and compares the file's MD5 with the expected value.
 */
package com.solnelio.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solnelio.log.LogUtil;
import com.solnelio.update.AppUpdatePresenter;
import com.tencent.tmsecure.ad.util.DownloadUtils;

import org.cocos2dx.javascript.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 升级包的存放、检查和安装
 */
public class XDownloadUtil {
    private static final String TAG = "XDownloadUtil";

    /**
     * 升级包目录名, 与 res/xml/update_file_paths.xml 一致
     */
    private static final String UPDATE_DIR = "update";


    /**
     * 升级包的父目录: 应用的外部文件目录下的 update, 没有外部存储时用内部文件目录
     */
    public static File getUpdateApkParentFile(Context context) {
        if (context == null) {
            return null;
        }
        // getExternalFilesDir returns null when external storage is not available, which is why
        // the internal files directory is the fallback.
        File dir = context.getExternalFilesDir(UPDATE_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), UPDATE_DIR);
        }
        // The result is null if the directory cannot be created, and callers treat that as "no
        // update file".
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * 下载地址的文件名: 最后一个 '/' 之后, 去掉查询参数和锚点
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        end = name.indexOf('#');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        // If there is no '/', lastIndexOf gives -1 and the whole string is returned. A URL that
        // ends in '/' gives "".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * 新包(AppUpdatePresenter.mNewApkName)是否已下载完整: 文件存在, 且有 md5 时 md5 一致
     */
    public static boolean isUpdateApkExist() {
        String apkName = AppUpdatePresenter.mNewApkName;
        if (TextUtils.isEmpty(apkName)) {
            return false;
        }
        File parent = getUpdateApkParentFile(MyApplication.getInstance());
        if (parent == null) {
            return false;
        }
        File apk = new File(parent, apkName);
        if (!apk.isFile()) {
            return false;
        }
        String md5 = AppUpdatePresenter.mNewApkMd5;
        // An empty expected MD5 skips the check. The comparison ignores case because getFileMd5
        // returns lowercase hex. A hashing failure returns "", which counts as a mismatch.
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(getFileMd5(apk));
    }

    /**
     * 交给系统安装器安装 apk (与广告模块的安装相同, 经 FileProvider 授权读取)
     */
    public static void installApk(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        DownloadUtils.installApk(Uri.fromFile(new File(path)), context);
    }

    private static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 8 KB chunks, so large APKs are hashed without loading them fully
            // into memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.e(TAG, e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
