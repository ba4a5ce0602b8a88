/*
 * String key-value store for SDK settings, with typed getters that parse on each read. Every
 * getter goes through getString, which returns null for an absent key. So typed getters return
 * null rather than a default, and a present but malformed number throws NumberFormatException.
 */
package com.torrovo.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {

	private Map<String,String> params = null;

	public SDKParams() {
		params = new HashMap<String, String>();
	}

	/**
	 * Copies each entry of map; a null map yields an empty store.
	 */
	public SDKParams(Map<String, String> map) {
		this();

		if (map != null) {
			for (String key : map.keySet()) {
				put(key, map.get(key));
			}
		}
	}

	public boolean contains(String key) {
		return this.params.containsKey(key);
	}

	public Boolean getBoolean(String key) {
		String value = getString(key);
		// Never throws: any text other than "true", ignoring case, gives false.
		return value == null ? null : Boolean.parseBoolean(value);
	}

	public Byte getByte(String key) {
		String value = getString(key);
		return value == null ? null : Byte.parseByte(value);
	}

	public Double getDouble(String key) {
		String value = getString(key);
		return value == null ? null : Double.parseDouble(value);
	}

	public Float getFloat(String key) {
		String value = getString(key);
		return value == null ? null : Float.parseFloat(value);
	}

	public Integer getInt(String key) {
		String value = getString(key);
		return value == null ? null : Integer.parseInt(value);
	}

	public Long getLong(String key) {
		String value = getString(key);
		return value == null ? null : Long.parseLong(value);
	}

	public Short getShort(String key) {
		String value = getString(key);
		return value == null ? null : Short.parseShort(value);
	}

	public String getString(String key) {
		// A key stored with a null value also yields null, even though contains reports it
		// present.
		if (this.params.containsKey(key)) {
			return this.params.get(key);
		} else {
			return null;
		}
	}

	public void put(String key, String value) {
		this.params.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// One key=value per line, in HashMap iteration order, which is unspecified.
		for (String key : params.keySet()) {
			sb.append(key).append("=").append(params.get(key)).append("\n");
		}

		return sb.toString();
	}
}
