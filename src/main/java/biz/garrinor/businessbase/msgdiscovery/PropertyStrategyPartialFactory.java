package biz.garrinor.businessbase.msgdiscovery;

import biz.garrinor.businessutils.factory.PartialFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One PropertiesStrategy per parameter, cached in a static map shared by all instances.
 */
public class PropertyStrategyPartialFactory implements PartialFactory {
	private static volatile Map<String, PropertiesStrategy> propertyStrategies;

	/**
	 * Looks up again under the lock so two callers with the same parameter get one instance.
	 */
	private static synchronized PropertiesStrategy loadPropertiesStrategy(String parameter) {
		Map<String, PropertiesStrategy> strategies = getPropertyStrategies();
		PropertiesStrategy strategy = strategies.get(parameter);
		if (strategy == null) {
			strategy = new PropertiesStrategy(parameter);
			strategies.put(parameter, strategy);
		}
		return strategy;
	}

	/**
	 * Unlocked read first; only misses take the lock.
	 */
	private PropertiesStrategy getPropertiesStrategy(String parameter) {
		Map<String, PropertiesStrategy> strategies = getPropertyStrategies();
		PropertiesStrategy strategy = strategies.get(parameter);
		if (strategy == null) {
			strategy = loadPropertiesStrategy(parameter);
		}
		return strategy;
	}

	private static synchronized void loadPropertyStrategies() {
		if (propertyStrategies == null) {
			propertyStrategies = new ConcurrentHashMap<String, PropertiesStrategy>();
		}
	}

	private static Map<String, PropertiesStrategy> getPropertyStrategies() {
		if (propertyStrategies == null) {
			loadPropertyStrategies();
		}
		return propertyStrategies;
	}

	@Override
	public Object make(String parameter) {
		return getPropertiesStrategy(parameter);
	}
}
