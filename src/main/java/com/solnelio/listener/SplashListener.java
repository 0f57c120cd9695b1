/*
 * Single callback invoked when the splash closes.
 */
package com.solnelio.listener;

public interface SplashListener {
    void onClose();
}
