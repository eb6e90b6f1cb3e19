// Stands in for the maker's logging library: writes one log line for a class.
package biz.garrinor.logging.core;

public interface LogWriter {

	void writeLog(LogLevel level, Class<?> source, String message);
}
