/*
 * Holds shared static payment settings and builds payment ids from a "PK" prefix, the current
 * millisecond time and three random digits.
 */
package com.syvador.tool;

import java.util.Random;

public class CommTool {
	
	public static String paytype = null;
	
	//微信商户key
	public static final String API_KEY = "YOUR_API_KEY";
	//微信公众号id
    public static final String APP_ID = "YOUR_APP_ID";
    //微信支付商户号
    public static final String MCH_ID = "YOUR_MCH_ID";
	//微信支付结果反馈URL
    public static String WXPAYURL = "http://pay.example/gx77/wxpaybreak.do";
	
	public static String tmppayid = null;
	
	/**
	 * The id is 2 characters plus the digits of the millisecond time plus 3, so 18 characters
	 * while that time has 13 digits.
	 */
	public static String createPayId(){
		String prefix = "PK";
		prefix = prefix + System.currentTimeMillis();
		Random rd = new Random();
		for(int i=0;i<3;i++){
			prefix = prefix + rd.nextInt(10);
		}
		return prefix;
	}
	
}
