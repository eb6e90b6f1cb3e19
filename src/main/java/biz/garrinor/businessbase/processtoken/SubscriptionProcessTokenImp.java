package biz.garrinor.businessbase.processtoken;

import biz.garrinor.codsus.entity.Country;
import biz.garrinor.codsus.entity.GenericShortcode;
import biz.garrinor.codsus.entity.Operator;
import biz.garrinor.codsus.entity.Route;
import biz.garrinor.codsus.entity.Shortcode;
import biz.garrinor.codsus.entity.Subscriber;
import biz.garrinor.codsus.entity.Subscription;
import biz.garrinor.codsus.model.CountryProvider;
import biz.garrinor.codsus.model.GenericShortcodeProvider;
import biz.garrinor.codsus.model.OperatorProvider;
import biz.garrinor.codsus.model.RouteProvider;
import biz.garrinor.codsus.model.SubscriberProvider;
import biz.garrinor.codsus.model.SubscriptionProvider;
import biz.garrinor.configuration.utils.PropertyUtils;
import biz.garrinor.provider.imp.DataProviderFactory;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.drools.core.util.StringUtils;

/**
 * Every lookup is cached for the life of the instance. Each cache field has three states: null
 * means not looked up yet, NULL_VALUE means looked up and not found, and any other value is the
 * entity. This stops a failed lookup from reaching the providers again. NULL_VALUE is compared by
 * identity, and no field ever holds any other Long.
 */
class SubscriptionProcessTokenImp implements SubscriptionProcessToken {

    /**
     * This is the null value without NULL keyword.
     */
    private static final Long NULL_VALUE = 0L;

    /**
     * This is the codsus providers module used with the DataProviderFactory.
     */
    private static final String PROVIDERS_MODULE = "codsusProviders";

    //---- These are the keys for the objects located in the DynamicMap from the process.

    //Route Key where if is found, it will search for its Route.
    private static final String ROUTEOBJ_KEY = "route";

    //Subscription Key where if is found, it will search for its Subscription.
    private static final String SUBSCRIPTIONOBJ_KEY = "subscription";

    //Subscription Id Key.
    private static final String SUBSCRIPTIONID_KEY = "subscriptionId";

    //Subscriber Id Key where if is found, it will search for its Subscriber.
    private static final String SUBSCRIBERIDOBJ_KEY = "subscriberId";

    //Main Factory to create Provider objects.
    private static final DataProviderFactory DATAFACTORY = new DataProviderFactory();

    //Map where all the objects are located.
    private Map<String, Object> map;

    //Alternative configuration.
    private Map<String, Object> altConfiguration;

    //Route as an Object because inside it can be a Route or NULL_VALUE
    private Object route;

    //shortcode as an Object because inside it can be a Shortcode or NULL_VALUE
    private Object shortcode;

    //Country as an Object because inside it can be a Country or NULL_VALUE.
    private Object country;

    //Operator as an Object because inside it can be an Operator or NULL_VALUE.
    private Object operator;

    //Subscription as an Object because inside it can be a Subscription or NULL_VALUE.
    private Object subscription;

    //ParentSubscription as an Object because inside it can be a Subscription or NULL_VALUE.
    private Object parentSubscription;
    
    //Subscriber, as an Object because inside it can be a Subscriber or NULL_VALUE.
    private Object subscriber;

    /**
     * The map is read when a value is first resolved, not here, so entries added after
     * construction are still seen.
     */
    public SubscriptionProcessTokenImp(Map<String, Object> map) {

        Validate.notNull(map, "map can't be null");

        this.map = map;
    }

    /**
     * Transforms any null value into a NULL_VALUE.
     * @param object Object to compare.
     * @return NULL_VALUE in case of object being null. It will return the object otherwise.
     */
    private Object toNotNull(Object object) {

        // Stores "not found" as the marker so the field no longer reads as "not looked up yet".
        if (object == null) {

            return NULL_VALUE;
        }

        return object;
    }

    /**
     * Transform any NULL_VALUE object into a null reference.
     * @param object Object to compare.
     * @return null value in case of object being NULL_VALUE. Otherwise it will return the object.
     */
    private Object toNull(Object object) {

        // This is an identity comparison with the marker instance, not an equals check.
        if (object == NULL_VALUE) {

            return null;
        }

        return object;
    }

    /**
     * Finds the Route based on its smsc.
     * @return the Route found, returns null otherwise.
     */
    private Route findRouteBySmsc(String smsc) {

        // A provider is made on every call. Caching happens in the fields, not here.
        RouteProvider routeProvider =
                (RouteProvider) DATAFACTORY.make(PROVIDERS_MODULE, Route.class);

        return routeProvider.getBySmsc(smsc);
    }

