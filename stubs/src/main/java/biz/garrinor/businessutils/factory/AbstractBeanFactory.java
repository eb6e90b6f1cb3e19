// Stands in for the maker's business utilities: a factory of configured and built-in beans.
package biz.garrinor.businessutils.factory;

public abstract class AbstractBeanFactory<T> {

	private final String key;

	protected AbstractBeanFactory(String key) {
		this.key = key;
	}

	protected abstract T makeStatic(String name);

	protected PartialFactory makeStaticPartialFactory(String name, String parameter) {
		return null;
	}

	/**
	 * A bean configured under "/<key>/" wins, then a built-in one, then a built-in partial factory.
	 */
	@SuppressWarnings("unchecked")
	public T make(String name, String parameter) {
		T bean = new BeanCreator<T>(key).create(name, parameter);
		if (bean == null) {
			bean = makeStatic(name);
		}
		if (bean == null) {
			PartialFactory factory = makeStaticPartialFactory(name, parameter);
			if (factory != null) {
				bean = (T) factory.make(parameter);
			}
		}
		if (bean == null) {
			throw new IllegalArgumentException("bean " + name + " can't be found under " + key);
		}
		return bean;
	}
}
