package com.sy.sdk.able;

/**
 * SDK init result
 */
public interface InitCallback {

	void initSucceed();

	void initDefeated(int code);
}
