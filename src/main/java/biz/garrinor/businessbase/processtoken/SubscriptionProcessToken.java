/*
 * Declares the subscription context a process can query. Get methods resolve the related entities,
 * load methods set them from an object or by id, and the alternative configuration can be set
 * whole or searched by a criteria string.
 */
package biz.garrinor.businessbase.processtoken;

import biz.garrinor.codsus.entity.Country;
import biz.garrinor.codsus.entity.Operator;
import biz.garrinor.codsus.entity.Route;
import biz.garrinor.codsus.entity.Shortcode;
import biz.garrinor.codsus.entity.Subscriber;
import biz.garrinor.codsus.entity.Subscription;

import java.util.Map;

public interface SubscriptionProcessToken {

    public Route getRoute();
    
    public Shortcode getShortcode();

    public Country getCountry();

    public Operator getOperator();

    public Subscription getSubscription();

    public Subscription getParentSubscription();    
    
    public Subscriber getSubscriber();

    /**
     * The long overloads look the entity up by id and return it; the object overloads store the
     * given entity as it is.
     */
    public Route loadRoute(long routeId);
    
    public void   loadRoute(Route route);
        
    public Shortcode loadShortcode(long shortcodeId);
    
    public void      loadShortcode(Shortcode shortcode);
    
    public Subscription loadSubscription(long subscriptionId);

    public void         loadSubscription(Subscription subscription);
    
    public Subscriber   loadSubscriber(long subscriberId);

    public void         loadSubscriber(Subscriber subscriber);
    
    public Map<String, Object> getAltConfiguration(String criteria);

    public Map<String, Object> getAltConfiguration();

    public void setAltConfiguration(Map<String, Object> configuration);
    
}
