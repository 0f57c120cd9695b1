/*
 * Replacement for the update library com.vector.update_app (not served): receives the exceptions
 * the library catches while handling an update answer.
 */
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