    /**
     * Finds the Shortcode based on its shortcodeId.
     * @return the Shortcode found, returns null otherwise.
     */
    private Shortcode findShortcodeById(long shortcodeId) {

        GenericShortcodeProvider shortcodeProvider =
                (GenericShortcodeProvider) DATAFACTORY.make(PROVIDERS_MODULE, GenericShortcode.class);

        return shortcodeProvider.getById(shortcodeId);
    }

    /**
     * Finds the Route based on its routeId.
     * @return the Route found, returns null otherwise.
     */
    private Route findRouteById(long routeId) {

        RouteProvider routeProvider =
                (RouteProvider) DATAFACTORY.make(PROVIDERS_MODULE, Route.class);

        return routeProvider.getById(routeId);
    }

    /**
     * Finds the Route based on the Smsc found in the map provided.
     * @param map Map where to find the Smsc.
     * @return the Route object found, returns null otherwise.
     */
    private Route findRouteBySmsc(Map<String, Object> map) {

        String smsc;

        // This key is "Smsc" with a capital S, unlike the other map keys. A value that is not a
        // String throws ClassCastException.
        smsc = (String) map.get("Smsc");

        // A missing or empty smsc skips the provider call.
        if (StringUtils.isEmpty(smsc)) {

            return null;
        }

        return findRouteBySmsc(smsc);
    }

    /**
     * Gets the loaded Shortcode object.
     *
     * @return the shortcode. 
     */
    @Override
    public Shortcode getShortcode() {

        // Nothing is resolved here. The result stays null until loadShortcode has run.
        return (Shortcode) toNull(this.shortcode);
    }

    /**
     * Gets the Route object.
     *
     * @return the route 
     */
    @Override
    public Route getRoute() {

        // Resolution order: a Route object in the map wins, then a lookup by the map's smsc. A
        // result of "not found" is cached too.
        if (this.route == null) {

            Route routeT;

            routeT = (Route) map.get(ROUTEOBJ_KEY);

            if (routeT == null) {

                routeT = findRouteBySmsc(map);
            }

            this.route = toNotNull(routeT);
        }

        return (Route) toNull(this.route);
    }

    /**
     * Gets the Country object with its country Id.
     *
     * @return the country 
     */
    private Country findCountryById(long countryId) {

        // Zero or negative ids mean unknown. The -1 default from the getters ends here without a
        // provider call.
        if (countryId <= 0) {

            return null;
        }

        CountryProvider countryProvider =
                (CountryProvider) DATAFACTORY.make(PROVIDERS_MODULE, Country.class);

        return countryProvider.getById(countryId);
    }

    @Override
    public Country getCountry() {

        if (this.country == null) {

            Route route;

            Subscription subscription;

            Country countryT;

            long countryId;

            // The route takes priority. When a route resolves, its country is used even if the
            // subscription names another one.
            route = this.getRoute();

            countryId = -1;

            if (route != null) {

                countryId = route.getCountryId();

            } else {

                subscription = this.getSubscription();

                if (subscription != null) {

                    countryId = subscription.getCountryId();
                }
            }

            countryT = this.findCountryById(countryId);

            // This is cached even when nothing is found. A later loadRoute or loadSubscription
            // does not refresh the country.
            this.country = toNotNull(countryT);
        }

        return (Country) toNull(country);
    }

    /**
     * Gets the Operator object with its operatorId.
     *
     * @return the Operator. 
     */
    private Operator findOperatorById(long operatorId) {

        if (operatorId <= 0) {

            return null;
        }

        OperatorProvider operatorProvider
                = (OperatorProvider) DATAFACTORY.make(PROVIDERS_MODULE, Operator.class);

        return operatorProvider.getById(operatorId);
    }

    /**
     * Gets the Operator object.
     *
     * @return the Operator. 
     */
    @Override
    public Operator getOperator() {

        if (this.operator == null) {

            Route route;

            Subscription subscription;

            Operator operatorT;

            long operatorId;

            // The route takes priority over the subscription, as in getCountry. The subscription
            // is consulted only when there is no route.
            route = this.getRoute();

            operatorId = -1;

            if (route != null) {

                operatorId = route.getOperatorId();

            } else {

                subscription = this.getSubscription();

                if (subscription != null) {

                    operatorId = subscription.getOperatorId();
                }
            }

            operatorT = this.findOperatorById(operatorId);

            // This is cached even when nothing is found. A later loadRoute or loadSubscription
            // does not refresh the operator.
            this.operator = toNotNull(operatorT);
        }

        return (Operator) toNull(operator);
    }

