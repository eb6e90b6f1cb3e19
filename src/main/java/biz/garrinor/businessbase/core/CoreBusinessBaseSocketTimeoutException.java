package biz.garrinor.businessbase.core;

/**
 * A subtype, so code catching the base exception also catches this one.
 */
public class CoreBusinessBaseSocketTimeoutException extends CoreBusinessBaseException {

	private static final long serialVersionUID = 2755133568044463135L;

	public CoreBusinessBaseSocketTimeoutException(String message) {
		super(message);
	}

	public CoreBusinessBaseSocketTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}
}
