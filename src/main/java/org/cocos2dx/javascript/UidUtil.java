package org.cocos2dx.javascript;

import com.orhanobut.hawk.Hawk;

/**
 * 本地保存的用户id, 来自后台配置的用户信息
 */
public class UidUtil {

    private static final String KEY_UID = "KEY_UID";

    private static final UidUtil INSTANCE = new UidUtil();

    public static UidUtil getInstance() {
        return INSTANCE;
    }

    public String readUid() {
        return Hawk.get(KEY_UID, "");
    }

    public void saveUid(String uid) {
        Hawk.put(KEY_UID, uid);
    }
}
