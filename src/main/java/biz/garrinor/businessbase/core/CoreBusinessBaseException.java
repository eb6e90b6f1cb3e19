package biz.garrinor.businessbase.core;

/**
 * Unchecked base exception for this module, so callers need not declare it.
 */
public class CoreBusinessBaseException extends RuntimeException {

	private static final long serialVersionUID = 2755133568028163135L;

	public CoreBusinessBaseException(String message) {
		super(message);
	}

	public CoreBusinessBaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
