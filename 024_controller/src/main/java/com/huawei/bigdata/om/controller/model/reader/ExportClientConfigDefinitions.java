/*
 * Keeps an in-memory index of the client-configuration export definitions, keyed by stack name,
 * and answers lookups about components in it. The index is filled once after injection from
 * stackInfoMgr's global exports, and reload fills it again. getComponent finds a component by pack
 * name and component name within a stack. getRoles and needServicePackage build on it and return
 * an empty list or false when nothing matches. isConfigsExportable runs the same search and
 * reports only whether a match exists.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.controller.model.stack.export.ExportStack;
import com.huawei.bigdata.om.controller.model.stack.export.Role;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

@Component
@DependsOn("stackInfoMgr")
public class ExportClientConfigDefinitions {
    @Inject
    StackInfoMgr stackInfoMgr;

    /**
     * Maps stack name to its export definition. If two stacks share a name, the one read later
     * replaces the earlier one.
     */
    private Map<String, ExportStack> map = new HashMap<>();

    @PostConstruct
    void init(){
        // A null stack list leaves the map as it is rather than failing.
        List<ExportStack> stacks = stackInfoMgr.getGlobalExports().getStacks().getStack();
        if(null != stacks){
            for(ExportStack stack : stacks){
                map.put(stack.getName(),stack);
            }
        }
    }

    /**
     * Runs init again. Stacks that are still present are re-put under their names.
     */
    public void reload() throws JAXBException, IOException, SAXException, TransformerException,
            ParserConfigurationException {
        init();
    }

    /**
     * Returns null when the stack is unknown or has no component matching both names; callers must
     * check for null.
     */
    public com.huawei.bigdata.om.controller.model.stack.export.Component getComponent(String stackName,
            String packName,String componentName){
        ExportStack stack = map.get(stackName);
        if(null == stack){
            return null;
        }
        List<com.huawei.bigdata.om.controller.model.stack.export.Component> components = stack.getComponent();
        for(com.huawei.bigdata.om.controller.model.stack.export.Component component : components){
            // StringUtils.equals is null-safe, so a null packName matches only a component whose
            // pack name is also null. A null componentName never matches, because equals(null) is
            // false.
            if(StringUtils.equals(packName, component.getPackName())&&component.getName().equals(componentName)){
                return component;
            }
        }
        return null;
    }

    public List<Role> getRoles(String stackName,String packName, String componentName){
        com.huawei.bigdata.om.controller.model.stack.export.Component component = getComponent(stackName,packName , componentName);
        if(null != component){
            return component.getRole();
        }else{
            return Collections.emptyList();
        }
    }

    public boolean needServicePackage(String stackName, String packName, String componentName){
        com.huawei.bigdata.om.controller.model.stack.export.Component component = getComponent(stackName, packName, componentName);
        if(null == component){
            return false;
        }
        return component.getNeedServicePackage();
    }

    /**
     * Repeats getComponent's search and answers true exactly when getComponent would return
     * non-null.
     */
    public boolean isConfigsExportable(String stackName,String packName,String componentName){
        ExportStack stack = map.get(stackName);
        if(null == stack){
            return false;
        }
        List<com.huawei.bigdata.om.controller.model.stack.export.Component> components = stack.getComponent();
        for(com.huawei.bigdata.om.controller.model.stack.export.Component component : components){
            if(StringUtils.equals(packName, component.getPackName())&&component.getName().equals(componentName)){
                return true;
            }
        }
        return false;
    }

}
