package com.sdk.p.utils.model;

import java.io.Serializable;

/**
 * StringBuilder replacement
 * 1. 采取重新拼接的方式操作， 在对拼接对象进行识别比如我们 拼接 更新者信息， “更新者”：{“name”：”test”，”code:”102”} 在字段不存在的情况下仍旧拼接进去
 * 这时就属于拼接失败了，显示有问题， 故采取此工具类
 */
public final class UIStringBuilder implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = -2239270427050857207L;
	/**
	 * Field NUKK_REPLACE_TYPE:空字符串替换
	 */
	public static final String NUKK_REPLACE_TYPE = "null";

	public static final String EMPITY_REPLACE_TYPE = "";

	private StringBuilder builder = new StringBuilder();

	/**
	 * Field nullReplaced:空字符串替代者
	 */
	private String nullReplaced = EMPITY_REPLACE_TYPE;

	/**
	 * 拼接内容，为 null 时拼接替代字符串
	 */
	public UIStringBuilder append(CharSequence var) {
		// Null appends nullReplaced. That is "" by default, so null adds nothing unless
		// setNullReplaceStr set something like "null".
		if(var == null){
			builder.append(nullReplaced);
		}else{
			builder.append(var);
		}

		return this;
	}


	/**
	 * 设置替换 空 字符串
	 */
	public void setNullReplaceStr(String str){
		// A null argument resets to the empty string, so nullReplaced is never null.
		nullReplaced = str == null ? EMPITY_REPLACE_TYPE : str;
	}


	@Override
	public String toString() {
		return builder.toString();
	}

}
