/*
 * Single-method callback that receives one string result, such as a zip path.
 */
package com.obmelin.karaok.utils;

public interface LogCallBack {
	void callBack(String res);
}
