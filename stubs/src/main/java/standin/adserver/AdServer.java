package standin.adserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the ad server, on 127.0.0.1: decodes the request's pos, app and ptype, and answers
 * {"re": mode, "ad": value}, each Base64 encoded, with the mode and value it was started with.
 */
public class AdServer {
	private final HttpServer mServer;
	/** pos, app and ptype of the last request */
	public volatile String[] lastRequest;

	public AdServer(String mode, String value) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			try {
				JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				lastRequest = new String[] { decode(request.getString("pos")), decode(request.getString("app")), decode(request.getString("ptype")) };
				byte[] reply = new JSONObject().put("re", encode(mode)).put("ad", encode(value)).toString().getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, reply.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(reply);
				}
			} catch (Exception e) {
				exchange.sendResponseHeaders(400, -1);
			}
			exchange.close();
		});
		mServer.start();
	}

	/** host:port, for the system property myhttp.host */
	public String getHost() {
		return "127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String decode(String text) {
		return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
