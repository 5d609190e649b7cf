/*
 * Runs the whole start-up check against a LocalServer. Each test sets the JSON answer for /bbh,
 * launches Wc_Activity through StartApp, and asserts on the toast, the dialog, the activity's tag
 * and any installer intent started. Several launches within one test share the server and the
 * static session state.
 */
package com.syvador.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.syvador.LocalServer;
import com.syvador.session.Session;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Wc_ActivityTest {
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		// BBHURL is static, so every launch in this test reads the local server's port.
		Session.BBHURL = server.url("/bbh");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void answer(String r, int version) {
		// The version field is read by Read_bbh_handler and the download address by Wc_Activity.
		// An r other than "0" is expected to come back as a toast, as otherOutcomesOfTheCheck
		// shows.
		server.answer("/bbh", "{\"r\":\"" + r + "\",\"大匠帮客户端安卓版本号\":" + version
				+ ",\"下载地址\":\"" + server.url("/new.apk") + "\"}");
	}

	@Test
	public void newerVersionOffersUpdate() throws Exception {
		answer("0", 2);
		Wc_Activity a = StartApp.launch();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("发现新版本号，需要立即更新吗？", ((TextView) shadowOf(d).getView()).getText().toString());
		assertEquals("确定", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("update", a.tag);
	}

	@Test
	public void okDownloadsAndOpensTheNewPackage() throws Exception {
		File apk = new File("/sdcard/appShell/appShell.apk");
		apk.delete();
		answer("0", 2);
		Wc_Activity a = StartApp.launch();
		// /new.apk has no answer yet, so the server replies 404 and the download ends in the
		// "下载失败" toast with no intent started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		server.answers.put("/new.apk", new byte[] {'P', 'K', 3, 4, 9});
		// A fresh launch and click, now that /new.apk serves five bytes.
		a = StartApp.launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowActivity sa = shadowOf(a);
		StartApp.idleUntil(() -> sa.peekNextStartedActivity() != null);
		Intent it = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		// The intent points at the file the download stored under /sdcard/appShell.
		assertEquals(Uri.fromFile(apk), it.getData());
		assertEquals("application/vnd.android.package-archive", it.getType());
		assertArrayEquals(new byte[] {'P', 'K', 3, 4, 9}, Files.readAllBytes(apk.toPath()));
		apk.delete();
	}

	@Test
	public void otherOutcomesOfTheCheck() throws Exception {
		answer("账号已停用", 2);
		StartApp.launch();
		assertEquals("账号已停用", ShadowToast.getTextOfLatestToast());

		answer("0", 1);
		// Reset so that the earlier toast cannot satisfy the null check below.
		ShadowToast.reset();
		Wc_Activity a = StartApp.launch();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(a.tag);
		// ProgressDialog is an AlertDialog, so this is the waiting page: it was closed and no
		// update dialog followed.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The same version-1 answer now comes with status 500, which the check reports as
		// "获取版本号失败".
		server.status = 500;
		StartApp.launch();
		assertEquals("获取版本号失败", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, read_net_type returns false and the check reports "网络未连接".
		shadowOf(cm).setActiveNetworkInfo(null);
		StartApp.launch();
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
	}
}
