/*
 * Serves stack and component definitions. Stack names and component lists come from the injected
 * StackDefinitions. For component queries, each component's and role's description is rewritten
 * through StackLanguageRepository for the requested language, which defaults to "en-us". Each
 * public method renames the current thread for the call and restores the old name in a finally
 * block, so logging done during the work carries the operation and stack name, even when the call
 * throws.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.Stacks;
import com.huawei.bigdata.om.controller.api.service.ComponentDefinitionService;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;

import java.util.ArrayList;

import javax.ws.rs.core.Context;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ComponentDefinitionResource implements ComponentDefinitionService
{

    private static final Logger LOG = LoggerFactory.getLogger(ComponentDefinitionResource.class);

    @Autowired
    StackDefinitions stackDefinition;

    @Context
    MessageContext messageContext;

    @Autowired
    protected StackLanguageRepository stackLanuageRepository;

    @Override
    public Stacks getStacks()
    {
        // The old name is saved first so the finally block can put it back and the thread does not
        // keep this label after the call.
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getStacks-*");
            LOG.debug("Requested all stack names");
            Stacks stacks = new Stacks();
            stacks.setStacks(this.stackDefinition.getAllStacks());
            LOG.info("Retruning all {} stack names", stacks.getStacks().size());
            return stacks;
        }finally {
            Thread.currentThread().setName(originalName);
        }
    }

    @Override
    public ComponentList getComponents(String stackName)
    {
        // Delegates with "en-us" as the language.
        return getComponentsByLan(stackName, "en-us");
    }

    @Override
    public ComponentList getComponentsByLan(String stackName, String lan)
    {
        String originalName = Thread.currentThread().getName();
        try{
            // Guava throws IllegalArgumentException with this message when stackName is null. The
            // rename below has not yet run at that point, so the finally block's restore changes
            // nothing.
            Preconditions.checkArgument(stackName != null, "stackName is requierd.");
            Thread.currentThread().setName("getComponents-" + stackName);
            // The list comes from getAllComponents, which takes no stack argument. stackName is
            // used only for the thread name, the translation lookups and the log line.
            ComponentList services = this.stackDefinition.getAllComponents();
            translateComponentLan(stackName, lan, services);
            LOG.info("Returning {} services as componenet of {} stack", services.getComponentList().size(), stackName);
            return services;
        }catch(Exception e){
            LOG.error("Get components failed.", e);
            // The exception is logged here and rethrown so the caller still sees it. A plain throw
            // of the caught Exception compiles because the try block throws only unchecked
            // exceptions.
            throw e;
        }finally{
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * Replaces descriptions in place on the given list and returns at once for null. Each lookup
     * is keyed by stack name, the component's pack name, the component's name and the language,
     * and the current description is passed as the last argument. Roles reuse their component's
     * pack name and name, so two roles of one component differ in the lookup only by their own
     * description. A null role list is skipped.
     */
    private void translateComponentLan(String stackName, String lan, ComponentList components)
    {
        if(components == null)
        {
            return;
        }
        for(Component component : components.getComponentList())
        {
            component.setDescription(this.stackLanuageRepository.getLanRes(stackName, component.getPackName(), component.getName(), lan, component.getDescription()));
            ArrayList<Role> roleList = component.getRoleList();
            if(roleList != null)
            {
                for(Role role : roleList)
                {
                    role.setDescription(this.stackLanuageRepository.getLanRes(stackName, component.getPackName(), component.getName(), lan,
                        role.getDescription()));
                }
            }
        }
    }

    @Override
    public ComponentList getComponentsByModel(String stackName, String stackModel)
    {
        // Delegates with "en-us" as the language.
        return getComponentsByModel(stackName, stackModel, "en-us");
    }

    @Override
    public ComponentList getComponentsByModel(String stackName, String stackModel, String lan)
    {
        LOG.debug("Enter getComponentsByModel stackName:{}, stackModel:{}.", stackName, stackModel);
        String originalName = Thread.currentThread().getName();
        try{
            Preconditions.checkArgument(stackName != null, "stackName is requierd.");
            Thread.currentThread().setName("getComponentsByModel-" + stackName);
            // A null result passes through translateComponentLan unchanged and is returned as
            // null.
            ComponentList services = this.stackDefinition.getAllServicesByModel(stackName, stackModel);
            translateComponentLan(stackName, lan, services);
            return services;
        }finally{
            Thread.currentThread().setName(originalName);
            // Logged in finally so the leave message appears on both the normal and the exception
            // path.
            LOG.debug("Leave getComponentsByModel.");
        }

    }

}
