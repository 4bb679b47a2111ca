/*
 * Keeps an ordered list of config observers and passes a change to each one, giving every observer
 * only the results filed under its own class name. The two httpd observers are attached once,
 * after injection, and notifyObservers visits them in attachment order.
 */
package com.huawei.bigdata.om.controller.configupdate.observer;

import com.huawei.bigdata.om.controller.httpd.HttpdProxyConfigObserver;
import com.huawei.bigdata.om.controller.httpd.HttpdReverseProxyConfigObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ConfigObserverManager
{
    private List<SpecifiedConfigObserver> observers = new ArrayList<>();
    
    private static final Logger LOG = LoggerFactory.getLogger(ConfigObserverManager.class);
    
    @Inject
    HttpdProxyConfigObserver httpdProxyConfigObserver;
    @Inject
    HttpdReverseProxyConfigObserver httpdReverseProxyConfigObserver;

    
    @PostConstruct
    public void init()
    {
        this.attach(httpdProxyConfigObserver);
        this.attach(httpdReverseProxyConfigObserver);
        
    }
    
    /**
     * 增加观察者
     * @param observer 观察者
     */
    private synchronized void attach(SpecifiedConfigObserver observer)
    {
        this.observers.add(observer);
    }
    
    public void notifyObservers(Map<String, List<SpecifiedConfigResult>>observedConfigItemMap)
    {
        for (SpecifiedConfigObserver observer: observers)
        {
            String className = observer.getClass().getName();
            LOG.info("Notify observer {} to make update.", className);
            // Map keys must be fully qualified class names; an observer with no entry in the map
            // receives null, so its change method must accept that.
            observer.change(observedConfigItemMap.get(className));
            LOG.info("Observer {} update finished.", className);
        }
    }
    
    public List<SpecifiedConfigObserver> getObservers()
    {
        // Returns the internal list itself, so callers see and can alter the live observer set.
        return this.observers;
    }
}
