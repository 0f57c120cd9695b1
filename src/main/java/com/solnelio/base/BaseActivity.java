/*
 * Base for plain pages: each page drops the title bar in onCreate, and since subclasses call super
 * first, that happens before they set their content.
 */
package com.solnelio.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 普通页面的基类：无标题栏的 Activity，状态栏由各页面自己设置。
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
