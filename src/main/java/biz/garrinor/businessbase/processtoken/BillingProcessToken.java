/*
 * Declares the billing state a process carries: the last charge response and billing record, each
 * with getter and setter, plus the record's data as a map.
 */
package biz.garrinor.businessbase.processtoken;

import biz.garrinor.billing.entity.Billing;
import biz.garrinor.billing.entity.BillingResponse;

import java.util.Map;

public interface BillingProcessToken {

    public BillingResponse getResponseLastCharge();

    public void setResponseLastCharge(BillingResponse responseLastCharge);

    public Billing getLastBillingRecord();

    public void setLastBillingRecord(Billing lastBillingRecord);
    
    public Map<String, Object> getLastBillingData();

}
