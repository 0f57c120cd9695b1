// Stand-in for the Cocos2d-x engine (org.cocos2dx.lib): Cocos2dxActivity. The engine's game view is not
// here; the stand-in is a plain Activity whose content view is the empty frame the game would fill.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
