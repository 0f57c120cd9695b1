// Stand-in for the Cocos2d-x engine (org.cocos2dx.lib): Cocos2dxJavascriptJavaBridge. Only the members this
// app calls. The game's JS side is not here: evalString keeps every script sent to the game, in order.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> sScripts = new ArrayList<>();

    public static synchronized void evalString(String value) {
        sScripts.add(value);
    }
}
