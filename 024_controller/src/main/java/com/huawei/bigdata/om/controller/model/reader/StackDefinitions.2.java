package com.huawei.bigdata.om.controller.model.reader;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.model.stack.component.Relation;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Stack;
import com.huawei.bigdata.om.controller.util.DFSUtil;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring creates the "stackInfoMgr" bean before this one.
 */
@Component
@DependsOn("stackInfoMgr")
public class StackDefinitions {
    
    private static final Logger LOG = LoggerFactory.getLogger(StackDefinitions.class);

    /**
     * Raw stack definitions keyed by stack name. All lookups that take no stack name read the
     * "DEFAULT_STACK" entry.
     */
    protected ConcurrentHashMap<String, Stack> compDefinitions = new ConcurrentHashMap<String, Stack>();

    /**
     * Returns true once a component with both the same name and the same packName is found; a name
     * match under another pack is skipped. Every role of that component must exist among the
     * config roles, or Preconditions throws IllegalArgumentException. With no match the incoming
     * compFound is returned unchanged.
     */
    private boolean isCompFound(String stackName, 
            List<com.huawei.bigdata.om.controller.model.stack.config.Component> configComponents, 
            com.huawei.bigdata.om.controller.model.stack.component.Component comp,
            boolean compFound) {

        for (com.huawei.bigdata.om.controller.model.stack.config.Component configComp : configComponents) {
            if (comp.getName().equals(configComp.getName())) {
                if (!StringUtils.equals(comp.getPackName(), configComp.getPackName())){
                    continue;
                }
                compFound = true;
                // Get roles of this component.
                for (Role role : comp.getRoles().getRole()) {
                    // Check if this role is defined in the configuration definition.
                    boolean roleFound = false;
                    for (com.huawei.bigdata.om.controller.model.stack.config.Role configRole : configComp
                            .getRole()) {
                        if (role.getName().equals(configRole.getName())) {
                            roleFound = true;
                            break;
                        }
                    }
                    Preconditions
                            .checkArgument(roleFound,
                                    "The role '%s' is found only in components definition but "
                                            + "not in configuration definition under packName '%s', componentName '%s', stack '%s'.",
                                    role.getName(), comp.getPackName(), comp.getName(), stackName);
                }
                // Only the first config entry with matching name and packName is checked.
                break;
            }
        }
        return compFound;
    }

    /**
     * Return a list of the names of all loaded stacks
     * 
     * @return List
     */
    @Deprecated
    public List<String> getAllStackNames() {
        // A snapshot of the current keys; later changes to compDefinitions do not show in the
        // returned list.
        return new ArrayList<String>(this.compDefinitions.keySet());
    }

