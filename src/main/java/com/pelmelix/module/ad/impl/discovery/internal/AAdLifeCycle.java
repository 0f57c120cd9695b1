/*
 * Abstract holder for one ad's lifecycle state: the furthest stage reached, the weight and whether
 * to adjust it, the remaining display and click counts, and the last display time. Each stage has
 * one abstract hook, and subclasses update this shared state from those hooks.
 */
package com.pelmelix.module.ad.impl.discovery.internal;

/**
 * 广告生命周期：记录广告走到的阶段、权重和剩余展示/点击次数，各阶段由子类实现。
 */
public abstract class AAdLifeCycle {
    /** 已到达的最远阶段：接收2、展示3、点击4、跳转5、下载6、负反馈9、打开应用10 */
    protected int mLifeStage;
    /** 权重，展示与点击时调整 */
    protected int mWeight;
    /** 是否调整权重 */
    protected boolean bAdjustWeight;
    /** 剩余可点击次数 */
    protected int mRemainClickCount;
    /** 剩余可展示次数 */
    protected int mRemainDisplayCount;
    /** 上次展示时间 */
    protected long mPreDisplaytime;

    public abstract void onReceive();

    public abstract void onDisplay(int maxWeight);

    public abstract void onClick();

    public abstract void onTrans();

    public abstract void onDownloadCompleted();

    public abstract void onNagetiveFeedback();

    public abstract void onAppOpen();

    /**
     * 负反馈后此广告不再展示、不再计点击。
     */
    protected void handleNegativeFeedback() {
        // Both counters drop to zero whatever they held before, while the stage and weight are
        // left for the caller to set.
        mRemainDisplayCount = 0;
        mRemainClickCount = 0;
    }
}
