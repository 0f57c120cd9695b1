/*
 * Runnable with an optional name; the no-argument constructor leaves the name null.
 */
package com.solnelio.thread;

public abstract class NTask implements Runnable {
    private String mName;

    public NTask(String name) {
        this.mName = name;
    }

    public NTask() {
    }

    public String getName() {
        return mName;
    }
}
