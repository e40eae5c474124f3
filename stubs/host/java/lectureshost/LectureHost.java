// Stand-in for the lecture host (lectures-host.example and www.lectures-host.example), which can't
// be had here: a small server on this machine. It serves the files of its folder by path (404 for
// what it lacks) and answers the version handler with {"naatApp": "<version>"}, the version being
// its setting. The app's URLs stay as written: pointJvmAtHost() names this server in the JVM's
// http.proxyHost and http.proxyPort settings.
package lectureshost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LectureHost {

	public static final String VERSION_HANDLER = "/php/MuftiMenkAppVersionHandler.php";

	public final HttpServer server;
	private final File root;
	private final String version;

	public LectureHost(File root, String version) throws IOException {
		this.root = root;
		this.version = version;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public void pointJvmAtHost() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(root, path);
		byte[] body;
		int status = 200;
		if (path.equals(VERSION_HANDLER)) {
			exchange.getRequestBody().readAllBytes();
			body = ("{\"naatApp\": \"" + version + "\"}").getBytes(StandardCharsets.UTF_8);
		} else if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		} else {
			status = 404;
			body = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
