/*
 * Plugin type codes; IUser and IPay expose theirs as PLUGIN_TYPE.
 */
package com.torrovo.sdk;

public class Constants {
	// 普通类型插件
	public static final int PLUGIN_TYPE_NORMAL = 0;
	
	// 用户类型插件
	public static final int PLUGIN_TYPE_USER = 1;

	// 支付类型插件
	public static final int PLUGIN_TYPE_PAY = 2;

}
