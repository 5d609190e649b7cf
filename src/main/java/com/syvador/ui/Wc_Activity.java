/*
 * Start screen that shows a waiting dialog and starts a background version check whose
 * Read_bbh_handler calls back Close_Wait, getVersion and Open_dhk. When a newer version is found,
 * the dialog's confirm button downloads the package and opens it for installation. The public tag
 * field is state shared with the handler: it is set to "update" after the dialog opens, and only
 * that value makes the confirm button download.
 */
package com.syvador.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.syvador.session.Session;
import com.syvador.update.Read_bbh_th;
import com.syvador.update.Read_bbh_handler;
import com.syvador.web.WebTool;

import java.io.File;

/**
 * 启动页面: shows the waiting page and checks the version.
 */
public class Wc_Activity extends Activity {
	public String tag;
	private ProgressDialog waitPage;// 等待页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		waitPage = ProgressDialog.show(this, null, "正在检查版本...");
		// 读取版本号
		Read_bbh_th th = new Read_bbh_th() {
			@Override
			protected boolean read_net_type() {
				// getActiveNetworkInfo gives null when no network is active, and that case counts
				// as offline.
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				return ni != null && ni.isConnected();
			}
		};
		// Assigned before start() so the handler is in place before the thread runs; the handler
		// holds this activity only weakly.
		th.lh = new Read_bbh_handler(this);
		th.start();
	}

	// 关闭等待页面
	public void Close_Wait() {
		waitPage.dismiss();
	}

	// 当前版本号
	public int getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to 0, so any positive server version then counts as newer.
			return 0;
		}
	}

	// 打开对话框
	public void Open_dhk(View v, String ok, String cancel) {
		new AlertDialog.Builder(this).setView(v)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Read_bbh_handler sets tag right after opening this dialog; with any
						// other value the confirm button only closes it.
						if ("update".equals(tag)) {
							// 下载新版本并安装
							new Thread() {
								@Override
								public void run() {
									// Runs off the main thread; filedown gives the saved path, or
									// null on failure.
									final String path = WebTool.filedown(
											Session.SJSON.optString("下载地址"), "appShell");
									// The toast and startActivity must run on the main thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (path == null) {
												Toast.makeText(Wc_Activity.this, "下载失败", Toast.LENGTH_SHORT).show();
												return;
											}
											// ACTION_VIEW with the package-archive type hands the
											// saved file to the system installer.
											Intent it = new Intent(Intent.ACTION_VIEW);
											it.setDataAndType(Uri.fromFile(new File(path)),
													"application/vnd.android.package-archive");
											startActivity(it);
										}
									});
								}
							}.start();
						}
					}
				}).setNegativeButton(cancel, null).show();
	}
}
