/*
 * Base for pages that host Fragments. It drops the title bar in onCreate and offers a default
 * immersive status bar that subclasses call or override.
 */
package com.solnelio.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 支持 Fragment 的页面基类。子类在 setContentView 之后调用 initImmersionBar()，
 * 需要其他状态栏样式时重写它。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before content is set, which is why subclasses call
        // super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 默认的沉浸式状态栏
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }
}
