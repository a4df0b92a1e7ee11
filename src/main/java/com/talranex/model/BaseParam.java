package com.talranex.model;

import com.google.gson.ToNumberPolicy;

/**
 * One JSON command: the head (action and fixed fields) and its body.
 */
public class BaseParam<T> extends Base {
	public Head head = new Head();
	public T body;

	// The field order is the order of the head in the JSON.
	public static class Head {
		public String version = "1.0";
		public String token = "11";
		public String type = "request";
		public String action;
		public String message_id = "";

		public void setAction(String action) {
			this.action = action;
		}
	}

	public String ObjectCMDStr() {
		return gson.toJson(this);
	}

	public static BaseParam parse(String json) throws Exception {
		// Whole numbers of the body stay whole, so a parsed request serialises back as it came.
		return gson.newBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
				.fromJson(json, BaseParam.class);
	}
}
