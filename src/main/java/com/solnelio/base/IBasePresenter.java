/*
 * Presenter lifecycle callbacks, from create with saved state to destroy, plus access to its View.
 */
package com.solnelio.base;

import android.os.Bundle;
import android.view.View;

/**
 * 功能描述: presenter中的生命周期接口(控制业务逻辑的类的中的生命周期接口)<br/>
 */
public interface IBasePresenter {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    View getView();
}
