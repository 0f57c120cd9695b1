// Stand-in for the Cocos2d-x engine (org.cocos2dx.lib): Cocos2dxHelper. Only the members this app calls.
// There is no GL thread without the engine, so the task runs at once on the calling thread.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
