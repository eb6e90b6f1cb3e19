// Stands in for the maker's business utilities: makes the beans configured under "/<key>/".
package biz.garrinor.businessutils.factory;

import biz.garrinor.common.model.CachedPropertyProvider;

import org.apache.commons.lang.StringUtils;

public class BeanCreator<T> {

	private static final CachedPropertyProvider PROPERTY_PROVIDER = new CachedPropertyProvider();

	private final String path;

	public BeanCreator(String key) {
		this.path = "/" + key + "/";
	}

	/**
	 * The class named by property "name" is made with its no-arg constructor; a PartialFactory is
	 * asked for the bean of the parameter. Null when no class is configured for the name.
	 */
	@SuppressWarnings("unchecked")
	public T create(String name, String parameter) {
		String className = PROPERTY_PROVIDER.findProperty(path, name, null);
		if (StringUtils.isEmpty(className)) {
			return null;
		}
		Object bean;
		try {
			bean = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("can't make bean " + name + " of class " + className, e);
		}
		if (bean instanceof PartialFactory) {
			bean = ((PartialFactory) bean).make(parameter);
		}
		return (T) bean;
	}
}
