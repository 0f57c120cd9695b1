// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, 穿山甲): the base of an app's own dislike dialog,
// which TTNativeExpressAd.setDislikeDialog takes and shows from the ad's close button. Only the members this app calls.
package com.bytedance.sdk.openadsdk.dislike;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context, int themeResId) {
        super(context, themeResId);
    }
}
