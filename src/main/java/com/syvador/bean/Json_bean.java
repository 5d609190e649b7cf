/*
 * Parses server JSON text into a JSONObject whose getInt, unlike JSONObject's own, never throws,
 * so version reads fall back to 0.
 */
package com.syvador.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的json数据. Text that is not a JSON object throws.
 */
public class Json_bean extends JSONObject {
	public Json_bean(String json) throws JSONException {
		super(json);
	}
	// A missing or non-numeric field gives 0.
	@Override
	public int getInt(String name) {
		return optInt(name);
	}
}
