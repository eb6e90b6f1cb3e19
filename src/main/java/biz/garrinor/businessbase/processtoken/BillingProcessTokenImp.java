package biz.garrinor.businessbase.processtoken;

import biz.garrinor.billing.entity.Billing;
import biz.garrinor.billing.entity.BillingResponse;
import biz.garrinor.util.json.JsonToMapCached;

import java.util.Collections;
import java.util.Map;

/**
 * Package-private. DefaultBillingProcessToken keeps one instance of this in the process map and
 * delegates every call to it.
 */
class BillingProcessTokenImp implements BillingProcessToken {

    //Last billing response.
    private BillingResponse responseLastCharge;
    
    //Last billing record.
    private Billing lastBillingRecord;
    
    //Json cache category
    private static final String JSONCACHE_CATEGORY = "billingJsonCache";

    /**
     * Gets the last charge response.
     * @return the last charge response.
     */
    @Override
    public BillingResponse getResponseLastCharge() {
        return responseLastCharge;
    }

    /**
     * Sets the last charge response.
     */
    @Override
    public void setResponseLastCharge(BillingResponse responseLastCharge) {
        this.responseLastCharge = responseLastCharge;
    }

    /**
     * Gets the last billing record.
     * @return the last billing record.
     */    
    @Override
    public Billing getLastBillingRecord() {
        return lastBillingRecord;
    }

    /**
     * Sets the last billing record.
     */    
    @Override
    public void setLastBillingRecord(Billing lastBillingRecord) {
        this.lastBillingRecord = lastBillingRecord;
    }       

    /**
     * Gets the last billing data.
     * @return the last billing data as a map.
     */    
    @Override
    public Map<String, Object> getLastBillingData() {
        // When no record is set, this returns an immutable empty map rather than null.
        if (lastBillingRecord == null) {
            return Collections.emptyMap();
        }
        String jsonData = this.lastBillingRecord.getJsonData();
        // Nothing is kept on this object, so each call passes the record's JSON again to a new
        // converter under the shared cache category.
        JsonToMapCached cache = new JsonToMapCached();
        return cache.convertJson(JSONCACHE_CATEGORY, jsonData);
    }
    
}
