/*
 * Spring component, created only under the persistence-enabled profile, that restores controller
 * state once its dependencies are injected. init runs once after injection and is synchronized. It
 * first rebuilds the previous state, then marks the persistence context as initialized, then
 * writes the log collection config file.
 */
package com.huawei.bigdata.om.controller.persistence.init;

import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("controllerInitialize")
@Profile("persistence-enabled")
public class ControllerInitialize
{
    private static final Logger LOG = LoggerFactory.getLogger(ControllerInitialize.class);

    @Inject
    private StackDefinitions stackDef;
    @Autowired
    private ControllerStateBuilder controllerStateBuilder;
    @Autowired
    private PersistenceContext persistenceContext;

    @PostConstruct
    public synchronized void init()
    {
        // State is rebuilt before the initialized flag is set, so the flag is true only after this
        // call has returned without throwing.
        controllerStateBuilder.buildPreviousState();
        persistenceContext.setInitializedStatus(true);
        buildAfterReversePersistence();
    }
    
    private void buildAfterReversePersistence()
    {
        try
        {
            stackDef.createLogCollectConfigFile();
        }
        catch(Exception e)
        {
            // Any failure writing the config file is logged with an empty message and not
            // rethrown, so startup goes on without that file.
            LOG.error("", e);
        }
    }
    
}
