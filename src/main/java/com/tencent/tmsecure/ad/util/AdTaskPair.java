/*
 * Mutable holder that pairs a StyleAdEntity with a CoinTask so both can be passed as one value;
 * both fields stay null until set.
 */
package com.tencent.tmsecure.ad.util;

import com.pelmelix.module.ad.StyleAdEntity;
import com.pelmelix.module.coin.CoinTask;

public class AdTaskPair {
    private StyleAdEntity styleAdEntity;
    private CoinTask coinTask;

    public StyleAdEntity getStyleAdEntity() {
        return styleAdEntity;
    }

    public void setStyleAdEntity(StyleAdEntity styleAdEntity) {
        this.styleAdEntity = styleAdEntity;
    }

    public CoinTask getCoinTask() {
        return coinTask;
    }

    public void setCoinTask(CoinTask coinTask) {
        this.coinTask = coinTask;
    }
}
