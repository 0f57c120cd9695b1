/*
 * A singleton relay for play-time completion. The timer side calls sendTime, and the single
 * listener set through setListener receives the seconds; with no listener the value is dropped.
 */
package com.tencent.tmsecure.ad.util;

/**
 * 试玩计时完成的通知：计时服务把试玩秒数交给当前设置的监听。
 */
public class GameTimeListener {
    private static GameTimeListener mInstance = null;
    private GameListener listener;

    private GameTimeListener() {
    }

    public static GameTimeListener getInstance() {
        if (mInstance == null) {
            synchronized (GameTimeListener.class) {
                if (mInstance == null) {
                    mInstance = new GameTimeListener();
                }
            }
        }
        return mInstance;
    }

    public void sendTime(int time) {
        if (listener != null) {
            listener.listener(time);
        }
    }

    /**
     * Replaces any earlier listener; pass null to stop receiving.
     */
    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    public interface GameListener {
        void listener(int time);
    }
}
