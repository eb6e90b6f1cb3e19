// Stands in for the maker's workflow library: the step handler that the workflow engine calls.
package biz.garrinor.business.imp.drools;

import java.util.Map;

public abstract class AbstractWorkItemHandler {

	/**
	 * Runs the step with its parameters and returns the parameters for the next step.
	 */
	public abstract Map<String, Object> execute(Map<String, Object> params);
}
