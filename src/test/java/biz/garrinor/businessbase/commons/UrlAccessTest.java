/*
 * Runs UrlAccess against a local JDK HttpServer with three contexts. /echo answers with the
 * method, query, X-Token header and body joined by spaces, /missing answers 404, and /slow answers
 * only after 1.5 s. The server is started once before all the tests and stopped once after them.
 */
package biz.garrinor.businessbase.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import biz.garrinor.businessbase.core.CoreBusinessBaseSocketTimeoutException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UrlAccessTest {

	private static HttpServer server;
	private static String base;

	@BeforeAll
	static void start() throws IOException {
		// Port 0 lets the system pick a free port, and base is read back from the address the
		// server is bound to.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			answer(exchange, 200, exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
					+ exchange.getRequestHeaders().getFirst("X-Token") + " " + body);
		});
		server.createContext("/missing", exchange -> answer(exchange, 404, "no such thing"));
		server.createContext("/slow", exchange -> {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			answer(exchange, 200, "late");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// The headers with the length must go out before the body, and close ends the exchange so
		// the client gets the reply.
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	@Test
	void getAndPostSendTheQueryTheHeaderAndTheBody() {
		UrlAccess access = new UrlAccess(base + "/echo", "a=1");
		access.addHeader("X-Token", "secret");

		// A GET has no body, so the echo ends with a space after the token.
		assertEquals("GET a=1 secret ", access.doGet());
		assertEquals("POST a=1 secret data", access.doPost("data"));
	}

	@Test
	void anErrorStatusComesBackWithItsCodeAndBody() {
		UrlAccessException error = assertThrows(UrlAccessException.class,
				() -> new UrlAccess(base, "missing", "a=1").doGet());

		assertEquals(404, error.getCode());
		assertEquals("no such thing", error.getData());
	}

	@Test
	void aReadPastTheTimeoutThrowsTheSocketTimeout() {
		UrlAccess access = new UrlAccess(base + "/slow", "a=1");

		// A 200 ms read timeout against the 1500 ms sleep makes the read time out.
		assertThrows(CoreBusinessBaseSocketTimeoutException.class, () -> access.doPost("data", 200));
	}
}
