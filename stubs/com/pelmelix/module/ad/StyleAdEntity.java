// Stand-in for the ad SDK's ad entity com.pelmelix.module.ad.StyleAdEntity (the SDK is not served):
// the public fields the app reads and copies.
package com.pelmelix.module.ad;

public class StyleAdEntity {

    /** 广告类型 */
    public enum AD_TYPE {
        APP
    }

    public int mAdStyle;
    public int mStyleId;
    public String mMainTitle;
    public String mSubTitle;
    public String mBtnText;
    public String mIconUrl;
    public String mJumpUrl;
    public String mDownloadUrl;
    public String mVideoUrl;
    public String mPkgName;
    public AD_TYPE mAdType;

    @Override
    public String toString() {
        return "StyleAdEntity{" + mStyleId + ", " + mPkgName + ", " + mAdType + "}";
    }
}
