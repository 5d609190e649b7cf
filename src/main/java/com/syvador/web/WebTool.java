/*
 * Wraps blocking HTTP calls for the app. Static helpers fetch a JSON object by GET or form POST,
 * or download a file to the SD card. Instance methods POST a form or a file and return the raw
 * response stream, which inputStream2String turns into text, as Read_bbh_th does with doPost. None
 * of the methods starts its own thread. Timeouts differ: the JSON helpers use 10 seconds, doPost
 * uses REQUEST_TIMEOUT and SO_TIMEOUT, and the upload and download methods set none.
 */
package com.syvador.web;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class WebTool {
	// 连接超时时间 60秒
	public static final int REQUEST_TIMEOUT = 1 * 60;// 设置等待时间
	// 读取数据超时 120秒
	public static final int SO_TIMEOUT = 2 * 60;// 设置等待数据超时时间
	
	// 使用get方式连接 网络获取json对象 自己加个线程
	public static JSONObject reJsonGet(String url) {
		// Returns null on a non-200 status and on any exception, including a body that isn't valid
		// JSON, so callers can't tell these failures apart.
		JSONObject result = null;
		URI uri = URI.create(url);
		Log.e("url",url);
		HttpClient client = new DefaultHttpClient();
		// These values are in milliseconds, so 10000 means 10 seconds to connect and 10 seconds of
		// read inactivity, unlike the seconds-based constants above.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		HttpGet get = new HttpGet(uri);
		HttpResponse response;
		try {
			response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				// readLine drops line breaks, so the lines are joined with no separator before
				// parsing.
				for (String temp = reader.readLine(); temp != null; temp = reader
						.readLine()) {
					builder.append(temp);
				}
				result = new JSONObject(builder.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("eee",e.toString());
			result = null;
		} finally {
			// Shutting down the connection manager runs on both success and failure; by then the
			// body is already held in the builder.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	/**
	 * 说明:连接网络获取json对象 post方式
	 * 
	 * @param url 传递的页面连接
	 * @param nvps 参数
	 * @return JSONObject
	 */
	public static JSONObject reJsonPost(String url, List<NameValuePair> nvps) {
		// Same contract as reJsonGet: null on a non-200 status or on any exception, with nvps sent
		// as a UTF-8 url-encoded form body.
		JSONObject result = null;
		URI uri = URI.create(url);
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		client.getParams().setParameter("charset", "UTF-8");
		HttpPost post = new HttpPost(uri);
		try {
			post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				BufferedReader reader = new BufferedReader(
				new InputStreamReader(entity.getContent(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				for (String temp = reader.readLine(); temp != null; temp = reader.readLine()) {
					builder.append(temp);
				}
				Log.e("sb",builder.toString());
				result = new JSONObject(builder.toString().trim());
			}
		} catch (Exception e) {
			result = null;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	
		// Http post请求
	public InputStream doPost(String url, Map<String, String> params,
			String reqCharSet) throws Exception {
		// A null map becomes empty, so the request is still sent, with an empty form body.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		if (reqCharSet == null || reqCharSet.trim().length() == 0) {
			// With no charset given, parameters are encoded with the JVM default from
			// file.encoding.
			reqCharSet = System.getProperty("file.encoding");
		}
		HttpPost hp = new HttpPost(url);
		List<NameValuePair> paramList = buildParam(params);
		hp
				.setEntity(new UrlEncodedFormEntity(paramList, reqCharSet));
		HttpParams _p = new BasicHttpParams();
		// The constants are in seconds, so they are multiplied by 1000: 60 s to connect and 120 s
		// of read inactivity.
		HttpConnectionParams.setConnectionTimeout(_p, REQUEST_TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(_p, SO_TIMEOUT * 1000);
		DefaultHttpClient dhc = new DefaultHttpClient(_p);
		HttpResponse response = dhc.execute(hp);
		int statusCode = response.getStatusLine().getStatusCode();
		// Any status other than 200 throws, so a returned stream always belongs to a 200 response,
		// and the caller owns it.
		if (statusCode != HttpStatus.SC_OK)
			throw new HttpException("statusCode=" + statusCode);
		HttpEntity entity = response.getEntity();
		return entity.getContent();
	}
   // 将参数转为List实例
	private List<NameValuePair> buildParam(Map<String, String> params) {
		// Copies each entry into a BasicNameValuePair in the map's iteration order, which a
		// HashMap leaves unspecified.
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		Set<Map.Entry<String, String>> set = params.entrySet();
		for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
			Map.Entry<String, String> paramMap = it.next();
			String paramName = paramMap.getKey();
			String paramValue = paramMap.getValue();
			paramsList.add(new BasicNameValuePair(paramName, paramValue));
		}
		return paramsList;
	}
	/**
	 * 支持文件上传的提交
	 */
	public InputStream doPostUploadFile(String url, String fileInputTagName,
			File file, String reqCharSet) throws Exception {
		// A null file returns null before any request. The file itself is the raw request body,
		// not a multipart part.
		if (file == null)
			return null;
		if (reqCharSet == null || reqCharSet.trim().length() == 0) {
			reqCharSet = System.getProperty("file.encoding");
		}
		HttpPost hp = new HttpPost(url);
		// For an extension getContentType doesn't know, the type passed is an empty string.
		FileEntity fileEntity = new FileEntity(file, getContentType(file
				.getName()));
		hp.setEntity(fileEntity);

		DefaultHttpClient dhc = new DefaultHttpClient();
		HttpResponse response = dhc.execute(hp);
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK)
			throw new HttpException("statusCode=" + statusCode);
		HttpEntity entity = response.getEntity();
		return entity.getContent();
	}
	/**
	 * 文件上传 java模拟表单提交
	 */
	public InputStream doPostUploadFile2(String url, String fileInputTagName,
			File file, Map<String, String> params, String reqCharSet,
			String resCharSet, String returnTag) throws Exception {

		// Builds a multipart/form-data body by hand. With boundary B, each param is written as
		// --B, its header, a blank line and the value. The file follows as one more part, and
		// --B-- ends the body.
		int bufferSize = 51200;// 50k
		URL postURL;
		HttpURLConnection connection;
		DataOutputStream dos = null;
		InputStream is = null;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "---------------------------11538186919912";// 数据分隔线
		// A blank field name falls back to upload.
		if (fileInputTagName == null || fileInputTagName.trim().length() == 0)
			fileInputTagName = "upload";
		if (reqCharSet == null || reqCharSet.trim().length() == 0) {
			reqCharSet = System.getProperty("file.encoding");
		}
		// The URL is checked only after the defaults are set, and a blank one returns null before
		// any connection opens.
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		try {
			postURL = new URL(url);
			connection = (HttpURLConnection) postURL.openConnection();
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			dos = new DataOutputStream(connection.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> m : params.entrySet()) {
					dos.writeBytes(twoHyphens + boundary + lineEnd);
					dos
							.writeBytes("Content-Disposition: form-data; name=\""
									+ m.getKey() + "\"" + lineEnd);
					// The leading lineEnd is the blank line between part headers and content.
					// Values are UTF-8 encoded, while header lines go through writeBytes, which
					// keeps only the low byte of each char, so keys and file names should be
					// ASCII.
					dos.write((lineEnd + m.getValue() + lineEnd)
							.getBytes("utf-8"));
				}
			}
			if (file != null) {
				// A missing file returns null; the finally block still flushes and closes the
				// output stream.
				if (!file.exists()) {
					return null;
				}
				try {
					is = new FileInputStream(file);
					dos.writeBytes(twoHyphens + boundary + lineEnd);
					dos
							.writeBytes("Content-Disposition: form-data; name=\""
									+ fileInputTagName
									+ "\"; filename=\""
									+ file.getName() + "\"" + lineEnd);
					// Every file part is labelled application/xml whatever the file's real type.
					dos.writeBytes("Content-Type: application/xml" + lineEnd);
					dos.writeBytes(lineEnd);
					byte[] b = new byte[bufferSize];
					int len;
					// Copies in chunks of 51200 bytes, so the file is never held in memory whole.
					while ((len = is.read(b, 0, bufferSize)) != -1) {
						dos.write(b, 0, len);
					}
					dos.writeBytes(lineEnd);
				} catch (FileNotFoundException e) {
					// 文件无法打开时不提交
					return null;
				}
			}
			// The closing delimiter is the boundary with -- on both sides.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
		} catch (IOException e) {
			// Any I/O failure while writing is rethrown as a new IOException naming the URL; the
			// original exception isn't attached.
			throw new IOException("获取服务器信息出现异常,URL=[" + url
					+ "]请确认请求URL是否正确或对方服务是否运行正常！");
		} finally {
			try {
				if (is != null)
					is.close();
				if (dos != null) {
					dos.flush();
				}
				if (dos != null) {
					dos.close();
				}
			} catch (Exception e) {
			}
		}
		// The response is requested only after the body is flushed and closed. HttpURLConnection's
		// getInputStream throws for error statuses such as 404.
		return connection.getInputStream();
	}
	  /***
     * 文件下载功能
     * @param fileUrl 文件路径
     * @param title 本地文件名（不含后缀）
     * @return 本地文件路径
     */
    public static String filedown(String fileUrl,String title){
		// 分割路径url获得文件名称,当下载的文件需要下载到本地进行处理或查看时，需要这种方式
		InputStream inStream = null;
		OutputStream outStream = null;
		String pathName = null;
		String newname = null;
		try {
			// The local name is title plus everything from the URL's last dot, so title "a" with
			// ".../v2.apk" gives "a.apk". A URL with no dot makes substring(-1) throw, and the
			// catch turns that into a null result.
			newname=title+fileUrl.substring(fileUrl.lastIndexOf("."));
			File file = new File("/sdcard/appShell/");
			file.mkdirs();
			pathName = "/sdcard/appShell/" + newname;
			File file1 = new File(pathName);
			// Canonical paths are compared, so a title or extension containing ../ that would land
			// outside /sdcard/appShell/ returns null before any network access.
			if (!file1.getCanonicalPath().startsWith(
					file.getCanonicalPath() + File.separator)) {
				return null;
			}
			URL url = new URL(fileUrl.replaceAll("\\\\", ""));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 本地已有完整文件时直接返回
			if (file1.exists()) {
				// An existing file is reused only when its size equals Content-Length. An unknown
				// length reads as -1 and never matches, so the file is deleted and fetched again.
				if (file1.length() == conn.getContentLength()) {
					conn.disconnect();
					return pathName;
				} else
					file1.delete();
			}
			inStream = conn.getInputStream();
			file1.createNewFile();
			outStream = new FileOutputStream(file1);
			// 读入原文件
			byte[] buffer = new byte[4096];
			int count = 0;
			while ((count = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, count);
			}
			outStream.flush();
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, even if part of the file was already written.
			pathName = null;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return pathName;
    }


		// 后缀名和提交类型
		public static String getContentType(String filename) {
			// The checks run in order, each overwriting ret, so only the last matching suffix
			// counts. endsWith tests bare letters rather than ".ext", so "a.xhtml" matches html
			// too, and "" is returned when nothing matches.
			filename = filename.toLowerCase();
			String ret = "";
			if (filename.endsWith("txt")) {
				ret = "text/plain";
			}
			if (filename.endsWith("gif")) {
				ret = "image/gif";
			}
			if (filename.endsWith("jpg")) {
				ret = "image/jpeg";
			}
			if (filename.endsWith("jpeg")) {
				ret = "image/jpeg";
			}
			if (filename.endsWith("jpe")) {
				ret = "image/jpeg";
			}
			if (filename.endsWith("zip")) {
				ret = "application/zip";
			}
			if (filename.endsWith("rar")) {
				ret = "application/rar";
			}
			if (filename.endsWith("doc")) {
				ret = "application/msword";
			}
			if (filename.endsWith("ppt")) {
				ret = "application/vnd.ms-powerpoint";
			}
			if (filename.endsWith("xls")) {
				ret = "application/vnd.ms-excel";
			}
			if (filename.endsWith("html")) {
				ret = "text/html";
			}
			if (filename.endsWith("htm")) {
				ret = "text/html";
			}
			if (filename.endsWith("tif")) {
				ret = "image/tiff";
			}
			if (filename.endsWith("tiff")) {
				ret = "image/tiff";
			}
			if (filename.endsWith("pdf")) {
				ret = "application/pdf";
			}
			if (filename.endsWith("wav")) {
				ret = "audio/x-wav";
			}
			if (filename.endsWith("mp3")) {
				ret = "audio/x-mpeg";
			}
			return ret;
		}
		// 将输入流转为String 使用输入输出的方法创建字符串
		public String inputStream2String(InputStream in) throws IOException {
			// Reads until end of stream in 4 KB chunks but does not close the stream; the caller
			// keeps that job.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// The whole body is decoded once, with the platform default charset.
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			return out.toString();
		}
}
