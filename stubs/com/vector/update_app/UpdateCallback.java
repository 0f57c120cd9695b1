/*
 * Replacement for the update library com.vector.update_app (not served): the app's side of an
 * update check, called by UpdateAppManager.checkNewApp.
 */
package com.vector.update_app;

public abstract class UpdateCallback {

    /**
     * Turns the server's answer into an UpdateAppBean (the app's own protocol).
     */
    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    /** before the request */
    protected void onBefore() {
    }

    /** after the request answered or failed */
    protected void onAfter() {
    }

    /** no new version, a failed request or an answer that could not be parsed */
    protected void noNewApp(String error) {
    }
}
