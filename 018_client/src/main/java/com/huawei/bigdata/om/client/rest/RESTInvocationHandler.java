package com.huawei.bigdata.om.client.rest;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientContext;
import com.huawei.bigdata.om.client.ClientException;
import com.huawei.bigdata.om.controller.api.service.provider.ApiBeanProvider;
import com.huawei.bigdata.om.controller.api.service.provider.SimpleTypeProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import org.apache.cxf.clustering.FailoverFeature;
import org.apache.cxf.clustering.FailoverStrategy;
import org.apache.cxf.feature.AbstractFeature;
import org.apache.cxf.interceptor.AbstractOutDatabindingInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.jaxrs.client.JAXRSClientFactoryBean;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.message.Message;
import org.apache.cxf.transport.http.HTTPConduit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 
 * RESTInvocationHandler represents a REST based implementation of {@link InvocationHandler}.
 * The implementation relies on cxf and provides a way to call the REST endpoint that implements the client.
 * 
 * The actual logic follows as below
 * <li>Use {@link JAXRSClientFactoryBean} to generate the REST based endpoint based on the input client API.
 * <li>Create a REST proxy of the input Java API by invoking the {@link JAXRSClientFactoryBean#create()} method
 *     and cache it per service interface.
 * <li>Make a REST call by invoking the method on the previously created REST proxy and return the result to the caller.
 * 
 * The failover strategy is a cxf {@link FailoverStrategy} bean whose name is taken from the
 * controller.rest.failover.strategy.type configuration parameter, falling back to the
 * multiAttemptSequencial bean.
 * 
 * 
 */
public class RESTInvocationHandler implements InvocationHandler, ApplicationContextAware {

    private static final Logger LOG = LoggerFactory.getLogger(RESTInvocationHandler.class);

    private ApplicationContext applicationContext;

    private ClientContext clientContext;

    private JAXRSClientFactoryBean restClient;

    /**
     * One REST proxy per service interface, created lazily on the first call to a method of that
     * interface.
     */
    private LoadingCache<Class<?>, Object> cache;

    /**
     * Builds the failover feature from the configured failover strategy and sets the address of the REST client.
     * The given url, when not empty, takes precedence over the first alternate address of the strategy.
     */
    private AbstractFeature getFailoverFeature(String url) {
        FailoverFeature feature = new FailoverFeature();
        // Names a Spring bean; when the key is absent the multiAttemptSequencial bean is used.
        String failoverStrategyType = clientContext.getConfiguration().getString("controller.rest.failover.strategy.type",
            "multiAttemptSequencial");
        FailoverStrategy failoverStrategy;
        try {
            failoverStrategy = applicationContext.getBean(failoverStrategyType, FailoverStrategy.class);
        } catch (BeansException e) {
            LOG.error("unabled to find the implementation for {} strategy.switching over to multiAttemptSequencial strategy.",
                failoverStrategyType, e);
            // If this fallback bean is also missing, the BeansException propagates out of
            // initialize.
            failoverStrategy = applicationContext.getBean("multiAttemptSequencial", FailoverStrategy.class);
        }

        LOG.info("Using {} as a REST failover strategy.", failoverStrategy.getClass());
        feature.setStrategy(failoverStrategy);
        if (failoverStrategy.getAlternateAddresses(null) != null) {
            // The first alternate becomes the initial address of the client.
            restClient.setAddress(failoverStrategy.getAlternateAddresses(null).get(0));
        }

        // A non-empty endpoint overrides that address; a null or empty one keeps the address taken
        // from the strategy.
        if (url != null && !url.isEmpty()) {
            restClient.setAddress(url);
        }
        return feature;

    }

    /**
     * setups the initial and cache. Akin to initialize method in Spring.
     */
    public void initialize(String controllerEndpoint) {
        // Order matters: the cache loader uses the client factory set up here.
        initializeREST(controllerEndpoint);
        initializeCache();
    }

    /**
     * Initialize Cache
     */
    private void initializeCache() {
        cache = CacheBuilder.newBuilder().build(new CacheLoader<Class<?>, Object>() {

            @Override
            public Object load(Class<?> clazz) throws Exception {
                LOG.info("generating REST proxy for {} ", clazz);
                // The same factory bean serves every interface, so its service class is switched
                // to this interface before each create.
                Object wsClient;
                synchronized (restClient) {
                    restClient.setServiceClass(clazz);
                    wsClient = restClient.create(clazz, new Object[0]);
                }
                HTTPConduit conduit = WebClient.getConfig(wsClient).getHttpConduit();
                // 3600 * 1000 ms gives a receive timeout of one hour for each call.
                conduit.getClient().setReceiveTimeout(3600 * 1000);
                return wsClient;
            }
        });
    }

    /**
     * Initializes the REST endpoint.
     */
    private void initializeREST(String controllerEndpoint) {
        restClient = new JAXRSClientFactoryBean();
        // Registers every interface Client extends, which are the declaring classes used as cache
        // keys.
        restClient.getServiceFactory().setResourceClasses(Client.class.getInterfaces());
        List<AbstractFeature> features = new ArrayList<AbstractFeature>();

        // Failover support
        AbstractFeature failoverFeature = getFailoverFeature(controllerEndpoint);
        features.add(failoverFeature);

        restClient.setFeatures(features);

        // the controller's providers: API beans and simple types
        restClient.setProviders(Arrays.asList(new ApiBeanProvider(), new SimpleTypeProvider()));
        List<Interceptor<? extends Message>> interceptors = new ArrayList<Interceptor<? extends Message>>();
        interceptors.add(new RESTOutDatabindingInterceptor());
        // Replaces the out interceptors with just the locale interceptor.
        restClient.setOutInterceptors(interceptors);
    }

    /**
     * REST implementation returns result from auto generated proxy.
     * invokes the method and returns result available in auto generated proxy to the caller.
     * any failure is wrapped into a {@link ClientException}.
     * 
     * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws ClientException {
        Object wsClient = null;
        Object methodReturnValue;
        try {
            // Loader failures come back from Guava as ExecutionException for checked errors and
            // UncheckedExecutionException for runtime errors; both become ClientException.
            wsClient = cache.get(method.getDeclaringClass());
        } catch (UncheckedExecutionException e) {
            LOG.error("unable to create REST proxy", e);
            throw new ClientException(e);
        } catch (ExecutionException e) {
            LOG.error("unable to create REST proxy", e);
            throw new ClientException(e);
        }

        try {
            // Errors thrown by the REST call itself arrive wrapped in InvocationTargetException,
            // so callers find the original error one level deeper inside the ClientException.
            methodReturnValue = method.invoke(wsClient, args);
        } catch (IllegalArgumentException e) {
            LOG.error("failed to make REST call", e);
            throw new ClientException(e);
        } catch (IllegalAccessException e) {
            LOG.error("failed to make REST call", e);
            throw new ClientException(e);
        } catch (InvocationTargetException e) {
            LOG.error("failed to make REST call", e);
            throw new ClientException(e);
        }
        return methodReturnValue;
    }

    /**
     * sets the clientContext
     * 
     * @param clientContext - 
     *       the client context to be set by the caller.
     */
    public void setClientContext(ClientContext clientContext) {
        this.clientContext = clientContext;
    }

    /**
     * This Interceptor modifies the out-interceptor header to include the accept-language header.
     */
    public class RESTOutDatabindingInterceptor extends AbstractOutDatabindingInterceptor {

        /**
         * Constructor for {@link RESTOutDatabindingInterceptor}
         */
        public RESTOutDatabindingInterceptor() {
            // Registers the interceptor in the CXF marshal phase.
            super("marshal");
        }

        /**
         * This interceptor adds the locale to outgoing messages.
         * 
         * @see org.apache.cxf.interceptor.Interceptor#handleMessage(org.apache.cxf.message.Message)
         */
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message outMessage) throws Fault {
            // The message may not carry headers yet; a new map is case-insensitive so header names
            // match regardless of case.
            Map<String, List<String>> headers = (Map<String, List<String>>) outMessage.get(Message.PROTOCOL_HEADERS);

            if (headers == null) {
                headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
            }

            List<String> localeList = new ArrayList<String>();

            // The header holds a single value, the language code of Locale.CHINESE, and replaces
            // any Accept-Language already present.
            localeList.add(Locale.CHINESE.getLanguage());
            headers.put("Accept-Language", localeList);
            // Stored back so that a newly created map is attached to the message.
            outMessage.put(Message.PROTOCOL_HEADERS, headers);
        }

    }

    /* (non-Javadoc)
    * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
    */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Must be set before initialize, which looks up the failover strategy beans from this
        // context.
        this.applicationContext = applicationContext;

    }

}
