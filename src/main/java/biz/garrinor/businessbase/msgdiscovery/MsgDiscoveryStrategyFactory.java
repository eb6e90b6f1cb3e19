package biz.garrinor.businessbase.msgdiscovery;

import biz.garrinor.businessbase.core.CoreBusinessBaseException;
import biz.garrinor.businessutils.factory.BeanCreator;

import org.apache.commons.lang.Validate;

public class MsgDiscoveryStrategyFactory {

	private static volatile SimpleStrategy simpleStrategy;

	private static volatile PropertyStrategyPartialFactory propertiesFactory;

	private static final String MSGDISCOVERYSTRATEGIES_KEY = "msgDiscoveryStrategies";

	/**
	 * Fallback for the built-in names; returns null for unknown names so make can report them.
	 */
	protected MessageDiscoveryStrategy makeStaticStrategies(String strategyName, String parameter) {
		if (MessageStrategy.SIMPLE.name().equals(strategyName)) {
			return simpleStrategy();
		} else if (MessageStrategy.PROPERTIES.name().equals(strategyName)) {
			PropertyStrategyPartialFactory factory = getPropertiesFactory();
			// PROPERTIES strategies are cached per parameter by the partial factory, so equal
			// parameters share one instance.
			return (MessageDiscoveryStrategy) factory.make(parameter);
		} else {
			return null;
		}
	}

	/**
	 * Beans configured under msgDiscoveryStrategies are tried first, so a configured bean named
	 * SIMPLE or PROPERTIES takes precedence over the built-ins.
	 */
	public MessageDiscoveryStrategy make(String strategyName, String parameter) {
		Validate.notEmpty(strategyName, "strategy name can't be empty");
		BeanCreator<MessageDiscoveryStrategy> creator = new BeanCreator<MessageDiscoveryStrategy>(MSGDISCOVERYSTRATEGIES_KEY);
		MessageDiscoveryStrategy strategy = creator.create(strategyName, parameter);
		if (strategy == null) {
			strategy = makeStaticStrategies(strategyName, parameter);
		}
		if (strategy == null) {
			// Unknown names end here, so callers never receive null.
			throw new CoreBusinessBaseException("Strategy " + strategyName + " can't be found");
		}
		return strategy;
	}

	private PropertyStrategyPartialFactory getPropertiesFactory() {
		if (propertiesFactory == null) {
			loadPropertiesFactory();
		}
		return propertiesFactory;
	}

	/**
	 * Re-checks after taking the lock because another caller may have created it meanwhile.
	 */
	private static synchronized void loadPropertiesFactory() {
		if (propertiesFactory == null) {
			propertiesFactory = new PropertyStrategyPartialFactory();
		}
	}

	private static synchronized void loadSimpleStrategy() {
		if (simpleStrategy == null) {
			simpleStrategy = new SimpleStrategy();
		}
	}

	private SimpleStrategy simpleStrategy() {
		if (simpleStrategy == null) {
			loadSimpleStrategy();
		}
		return simpleStrategy;
	}
}
