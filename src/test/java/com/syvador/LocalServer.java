/*
 * Tests register a body per path and one shared status, point the code under test at url(), then
 * inspect contentType and request to see what it sent. Each new request overwrites both.
 */
package com.syvador;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A server of the tests' own on 127.0.0.1: answers each path it knows, 404 otherwise, and keeps the last request. */
public class LocalServer {
	public final Map<String, byte[]> answers = new HashMap<String, byte[]>();
	public int status = 200;
	public String contentType;
	public byte[] request;
	private final HttpServer server;

	public LocalServer() throws IOException {
		// Port 0 lets the system pick a free port, and url() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			request = ex.getRequestBody().readAllBytes();
			byte[] body = answers.get(ex.getRequestURI().getPath());
			if (body == null) {
				// A length of -1 sends no body at all.
				ex.sendResponseHeaders(404, -1);
			} else {
				// status applies to every known path, so setting 500 fails them all, while unknown
				// paths still get 404.
				ex.sendResponseHeaders(status, body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			}
			ex.close();
		});
		server.start();
	}

	public void answer(String path, String body) {
		answers.put(path, body.getBytes(StandardCharsets.UTF_8));
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public String request() {
		return new String(request, StandardCharsets.UTF_8);
	}

	public void stop() {
		server.stop(0);
	}
}
