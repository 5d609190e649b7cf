package com.syvador.session;

import com.syvador.bean.Json_bean;

/**
 * 全局数据
 */
public class Session {
	// 版本号地址
	public static String BBHURL = "http://localhost:8080/bbh";
	// 服务器返回的版本数据
	public static Json_bean SJSON;
}
