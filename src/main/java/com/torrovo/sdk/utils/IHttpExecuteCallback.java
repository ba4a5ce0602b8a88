package com.torrovo.sdk.utils;

/**
 * Receives the outcome of one HttpExecuteParam request.
 */
public interface IHttpExecuteCallback {

	void onSuccess(String response);

	void onFailure(int code, String msg);
}
