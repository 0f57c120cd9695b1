package com.tencent.tmsecure.ad.util;

/**
 * 广告任务进行到的状态
 */
public enum TaskStatus {
    /** 加载失败 */
    LOAD_FAIL,
    /** 已展示 */
    DISPLAY,
    /** 已点击 */
    CLICK,
    /** 开始下载 */
    DOWNLOAD_START,
    /** 下载完成 */
    DOWNLOAD_FINISH,
    /** 已安装 */
    INSTALL,
    /** 已激活（试玩完成） */
    ACTIVE
}
