/*
 * Unchecked exception that carries an HTTP status code and the response text, both readable
 * through getters.
 */
package biz.garrinor.businessbase.commons;

/**
 * exception used to hold the output and code of a request
 * 
 */
@Deprecated
public class UrlAccessException extends RuntimeException {


	private static final long serialVersionUID = 2755133568028163135L;

	private final int code;

	private final String data;

	public UrlAccessException(int code, String data) {
		this(code, data, null);
	}

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	public UrlAccessException(int code, String data, Throwable cause) {
		// Example: code 404 and data "not found" give the message "Http error 404:not found".
		super("Http error " + code + ":" + data, cause);
		this.code = code;
		this.data = data;
	}

}
