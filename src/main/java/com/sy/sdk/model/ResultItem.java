package com.sy.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One JSON object of a server reply, read by key. Numbers can be read as text and numeric text
 * as numbers; a missing key or a JSON null gives null (0 for getIntValue).
 */
public class ResultItem {

	private JSONObject json;

	public ResultItem(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	private Object value(String key) {
		Object value = json.opt(key);
		return value == JSONObject.NULL ? null : value;
	}

	public String getString(String key) {
		Object value = value(key);
		return value == null ? null : value.toString();
	}

	public int getIntValue(String key) {
		Object value = value(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		try {
			return value == null ? 0 : (int) Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * True when the value equals trueValue (flags are sent as 1/0).
	 */
	public boolean getBooleanValue(String key, int trueValue) {
		return getIntValue(key) == trueValue;
	}

	public ResultItem getItem(String key) {
		Object value = value(key);
		return value instanceof JSONObject ? new ResultItem((JSONObject) value) : null;
	}

	public List<ResultItem> getItems(String key) {
		Object value = value(key);
		if (!(value instanceof JSONArray)) {
			return null;
		}
		JSONArray array = (JSONArray) value;
		List<ResultItem> items = new ArrayList<ResultItem>();
		for (int i = 0; i < array.length(); i++) {
			items.add(new ResultItem(array.optJSONObject(i)));
		}
		return items;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
