// Stand-in for the app's trial server (trials.example), which can't be had here. It answers the
// two calls that the app makes, on 127.0.0.1: the push registration over http (port 80) and the
// trial data over https (port 443), and serves the trial status images. The JVM resolves
// trials.example to this machine through the hosts file beside it (-Djdk.net.hosts.file) and
// trusts the certificate that the build makes (-Djavax.net.ssl.keyStore/trustStore).
package example.trials;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;

public class TrialServer {

	/** The register call's codes: Success's for a new token, AlreadyRegistered's for a known one. */
	private static final int REGISTERED = 0;
	private static final int ALREADY_REGISTERED = 409;

	private static TrialServer running;

	private final File dir;
	private final Set<String> tokens = new HashSet<String>();
	private HttpServer http;
	private HttpsServer https;

	/** Serves the files of dir: trials.xml (or the file that -Dtrialserver.data names) and images/. */
	public TrialServer(File dir) {
		this.dir = dir;
	}

	/** Starts the server of the folder that -Dtrialserver.dir names, once for this JVM. */
	public static synchronized TrialServer startShared() throws Exception {
		if (running == null) {
			running = new TrialServer(new File(System.getProperty("trialserver.dir", "stubs/trialserver")));
			running.start();
		}
		return running;
	}

	public void start() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.start();
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	public File dataFile() {
		return new File(System.getProperty("trialserver.data", new File(dir, "trials.xml").getPath()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		System.out.println("[trials.example] " + exchange.getRequestURI());
		String path = exchange.getRequestURI().getPath();
		String task = parameter(exchange, "task");
		String token = parameter(exchange, "token");
		byte[] body = new byte[0];
		if (path.startsWith("/images/")) {
			body = read(new File(new File(dir, "images"), new File(path).getName()));
		} else if ("sendnotification.registerDevice".equals(task) && token != null && !token.isEmpty()) {
			int code;
			synchronized (tokens) {
				code = tokens.add(token) ? REGISTERED : ALREADY_REGISTERED;
			}
			body = ("<code>" + code + "</code>").getBytes(StandardCharsets.UTF_8);
		} else if ("getdatanew".equals(task)) {
			body = read(dataFile());
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String parameter(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "="))
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** The file's bytes, or none when it is missing: an empty answer. */
	private static byte[] read(File file) throws IOException {
		return file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
	}
}