    /*
     * return an original Component Definition( not instance of Component from model)
     */
    public com.huawei.bigdata.om.controller.model.stack.component.Component getRawComponentByName(String stackName,
            String packName, String componentName) {
        if (StringUtils.isEmpty(stackName) || StringUtils.isEmpty(packName) || StringUtils.isEmpty(componentName)) {
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "Miss arguments, stackName: %s, packName: %s, componentName: %s.",
                            stackName, packName, componentName));
        }

        // The lookup always reads "DEFAULT_STACK"; stackName is only checked for emptiness and put
        // in messages. The first component matching both name and packName wins.
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : getComponents("DEFAULT_STACK")) {
            if (StringUtils.equals(component.getName(), componentName)
                    && StringUtils.equals(component.getPackName(), packName)) {
                return component;
            }
        }
        throw new IllegalArgumentException(
                String.format(Locale.ENGLISH, "Can't find component, stackName: %s, packName: %s, componentName: %s.",
                        stackName, packName, componentName));
    }

    public List<com.huawei.bigdata.om.controller.model.stack.component.Component> getAllRawComponentsFromPackSet(
            Set<String> packSet) {

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = new ArrayList<com.huawei.bigdata.om.controller.model.stack.component.Component>();

        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : getComponents("DEFAULT_STACK")) {
            // packSet must not be null; an empty set yields an empty list.
            if (packSet.contains(component.getPackName())) {
                components.add(component);
            }
        }
        return components;
    }

    /**
     * Each name in the dependency order is mapped back to its component with findRawComponent,
     * which returns the first component of that name; if two packs in packSet share a component
     * name, both positions get the same object.
     */
    public List<com.huawei.bigdata.om.controller.model.stack.component.Component> getAllOrderedRawComponentsFromPackSet(
            Set<String> packSet) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getAllRawComponentsFromPackSet(packSet);

        DFSUtil dfsUtil = new DFSUtil();
        List<String> allCompsNames = getComponentNamesFromRawComponents(components);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addDependencies(allCompsNames, components, comp, dfsUtil);
        }
        List<String> orderComponentNames = dfsUtil.getTheDependencyOrder();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> orderComponents = new ArrayList<com.huawei.bigdata.om.controller.model.stack.component.Component>();
        for (String orderComponentName : orderComponentNames) {
            orderComponents.add(findRawComponent(components, orderComponentName));
        }
        return orderComponents;
    }

    public com.huawei.bigdata.om.controller.model.stack.component.Component getRawComponentByNameInPackSet(
            String stackName, Set<String> packSet, String componentName) {

        if (StringUtils.isEmpty(stackName) || org.apache.commons.collections4.CollectionUtils.isEmpty(packSet)
                || StringUtils.isEmpty(componentName)) {
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "Miss arguments, stackName: %s, packSet: %s, componentName: %s.",
                            stackName, packSet, componentName));
        }

        // Components are scanned in stack order, so when several packs in packSet hold the same
        // component name the first one listed is returned.
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : getComponents("DEFAULT_STACK")) {
            if (packSet.contains(component.getPackName()) && StringUtils.equals(component.getName(), componentName)) {
                return component;
            }
        }
        throw new IllegalArgumentException(
                String.format(Locale.ENGLISH, "Can't find component, stackName: %s, packSet: %s, componentName: %s.",
                        stackName, packSet, componentName));
    }

    public com.huawei.bigdata.om.controller.model.stack.component.Component getOnlyRawComponentByName(
            String componentName) {

        if (StringUtils.isEmpty(componentName)) {
            throw new IllegalArgumentException("Missing madatory argument componentName.");
        }

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = new ArrayList<com.huawei.bigdata.om.controller.model.stack.component.Component>();

        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : getComponents("DEFAULT_STACK")) {
            if (StringUtils.equals(componentName, component.getName())) {
                components.add(component);
            }
        }

        if (components.isEmpty()) {
            throw new IllegalArgumentException("Can't find any component named " + componentName);
        }

        // Sorts descending by the ClusterVersion built from each packName, so index 0 is the
        // component from the highest pack version among those sharing this name.
        Comparator<com.huawei.bigdata.om.controller.model.stack.component.Component> stackComponentComparator = new Comparator<com.huawei.bigdata.om.controller.model.stack.component.Component>() {
            @Override
            public int compare(com.huawei.bigdata.om.controller.model.stack.component.Component component1,
                    com.huawei.bigdata.om.controller.model.stack.component.Component component2) {
                ClusterVersion clusterVersion1 = new ClusterVersion(component1.getPackName());
                ClusterVersion clusterVersion2 = new ClusterVersion(component2.getPackName());
                return clusterVersion2.compareTo(clusterVersion1);
            }
        };
        // ClusterVersion is built from packName, so every matching packName must be accepted by
        // that constructor.
        Collections.sort(components, stackComponentComparator);
        return components.get(0);
    }

    /**
     * Returns null when no component has this name.
     */
    private com.huawei.bigdata.om.controller.model.stack.component.Component findRawComponent(
            List<com.huawei.bigdata.om.controller.model.stack.component.Component> componets, String componentName) {

        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : componets) {
            if (StringUtils.equals(componentName, component.getName())) {
                return component;
            }
        }
        return null;
    }

    private List<String> getComponentNamesFromRawComponents(
            List<com.huawei.bigdata.om.controller.model.stack.component.Component> componets) {
        List<String> componentNames = new ArrayList<String>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : componets) {
            componentNames.add(component.getName());
        }
        return componentNames;
    }

    /**
     * return list of raw component definitions of the given stack
     * 
     * @param stackName
     *            - stack name
     * @return list of component object
     */
    @Deprecated
    public List<com.huawei.bigdata.om.controller.model.stack.component.Component> getComponents(String stackName) {
        // Only null is rejected; an empty name falls through to the map lookup and fails as
        // undefined.
        if (stackName == null) {
            throw new IllegalArgumentException("Missing madatory argument StackName for ExportComponents.");
        }
        // ConcurrentHashMap.get throws NullPointerException on a null key, which the check above
        // prevents.
        Stack stack = compDefinitions.get(stackName);
        if (stack == null) {
            throw new IllegalArgumentException(
                    "ConfigStack [" + stackName + "] is not defined for ExportComponents.");
        }

        return stack.getComponent();
    }

    @Deprecated
    public List<com.huawei.bigdata.om.controller.model.stack.component.Component> getComponentsByModel(
            String stackName, String stackModel) {
        if (stackName == null) {
            throw new IllegalArgumentException("Missing madatory argument StackName for Components.");
        }
        Stack stack = compDefinitions.get(stackName);
        if (stack == null) {
            throw new IllegalArgumentException("Stack [" + stackName + "] is not defined for Components.");
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> retComps = new ArrayList<com.huawei.bigdata.om.controller.model.stack.component.Component>();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> comps = stack.getComponent();
        if (comps == null) {
            return retComps;
        }
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : comps) {
            // Null entries in the stack's component list are skipped here, though getAllCompsNames
            // would call getName on them.
            if (comp == null) {
                continue;
            }
            // An empty model set means the component has no model and is kept for every
            // stackModel. Matching is exact and case-sensitive after trimming; "a, ,b" also adds
            // an empty string.
            Set<String> modelSet = getCompModelSet(comp);
            if (modelSet.isEmpty() || modelSet.contains(stackModel)) {
                // Callers get clones, not the stored definitions. A component whose clone fails is
                // logged and left out of the result rather than failing the call.
                try {
                    retComps.add(comp.clone());
                } catch (CloneNotSupportedException e) {
                    LOG.error("", e);
                }
            }
        }

        return retComps;
    }

    // Get a hash set of models which indicate which models this component belongs to.
    // It separates the model string which is split by ','.
    // For example, if model = "model1, model2", the return value will be a set of
    // ("model1","model2")
    @Deprecated
    private Set<String> getCompModelSet(com.huawei.bigdata.om.controller.model.stack.component.Component comp) {
        String model = comp.getModel();
        if (StringUtils.isEmpty(model)) {
            return new HashSet<String>();
        }
        String[] modelArray = model.split(",");

        for (int i = 0; i < modelArray.length; ++i) {
            modelArray[i] = modelArray[i].trim();
        }

        Set<String> modelSet = new HashSet<String>(Arrays.asList(modelArray));
        return modelSet;
    }

    /*
     * return the names of all components of the given packs, ordered by dependencies
     * 
     */
    public List<String> getAllOrderedComponentNamesFromPackSet(Set<String> packSet) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getAllRawComponentsFromPackSet(packSet);

        DFSUtil dfsUtil = new DFSUtil();
        List<String> allCompsNames = getComponentNamesFromRawComponents(components);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addDependencies(allCompsNames, components, comp, dfsUtil);
        }

        List<String> orderComponentNames = dfsUtil.getTheDependencyOrder();

        // A new list, so callers can change the result without touching the list held by dfsUtil.
        List<String> allOrderedComponentNames = new ArrayList<String>();
        allOrderedComponentNames.addAll(orderComponentNames);

        return allOrderedComponentNames;
    }

    /**
     * Return List of object of component names with defined order
     */
    @Deprecated
    public List<String> getAllServicesNames(String stackName) {
        ArrayList<String> serviceNames = null;
        DFSUtil dfsUtil = new DFSUtil();
        List<String> allCompsNames = getAllCompsNames(stackName);
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getComponents(stackName);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addDependencies(allCompsNames, components, comp, dfsUtil);
        }
        // The cast holds only while getTheDependencyOrder returns an ArrayList; any other List
        // type throws ClassCastException here.
        serviceNames = (ArrayList<String>) dfsUtil.getTheDependencyOrder();
        LOG.debug("Installation order of services : {}", serviceNames);
        return serviceNames;
    }

    @Deprecated
    private List<String> getAllCompsNames(String stackName) {
        List<String> compsNames = new ArrayList<String>();
        Stack stack = this.compDefinitions.get(stackName);
        // An unknown stack yields an empty list here, while getComponents throws for the same
        // input.
        if (stack == null || stack.getComponent() == null) {
            return compsNames;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = stack.getComponent();
        if (components == null) {
            return compsNames;
        }
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            compsNames.add(comp.getName());
        }

        return compsNames;
    }

    /**
     * Return List of object of component names depending on the relation of related components
     */
    @Deprecated
    public List<String> getCompsByRelatedCompName(String stackName, String relatedCompName) {
        List<String> componentNames = new ArrayList<String>();
        Stack stack = this.compDefinitions.get(stackName);
        // Unknown stack or null relatedCompName yields an empty list instead of an exception.
        if (stack == null || stack.getComponent() == null || relatedCompName == null) {
            return componentNames;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> compsDef = stack.getComponent();
        if (compsDef == null) {
            return componentNames;
        }

        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : compsDef) {
            // Only components that declare at least one relation are checked.
            if (comp.getRelationComponents() == null || comp.getRelationComponents().getRelation() == null || comp.getRelationComponents().getRelation().isEmpty()) {
                continue;
            }

            for (Relation relation : comp.getRelationComponents().getRelation()) {
                // A component is added once per matching relation, so it can appear more than
                // once.
                if (relatedCompName.equals(relation.getValue())) {
                    componentNames.add(comp.getName());
                }
            }
        }

        return componentNames;
    }

    /**
     * Return List of object of component names with defined order
     */
    @Deprecated
    public List<String> getAllServicesNamesByStackModel(String stackName, String stackModel) {
        ArrayList<String> serviceNames = null;
        DFSUtil dfsUtil = new DFSUtil();
        // allCompsNames covers the whole stack while components holds only those matching
        // stackModel, so a dependency on a component outside the model passes the filter and stays
        // in DFSUtil.
        List<String> allCompsNames = getAllCompsNames(stackName);
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getComponentsByModel(
                stackName, stackModel);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addDependencies(allCompsNames, components, comp, dfsUtil);
        }
        // Same cast assumption as getAllServicesNames.
        serviceNames = (ArrayList<String>) dfsUtil.getTheDependencyOrder();
        LOG.debug("Installation order of services : {}", serviceNames);
        return serviceNames;
    }

    /**
     * Returns groups of component names from DFSUtil's parallel mode, built from start
     * dependencies instead of install dependencies.
     */
    public List<ArrayList<String>> getAllOrderedStartComponentNamesFromPackSetInParallel(Set<String> packSet) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getAllRawComponentsFromPackSet(packSet);

        DFSUtil dfsUtil = new DFSUtil();
        List<String> allCompsNames = getComponentNamesFromRawComponents(components);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addStartDependencies(allCompsNames, components, comp, dfsUtil);
        }

        return dfsUtil.getTheDependencyOrderInParallelMode();
    }

    /**
     * Same filtering as addDependencies, but the array fed to DFSUtil comes from
     * getStartDependsOn, while the emptiness test reads getDependsOn.
     */
    private void addStartDependencies(List<String> allCompsNames,
                                      List<com.huawei.bigdata.om.controller.model.stack.component.Component> compList,
                                      com.huawei.bigdata.om.controller.model.stack.component.Component component, DFSUtil dfsUtil) {
        String[] dependencies = null;
        if (StringUtils.isNotEmpty(component.getDependsOn())) {
            dependencies = component.getStartDependsOn().split(",");
        }

        if (dependencies != null) {
            List<String> dependList = new ArrayList<String>(Arrays.asList(dependencies));
            List<String> compsList = getComponentNamesFromRawComponents(compList);
            boolean needRemove = false;
            if (dependList != null) {
                int len = dependList.size();
                for (int i = len - 1; i >= 0; --i) {
                    if (!compsList.contains(dependList.get(i)) && !allCompsNames.contains(dependList.get(i))) {
                        LOG.warn("Remove unknown dependency: {} From component: {} (PackName: {}) in componentList: {}.",
                                dependList.get(i), component.getName(), component.getPackName(), compsList);
                        dependList.remove(i);
                        needRemove = true;
                    }
                }
            }
            if (needRemove) {
                dependencies = dependList.toArray(new String[dependList.size()]);
            }
        }

        dfsUtil.addDependency(component.getName(), dependencies);
    }

    /**
     * Same as getAllOrderedStartComponentNamesFromPackSetInParallel but built from dependsOn.
     */
    public List<ArrayList<String>> getAllOrderedComponentNamesFromPackSetInParallel(Set<String> packSet) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getAllRawComponentsFromPackSet(packSet);

        DFSUtil dfsUtil = new DFSUtil();
        List<String> allCompsNames = getComponentNamesFromRawComponents(components);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addDependencies(allCompsNames, components, comp, dfsUtil);
        }
        return dfsUtil.getTheDependencyOrderInParallelMode();
    }

    public boolean isComponentServiceType(String packName, String componentName) {
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : getComponents("DEFAULT_STACK")) {
            if (StringUtils.equals(packName, component.getPackName()) && StringUtils.equals(componentName, component.getName())) {
                // A component with no type counts as a service; otherwise only the exact,
                // case-sensitive "service" does.
                return component.getType() == null || component.getType().equals("service");
            }
        }

        // Not finding the component is an error, not false.
        throw new IllegalArgumentException(MessageFormat.format("Could not find component {0} of pack {1} ", componentName, packName));
    }

    /**
     * Dependency names come from splitting dependsOn on "," with no trimming, so "A, B" yields "A"
     * and " B"; " B" matches no component name and is dropped with a warning. A name is kept if it
     * appears in either compList or allCompsNames.
     */
    private void addDependencies(List<String> allCompsNames,
            List<com.huawei.bigdata.om.controller.model.stack.component.Component> compList,
            com.huawei.bigdata.om.controller.model.stack.component.Component component, DFSUtil dfsUtil) {
        String[] dependencies = null;
        if (StringUtils.isNotEmpty(component.getDependsOn())) {
            dependencies = component.getDependsOn().split(",");
        }

        if (dependencies != null) {
            List<String> dependList = new ArrayList<String>(Arrays.asList(dependencies));
            List<String> compsList = getComponentNamesFromRawComponents(compList);
            boolean isRemove = false;
            if (dependList != null) {
                int len = dependList.size();
                // Walks backwards so that removing index i never shifts an entry that has not been
                // checked yet.
                for (int i = len - 1; i >= 0; --i) {
                    if (!compsList.contains(dependList.get(i)) && !allCompsNames.contains(dependList.get(i))) {
                        LOG.warn(
                                "Remove unknown dependency: {} From component: {} (PackName is {}) in componentList: {}.",
                                dependList.get(i), component.getName(), component.getPackName(), compsList);
                        dependList.remove(i);
                        isRemove = true;
                    }
                }
            }
            // The array is rebuilt only when something was removed; otherwise the split array goes
            // to DFSUtil unchanged. A component with empty dependsOn is still registered, with
            // null dependencies, so it appears in the order.
            if (isRemove) {
                dependencies = dependList.toArray(new String[dependList.size()]);
            }
        }

        dfsUtil.addDependency(component.getName(), dependencies);
    }

    /**
     * Returns true whenever the role declares any dependsOn, whether or not those names exist; the
     * role is registered even without dependencies.
     */
    private boolean addDependencies(Role role, DFSUtil dfsUtil) {
        boolean hasDependency = false;
        String[] dependencies = null;
        if (StringUtils.isNotEmpty(role.getDependsOn())) {
            dependencies = role.getDependsOn().split(",");
            hasDependency = true;
        }
        dfsUtil.addDependency(role.getName(), dependencies);
        return hasDependency;
    }

    /**
     * Sorts the roles by the index of their names in the ordered role names returned by
     * getAllOrderedRoleNames(packName, componentName).
     */
    public void sortCompomentRoles(List<com.huawei.bigdata.om.controller.api.model.Role> roles, String packName,
            String componentName) {
        final List<String> orderedRoles = getAllOrderedRoleNames(packName, componentName);

        // A role name missing from orderedRoles gets index -1 and so sorts before every known
        // role. Collections.sort is stable, so roles with equal indexes keep their input order.
        Comparator<com.huawei.bigdata.om.controller.api.model.Role> dependencyOrder = new Comparator<com.huawei.bigdata.om.controller.api.model.Role>() {
            @Override
            public int compare(com.huawei.bigdata.om.controller.api.model.Role role1,
                    com.huawei.bigdata.om.controller.api.model.Role role2) {
                int index1 = orderedRoles.indexOf(role1.getName());
                int index2 = orderedRoles.indexOf(role2.getName());
                return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
            }
        };
        Collections.sort(roles, dependencyOrder);
    }

    private Set<String> getPackSetFromComponents(List<com.huawei.bigdata.om.controller.api.model.Component> components) {
        Set<String> packSet = new HashSet<String>();
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            packSet.add(component.getPackName());
        }
        return packSet;
    }

    public com.huawei.bigdata.om.controller.api.model.Component getComponent(String stackName, String packName,
            String componentName) {
        if (StringUtils.isEmpty(stackName) || StringUtils.isEmpty(packName) || StringUtils.isEmpty(componentName)) {
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "Miss arguments, stackName: %s, packName: %s, componentName: %s.",
                            stackName, packName, componentName));
        }
        com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent = getRawComponentByName(stackName,
                packName, componentName);
        // An empty set is passed on every call, so each conversion starts with nothing pre-filled.
        com.huawei.bigdata.om.controller.api.model.Component retComponent = convertRaw2Component(rawComponent,
                new HashSet<String>());
        return retComponent;
    }

    /**
     * Components are ordered by install dependencies across all packs they come from.
     */
    private void sortComponents(List<com.huawei.bigdata.om.controller.api.model.Component> components) {
        final List<String> orderedServices = getAllOrderedComponentNamesFromPackSet(getPackSetFromComponents(components));
        // Same ordering rule as sortCompomentRoles: names missing from the dependency order get -1
        // and come first, ties keep their input order.
        Comparator<com.huawei.bigdata.om.controller.api.model.Component> dependencyOrder = new Comparator<com.huawei.bigdata.om.controller.api.model.Component>() {
            @Override
            public int compare(com.huawei.bigdata.om.controller.api.model.Component comp1,
                    com.huawei.bigdata.om.controller.api.model.Component comp2) {
                int index1 = orderedServices.indexOf(comp1.getComponentName());
                int index2 = orderedServices.indexOf(comp2.getComponentName());
                return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
            }
        };
        Collections.sort(components, dependencyOrder);
    }
}