    /**
     * Gets the Subscriber object based on a subscriberID.
     *
     * @return the Subscriber.
     * 
     */
    private Subscriber findSubscriberById(long subscriberId) {

        SubscriberProvider subscriberProvider =
                (SubscriberProvider) DATAFACTORY.make(PROVIDERS_MODULE, Subscriber.class);

        return subscriberProvider.getById(subscriberId);
    }

    /**
     * Gets the Subscription object based on a subscriptionId.
     * @return the Subscription.
     * 
     */
    private Subscription findSubscriptionById(long subscriptionId) {

        SubscriptionProvider subscriptionProvider =
                (SubscriptionProvider) DATAFACTORY.make(PROVIDERS_MODULE, Subscription.class);

        return subscriptionProvider.getById(subscriptionId);
    }

    /**
     * Finds a Subscriber object based on the subscriberId property found in the 
     * given map.
     *
     * @param map map where to search for the subscriberId property.
     * @return the subscriber present in the given map.
     */
    private Subscriber findSubscriberById(Map<String, Object> map) {

        Object subscriberIdObj;

        long subscriberId;

        subscriberIdObj = map.get(SUBSCRIBERIDOBJ_KEY);

        // If the subscriberId entry is absent, no provider call is made.
        if (subscriberIdObj == null) {

            return null;
        }

        subscriberId = PropertyUtils.toLong(subscriberIdObj);

        return findSubscriberById(subscriberId);
    }

    /**
     * Finds a Subscription object based on the subscriptionId property found in the 
     * given map.
     *
     * @param map map where to search for the subscriptionId property.
     * @return the subscription present in the given map.
     */
    private Subscription findSubscriptionById(Map<String, Object> map) {

        Object subscriptionIdObj;

        long subscriptionId;

        subscriptionIdObj = map.get(SUBSCRIPTIONID_KEY);

        // If the subscriptionId entry is absent, no provider call is made.
        if (subscriptionIdObj == null) {

            return null;
        }

        subscriptionId = PropertyUtils.toLong(subscriptionIdObj);

        return findSubscriptionById(subscriptionId);
    }

    @Override
    public Subscription loadSubscription(long subscriptionId) {

        Subscription subscriptionT;

        subscriptionT = findSubscriptionById(subscriptionId);

        // This overwrites the cached subscription, so getSubscription stops reading the map. The
        // cached parent, country and operator are not reset.
        this.subscription = toNotNull(subscriptionT);

        return subscriptionT;
    }
   
    @Override
    public void loadSubscription(Subscription subscription) {

        this.subscription = toNotNull(subscription);
    }    
    
    @Override
    public Subscription getSubscription() {

        if (this.subscription == null) {

            Subscription subscriptionT;

            Subscriber subscriber;

            // Resolution order: a Subscription object in the map, then the subscriptionId entry,
            // then the subscriber's subscription id. The last step may trigger a subscriber
            // lookup.
            subscriptionT = (Subscription) map.get(SUBSCRIPTIONOBJ_KEY);

            if (subscriptionT == null) {

                subscriptionT = findSubscriptionById(map);
            }

            if (subscriptionT == null) {

                subscriber = this.getSubscriber();

                if (subscriber != null) {

                    subscriptionT = findSubscriptionById(subscriber.getSubscriptionId());
                }
            }

            this.subscription = toNotNull(subscriptionT);
        }

        return (Subscription) toNull(subscription);
    }

    @Override
    public Subscription getParentSubscription() {
        
        if (this.parentSubscription == null) {

            Subscription subscriptionT;

            Subscription parentSubscriptionT;
            
            // This is a Long so it can stay null when there is no subscription. Zero or negative
            // ids mean there is no parent.
            Long parentSubscriptionId;

            parentSubscriptionId = null;
            
            subscriptionT = this.getSubscription();

            parentSubscriptionT = null;

            if (subscriptionT != null) {

                parentSubscriptionId = subscriptionT.getParentSubscriptionId();
            }
            
            if (parentSubscriptionId != null && parentSubscriptionId > 0) {
                
                parentSubscriptionT = findSubscriptionById(parentSubscriptionId);
            }

            // This is cached even when there is no parent. A later loadSubscription does not
            // refresh it.
            this.parentSubscription = toNotNull(parentSubscriptionT);
        }

        return (Subscription) toNull(this.parentSubscription);        
    }
    
