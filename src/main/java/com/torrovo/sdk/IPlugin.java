package com.torrovo.sdk;

/**
 * Shared by IUser and IPay. PayImpl answers true for every name.
 */
public interface IPlugin {
	/**
	 * 是否支持某个功能
	 * @param function 功能名
	 * @return true 支持则返回true 否则为false
	 */
	public boolean isSupportMethod(String function);
}
