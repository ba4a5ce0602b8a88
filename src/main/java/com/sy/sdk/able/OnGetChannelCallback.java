package com.sy.sdk.able;

/**
 * Channel id read from the clipboard or the network
 */
public interface OnGetChannelCallback {

	void onGetChannelSuccess(int where, String value);

	void onGetChannelError(int where);
}
