package com.syvador.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.syvador.update.Read_bbh_th;
import com.syvador.update.Rread_bbh_handler;

/**
 * 启动页面: shows the waiting page and checks the version.
 */
public class Wc_Activity extends Activity {
	public String tag;
	private ProgressDialog wint;// 等待页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wint = ProgressDialog.show(this, null, "正在检查版本...");
		// 读取版本号
		Read_bbh_th th = new Read_bbh_th() {
			@Override
			protected boolean read_net_type() {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				return ni != null && ni.isConnected();
			}
		};
		th.lh = new Rread_bbh_handler(this);
		th.start();
	}

	// 关闭等待页面
	public void Closs_Wint() {
		wint.dismiss();
	}

	// 当前版本号
	public int getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	// 打开对话框
	public void Open_dhk(View v, String ok, String cancel) {
		new AlertDialog.Builder(this).setView(v).setPositiveButton(ok, null)
				.setNegativeButton(cancel, null).show();
	}
}
