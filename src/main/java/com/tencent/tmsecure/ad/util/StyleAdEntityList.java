/*
 * A serializable copy of the StyleAdEntity fields, which lets one ad travel as an Intent or Bundle
 * extra. mAdType is an enum, and Java enums are serializable.
 */
package com.tencent.tmsecure.ad.util;

import com.pelmelix.module.ad.StyleAdEntity;

import java.io.Serializable;

/**
 * 可序列化的广告信息，字段与 StyleAdEntity 一致
 */
public class StyleAdEntityList implements Serializable {
    private static final long serialVersionUID = 1L;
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
    public StyleAdEntity.AD_TYPE mAdType;
}
