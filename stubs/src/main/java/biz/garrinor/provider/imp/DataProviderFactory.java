// Stands in for the maker's provider library: makes the data provider of an entity.
package biz.garrinor.provider.imp;

public class DataProviderFactory {

	private static final String CODSUS_MODULE = "codsusProviders";

	private static final String CODSUS_PROVIDERS_PACKAGE = "biz.garrinor.codsus.model.";

	/**
	 * For module "codsusProviders", the provider of the entity: "<entity>Provider" in codsus.model.
	 */
	public Object make(String module, Class<?> entityClass) {
		if (!CODSUS_MODULE.equals(module)) {
			throw new IllegalArgumentException("module " + module + " can't be found");
		}
		String providerName = CODSUS_PROVIDERS_PACKAGE + entityClass.getSimpleName() + "Provider";
		try {
			return Class.forName(providerName).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no provider of " + entityClass.getName() + " in " + module, e);
		}
	}
}
