package biz.garrinor.businessbase.msgdiscovery;

/**
 * Matched by exact, case-sensitive name comparison in MsgDiscoveryStrategyFactory.
 */
public enum MessageStrategy {
	SIMPLE, PROPERTIES
}
