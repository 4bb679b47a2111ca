package com.huawei.bigdata.om.controller.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Dependency ordering: a leaf mapped to null has no dependencies and may be depended on.
 */
class DependencyOrderUtilTest {

    @Test
    void leafMappedToNullCountsAsAdded() {
        LinkedHashMap<String, List<String>> dependencies = new LinkedHashMap<>();
        dependencies.put("B", Arrays.asList("A"));
        dependencies.put("A", null);

        assertEquals(Arrays.asList("A", "B"), DependencyOrderUtil.getTheDependencyOrder(dependencies));
    }
}
