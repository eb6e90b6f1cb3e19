// Stands in for the maker's business utilities: makes a bean from a parameter.
package biz.garrinor.businessutils.factory;

public interface PartialFactory {

	Object make(String parameter);
}
