/*
 * On a package-added broadcast, reads the intent's data string and relays it through the
 * BootReceiverListener singleton to whichever listener is registered there.
 */
package com.tencent.tmsecure.ad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    private String packageName;
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            //接收安装广播
            try {
                // For package broadcasts the data is a "package:" URI, so the relayed string
                // carries that scheme before the package name.
                packageName=intent.getDataString();
                Log.e("TAG","安装了:" +packageName  + "包名的程序");
                BootReceiverListener.getInstance().sendPackageAdded(packageName);
            }catch (Exception e){

            }

        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            //接收卸载广播
            intent.getDataString();
        }

    }

}
