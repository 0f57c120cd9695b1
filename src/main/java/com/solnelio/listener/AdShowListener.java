/*
 * Callback for the outcome of showing an ad: a type code on success, or a failure message.
 */
package com.solnelio.listener;

public interface AdShowListener {

    void onSuccess(int type);

    void onFail(String msg);
}
