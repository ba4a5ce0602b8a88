package com.sy.sdk.model;

import java.io.Serializable;

/**
 * Statistics service entry of do_init static_type (key, type; type "1" = tracking)
 */
public class StatisticalModel implements Serializable {

	private static final long serialVersionUID = 7804025226720069107L;

	private String key;
	private String type;

	public StatisticalModel(String key, String type) {
		this.key = key;
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public String getType() {
		return type;
	}
}
