/*
 * Picks the splash-ad SDK for one launch by weighted chance, reading the splash_screen entries of
 * the cached app config. While it scans, it also stores each SDK's max value in static fields. A
 * field keeps its value from the last call that saw a matching entry, and it stays 0 until one
 * does.
 */
package com.solnelio.ad;

import com.solnelio.bean.AppConfigBean;
import com.solnelio.model.AppConfigModel;

import java.util.List;

/**
 * 开屏广告SDK的概率选择: 按配置splash_screen中各SDK的ratio比例随机,
 * 同时取各SDK的max为当天强制点击的最大次数
 */
public class MathRandom {

    /**
     * splash_screen中的type: tt穿山甲 gdt腾讯
     */
    private static final String TYPE_TT = "tt";
    private static final String TYPE_TX = "gdt";

    /**
     * 穿山甲开屏每天最多强制点击次数
     */
    public static int maxClickTT;

    /**
     * 腾讯开屏每天最多强制点击次数
     */
    public static int maxClickTX;

    /**
     * ratio是比例(不必加起来为100)
     *
     * @return 1穿山甲 2腾讯; 没有配置或比例都为0时返回2
     */
    public static int PercentageRandom() {
        double ratioTT = 0;
        double ratioTX = 0;
        List<AppConfigBean.SplashScreenBean> list = AppConfigModel.mAppConfigBean == null ? null
                : AppConfigModel.mAppConfigBean.getSplashScreen();
        if (list != null) {
            for (AppConfigBean.SplashScreenBean bean : list) {
                if (bean == null) {
                    continue;
                }
                if (TYPE_TT.equals(bean.getType())) {
                    ratioTT = parse(bean.getRatio());
                    maxClickTT = (int) parse(bean.getMax());
                } else if (TYPE_TX.equals(bean.getType())) {
                    ratioTX = parse(bean.getRatio());
                    maxClickTX = (int) parse(bean.getMax());
                }
            }
        }
        // A missing config, missing entries, or ratios that are all zero or below fall back to the
        // Tencent type.
        if (ratioTT + ratioTX <= 0) {
            return AdCodeIdUtils.AD_SDK_TYPE_TX;
        }
        // Worked case: with ratios of tt 3 and gdt 1 the draw falls in [0, 4), and values below 3
        // pick tt, so tt wins about three times in four.
        return Math.random() * (ratioTT + ratioTX) < ratioTT ? AdCodeIdUtils.AD_SDK_TYPE_TT : AdCodeIdUtils.AD_SDK_TYPE_TX;
    }

    private static double parse(String value) {
        try {
            // Null, unparsable or negative text counts as 0, so a bad entry can never win the
            // draw. A max of 2.9 is later cut to 2 by the int cast.
            return value == null ? 0 : Math.max(0, Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
