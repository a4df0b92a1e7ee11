/*
 * Converts Base objects to and from JSON through one shared static Gson instance.
 */
package com.talranex.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/**
 * 类 : 解析
 * 
 */
public class Base implements Serializable {
	public static Gson gson = new Gson();

	/**
	 * JSON根据类解析，返回解析的类实例
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static Base parse(String json) throws Exception {
		// Starting from a new Base means that malformed JSON, after its stack trace is printed,
		// gives back an empty instance instead of throwing.
		Base res = new Base();
		try {
			res = gson.fromJson(json, Base.class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();

		}
		return res;

	}

	/**
	 * 类转换成JSON格式字串
	 * 
	 * @param res
	 * @return
	 */
	public static String ObjectToJson(Base res) {
		return gson.toJson(res);
	}

}
