/*
 * Carries the channel id from the asset config files as plain text. It is the class's one setting.
 */
package com.sy.sdk.model;

import java.io.Serializable;

/**
 * Channel configuration read from assets SdkConfig.xml / AppConfig.xml
 */
public class SdkConfig implements Serializable {

	private static final long serialVersionUID = 7863889475512728583L;

	private String channelID;

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}
}
