// Stands in for the maker's billing library: the answer to a charge, which this library only carries.
package biz.garrinor.billing.entity;

public class BillingResponse {
}
