// Stand-in for the ad SDK's coin task com.pelmelix.module.coin.CoinTask (the SDK is not served).
// The app only carries it beside an ad (AdTaskPair, ListenTask) and reads none of its members.
package com.pelmelix.module.coin;

public class CoinTask {
}
