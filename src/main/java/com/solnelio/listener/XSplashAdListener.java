package com.solnelio.listener;

/**
 * 腾讯开屏广告监听, 由HomeSplashPresenter.setXSplashAdListener设置
 */
public interface XSplashAdListener {
}
