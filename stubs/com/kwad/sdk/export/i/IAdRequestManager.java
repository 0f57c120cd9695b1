// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): IAdRequestManager, the ad loader. Only the members this app calls.
// A load answers on the main looper with the scene's number of ads, or onError 330002 for an invalid posId.
package com.kwad.sdk.export.i;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.ArrayList;
import java.util.List;

public class IAdRequestManager {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public void loadRewardVideoAd(final AdScene adScene, final RewardVideoAdListener listener) {
        mMainHandler.post(() -> {
            if (adScene == null || adScene.posId <= 0) {
                listener.onError(330002, "posId无效");
                return;
            }
            List<KsRewardVideoAd> ads = new ArrayList<>();
            ads.add(new KsRewardVideoAd());
            listener.onRewardVideoAdLoad(ads);
        });
    }
}
