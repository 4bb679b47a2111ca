package com.huawei.bigdata.om.controller.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Dependency analysis tool class
 */
public class DFSUtil {

    /**
     * Store the dependencies
     */
    private LinkedHashMap<String, List<String>> dependencyMap = new LinkedHashMap<String, List<String>>();

    public DFSUtil() {
        super();
    }

    /**
     * Add the dependencies
     * @param key The name of the
     * @param values Dependent parameters
     */
    public void addDependency(String key, String... values) {

        // A null or empty values list makes key a root. Calling again with the same key replaces
        // its earlier list.
        ArrayList<String> dependencies = new ArrayList<String>();
        if (null != values) {
            for (String value : values) {
                dependencies.add(value);
            }
        }
        dependencyMap.put(key, dependencies);
    }

    /**
     * Get the rely on the execution order
     * @return {@link List}
     */
    public List<String> getTheDependencyOrder() {
        // Every name passed as a dependency must also be added as a key, or ordering throws
        // IllegalStateException.
        return DependencyOrderUtil.getTheDependencyOrder(dependencyMap);
    }

    /**
     * Get the order of the can execute in parallel
     * @return list
     */
    public List<ArrayList<String>> getTheDependencyOrderInParallelMode() {
        return DependencyOrderUtil.getOrderInParallelMode(dependencyMap);
    }

}
