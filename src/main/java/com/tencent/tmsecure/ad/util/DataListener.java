/*
 * Singleton relay that passes a list of StyleAdEntity from sendData to the one registered
 * Listener. A list sent while no listener is set is dropped, and setListener replaces any earlier
 * listener.
 */
package com.tencent.tmsecure.ad.util;

import com.pelmelix.module.ad.StyleAdEntity;

import java.util.ArrayList;

public class DataListener {
    private static DataListener mInstance = null;
    private Listener listener;

    private DataListener() {
    }

    public  static DataListener getInstance() {
        if (mInstance == null) {
            // The lock is taken only while no instance exists; the inner check keeps a single
            // instance when threads race.
            synchronized (DataListener.class) {
                if (mInstance == null) {
                    mInstance = new DataListener();
                }
            }
        }
        return mInstance;
    }

    public void sendData(ArrayList<StyleAdEntity> list){
        if (listener!=null){
            listener.listener(list);
        }

    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void listener(ArrayList<StyleAdEntity> list);
    }
}
