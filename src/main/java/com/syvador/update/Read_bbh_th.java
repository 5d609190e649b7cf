/*
 * Fetches version data on a worker thread. A subclass supplies the network check, the reply is
 * parsed into the shared Session.SJSON, and the result reaches handler lh. lh must be set before
 * start().
 */
package com.syvador.update;

import android.util.Log;

import com.syvador.bean.Json_bean;
import com.syvador.session.Session;
import com.syvador.web.WebTool;

public abstract class Read_bbh_th extends Thread{// 读取版本号
 public Read_bbh_handler lh;// 消息处理
 @Override
 public void run() {
  if (!read_net_type()) {
   // 当前网络未连接
   lh.sendMessage(lh.obtainMessage(lh.SHOW_INFO, "网络未连接"));
  } else {
   // 网络已连接
   WebTool wt=new WebTool();
   try {
    String re = wt.inputStream2String(wt.doPost(Session.BBHURL, null, null));
    // 解析
    Session.SJSON = new Json_bean(re);
    String r = Session.SJSON.getString("r");
    // Only an "r" of "0" counts as success; any other value is shown as the message.
    if ("0".equals( r)) {
     lh.sendMessage(lh.obtainMessage(lh.READ_BBH));
    } else {
     lh.sendMessage(lh.obtainMessage(lh.SHOW_INFO, r));
    } 
   } catch (Exception e) {
    Log.e("e", e.toString());
    // 调用失败
    lh.sendMessage(lh.obtainMessage(lh.SHOW_INFO, "获取版本号失败"));
   }
  }
 }
 protected abstract boolean read_net_type();
}
