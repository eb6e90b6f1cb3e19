/*
 * Gives access to the subscription, subscriber, route, shortcode, country, operator and
 * alternative configuration a process works with, keeping no state but the caller's map. Each call
 * fetches, or on first use creates, a SubscriptionProcessTokenImp stored in that map under a fixed
 * key, and forwards to it. That implementation reads entries such as the route or subscription id
 * from the same map and caches what it resolves. Wrappers sharing one map therefore share those
 * cached lookups and loaded values.
 */
package biz.garrinor.businessbase.processtoken;

import biz.garrinor.codsus.entity.Country;
import biz.garrinor.codsus.entity.Operator;
import biz.garrinor.codsus.entity.Route;
import biz.garrinor.codsus.entity.Shortcode;
import biz.garrinor.codsus.entity.Subscriber;
import biz.garrinor.codsus.entity.Subscription;

import java.util.Map;

import org.apache.commons.lang.Validate;

public class DefaultSubscriptionProcessToken implements SubscriptionProcessToken {

    private static final String BRIDGE_KEY = "PROCESSTOKENBRIDGE_FORSUBSCRIPTION";

    private Map<String, Object> map;

    public DefaultSubscriptionProcessToken(Map<String, Object> map) {

        Validate.notNull(map, "map can't be null");

        this.map = map;
    }

    /**
     * Gets it's token from the provided Map and put's it into the Map.
     * @return the Bridge that will be used to call other classes from this 
     * implementation.
     */
    private SubscriptionProcessToken getBridge() {

        // A value of another type under this key makes the cast throw ClassCastException.
        SubscriptionProcessToken proxy = (SubscriptionProcessToken) map.get(BRIDGE_KEY);

        if (proxy == null) {

            // The map is handed over so the implementation's lazy getters can read route,
            // subscription and subscriber entries from it.
            proxy = new SubscriptionProcessTokenImp(this.map);

            map.put(BRIDGE_KEY, proxy);
        }

        return proxy;
    }

    @Override
    public Route getRoute() {

        SubscriptionProcessToken bridge = this.getBridge();

        // The implementation uses a Route in the map, or else one found by the map's Smsc value.
        // It caches a miss too, so a null result stays null until loadRoute is called.
        return bridge.getRoute();
    }

    @Override
    public Country getCountry() {

        SubscriptionProcessToken bridge = this.getBridge();

        return bridge.getCountry();
    }

    @Override
    public Operator getOperator() {

        SubscriptionProcessToken bridge = this.getBridge();

        return bridge.getOperator();
    }
    
    @Override
    public Subscription getSubscription() {

        SubscriptionProcessToken bridge = this.getBridge();

        // Falls back from a Subscription in the map to one found by subscriptionId, then to the
        // subscriber's subscription id. The result, even null, is cached.
        return bridge.getSubscription();
    }
    
    @Override
    public Subscription getParentSubscription() {

        SubscriptionProcessToken bridge = this.getBridge();

        return bridge.getParentSubscription();
    }    

    @Override
    public Subscriber getSubscriber() {

        SubscriptionProcessToken bridge = this.getBridge();

        return bridge.getSubscriber();
    }

    @Override
    public Map<String, Object> getAltConfiguration(String path) {

        SubscriptionProcessToken bridge = this.getBridge();

        // With path a%b, the implementation tries key ab in the alternative configuration, then a
        // if ab has no entry. It returns an empty map when neither matches.
        return bridge.getAltConfiguration(path);
    }

    @Override
    public Map<String, Object> getAltConfiguration() {

        SubscriptionProcessToken bridge = this.getBridge();

        return bridge.getAltConfiguration();
    }

    @Override
    public void setAltConfiguration(Map<String, Object> configuration) {

        SubscriptionProcessToken bridge = this.getBridge();

        bridge.setAltConfiguration(configuration);
    }

    @Override
    public Subscriber loadSubscriber(long subscriberId) {

        SubscriptionProcessToken bridge = this.getBridge();

        // Replaces the cached subscriber with the one found by id, so later getSubscriber calls
        // return it, or null, without reading the map.
        return bridge.loadSubscriber(subscriberId);
    }

    @Override
    public Subscription loadSubscription(long subscriptionId) {

        SubscriptionProcessToken bridge = this.getBridge();

        return bridge.loadSubscription(subscriptionId);
    }

    @Override
    public void loadSubscription(Subscription subscription) {

        SubscriptionProcessToken bridge = this.getBridge();

        bridge.loadSubscription(subscription);
    }

    @Override
    public void loadSubscriber(Subscriber subscriber) {

        SubscriptionProcessToken bridge = this.getBridge();

        bridge.loadSubscriber(subscriber);
    }

    @Override
    public Route loadRoute(long routeId) {

        SubscriptionProcessToken bridge = this.getBridge();

        return bridge.loadRoute(routeId);
    }

    @Override
    public void loadRoute(Route route) {

        SubscriptionProcessToken bridge = this.getBridge();

        bridge.loadRoute(route);
    }

    @Override
    public Shortcode loadShortcode(long shortcodeId) {

        SubscriptionProcessToken bridge = this.getBridge();

        return bridge.loadShortcode(shortcodeId);
    }

    @Override
    public void loadShortcode(Shortcode shortcode) {

        SubscriptionProcessToken bridge = this.getBridge();

        bridge.loadShortcode(shortcode);
    }

    /**
     * Gets the Shortcode object.
     *
     * @return the shortcode. 
     */
    @Override
    public Shortcode getShortcode() {

        SubscriptionProcessToken bridge = this.getBridge();

        return bridge.getShortcode();
    }

}
