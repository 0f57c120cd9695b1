/*
 * View-side lifecycle callbacks, from create with saved state to destroy, plus the View it shows.
 */
package com.solnelio.base;

import android.os.Bundle;
import android.view.View;

/**
 * 功能描述: 显示view的类中的生命周期方法的接口<br/>
 */
public interface IBaseView {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    View getView();
}
