/*
 * Stand-in for the app's version server, so that the app can be tried on this machine.
 * Run: java stubs/VersionServer.java PORT VERSION FILE
 *   POST /bbh        200, {"r":"0", the version field: VERSION, "下载地址": "http://localhost:PORT/<FILE's name>"}
 *   GET /<FILE name> FILE's bytes with its Content-Length
 *   anything else    404
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VersionServer {
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		int version = Integer.parseInt(args[1]);
		File file = new File(args[2]);
		String filePath = "/" + file.getName();
		String answer = "{\"r\":\"0\",\"大匠帮客户端安卓版本号\":" + version
				+ ",\"下载地址\":\"http://localhost:" + port + filePath + "\"}";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", (HttpExchange ex) -> {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			byte[] body;
			if (method.equals("POST") && path.equals("/bbh")) {
				body = answer.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			} else if (method.equals("GET") && path.equals(filePath)) {
				body = Files.readAllBytes(file.toPath());
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("VersionServer on http://localhost:" + port + "/bbh, version " + version);
	}
}
