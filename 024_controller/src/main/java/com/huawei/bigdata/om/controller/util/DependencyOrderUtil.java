package com.huawei.bigdata.om.controller.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DependencyOrderUtil {

    /**
     * To eliminate the relevance of the order of execution
     * @param dependencyMap relation map
     * @return names in dependency order
     */
    public static List<String> getTheDependencyOrder(LinkedHashMap<String, List<String>> dependencyMap) {

        // Result
        List<String> dependencyOrder = new ArrayList<String>();

        List<ArrayList<String>> orderInParallel = getOrderInParallelMode(dependencyMap);

        for (ArrayList<String> oip : orderInParallel) {
            for (String name : oip) {
                dependencyOrder.add(name);
            }
        }

        return dependencyOrder;

    }

    /**
     * Get the dependency between the can execute in parallel
     * Will output according to the order of the dependencies, can complete under the main driver of the data group is in the same hierarchy
     * In the same layer to complete the driving can be performed under data set in parallel
     * @param dependencyMap dependency map
     * @return List<ArrayList<String sets your name can be performed in parallel mode&gt;
     */
    public static List<ArrayList<String>> getOrderInParallelMode(LinkedHashMap<String, List<String>> dependencyMap) {
        // Check unknown dependencies

        checkForUnknownDependency(dependencyMap);

        // Throws IllegalStateException for a referenced name that has no entry, or for a cycle.
        LinkedHashMap<String, List<String>> tmpdependencyMap = new LinkedHashMap<String, List<String>>();
        // Copy the lists too, so ordering does not strip the caller's dependencies
        for (Map.Entry<String, List<String>> entry : dependencyMap.entrySet()) {
            tmpdependencyMap.put(entry.getKey(),
                entry.getValue() == null ? null : new ArrayList<String>(entry.getValue()));
        }

        List<ArrayList<String>> finalList = new ArrayList<ArrayList<String>>();

        // Example: A->[], B->[A], C->[A,B] gives [[A],[B],[C]]. D->[A] would join B's layer.
        order(tmpdependencyMap, finalList);

        return finalList;
    }

    /**
     * Each pass takes every key with no remaining dependencies as one layer, in insertion order,
     * then recurses on the rest. Recursion depth equals the number of layers.
     */
    private static void order(LinkedHashMap<String, List<String>> tmpdependencyMap, List<ArrayList<String>> finalList) {
        int dependencySize = tmpdependencyMap.size();
        if (tmpdependencyMap.isEmpty()) {
            return;
        }
        ArrayList<String> tmpFinalst = new ArrayList<String>();
        for (Map.Entry<String, List<String>> entry : tmpdependencyMap.entrySet()) {
            if (null == entry.getValue() || entry.getValue().isEmpty()) {
                tmpFinalst.add(entry.getKey());
            }
        }
        // Removed execution
        for (String removeKey : tmpFinalst) {
            tmpdependencyMap.remove(removeKey);
        }
        // Remove the dependencies
        rmRepeatDependent(tmpFinalst, tmpdependencyMap);
        // If the twice loop data group size is same, shows has cyclic dependence, cannot handle
        if (dependencySize == tmpdependencyMap.size()) {
            throw new IllegalStateException("Found Cyclic Dependency " + tmpdependencyMap);
        }
        finalList.add(tmpFinalst);
        order(tmpdependencyMap, finalList);
    }

    private static void rmRepeatDependent(ArrayList<String> batchNames, Map<String, List<String>> dependencyMap) {
        Collection<List<String>> dependencyList = dependencyMap.values();
        for (String batchName : batchNames) {
            for (List<String> arrayList : dependencyList) {
                // A loop removes every copy of a name listed more than once.
                while (null != arrayList && arrayList.contains(batchName)) {
                    arrayList.remove(batchName);
                }
            }
        }

    }

    /**
     * check for unknown dependency name
     * @param dependencyMap dependency map
     */
    private static void checkForUnknownDependency(Map<String, List<String>> dependencyMap) {
        Set<String> names = new HashSet<String>();
        Set<Map.Entry<String, List<String>>> entrySet = dependencyMap.entrySet();
        for (Iterator<Map.Entry<String, List<String>>> iterator = entrySet.iterator(); iterator.hasNext();) {
            java.util.Map.Entry<String, List<String>> entry = iterator.next();
            List<String> values = entry.getValue();
            if (values != null) {
                for (String val : values) {
                    names.add(val);
                }
            }

        }
        for (String name : names) {
            // A name that is present as a key but mapped to null counts as added.
            if (!dependencyMap.containsKey(name)) {
                throw new IllegalStateException("Dependency is not added for " + name);
            }
        }
    }

}
