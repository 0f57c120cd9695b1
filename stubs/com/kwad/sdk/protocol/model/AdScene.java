// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): AdScene, the ad request. Only the members this app calls.
package com.kwad.sdk.protocol.model;

public class AdScene {
    public final long posId;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
