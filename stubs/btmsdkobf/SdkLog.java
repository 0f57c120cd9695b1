// Stand-in for the ad SDK's log helper btmsdkobf.SdkLog (the SDK is not served): writes to logcat.
package btmsdkobf;

import android.util.Log;

public class SdkLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
