// Stand-in for the Gmail service, a server that can't be had here: an HTTP server on 127.0.0.1 that
// answers the Gmail REST calls of the mail reader (list with q, get, modify) over a mailbox of Gmail
// message resources read from a JSON file, kept in memory, and prints each call.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Serves Gmail list, get and modify calls over one mailbox read from JSON at start and then kept
 * in memory, so labels changed by modify last until the server stops; it checks no Authorization
 * header, where Gmail turns away an unsigned call with 401.
 */
public final class GmailStandIn {

	private static final String MESSAGES_PATH = "/gmail/v1/users/";

	private static final String UNREAD = "UNREAD";

	private final HttpServer server;

	private final JSONArray mailbox;

	private GmailStandIn(int port, Path mailboxFile) throws IOException {
		try (Reader reader = Files.newBufferedReader(mailboxFile, StandardCharsets.UTF_8)) {
			mailbox = (JSONArray) new JSONParser().parse(reader);
		} catch (ParseException e) {
			throw new IOException("can't parse mailbox " + mailboxFile, e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(MESSAGES_PATH, this::answer);
		server.start();
	}

	/**
	 * Starts the stand-in on the port (0 picks a free one) over the mailbox file.
	 */
	public static GmailStandIn start(int port, Path mailboxFile) throws IOException {
		return new GmailStandIn(port, mailboxFile);
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: GmailStandIn <port> <mailbox.json>");
			System.exit(2);
		}
		GmailStandIn gmail = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Gmail stand-in listening on http://127.0.0.1:" + gmail.getPort() + "/");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@SuppressWarnings("unchecked")
	public synchronized List<String> getLabelIds(String id) {
		JSONObject message = find(id);
		return message == null ? null : new ArrayList<>((List<String>) message.get("labelIds"));
	}

	/**
	 * Paths: <user>/messages, <user>/messages/<id> and <user>/messages/<id>/modify.
	 */
	private synchronized void answer(HttpExchange exchange) throws IOException {
		// The user segment is never read, so every user name, not just "me", reaches the same
		// mailbox.
		String[] parts = exchange.getRequestURI().getPath().substring(MESSAGES_PATH.length()).split("/");
		String call = exchange.getRequestMethod() + " " + exchange.getRequestURI();
		JSONObject message = parts.length > 2 ? find(parts[2]) : null;
		JSONObject answer;
		if (parts.length == 2 && "messages".equals(parts[1])) {
			answer = list(SmsGatewayStandIn.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8)
					.get("q"));
		} else if (message != null && parts.length == 3) {
			// The stored resource comes back whole whatever format the call asks for, where Gmail
			// trims it for format=minimal or metadata.
			answer = message;
		} else if (message != null && parts.length == 4 && "modify".equals(parts[3])) {
			answer = modify(message, exchange);
		} else {
			System.out.println(call + " -> 404");
			send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
			return;
		}
		System.out.println(call + " -> " + answer.toJSONString());
		send(exchange, 200, answer.toJSONString());
	}

	@SuppressWarnings("unchecked")
	private JSONObject list(String q) {
		String search = q == null ? "" : q;
		boolean unreadOnly = search.contains("is:unread");
		String subject = subjectOf(search);
		JSONArray found = new JSONArray();
		for (Object item : mailbox) {
			JSONObject message = (JSONObject) item;
			if ((!unreadOnly || ((List<String>) message.get("labelIds")).contains(UNREAD))
					&& (subject == null || subjectHeader(message).contains(subject))) {
				JSONObject reference = new JSONObject();
				reference.put("id", message.get("id"));
				reference.put("threadId", message.get("threadId"));
				found.add(reference);
			}
		}
		JSONObject answer = new JSONObject();
		if (!found.isEmpty()) {
			answer.put("messages", found);
		}
		// No nextPageToken is ever set and maxResults is ignored, so every match comes in one
		// page, where Gmail splits long results into pages.
		answer.put("resultSizeEstimate", found.size());
		return answer;
	}

	/**
	 * The text after "subject:", quoted or up to the next space, lower-cased; null without one.
	 */
	private static String subjectOf(String search) {
		int start = search.indexOf("subject:");
		if (start < 0) {
			return null;
		}
		String rest = search.substring(start + "subject:".length());
		int end;
		if (rest.startsWith("\"")) {
			rest = rest.substring(1);
			end = rest.indexOf('"');
		} else {
			end = rest.indexOf(' ');
		}
		return (end < 0 ? rest : rest.substring(0, end)).toLowerCase(Locale.ROOT);
	}

	private static String subjectHeader(JSONObject message) {
		JSONObject payload = (JSONObject) message.get("payload");
		for (Object header : (List<?>) payload.get("headers")) {
			Map<?, ?> pair = (Map<?, ?>) header;
			if ("subject".equalsIgnoreCase((String) pair.get("name"))) {
				return ((String) pair.get("value")).toLowerCase(Locale.ROOT);
			}
		}
		return "";
	}

	@SuppressWarnings("unchecked")
	private JSONObject modify(JSONObject message, HttpExchange exchange) throws IOException {
		JSONObject request;
		InputStream body = exchange.getRequestBody();
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			body = new GZIPInputStream(body);
		}
		try {
			request = (JSONObject) new JSONParser().parse(new InputStreamReader(body, StandardCharsets.UTF_8));
		} catch (ParseException e) {
			throw new IOException("can't parse modify request", e);
		}
		List<String> labels = (List<String>) message.get("labelIds");
		List<String> remove = (List<String>) request.get("removeLabelIds");
		List<String> add = (List<String>) request.get("addLabelIds");
		if (remove != null) {
			labels.removeAll(remove);
		}
		if (add != null) {
			add.stream().filter(label -> !labels.contains(label)).forEach(labels::add);
		}
		return message;
	}

	private JSONObject find(String id) {
		for (Object item : mailbox) {
			if (id.equals(((JSONObject) item).get("id"))) {
				return (JSONObject) item;
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int code, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
