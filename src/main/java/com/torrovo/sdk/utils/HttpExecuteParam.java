/*
 * Holds an HTTP method, URL, body, callback and print flag in one object; the values are set only
 * in the constructor and read back through getters.
 */
package com.torrovo.sdk.utils;

public class HttpExecuteParam {
	private String method;
	private String url;
	private String body;
	private IHttpExecuteCallback callback;
	private boolean print;

	public HttpExecuteParam(String method, String url, String body, IHttpExecuteCallback callback, boolean print) {
		super();
		this.method = method;
		this.url = url;
		this.body = body;
		this.callback = callback;
		this.print = print;
	}

	public String getBody() {
		return body;
	}

	public IHttpExecuteCallback getCallback() {
		return callback;
	}

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}
	
	public boolean isPrint() {
		return print;
	}
	
	
}
