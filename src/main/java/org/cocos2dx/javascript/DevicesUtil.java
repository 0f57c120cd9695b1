/*
 * Returns MyApplication's OAID when supported, else a failure text carrying
 * MyApplication.getErrorCode().
 */
package org.cocos2dx.javascript;

public class DevicesUtil {
	public static String getOaid(){
		return MyApplication.isSupportOaid() ? MyApplication.getOaid() : "获取失败，ErrorCode: " +MyApplication.getErrorCode();
	}
}
