// Stands in for the maker's logging library: hands each line on to java.util.logging.
package biz.garrinor.logging.imp;

import biz.garrinor.logging.core.LogLevel;
import biz.garrinor.logging.core.LogWriter;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogWriterFactory {

	private LogWriterFactory() {
	}

	public static LogWriter makeLogWriter() {
		return (level, source, message) -> Logger.getLogger(source.getName())
				.log(level == LogLevel.ERROR ? Level.SEVERE : Level.INFO, message);
	}
}
