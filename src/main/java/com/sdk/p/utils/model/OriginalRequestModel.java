/*
 * Serializable holder for a request's type code, URL and parameter map. It is built empty or all
 * at once and filled through addParameter.
 */
package com.sdk.p.utils.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 原生请求 Model
 */
public class OriginalRequestModel implements Serializable {

	/** 请求类型 */
	private int requestType = 0;

	/** 请求 url */
	private String requestUrl = "";

	/** 请求数据 */
	private Map<String, Object> parameter = new HashMap<String, Object>();

	/**
	 * Leaves the defaults: type 0, empty URL and a new empty HashMap, so addParameter works at
	 * once.
	 */
	public OriginalRequestModel() {
		super();
	}

	/**
	 *
	 * @param requestType
	 *            请求类型
	 * @param requestUrl
	 *            请求地址
	 * @param parameter
	 *            参数
	 */
	public OriginalRequestModel(int requestType, String requestUrl,
			Map<String, Object> parameter) {
		super();
		this.requestType = requestType;
		this.requestUrl = requestUrl;
		// The map is kept as given, not copied, so addParameter writes into the caller's map; a
		// null map makes addParameter throw NullPointerException.
		this.parameter = parameter;
	}

	public void addParameter(String key, Object value) {
		this.parameter.put(key, value);
	}

	public Map<String, Object> getParameter() {
		return parameter;
	}

	public int getRequestType() {
		return requestType;
	}

	/**
	 * 获得请求地址
	 */
	public String getRequestUrl() {
		return requestUrl;
	}

	/**
	 * 设置参数集合
	 */
	public void setParameter(Map<String, Object> parameter) {
		// Replaces the map reference; entries added before are not carried over.
		this.parameter = parameter;
	}

	/**
	 * 设置请求类型
	 */
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

}
