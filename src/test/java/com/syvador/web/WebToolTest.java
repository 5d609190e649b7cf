/*
 * Exercises WebTool's network helpers against a LocalServer: JSON GET and POST, form POST, raw and
 * multipart uploads, and file download into /sdcard/appShell. Each case checks both what the
 * server received and what WebTool returned, including its null or exception results on failure.
 */
package com.syvador.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syvador.LocalServer;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebToolTest {
	private LocalServer server;
	/**
	 * doPost, inputStream2String and the uploads are instance methods, while the JSON helpers and
	 * filedown are static.
	 */
	private final WebTool wt = new WebTool();

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void jsonGetAndPost() throws Exception {
		server.answer("/j", "{\"a\":\"中\"}");
		assertEquals("中", WebTool.reJsonGet(server.url("/j")).getString("a"));
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("名", "值"));
		assertEquals("中", WebTool.reJsonPost(server.url("/j"), nvps).getString("a"));
		// The POST body arrives form-encoded, so it is decoded before comparing.
		assertEquals("名=值", URLDecoder.decode(server.request(), "UTF-8"));
		// A 404 answer makes both JSON helpers return null instead of throwing.
		assertNull(WebTool.reJsonGet(server.url("/none")));
		assertNull(WebTool.reJsonPost(server.url("/none"), nvps));
	}

	@Test
	public void doPostSendsTheFormAndReadsTheWholeBody() throws Exception {
		// 2000 three-byte characters make 6000 UTF-8 bytes, so the whole body must be read, not
		// just a first chunk.
		String body = "中".repeat(2000);
		server.answer("/p", body);
		Map<String, String> params = new HashMap<String, String>();
		params.put("k", "v w");
		assertEquals(body, wt.inputStream2String(wt.doPost(server.url("/p"), params, "UTF-8")));
		// The space in "v w" is form-encoded as "+".
		assertEquals("k=v+w", server.request());
		server.status = 500;
		try {
			// Null params and encoding are accepted, and a 500 surfaces as an HttpException
			// carrying the status code.
			wt.doPost(server.url("/p"), null, null);
			fail();
		} catch (HttpException e) {
			assertEquals("statusCode=500", e.getMessage());
		}
	}

	@Test
	public void uploads() throws Exception {
		File f = File.createTempFile("upload", ".txt");
		Files.write(f.toPath(), "文件内容".getBytes(StandardCharsets.UTF_8));
		server.answer("/u", "ok");
		// With null extras the file is sent as the raw body with a text/plain type, and the
		// returned stream is closed.
		wt.doPostUploadFile(server.url("/u"), null, f, null).close();
		assertEquals("text/plain", server.contentType);
		assertEquals("文件内容", server.request());

		Map<String, String> params = new HashMap<String, String>();
		params.put("p", "参数");
		assertEquals("ok", wt.inputStream2String(
				wt.doPostUploadFile2(server.url("/u"), "file", f, params, null, null, null)));
		// doPostUploadFile2 instead builds a multipart body, with each parameter and the file as
		// separate parts.
		assertTrue(server.contentType.startsWith("multipart/form-data"));
		String sent = server.request();
		assertTrue(sent, sent.contains("name=\"p\"\r\n\r\n参数\r\n"));
		assertTrue(sent, sent.contains("name=\"file\"; filename=\"" + f.getName() + "\""));
		assertTrue(sent, sent.contains("\r\n\r\n文件内容\r\n"));
		f.delete();
		// Once the file is deleted, the multipart upload returns null.
		assertNull(wt.doPostUploadFile2(server.url("/u"), "file", f, null, null, null, null));
	}

	@Test
	public void filedownSavesUnderAppShell() throws Exception {
		File saved = new File("/sdcard/appShell/t.bin");
		saved.delete();
		server.answers.put("/d/f.bin", new byte[] {1, 2, 3});
		// Name "t" with a URL ending in f.bin is stored as /sdcard/appShell/t.bin.
		assertEquals(saved.getPath(), WebTool.filedown(server.url("/d/f.bin"), "t"));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
		// a complete copy is reused
		server.answers.put("/d/f.bin", new byte[] {7, 8, 9});
		assertEquals(saved.getPath(), WebTool.filedown(server.url("/d/f.bin"), "t"));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
		saved.delete();
		// A name containing "../" yields null.
		assertNull(WebTool.filedown(server.url("/d/f.bin"), "../t"));
	}
}
