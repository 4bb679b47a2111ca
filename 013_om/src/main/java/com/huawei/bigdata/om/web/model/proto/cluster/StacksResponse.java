/*
 * Response payload that pairs a version string with a collection of stacks, each set and read on
 * its own.
 */
package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.controller.api.model.Stack;

import java.util.Collection;

/**
 * Has no toString override, so logging an instance prints the default Object form.
 */
public class StacksResponse {

    private String version;

    private Collection<Stack> stacks;

    public Collection<Stack> getStacks() {
        return stacks;
    }

    public void setStacks(Collection<Stack> stacks) {
        this.stacks = stacks;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
