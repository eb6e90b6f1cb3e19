// Stand-in for the SMS gateways (Claro, Tigo/Movistar, Movistar-Saca, smsc) and the HTTP endpoint that
// the senders call, which are servers that can't be had here: an HTTP server on 127.0.0.1 that prints
// and keeps each request and answers 200.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SmsGatewayStandIn {

	/**
	 * One request as the gateway got it, its query decoded as ISO-8859-1.
	 */
	public record Request(String method, String path, Map<String, String> query, String body) {
	}

	private final HttpServer server;

	private final List<Request> requests = new CopyOnWriteArrayList<>();

	private SmsGatewayStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/**
	 * Starts the stand-in on the port; 0 picks a free one.
	 */
	public static SmsGatewayStandIn start(int port) throws IOException {
		return new SmsGatewayStandIn(port);
	}

	public static void main(String[] args) throws IOException {
		SmsGatewayStandIn gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("SMS gateway stand-in listening on http://127.0.0.1:" + gateway.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public List<Request> getRequests() {
		return Collections.unmodifiableList(requests);
	}

	public void clear() {
		requests.clear();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
				decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.ISO_8859_1),
				new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		requests.add(request);
		System.out.println(request);
		byte[] answer = "OK".getBytes(StandardCharsets.ISO_8859_1);
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	static Map<String, String> decode(String rawQuery, Charset charset) {
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				String name = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				query.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
			}
		}
		return query;
	}
}