    @Override
    public Subscriber getSubscriber() {

        if (this.subscriber == null) {

            Subscriber subscriberT;

            // The subscriber comes from the subscriberId entry and nowhere else. It does not fall
            // back to the subscription.
            subscriberT = findSubscriberById(map);

            this.subscriber = toNotNull(subscriberT);
        }

        return (Subscriber) toNull(subscriber);
    }

    /**
     * Gets the map stored under the given key.
     * @param configuration map where all the configurations for each route are located.
     * @param key key used to search for the configuration.
     *
     * @return the map found, or an empty map if there is none.
     */
    private Map<String, Object> getNotEmptyMap(Map<String, Object> configuration, String key) {

        Map<String, Object> map;

        // If the value under the key is not a map, this throws ClassCastException.
        map = (Map<String, Object>) configuration.get(key);

        if (map == null) {

            map = Collections.emptyMap();
        }

        return map;
    }

    /**
     * Searches the configuration for the path without any %, falling back to the
     * part of the path before the first %.
     * @param configuration map where all the configurations for each route are located.
     * @param path path used to search for the configurations.
     *
     * @return best alternative configuration found.
     */
    private Map<String, Object> findBestMatch(Map<String, Object> configuration, String path) {

        Map<String, Object> parameters;

        String usingPath;

        String smallPath;

        int index;

        usingPath = path;

        // Example: "a%b" is first looked up as "ab". If that gives nothing, it is looked up as
        // "a". For "ab%", the stripped path and the prefix are both "ab", so there is no second
        // lookup.
        usingPath = usingPath.replace("%", "");

        parameters = getNotEmptyMap(configuration, usingPath);

        index = path.indexOf("%");

        //If it's a blank map and it has %
        if (index > -1 && parameters.isEmpty()) {

            // An entry that exists but is empty also triggers the fallback, because isEmpty cannot
            // tell a missing entry from an empty one.
            smallPath = path.substring(0, index);

            //If the part before the first % differs from the stripped path, search for it.
            if (!smallPath.equals(usingPath)) {

                parameters = getNotEmptyMap(configuration, smallPath);
            }
        }

        return parameters;
    }

    /**
     * Gets the alternative configuration.
     * @return the alternative configuration.
     */
    @Override
    public Map<String, Object> getAltConfiguration() {

        Map<String, Object> altConfigurationT;

        altConfigurationT = this.altConfiguration;

        if (altConfigurationT == null) {

            altConfigurationT = Collections.emptyMap();
        }

        // The empty default is stored, so this method never returns null.
        this.altConfiguration = altConfigurationT;

        return altConfigurationT;
    }

    /**
     * Finds the alternative configuration for the given path.
     *
     * @param path path
     * @return the alternative configuration found.
     */
    @Override
    public Map<String, Object> getAltConfiguration(String path) {

        Map<String, Object> configuration;

        Map<String, Object> altConfigurationT;

        altConfigurationT = this.getAltConfiguration();

        // The path must not be null, because findBestMatch calls replace on it.
        configuration = findBestMatch(altConfigurationT, path);

        return configuration;
    }

    @Override
    public void setAltConfiguration(Map<String, Object> altConfiguration) {

        // Null is accepted. getAltConfiguration turns it into an empty map.
        this.altConfiguration = altConfiguration;
    }

    @Override
    public Subscriber loadSubscriber(long subscriberId) {

        Subscriber subscriberT;
        
        subscriberT = this.findSubscriberById(subscriberId);
        
        this.subscriber = toNotNull(subscriberT);
    
        return subscriberT;
    }

    @Override
    public void loadSubscriber(Subscriber subscriber) {

        this.subscriber = toNotNull(subscriber);
    }

    @Override
    public Route loadRoute(long routeId) {

        Route routeT;
        
        // Only the route is replaced. A country or operator already resolved from the old route
        // stays cached.
        routeT = this.findRouteById(routeId);
        
        this.route = toNotNull(routeT);
        
        return routeT;
    }

    @Override
    public void loadRoute(Route route) {

        this.route = toNotNull(route);
    }

    @Override
    public Shortcode loadShortcode(long shortcodeId) {

        Shortcode shortcodeT;
        
        shortcodeT = this.findShortcodeById(shortcodeId);
        
        this.shortcode = toNotNull(shortcodeT);
    
        return shortcodeT;
    }

    @Override
    public void loadShortcode(Shortcode shortcode) {

        this.shortcode = toNotNull(shortcode);
    }

}
