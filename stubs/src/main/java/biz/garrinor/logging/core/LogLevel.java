// Stands in for the maker's logging library: the levels that this library logs at.
package biz.garrinor.logging.core;

public enum LogLevel {
	ERROR, INFO
}
