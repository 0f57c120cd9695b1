/*
 * Reads and writes the stored user id under the key "sid". Both methods use
 * MyApplication.getInstance() as the context, which is null before the application's onCreate.
 */
package org.cocos2dx.javascript;

import com.solnelio.utils.SharedPreferencesHelper;
import com.solnelio.utils.ToolUtil;

/**
 * 本地保存的用户id(sid), 来自后台配置的用户信息
 */
public class UidUtil {

    private static final String KEY_UID = "sid";

    private static final UidUtil INSTANCE = new UidUtil();

    public static UidUtil getInstance() {
        return INSTANCE;
    }

    public String readUid() {
        return ToolUtil.getSharpValue(KEY_UID, MyApplication.getInstance());
    }

    public void saveUid(String uid) {
        SharedPreferencesHelper.getInstance(MyApplication.getInstance()).saveString(KEY_UID, uid);
    }
}
