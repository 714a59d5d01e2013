/*
 * Stand-in for the app's two web hosts (the feedback server and the APK download host), which
 * can't be had here: a JDK HTTP server on 127.0.0.1. useAsProxy() points the JVM's http.proxyHost
 * and http.proxyPort at it, so the URLs in the code reach it unchanged.
 */
package cn.net.cylanix.autocamera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ServerStandIn {
	private final HttpServer server;
	private final File feedbackFile;
	private final File apkFolder;

	/** Keeps each feedback in feedbackFile and serves the .apk files of apkFolder. */
	public ServerStandIn(File feedbackFile, File apkFolder) throws IOException {
		this.feedbackFile = feedbackFile;
		this.apkFolder = apkFolder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		byte[] answer = null;
		if (method.equals("POST") && path.equals("/feedback.php")) {
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8));
			String feedback = form.getOrDefault("feedback", "");
			String code = "0";
			if (feedback.trim().length() > 0) {
				synchronized (this) {
					try (FileWriter out = new FileWriter(feedbackFile, StandardCharsets.UTF_8, true)) {
						out.write(form.getOrDefault("contact", "") + "\t" + feedback + "\n");
					}
				}
				code = "1";
			}
			answer = ("{\"sucess\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8);
		} else if (method.equals("GET") && path.endsWith(".apk")) {
			File apk = new File(apkFolder, new File(path).getName());
			if (apk.isFile())
				answer = Files.readAllBytes(apk.toPath());
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(answer);
			}
		}
		exchange.close();
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}
}
