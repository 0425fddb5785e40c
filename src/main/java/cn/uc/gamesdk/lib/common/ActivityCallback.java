/*
 * Generic callback taking an integer flag and a payload of type T.
 */
package cn.uc.gamesdk.lib.common;

public interface ActivityCallback<T> {
	void callback(Integer flag, T obj);
}
