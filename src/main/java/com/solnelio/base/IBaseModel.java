/*
 * Lifecycle callbacks a model gets: create with saved state, pause and destroy.
 */
package com.solnelio.base;

import android.os.Bundle;

/**
 * 功能描述: 描述实体数据的类的顶层接口<br/>
 */
public interface IBaseModel {
    void onCreate(Bundle savedInstanceState);

    void onPause();

    void onDestroy();
}
