package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's servers, one small program on 127.0.0.1 port 80: each module registers
 * its paths here. Replies are computed from the requests; state lives in memory and starts afresh
 * with every start().
 */
public class StubServer {

	private static final String RUNNING = "stubs.server.running";
	private static StubServer instance;

	private final HttpServer server;

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
	}

	/** Starts the server with fresh state, stopping one that runs already (in this JVM). */
	public static synchronized StubServer start() {
		Object running = System.getProperties().get(RUNNING);
		if (running instanceof HttpServer) {
			((HttpServer) running).stop(0);
		}
		try {
			instance = new StubServer();
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:80", e);
		}
		// Modules
		PlatformModule.register(instance);
		AggregatorModule.register(instance);
		SyModule.register(instance);
		WebPayModule.register(instance);
		instance.server.start();
		System.getProperties().put(RUNNING, instance.server);
		return instance;
	}

	/** Stops the server running in this JVM, if any: its hosts then refuse connections. */
	public static synchronized void stop() {
		Object running = System.getProperties().remove(RUNNING);
		if (running instanceof HttpServer) {
			((HttpServer) running).stop(0);
		}
	}

	public static StubServer get() {
		return instance;
	}

	public void handle(String path, HttpHandler handler) {
		server.createContext(path, exchange -> {
			try {
				handler.handle(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", String.valueOf(e));
			} finally {
				exchange.close();
			}
		});
	}

	/** The query and the form-encoded body, decoded. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			body.write(buffer, 0, n);
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/")) {
			decode(body.toString("UTF-8"), params);
		}
		return params;
	}

	private static void decode(String form, Map<String, String> into) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	public static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
		reply(exchange, code, type, body.getBytes("UTF-8"));
	}

	public static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("text/") || type.endsWith("json") ? "; charset=utf-8" : ""));
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void json(HttpExchange exchange, String json) throws IOException {
		reply(exchange, 200, "application/json", json);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on http://127.0.0.1:80");
		Thread.currentThread().join();
	}
}
