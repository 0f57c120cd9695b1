/*
 * Returns MyApplication.myChannel whatever test_str holds; the argument is never read.
 */
package org.cocos2dx.javascript;

public class CallJsTest {
	public static String call_event(String test_str){
		return MyApplication.myChannel;
	}
}
