// Stands in for the maker's billing library: a billing record with its data as JSON.
package biz.garrinor.billing.entity;

public class Billing {

	private String jsonData;

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
}
