/*
 * Callback reporting a request's result or failure message, tagged with the request's code.
 */
package com.solnelio.listener;

public interface DefaultRequestListener {

    void onSuccess(int requestCode, Object obj);

    void onFail(int requestCode, String msg);
}
