/*
 * Reacts to a java.util.Observable notification by refreshing the SPNEGO user for one cluster
 * through AccountHandler. It acts only when the source is a ConfigResolverUtil that holds a
 * runtime repository, and it expects the cluster id as the notification argument.
 */
package com.huawei.bigdata.om.controller.configupdate.observer;

import com.huawei.bigdata.om.controller.acs.adapter.AccountHandler;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;

import java.util.Observable;
import java.util.Observer;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class FloatIpObserver implements Observer {

    @Value("${controller.realm.conf.comp}")
    private String comp;

    private static final Logger LOG = LoggerFactory.getLogger(FloatIpObserver.class);

    @Inject
    private ClusterUtil clusterUtil;
    
    @Override
    public void update(Observable obs, Object arg) {
        LOG.info("Start update spngeo user.");

        if (!(obs instanceof ConfigResolverUtil))
        {
            LOG.error("Invalid observable");
            return;
        }
        
        ConfigRuntimeRepository runRep = ((ConfigResolverUtil)obs).getConfigRuntimeRepository();
        
        if (null == runRep)
        {
            LOG.warn("Can't get config runtime repository.");
            return;
        }
        
        // The argument must be an Integer: a null throws on unboxing and any other type throws
        // ClassCastException.
        int clusterId = (Integer)arg;
        
        // A non-positive id is only logged; the update below still runs with it.
        if (clusterId <= 0)
        {
            LOG.warn("Invalid clusterId: {}", clusterId);
        }

        // Only IllegalArgumentException is caught and logged, so the finishing log line still
        // prints; other runtime exceptions propagate to the Observable's caller.
        try
        {
            updateSpnegoUser(clusterId, runRep);
        }
        catch (IllegalArgumentException ignore)
        {
            LOG.error("", ignore);
        }
        
        LOG.info("Finish update kerberos realm configuration.");
    }
    
    public void updateSpnegoUser(int clusterId, ConfigRuntimeRepository runRep) {
        AccountHandler accountHandler = new AccountHandler();
        accountHandler.updateSpnegoUser(clusterId, runRep);
    }
}
