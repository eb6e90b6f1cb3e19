/*
 * Builds a URL from a host, an optional resource path and a query, given directly or read from
 * "host" and "defaultresource" properties. It then sends GET or POST requests through
 * HttpURLConnection and returns the response body as a string. Headers added beforehand are sent
 * with every later request. doAction opens the connection, applies the timeouts and headers,
 * writes any body, checks the status and reads the reply. A non-2xx status becomes a
 * UrlAccessException carrying the server's text, other failures are wrapped in core exceptions,
 * and the connection is disconnected in every case.
 */
package biz.garrinor.businessbase.commons;

import biz.garrinor.businessbase.core.CoreBusinessBaseException;
import biz.garrinor.businessbase.core.CoreBusinessBaseSocketTimeoutException;
import biz.garrinor.logging.core.LogLevel;
import biz.garrinor.logging.core.LogWriter;
import biz.garrinor.logging.core.MessageBuilder;
import biz.garrinor.logging.imp.LogWriterFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

@Deprecated
public class UrlAccess {

	private URL url;

	private static final LogWriter LOG = LogWriterFactory.makeLogWriter();

	private static final String PROPERTIESCANNOTBENULL = "properties can't be null";

	private static final String RESOURCESCANNOTBENULL = "resource can't be empty";

	private static final String QUERYCANNOTBENULL = "query can't be null";

	private static final String HOSTCANNOTBENULL = "host can't be null";

	/**
	 * Connect timeout of 5 seconds, used for every request.
	 */
	private static final int CONNECT_TIMEOUT = 5000;

	/**
	 * Read timeout of 15 seconds, used when doAction receives the -1 sentinel.
	 */
	private static final int READ_TIMEOUT = 15000;

	private Map<String, String> headers = new HashMap<String, String>();

	@Deprecated
	public UrlAccess(Properties properties, String resource, String query) {

		Validate.notNull(properties, PROPERTIESCANNOTBENULL);
		Validate.notEmpty(resource, RESOURCESCANNOTBENULL);
		Validate.notEmpty(query, QUERYCANNOTBENULL);
		String stringUrl = makeStringUrl(properties, resource, query);
		loadUrl(stringUrl);
	}

	@Deprecated
	public UrlAccess(Properties properties, String query) {
		Validate.notNull(properties, PROPERTIESCANNOTBENULL);
		Validate.notEmpty(query, QUERYCANNOTBENULL);
		// Passing a null resource makes the properties variant fall back to "defaultresource", or
		// to no path if that property is absent.
		String stringUrl = makeStringUrl(properties, null, query);
		loadUrl(stringUrl);
	}

	@Deprecated
	public UrlAccess(String host, String resource, String query) {
		Validate.notEmpty(host, HOSTCANNOTBENULL);
		Validate.notEmpty(resource, RESOURCESCANNOTBENULL);
		Validate.notEmpty(query, QUERYCANNOTBENULL);

		String stringUrl = makeStringUrl(host, resource, query);
		loadUrl(stringUrl);
	}

	public UrlAccess(String url, String query) {
		Validate.notEmpty(url, PROPERTIESCANNOTBENULL);
		Validate.notEmpty(query, QUERYCANNOTBENULL);
		String stringUrl = makeStringUrl(url, null, query);
		loadUrl(stringUrl);
	}

	/**
	 * The URL is used exactly as given, with no query appended.
	 */
	public UrlAccess(String url) {

        Validate.notEmpty(url, "url can't be empty");

        loadUrl(url);

    }

	private String makeStringUrl(Properties properties, String resource, String query) {

		String stringUrl = properties.getProperty("host");

		String resourceT = resource != null ? resource : properties.getProperty("defaultresource", "");

		return makeStringUrl(stringUrl, resourceT, query);

	}

	private String makeStringUrl(String host, String resource, String query) {
		String stringUrl = host;

		if (StringUtils.isNotEmpty(resource) && !stringUrl.endsWith("/") && !resource.startsWith("/")) {
			stringUrl += "/";
		}

		if (StringUtils.isNotEmpty(resource)) {
			stringUrl += resource;
		}

		stringUrl += "?" + query;
		return stringUrl;
	}

	public void removeHeader(String header) {
		headers.remove(header);
	}

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	private void loadUrl(String stringUrl) {
		try {
			url = new URL(stringUrl);
		} catch (MalformedURLException e) {
			throw new CoreBusinessBaseException("can't create URL object", e);
		}
	}

	private String readResponse(InputStreamReader reader) {
		// readLine drops line terminators, so a multi-line body comes back joined into one line.
		try (BufferedReader in = new BufferedReader(reader);) {
			StringBuilder response = new StringBuilder();
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			return response.toString();

		} catch (Exception e) {
			throw new CoreBusinessBaseException("can't use buffered reader", e);
		}
	}

