package com.huawei.bigdata.om.common.conf.allocation;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the elements of a YARN fair scheduler allocation file.
 */
@XmlRegistry
public class ObjectFactory {
    public ObjectFactory() {
    }

    public Allocations createAllocations() {
        return new Allocations();
    }

    public Queue createQueue() {
        return new Queue();
    }

    public User createUser() {
        return new User();
    }

    public Rule createRule() {
        return new Rule();
    }
}
