/*
 * Turns the background version check's messages into UI on the thread that created it. Every
 * message first closes the waiting page. SHOW_INFO shows its text as a toast. READ_BBH compares
 * the server version in Session.SJSON with the installed one and opens the update dialog, or shows
 * a toast saying the app is current only when IFTS is set.
 */
package com.syvador.update;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvador.session.Session;
import com.syvador.ui.Wc_Activity;

import java.lang.ref.WeakReference;

/**
 * 读取版本号消息处理
 */
public class Read_bbh_handler extends Handler {
	private final WeakReference<Wc_Activity> activity;
	// 是否提示
	public boolean IFTS=false;//默认不提示，当前版本已是最新版本
	public static int SHOW_INFO = 1;
	public static int READ_BBH = 2;
	public Read_bbh_handler(Wc_Activity activity) {
		this.activity = new WeakReference<Wc_Activity>(activity);
	}
	/**
	 * Left pointing at the last live activity after each message, a strong reference unlike the
	 * weak one above.
	 */
	public Wc_Activity ka;
	@Override
	public void handleMessage(Message msg) {
		// The activity is held weakly, so a queued message does not keep a closed activity alive.
		// Messages that arrive after it is gone are dropped.
		ka = activity.get();
		if (ka != null) {
			int tag = msg.what;
			// Only SHOW_INFO messages carry text. For READ_BBH this is null and unused.
			String txt = (String) msg.obj;
			// 关闭等待页面
			ka.Close_Wait();
			if (tag == SHOW_INFO) {
				Toast.makeText(ka,txt, Toast.LENGTH_SHORT).show();
			} else if (tag == READ_BBH) {
				// Only a strictly larger server number offers the update dialog. An equal or
				// smaller number counts as up to date.
				if (Session.SJSON.getInt("大匠帮客户端安卓版本号") > ka.getVersion()) {
					TextView v = new TextView(ka);
					v.setText("发现新版本号，需要立即更新吗？");
					v.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					v.setGravity(Gravity.CENTER);
					v.setTextSize(16f);
					v.setTextColor(0xff878787);
					v.getPaint().setFakeBoldText(true);
					ka.Open_dhk(v, "确定", "取消");
					// Set after Open_dhk returns but before any click can happen, so the confirm
					// button sees "update".
					ka.tag="update";
				} else if(IFTS){
					// 提示消息
					Toast.makeText(ka,
							"当前已是最新版本号", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
}
