/*
 * Exposes billing process state through a map supplied by the caller rather than through fields of
 * its own. Every call fetches, or on first use creates, a BillingProcessTokenImp stored in that
 * map under a fixed key and forwards to it. Any number of these wrappers built on the same map
 * therefore read and write one shared state. The map must be non-null, and it is the only state
 * this class holds.
 */
package biz.garrinor.businessbase.processtoken;

import biz.garrinor.billing.entity.Billing;
import biz.garrinor.billing.entity.BillingResponse;

import java.util.Map;

import org.apache.commons.lang.Validate;

public class DefaultBillingProcessToken implements BillingProcessToken {

    private static final String BRIDGE_KEY = "PROCESSTOKENBRIDGE_FORBILLING";

    private Map<String, Object> map;

    public DefaultBillingProcessToken(Map<String, Object> map) {

        Validate.notNull(map, "map can't be null");

        this.map = map;
    }

    /**
     * Gets it's token from the provided Map and put's it into the Map.
     * @return the Bridge that will be used to call other classes from this 
     * implementation.
     */
    private BillingProcessToken getBridge() {

        // A value under this key that is not a BillingProcessToken makes this cast throw
        // ClassCastException.
        BillingProcessToken proxy = (BillingProcessToken) map.get(BRIDGE_KEY);

        if (proxy == null) {

            proxy = new BillingProcessTokenImp();

            // Storing the new instance lets later calls, and other wrappers over this map, reuse
            // it instead of starting empty.
            map.put(BRIDGE_KEY, proxy);
        }

        return proxy;
    }

    @Override
    public BillingResponse getResponseLastCharge() {

        BillingProcessToken bridge = this.getBridge();

        return bridge.getResponseLastCharge();
    }

    @Override
    public void setResponseLastCharge(BillingResponse responseLastCharge) {

        BillingProcessToken bridge = this.getBridge();

        bridge.setResponseLastCharge(responseLastCharge);
    }

    @Override
    public Billing getLastBillingRecord() {

        BillingProcessToken bridge = this.getBridge();

        return bridge.getLastBillingRecord();
    }

    @Override
    public void setLastBillingRecord(Billing lastBillingRecord) {

        BillingProcessToken bridge = this.getBridge();

        bridge.setLastBillingRecord(lastBillingRecord);
    }
    
    /**
     * @return Return the last billing data as a Map.
     */
    @Override
    public Map<String, Object> getLastBillingData()
    {
        BillingProcessToken bridge = this.getBridge();

        return bridge.getLastBillingData();        
    }

}