	private String readResponse(InputStream inputStream) {
		// The reader uses the platform's default charset.
		try (InputStreamReader reader = new InputStreamReader(inputStream);) {
			return readResponse(reader);

		} catch (Exception e) {
			throw new CoreBusinessBaseException("can't read input stream", e);
		}
	}

	private void disconnectQuiet(HttpURLConnection connection) {

		try {

			if (connection != null) {
				connection.disconnect();
			}
		} catch (Exception e) {
			String error = new MessageBuilder().addMessage("can't disconnect from url").addThrowable(e).getMessage();
			LOG.writeLog(LogLevel.ERROR, UrlAccess.class, error);
		}
	}

	private InputStream findErrorStreamSilent(int responseCode, HttpURLConnection connection) {
		try {
			// Codes below 400 that still reach here, such as 1xx or 3xx, are read from the normal
			// stream. Any failure returns null, so throwIfException falls back to its generic
			// message.
			if (responseCode < 400) {
				return connection.getInputStream();
			}
			return connection.getErrorStream();
		} catch (Exception e) {
			String error = new MessageBuilder().addMessage("can't disconnect from url").addThrowable(e).getMessage();
			LOG.writeLog(LogLevel.ERROR, UrlAccess.class, error);
			return null;
		}
	}

	private void throwIfException(int responseCode, HttpURLConnection connection) {

		// Only 2xx returns normally; every other code throws.
		if (responseCode >= 200 && responseCode <= 299) {
			return;
		}

		String message = null;
		InputStream stream = findErrorStreamSilent(responseCode, connection);
		if (stream != null) {
			message = readResponse(stream);
		}

		// Example: a 500 with an empty body gives the message "Error on get from " followed by the
		// URL.
		if (StringUtils.isEmpty(message)) {
			message = "Error on get from " + url.toString();
		}

		throw new UrlAccessException(responseCode, message);

	}

	private void writeData(HttpURLConnection connection, String data) {
		PrintWriter pw = null;
		try {
			OutputStream os = connection.getOutputStream();
			// Closing the writer in the finally block flushes it, so the whole body is written
			// before doAction asks for the response code.
			pw = new PrintWriter(new OutputStreamWriter(os));
			pw.write(data);
		} catch (Exception e) {
			throw new CoreBusinessBaseException("can't write data " + e.getMessage(), e);
		} finally {
			try {
				if (pw != null) {
					pw.close();
				}
			} catch (Exception e) {
                String error = new MessageBuilder().addMessage("can't close stream").addThrowable(e).getMessage();
                LOG.writeLog(LogLevel.ERROR, UrlAccess.class, error);
            }
		}
	}

	private String doAction(String method, String data) {
		return doAction(method, data, -1);
	}
	private String doAction(String method, String data, int timeout) {
		HttpURLConnection connection = null;
		String text = null;
		int responseCode = 0;

		try {
			connection = (HttpURLConnection) url.openConnection();

			connection.setRequestMethod(method);

			connection.setConnectTimeout(CONNECT_TIMEOUT);

			// -1 selects the default READ_TIMEOUT; any other value is used as milliseconds.
			if(timeout==-1) {
				connection.setReadTimeout(READ_TIMEOUT);
			} else {
				connection.setReadTimeout(timeout);
			}


			for (Map.Entry<String, String> entry : headers.entrySet()) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}

			// Output is enabled only for non-empty data, so doGet sends no body.
			if (!StringUtils.isEmpty(data)) {
				connection.setDoOutput(true);
				writeData(connection, data);

			}

			// Sends the request and waits for the status line.
			responseCode = connection.getResponseCode();

			throwIfException(responseCode, connection);

			text = readResponse(connection.getInputStream());

		} catch (UrlAccessException ae) {
			throw ae;
		} catch (CoreBusinessBaseException ep) {
			throw ep;
		} catch (SocketTimeoutException stoe) {
			// responseCode is still 0 here when the failure happened before a status was received.
			throw new CoreBusinessBaseSocketTimeoutException("socket timeout exception (" + responseCode + ")", stoe);
		} catch (Exception e) {
			throw new CoreBusinessBaseException("can't use connection for an url (" + responseCode + ")", e);
		} finally {
			// Disconnect failures are only logged, so they never replace the result or the
			// original exception.
			disconnectQuiet(connection);
		}
		return text;

	}

	public String doGet() {
		return doAction("GET", null);
	}

	public String doPost(String data) {
		return doAction("POST", data);
	}

	/**
	 * The timeout applies only to reading the response; the connect timeout stays fixed.
	 */
	public String doPost(String data,int timeout) {
		return doAction("POST", data, timeout);
	}
}
