/*
 * Callback for a network reply: the raw result text with its parser type, or a failure message.
 */
package com.solnelio.listener;

public interface NetworkRequestListener {

    void onSuccess(int parserType, String result);

    void onFail(String msg);
}
